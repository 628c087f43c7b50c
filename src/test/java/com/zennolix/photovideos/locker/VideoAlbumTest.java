/*
 * Drives the video album screen and the video preview screen. videoFile writes fake video bytes
 * and registers metadata and a frame with Robolectric's ShadowMediaMetadataRetriever, so a
 * thumbnail can be taken without real decoding. lockedVideos opens an album once and locks each
 * named file through the picker. The tests check that locking runs behind a progress dialog, that
 * playback decrypts a sibling copy which back deletes before the player thread ends, that unlock
 * and delete from the preview or from multi-select remove both the file and its row, and that an
 * unlock attempted inside withoutUnlockedFolder leaves the video locked.
 */
package com.zennolix.photovideos.locker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zennolix.photovideos.locker.Activities.Activities.Preview_Video_Activity;
import com.zennolix.photovideos.locker.Activities.Activities.Show_Videos_Activity;
import com.zennolix.photovideos.locker.Activities.DBHandler.DataBaseHandler;
import com.zennolix.photovideos.locker.Activities.Encryption.Encryption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.Arrays;

public class VideoAlbumTest extends LockerTestBase {

    private RecyclerView grid(Show_Videos_Activity screen) {
        return screen.findViewById(R.id.videos_activity_recyclerview);
    }

    /** A video file with the frame a device would decode for its thumbnail. */
    private File videoFile(String name) throws Exception {
        // The content is plain text. The shadow retriever answers from the data registered below,
        // keyed by this absolute path, so the bytes are never decoded as video.
        File video = write(new File(storage, "Movies/" + name), ("video bytes of " + name).getBytes());
        String path = video.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "40");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "30");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // 1,000,000 µs is one second, inside the 2000 ms duration registered above. The blue
        // picture is the frame the thumbnail code gets back for this path.
        ShadowMediaMetadataRetriever.addFrame(path, 1_000_000, picture(Color.BLUE));
        return video;
    }

    /**
     * Every source file is created before the album is opened, then each one is locked in order
     * with lockWithPicker. The same screen is returned so later steps act on what it now shows.
     */
    private Show_Videos_Activity lockedVideos(String album, String... names) throws Exception {
        for (String name : names) {
            videoFile(name);
        }
        Show_Videos_Activity screen = open(Show_Videos_Activity.class, album);
        for (String name : names) {
            lockWithPicker(screen, name);
        }
        return screen;
    }

    @Test
    public void pickedVideoIsEncryptedOffTheMainThreadWithAThumbnailRowAndListedAfterReopening() throws Exception {
        File dir = album("videos", "Clips");
        videoFile("run.mp4");
        Show_Videos_Activity screen = open(Show_Videos_Activity.class, "Clips");
        startLocking(screen, "run.mp4");
        // The dialog is checked before awaitProgress is called. It can only be showing at this
        // point if the main thread is free, that is, if the encryption runs elsewhere.
        assertTrue("the main thread is free while the video is encrypted", latestDialog().isShowing());
        awaitProgress();

        File locked = new File(dir, "run.mp4");
        byte[] plain = read(new File(storage, "Movies/run.mp4"));
        // The locked file must differ from the source, yet decrypting it must give the source
        // bytes back exactly.
        assertFalse(Arrays.equals(plain, read(locked)));
        Encryption.decryptVideo(locked.getPath(), "check.mp4", app);
        assertArrayEquals(plain, read(unlocked("check.mp4")));
        assertEquals("run.mp4", new DataBaseHandler(app).getAllVideosThumb().get(0).getVideo_name());
        // A fresh screen on the same album must list the video, so the grid is built from stored
        // data rather than from the first screen's memory.
        assertEquals(1, grid(open(Show_Videos_Activity.class, "Clips")).getAdapter().getItemCount());
    }

    private ActivityController<Preview_Video_Activity> playing(Show_Videos_Activity screen) {
        // Clicking the first item's thumbnail starts the preview. Robolectric only records that
        // start, so the recorded intent is replayed to build Preview_Video_Activity.
        grid(screen).getLayoutManager().findViewByPosition(0).findViewById(R.id.imageViewlistvideos).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(Preview_Video_Activity.class, intent).setup();
    }

    private Preview_Video_Activity play(Show_Videos_Activity screen) {
        return playing(screen).get();
    }

    @Test
    public void playingWritesADecryptedCopyForThePlayerAndBackRemovesItAndReleasesThePlayer() throws Exception {
        File dir = album("videos", "Clips");
        ActivityController<Preview_Video_Activity> controller = playing(lockedVideos("Clips", "run.mp4"));
        Preview_Video_Activity preview = controller.get();

        // The player gets a decrypted copy named with ".mp4" added to the locked name (run.mp4
        // becomes run.mp4.mp4), kept in the same album folder.
        File copy = new File(dir, "run.mp4.mp4");
        assertArrayEquals(read(new File(storage, "Movies/run.mp4")), read(copy));
        PlayerView player = preview.findViewById(R.id.videoplayer);
        assertEquals(Uri.fromFile(copy), player.getPlayer().getCurrentMediaItem().playbackProperties.uri);

        preview.onBackPressed();
        assertFalse(copy.exists());
        assertTrue(new File(dir, "run.mp4").exists());
        // The playback thread is fetched before destroy. Joining it for up to 5 seconds and then
        // finding it dead shows that destroying the screen releases the player.
        Thread playback = ((ExoPlayer) player.getPlayer()).getPlaybackLooper().getThread();
        controller.pause().stop().destroy();
        playback.join(5000);
        assertFalse("the player's thread ends with the screen", playback.isAlive());
    }

    @Test
    public void previewUnlockAndDeleteRemoveTheLockedVideoAndItsRow() throws Exception {
        File dir = album("videos", "Clips");
        Show_Videos_Activity screen = lockedVideos("Clips", "a.mp4");
        Preview_Video_Activity preview = play(screen);
        preview.findViewById(R.id.unlocktextvideo).performClick();
        // button1 is the dialog's positive button. While withoutUnlockedFolder runs, confirming
        // must neither remove the locked file nor drop its row.
        withoutUnlockedFolder(() -> latestDialog().findViewById(android.R.id.button1).performClick());
        assertTrue("a video that cannot be unlocked stays locked", new File(dir, "a.mp4").exists());
        assertEquals(1, new DataBaseHandler(app).getAllVideosThumb().size());
        preview.findViewById(R.id.unlocktextvideo).performClick();
        latestDialog().findViewById(android.R.id.button1).performClick();
        // A successful unlock writes name plus ".mp4" into the unlocked folder and leaves the
        // album folder empty, with no locked file and no playback copy.
        assertArrayEquals(read(new File(storage, "Movies/a.mp4")), read(unlocked("a.mp4.mp4")));
        assertEquals(0, dir.list().length);

        // The same Clips folder, now empty, is reused for a second video to try the delete path.
        preview = play(lockedVideos("Clips", "b.mp4"));
        preview.findViewById(R.id.delettextvideo).performClick();
        latestDialog().findViewById(android.R.id.button1).performClick();
        assertEquals(0, dir.list().length);
        // Delete removes the locked file without leaving a plain copy in the unlocked folder, and
        // clears the video's row.
        assertFalse(unlocked("b.mp4.mp4").exists());
        assertTrue(new DataBaseHandler(app).getAllVideosThumb().isEmpty());
    }

    @Test
    public void multiSelectSelectsAllUnlocksAndDeletes() throws Exception {
        File dir = album("videos", "Many");
        Show_Videos_Activity screen = lockedVideos("Many", "a.mp4", "b.mp4", "c.mp4");
        assertEquals(3, grid(screen).getAdapter().getItemCount());

        // Select-all is checked against the static action mode and selection list, expecting three
        // items.
        selectAllFillsClearsAndFills(grid(screen), () -> Show_Videos_Activity.mActionMode, () -> Show_Videos_Activity.selectedlistvideos, 3);

        longPress(grid(screen), 0);
        // The first entry of the static unselected list is the video expected to be unlocked
        // below, and the later file checks follow that name.
        String first = Show_Videos_Activity.unselectedlistvideos.get(0).getPicker_name();
        withoutUnlockedFolder(() -> action(Show_Videos_Activity.mActionMode, R.id.unlock));
        assertTrue("a video that cannot be unlocked stays locked", new File(dir, first).exists());
        assertEquals(3, new DataBaseHandler(app).getAllVideosThumb().size());
        // After the failed unlock, all three rows and all three grid items remain.
        assertEquals(3, grid(screen).getAdapter().getItemCount());

        // Each action starts with a fresh long-press on the first item, which opens the action
        // mode again for the retry.
        longPress(grid(screen), 0);
        action(Show_Videos_Activity.mActionMode, R.id.unlock);
        assertArrayEquals(read(new File(storage, "Movies/" + first)), read(unlocked(first + ".mp4")));
        assertFalse(new File(dir, first).exists());

        // Two videos remain after the single unlock; select-all followed by delete must empty the
        // folder, the grid and the table.
        longPress(grid(screen), 0);
        action(Show_Videos_Activity.mActionMode, R.id.selectall);
        action(Show_Videos_Activity.mActionMode, R.id.delet);
        assertEquals(0, dir.list().length);
        assertEquals(0, grid(screen).getAdapter().getItemCount());
        assertTrue(new DataBaseHandler(app).getAllVideosThumb().isEmpty());
    }
}

/*
 * Robolectric tests for the image album screen and its preview. Locking takes a PNG from DCIM and
 * stores an encrypted copy in the album folder. It adds a thumbnail row, and the picture stays
 * listed when the screen is built again. Tapping a cell starts Preview_ImageActivity, whose unlock
 * and delete buttons each confirm through a dialog before touching files and rows. A failed
 * unlock, with the Unlocked folder removed, must leave the picture locked. The multi-select test
 * repeats the documents flow with the image screen's static action mode and lists.
 */
package com.zennolix.photovideos.locker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.photovideos.locker.Activities.Activities.Preview_ImageActivity;
import com.zennolix.photovideos.locker.Activities.Activities.Show_Image_Activity;
import com.zennolix.photovideos.locker.Activities.DBHandler.DataBaseHandler;
import com.zennolix.photovideos.locker.Activities.Encryption.Encryption;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

public class ImageAlbumTest extends LockerTestBase {

    private RecyclerView grid(Show_Image_Activity screen) {
        return screen.findViewById(R.id.images_activity_recyclerview);
    }

    @Test
    public void pickedPicturesAreEncryptedIntoTheAlbumAndListedAfterReopening() throws Exception {
        File dir = album("image", "Trip");
        // pictureFile writes a 40x30 red PNG to DCIM/beach.png; that file is the plain reference
        // for later byte checks.
        File source = pictureFile("beach.png");
        Show_Image_Activity screen = open(Show_Image_Activity.class, "Trip");

        lockWithPicker(screen, "beach.png");

        File locked = new File(dir, "beach.png");
        assertFalse(Arrays.equals(read(source), read(locked)));
        // Encryption.decrypt writes check.png into the Unlocked folder, which must match the DCIM
        // source exactly.
        Encryption.decrypt(locked.getPath(), "check.png", app);
        assertArrayEquals(read(source), read(unlocked("check.png")));
        // The thumbnail row stores the picker's file name in the field read by getVideo_name.
        assertEquals("beach.png", new DataBaseHandler(app).getAllImagesThumb().get(0).getVideo_name());
        assertEquals(1, grid(screen).getAdapter().getItemCount());
        // A second activity built for the same album also shows one cell, so the listing does not
        // depend on the first screen instance.
        assertEquals(1, grid(open(Show_Image_Activity.class, "Trip")).getAdapter().getItemCount());
    }

    /**
     * Callers must create the Pets album first with album(), which also makes the Unlocked folder
     * that withoutUnlockedFolder later deletes.
     */
    private Preview_ImageActivity previewOfLockedPicture() throws Exception {
        pictureFile("cat.png");
        Show_Image_Activity screen = open(Show_Image_Activity.class, "Pets");
        lockWithPicker(screen, "cat.png");
        // Tapping the cell's image view starts the preview; its intent is taken from the shadow
        // and used to build the preview activity.
        grid(screen).getLayoutManager().findViewByPosition(0).findViewById(R.id.imageViewlist).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(Preview_ImageActivity.class, intent).setup().get();
    }

    @Test
    public void previewShowsThePictureAndUnlockWritesItIntoMainFolder() throws Exception {
        File locked = new File(album("image", "Pets"), "cat.png");
        Preview_ImageActivity preview = previewOfLockedPicture();
        // The preview must have decoded the locked picture into a real bitmap, not just set an
        // empty drawable.
        assertNotNull(((BitmapDrawable) ((ImageView) preview.findViewById(R.id.imagepreview)).getDrawable()).getBitmap());

        preview.findViewById(R.id.unlocktextimage).performClick();
        // button1 is the dialog's positive button; pressing it with Unlocked deleted must keep
        // both the file and its row.
        withoutUnlockedFolder(() -> latestDialog().findViewById(android.R.id.button1).performClick());
        assertTrue("a picture that cannot be unlocked stays locked", locked.exists());
        assertEquals(1, new DataBaseHandler(app).getAllImagesThumb().size());

        preview.findViewById(R.id.unlocktextimage).performClick();
        latestDialog().findViewById(android.R.id.button1).performClick();

        // Unlock appends ".jpg" to the stored name, so cat.png comes out as Unlocked/cat.png.jpg
        // with the DCIM bytes.
        assertArrayEquals(read(new File(storage, "DCIM/cat.png")), read(unlocked("cat.png.jpg")));
        assertFalse(locked.exists());
        assertTrue(new DataBaseHandler(app).getAllImagesThumb().isEmpty());
        // After unlocking, the preview starts an activity carrying the album name in the "name"
        // extra, the same extra open() uses.
        Intent back = shadowOf(preview).getNextStartedActivity();
        assertEquals("Pets", back.getStringExtra("name"));
    }

    @Test
    public void previewDeleteRemovesTheLockedPictureAndItsRow() throws Exception {
        File locked = new File(album("image", "Pets"), "cat.png");
        Preview_ImageActivity preview = previewOfLockedPicture();

        preview.findViewById(R.id.delettextimage).performClick();
        latestDialog().findViewById(android.R.id.button1).performClick();

        assertFalse(locked.exists());
        // Delete writes no unlocked copy as a side effect.
        assertFalse(unlocked("cat.png.jpg").exists());
        assertTrue(new DataBaseHandler(app).getAllImagesThumb().isEmpty());
    }

    @Test
    public void multiSelectSelectsAllUnlocksAndDeletes() throws Exception {
        File dir = album("image", "Many");
        pictureFile("a.png");
        pictureFile("b.png");
        pictureFile("c.png");
        Show_Image_Activity screen = open(Show_Image_Activity.class, "Many");
        lockWithPicker(screen, "a.png", "b.png", "c.png");

        selectAllFillsClearsAndFills(grid(screen), () -> Show_Image_Activity.mActionMode, () -> Show_Image_Activity.selectedlistimages, 3);

        longPress(grid(screen), 0);
        String first = Show_Image_Activity.unselectedlistimages.get(0).getPicker_name();
        // The failed unlock must leave the first picture's file and all three thumbnail rows in
        // place.
        withoutUnlockedFolder(() -> action(Show_Image_Activity.mActionMode, R.id.unlock));
        assertTrue("a picture that cannot be unlocked stays locked", new File(dir, first).exists());
        assertEquals(3, new DataBaseHandler(app).getAllImagesThumb().size());

        longPress(grid(screen), 0);
        action(Show_Image_Activity.mActionMode, R.id.unlock);
        // The successful unlock writes the first picture as <name>.jpg, by the same naming as the
        // preview.
        assertTrue(unlocked(first + ".jpg").exists());
        assertFalse(new File(dir, first).exists());

        longPress(grid(screen), 0);
        action(Show_Image_Activity.mActionMode, R.id.selectall);
        action(Show_Image_Activity.mActionMode, R.id.delet);
        assertEquals(0, dir.list().length);
        assertEquals(0, grid(screen).getAdapter().getItemCount());
        // Delete of all removes every thumbnail row as well as the files and cells.
        assertTrue(new DataBaseHandler(app).getAllImagesThumb().isEmpty());
    }
}

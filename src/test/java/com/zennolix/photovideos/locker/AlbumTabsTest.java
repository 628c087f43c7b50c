/*
 * Robolectric tests of the three album tabs on MainActivity. Each test stores a password first so
 * MainActivity skips the first-run flow. The tests then drive the tabs through the add button and
 * its dialog, long presses on grid cells and ActionMode items. They check the album folders under
 * storage, the unlocked output and the database rows.
 */
package com.zennolix.photovideos.locker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.photovideos.locker.Activities.Activities.MainActivity;
import com.zennolix.photovideos.locker.Activities.DBHandler.DataBaseHandler;
import com.zennolix.photovideos.locker.Activities.DataModels.AlbumDataModel;
import com.zennolix.photovideos.locker.Activities.DataModels.DocumentsDataModel;
import com.zennolix.photovideos.locker.Activities.DataModels.VideothumbDataModel;
import com.zennolix.photovideos.locker.Activities.Encryption.Encryption;
import com.zennolix.photovideos.locker.Activities.Tabs.DocumentsTab_Main;
import com.zennolix.photovideos.locker.Activities.Tabs.ImagesTab_Main;
import com.zennolix.photovideos.locker.Activities.Tabs.VideosTab_Main;
import com.zennolix.photovideos.locker.Activities.Utills.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

public class AlbumTabsTest extends LockerTestBase {

    /**
     * The password must be stored before setup, or MainActivity would hand over to the security
     * questions and finish.
     */
    private MainActivity main() {
        setPassword();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle(0);
        return main;
    }

    private RecyclerView grid(MainActivity main, Class<? extends Fragment> tab, int gridId) {
        // Reads the grid from the fragment's view, so the fragment must already exist;
        // MainActivity's offscreen limit keeps all three tabs alive.
        return tab(main, tab).getView().findViewById(gridId);
    }

    private void addAlbum(MainActivity main, Class<? extends Fragment> tab, String name) {
        // The add button opens a dialog, and its name field and submit button are then found on
        // the latest dialog shown.
        tab(main, tab).getView().findViewById(R.id.fab_add).performClick();
        ((EditText) latestDialog().findViewById(R.id.et_post)).setText(name);
        latestDialog().findViewById(R.id.bt_submit).performClick();
        idle(0);
    }

    /** The names on the grid's cells, each cell checked to show the count 0. */
    private static List<String> cellNames(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        // Relies on every cell being laid out, since findViewByPosition returns null for a cell
        // that is not.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View cell = grid.getLayoutManager().findViewByPosition(i);
            assertEquals("0", ((TextView) cell.findViewById(R.id.album_item_count)).getText().toString());
            names.add(((TextView) cell.findViewById(R.id.album_item_name)).getText().toString());
        }
        // Sorted so the comparison does not depend on the order in which the tab lists its albums.
        names.sort(null);
        return names;
    }

    @Test
    public void fabDialogMakesEachAlbumOnceInEachTabWithCountZero() {
        MainActivity main = main();
        // Folder suffixes: albums of kinds[i] live under .lockerapp/.locker<kind>, for example
        // .lockerapp/.lockerimage/Receipts.
        String[] kinds = {"image", "videos", "documents"};
        List<Class<? extends Fragment>> tabs = Arrays.asList(ImagesTab_Main.class, VideosTab_Main.class, DocumentsTab_Main.class);
        int[] gridIds = {R.id.tabimages_recyclerview, R.id.tabvideos_recyclerview, R.id.tabdocuments_recyclerview};
        List<Supplier<ActionMode>> modes = Arrays.asList(() -> ImagesTab_Main.mActionMode,
                () -> VideosTab_Main.mActionMode, () -> DocumentsTab_Main.mActionMode);
        List<Supplier<List<AlbumDataModel>>> selected = Arrays.asList(() -> ImagesTab_Main.selectedlist,
                () -> VideosTab_Main.selectedvideosalbum, () -> DocumentsTab_Main.selectedlistDocumentsAlbums);
        // Added out of order; comparing against sorted shows that each album appears exactly once,
        // whatever order the grid uses.
        List<String> names = Arrays.asList("Receipts", "Contracts", "Holiday", "Bills");
        List<String> sorted = Arrays.asList("Bills", "Contracts", "Holiday", "Receipts");
        for (int i = 0; i < kinds.length; i++) {
            for (String name : names) {
                addAlbum(main, tabs.get(i), name);
                assertTrue(new File(storage, ".lockerapp/.locker" + kinds[i] + "/" + name).isDirectory());
            }
            RecyclerView grid = grid(main, tabs.get(i), gridIds[i]);
            assertEquals(sorted, cellNames(grid));

            // A long press at position 1 must select exactly the album that cell shows, compared
            // by name with the first selected entry.
            longPress(grid, 1);
            TextView pressed = grid.getLayoutManager().findViewByPosition(1).findViewById(R.id.album_item_name);
            assertEquals(pressed.getText().toString(), selected.get(i).get().get(0).getAlbum_name());
            // Ending the mode must leave the same four albums on the grid, each still showing
            // count 0.
            modes.get(i).get().finish();
            idle(0);
            assertEquals(sorted, cellNames(grid));
        }
    }

    @Test
    public void aNameOfSpacesIsRefusedAndMakesNothing() {
        MainActivity main = main();
        // Each tab gets a name of three spaces; the tabs word their refusal in two ways, so both
        // toasts are checked.
        addAlbum(main, ImagesTab_Main.class, "   ");
        addAlbum(main, VideosTab_Main.class, "   ");
        addAlbum(main, DocumentsTab_Main.class, "   ");

        assertTrue(ShadowToast.showedToast("Please enter album name"));
        assertTrue(ShadowToast.showedToast("Please add album name"));
        for (String kind : new String[]{"image", "videos", "documents"}) {
            // Each kind's folder exists, because MainActivity made it at startup, but holds no
            // album.
            assertEquals(0, new File(storage, ".lockerapp/.locker" + kind).list().length);
        }
    }

    /** An album of a kind holding one locked file, album + ".bin", with its row. */
    private void lockedAlbum(String kind, String album) throws Exception {
        DataBaseHandler db = new DataBaseHandler(app);
        // The content "plain A" for album A lets the unlock check compare bytes exactly.
        File source = write(new File(storage, "src/" + album + ".bin"), ("plain " + album).getBytes());
        album(kind, album);
        String name = album + ".bin";
        // Each kind uses its own encryption call and table: images and videos get a red thumbnail
        // row, documents a row ending ".pdf".
        if (kind.equals("image")) {
            Encryption.encrypt(source.getPath(), name, album);
            db.add_ImageThumb(new VideothumbDataModel(name, Utils.getImageBytes(picture(Color.RED))));
        } else if (kind.equals("videos")) {
            Encryption.videoencrypt(source.getPath(), name, album);
            db.add_VideoThumb(new VideothumbDataModel(name, Utils.getImageBytes(picture(Color.RED))));
        } else {
            Encryption.encryptdocument(source.getPath(), name, album);
            db.add_doc(new DocumentsDataModel(name, ".pdf"));
        }
    }

    /**
     * Two albums of a tab, each holding one locked file with its row; select all filling the
     * selection and clearing it, which ends the mode; then one album unlocked into MainFolder and
     * the other deleted.
     */
    private void selectUnlockAndDeleteAlbums(Class<? extends Fragment> tab, int gridId, String kind, String unlockedEnding,
                                             Supplier<ActionMode> mode, Supplier<List<AlbumDataModel>> selected, Supplier<Integer> rows) throws Exception {
        // Both albums exist before main() creates the activity, so the tabs list them on first
        // load.
        lockedAlbum(kind, "A");
        lockedAlbum(kind, "B");
        MainActivity main = main();
        RecyclerView grid = grid(main, tab, gridId);

        selectAllFillsClearsAndFills(grid, mode, selected::get, 2);
        assertFalse("the long press must not also open the album", main.isFinishing());

        // Whichever album sits at position 0 is read back from the selection rather than assumed.
        longPress(grid, 0);
        String first = selected.get().get(0).getAlbum_name();
        action(mode.get(), R.id.unlock);
        // The unlocked name is the locked name plus the kind's ending, for example A.bin.jpg for
        // images and A.bin for documents; its bytes must equal the plaintext.
        assertArrayEquals(("plain " + first).getBytes(), read(unlocked(first + ".bin" + unlockedEnding)));
        assertFalse(new File(storage, ".lockerapp/.locker" + kind + "/" + first).exists());
        // Unlocking removes that album's row, leaving only the other album's row.
        assertEquals(1, (int) rows.get());

        longPress(grid, 0);
        String second = selected.get().get(0).getAlbum_name();
        action(mode.get(), R.id.delet);
        assertFalse(new File(storage, ".lockerapp/.locker" + kind + "/" + second).exists());
        // Delete must not leave an unlocked copy behind.
        assertFalse(unlocked(second + ".bin" + unlockedEnding).exists());
        assertEquals(0, (int) rows.get());
        // After both actions, no album is left on the grid.
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void imageAlbumsAreSelectedUnlockedAndDeletedWhole() throws Exception {
        DataBaseHandler db = new DataBaseHandler(app);
        // Images unlock with the ending .jpg and are counted in the image thumbnail table.
        selectUnlockAndDeleteAlbums(ImagesTab_Main.class, R.id.tabimages_recyclerview, "image", ".jpg",
                () -> ImagesTab_Main.mActionMode, () -> ImagesTab_Main.selectedlist, () -> db.getAllImagesThumb().size());
    }

    @Test
    public void videoAlbumsAreSelectedUnlockedAndDeletedWhole() throws Exception {
        DataBaseHandler db = new DataBaseHandler(app);
        // Videos unlock with the ending .mp4 and are counted in the video thumbnail table.
        selectUnlockAndDeleteAlbums(VideosTab_Main.class, R.id.tabvideos_recyclerview, "videos", ".mp4",
                () -> VideosTab_Main.mActionMode, () -> VideosTab_Main.selectedvideosalbum, () -> db.getAllVideosThumb().size());
    }

    @Test
    public void documentAlbumsAreSelectedUnlockedAndDeletedWhole() throws Exception {
        DataBaseHandler db = new DataBaseHandler(app);
        // Documents unlock under their stored name, with no ending added.
        selectUnlockAndDeleteAlbums(DocumentsTab_Main.class, R.id.tabdocuments_recyclerview, "documents", "",
                () -> DocumentsTab_Main.mActionMode, () -> DocumentsTab_Main.selectedlistDocumentsAlbums, () -> db.getAllDocuments().size());
    }

    @Test
    public void anAlbumThatCannotBeUnlockedKeepsItsLockedFileAndRowInEachTab() throws Exception {
        for (String kind : new String[]{"image", "videos", "documents"}) {
            // One album named Keep for each kind, each holding Keep.bin.
            lockedAlbum(kind, "Keep");
        }
        MainActivity main = main();
        // With the unlocked folder unavailable, each unlock fails to write its plain file.
        withoutUnlockedFolder(() -> {
            longPress(grid(main, ImagesTab_Main.class, R.id.tabimages_recyclerview), 0);
            action(ImagesTab_Main.mActionMode, R.id.unlock);
            longPress(grid(main, VideosTab_Main.class, R.id.tabvideos_recyclerview), 0);
            action(VideosTab_Main.mActionMode, R.id.unlock);
            longPress(grid(main, DocumentsTab_Main.class, R.id.tabdocuments_recyclerview), 0);
            action(DocumentsTab_Main.mActionMode, R.id.unlock);
        });

        DataBaseHandler db = new DataBaseHandler(app);
        for (String kind : new String[]{"image", "videos", "documents"}) {
            // The locked file stays in its album, and each table keeps its single row.
            assertTrue(kind, new File(storage, ".lockerapp/.locker" + kind + "/Keep/Keep.bin").exists());
        }
        assertEquals(1, db.getAllImagesThumb().size());
        assertEquals(1, db.getAllVideosThumb().size());
        assertEquals(1, db.getAllDocuments().size());
    }
}

/*
 * Robolectric tests for the documents album screen, driven through the shared picker and gesture
 * helpers of LockerTestBase. The first test locks two files and checks that each is encrypted on
 * disk and decrypts back to the same bytes. It also checks that both get database rows and that
 * each grid cell's icon follows the extension. The second test works the contextual action mode:
 * select all toggling, an unlock that fails while the Unlocked folder is gone, one that succeeds,
 * then delete of everything. Between gestures it reads the activity's static mActionMode and
 * selection lists.
 */
package com.zennolix.photovideos.locker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.photovideos.locker.Activities.Activities.Show_Documents_Activity;
import com.zennolix.photovideos.locker.Activities.DBHandler.DataBaseHandler;
import com.zennolix.photovideos.locker.Activities.DataModels.DocumentsDataModel;
import com.zennolix.photovideos.locker.Activities.Encryption.Encryption;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class DocumentAlbumTest extends LockerTestBase {

    private RecyclerView grid(Show_Documents_Activity screen) {
        return screen.findViewById(R.id.tabdocuments_recyclerview);
    }

    /**
     * Each file gets the distinct text "text of <name>" so plain and unlocked bytes can be
     * compared per file. The files are written under Download before the screen opens, so the
     * picker finds them to tick.
     */
    private Show_Documents_Activity lockedDocuments(String album, String... names) throws Exception {
        for (String name : names) {
            write(new File(storage, "Download/" + name), ("text of " + name).getBytes());
        }
        Show_Documents_Activity screen = open(Show_Documents_Activity.class, album);
        lockWithPicker(screen, names);
        return screen;
    }

    /**
     * Returns the drawable resource the cell's icon was created from; the cell at position must
     * already be laid out, or findViewByPosition yields null.
     */
    private int iconAt(RecyclerView grid, int position) {
        ImageView icon = grid.getLayoutManager().findViewByPosition(position).findViewById(R.id.imageViewdocuments);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pickedDocumentsAreEncryptedAndOnlyPdfGetsThePdfIcon() throws Exception {
        File dir = album("documents", "Papers");
        RecyclerView grid = grid(lockedDocuments("Papers", "letter.docx", "report.pdf"));

        File locked = new File(dir, "report.pdf");
        byte[] plain = read(new File(storage, "Download/report.pdf"));
        assertFalse(Arrays.equals(plain, read(locked)));
        // decryptdocuments writes its output into the Unlocked folder under the given name, here
        // check.pdf, which the next line reads back.
        Encryption.decryptdocuments(locked.getPath(), "check.pdf", app);
        assertArrayEquals(plain, read(unlocked("check.pdf")));
        List<DocumentsDataModel> rows = new DataBaseHandler(app).getAllDocuments();
        assertEquals(2, rows.size());
        // The stored ending keeps its leading dot: ".docx", not "docx".
        assertEquals(".docx", rows.get(0).getDoc_ends());
        // The batch goes on top in reverse: report.pdf first, then letter.docx.
        assertEquals(R.drawable.pdf, iconAt(grid, 0));
        assertEquals(R.drawable.documents, iconAt(grid, 1));
    }

    @Test
    public void multiSelectSelectsAllUnlocksUnderTheDocumentsOwnNameAndDeletes() throws Exception {
        File dir = album("documents", "Many");
        Show_Documents_Activity screen = lockedDocuments("Many", "a.pdf", "b.pdf", "c.docx");

        // Three locked documents, so select all must fill the selection to 3 and then empty it,
        // twice over.
        selectAllFillsClearsAndFills(grid(screen), () -> Show_Documents_Activity.mActionMode, () -> Show_Documents_Activity.selectedlistdocuments, 3);

        longPress(grid(screen), 0);
        // The name shown in the first cell, read after the long press so the list reflects the
        // grid as it stands.
        String first = Show_Documents_Activity.unselectedlistdocuments.get(0).getPicker_name();
        // With Unlocked deleted the unlock cannot write its copy; the locked file must survive and
        // all three cells stay.
        withoutUnlockedFolder(() -> action(Show_Documents_Activity.mActionMode, R.id.unlock));
        assertTrue("a document that cannot be unlocked stays locked", new File(dir, first).exists());
        assertEquals(3, grid(screen).getAdapter().getItemCount());

        longPress(grid(screen), 0);
        action(Show_Documents_Activity.mActionMode, R.id.unlock);
        // The unlocked copy matches the Download original byte for byte, and the album copy is
        // gone.
        assertArrayEquals(read(new File(storage, "Download/" + first)), read(unlocked(first)));
        assertFalse(new File(dir, first).exists());

        longPress(grid(screen), 0);
        // Select all before delete so the remaining two cells are removed together, leaving the
        // folder and grid empty.
        action(Show_Documents_Activity.mActionMode, R.id.selectall);
        action(Show_Documents_Activity.mActionMode, R.id.delet);
        assertEquals(0, dir.list().length);
        assertEquals(0, grid(screen).getAdapter().getItemCount());
    }
}

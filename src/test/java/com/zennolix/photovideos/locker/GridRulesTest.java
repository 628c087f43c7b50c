/*
 * Checks adapter rules directly, without an activity. For the image, video and documents adapters,
 * insertItem places the new item first in the list the caller passed and reports an insert at 0,
 * whatever position is given. For AlbumAdapter, insertItem replaces the shown list with entries
 * built from the album folders on disk, each with its file count. DocumentsAdapter shows the pdf
 * icon only for the one name that has a ".pdf" row in the database.
 */
package com.zennolix.photovideos.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.photovideos.locker.Activities.Adapters.AlbumAdapter;
import com.zennolix.photovideos.locker.Activities.Adapters.DocumentsAdapter;
import com.zennolix.photovideos.locker.Activities.Adapters.ImageAdapter;
import com.zennolix.photovideos.locker.Activities.Adapters.VideoAdapter;
import com.zennolix.photovideos.locker.Activities.DBHandler.DataBaseHandler;
import com.zennolix.photovideos.locker.Activities.DataModels.AlbumDataModel;
import com.zennolix.photovideos.locker.Activities.DataModels.DataModel;
import com.zennolix.photovideos.locker.Activities.DataModels.DocumentsDataModel;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The grids' adapters: where new cells go, and which icon a document gets. */
public class GridRulesTest extends LockerTestBase {

    /**
     * Collects picker names in list order, so an assertion can compare the whole order at once.
     */
    private static List<String> names(List<DataModel> items) {
        List<String> names = new ArrayList<>();
        for (DataModel item : items) {
            names.add(item.getPicker_name());
        }
        return names;
    }

    @Test
    public void insertItemPutsTheNewCellFirstInTheCallersOwnListAndSaysSo() {
        // kind 0 builds an ImageAdapter, 1 a VideoAdapter and 2 a DocumentsAdapter; each round
        // uses a fresh list and observer.
        for (int kind = 0; kind < 3; kind++) {
            // Wrapped in an ArrayList because insertItem adds to this very list, and a bare
            // Arrays.asList is fixed-size.
            List<DataModel> shown = new ArrayList<>(Arrays.asList(new DataModel("a", "/a", null), new DataModel("b", "/b", null)));
            DataModel item = new DataModel("c", "/c", null);
            RecyclerView.Adapter<?> adapter = kind == 0 ? new ImageAdapter(app, shown, new ArrayList<>())
                    : kind == 1 ? new VideoAdapter(app, shown, new ArrayList<>()) : new DocumentsAdapter(app, shown, new ArrayList<>());
            List<Integer> inserted = new ArrayList<>();
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    inserted.add(positionStart);
                }
            });
            // Position 2 is passed, yet the checks below expect the item at index 0 and a single
            // insert notice at 0.
            if (kind == 0) {
                ((ImageAdapter) adapter).insertItem(2, item);
            } else if (kind == 1) {
                ((VideoAdapter) adapter).insertItem(2, item);
            } else {
                ((DocumentsAdapter) adapter).insertItem(2, item);
            }
            // [a, b] becomes [c, a, b] in the caller's own list object.
            assertEquals(Arrays.asList("c", "a", "b"), names(shown));
            assertEquals(Arrays.asList(0), inserted);
        }
    }

    @Test
    public void albumInsertItemRelistsTheFoldersWithTheirCounts() throws Exception {
        // Old holds one one-byte file; New is left empty, so their counts should read "1" and "0".
        write(new File(album("image", "Old"), "x"), new byte[1]);
        album("image", "New");
        List<AlbumDataModel> shown = new ArrayList<>();
        AlbumDataModel added = new AlbumDataModel();
        added.setAlbum_name("New");
        AlbumAdapter adapter = new AlbumAdapter(app, shown, new ArrayList<>());
        adapter.insertItem(0, added);

        // The adapter keeps the caller's list object itself rather than a copy, so the caller sees
        // the relisting.
        assertSame(shown, adapter.unselectedlist);
        List<String> names = new ArrayList<>();
        for (AlbumDataModel album : shown) {
            names.add(album.getAlbum_name());
            // Counts are strings, matched per folder name.
            assertEquals(album.getAlbum_name().equals("Old") ? "1" : "0", album.getAlbum_count());
        }
        // Sorted first because File.list gives no fixed order for the folders.
        names.sort(null);
        assertEquals(Arrays.asList("New", "Old"), names);
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void onlyARowEndingInPdfGivesThePdfIcon() {
        DataBaseHandler db = new DataBaseHandler(app);
        // Only a.pdf and b.docx get rows; SCAN.PDF has none.
        db.add_doc(new DocumentsDataModel("a.pdf", ".pdf"));
        db.add_doc(new DocumentsDataModel("b.docx", ".docx"));
        List<DataModel> shown = Arrays.asList(new DataModel("a.pdf", "/a.pdf", null),
                new DataModel("b.docx", "/b.docx", null), new DataModel("SCAN.PDF", "/SCAN.PDF", null));
        DocumentsAdapter adapter = new DocumentsAdapter(app, shown, new ArrayList<>());
        // a.pdf gets the pdf icon; b.docx and SCAN.PDF both get the generic documents icon.
        int[] expected = {R.drawable.pdf, R.drawable.documents, R.drawable.documents};
        for (int i = 0; i < expected.length; i++) {
            // A new holder for each position, inflated into a plain FrameLayout parent, so no bind
            // sees another's state.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(app), 0);
            ((RecyclerView.Adapter) adapter).bindViewHolder(holder, i);
            ImageView icon = holder.itemView.findViewById(R.id.imageViewdocuments);
            assertEquals(expected[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }
}

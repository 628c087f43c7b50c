/*
 * Shows hidden document albums as a grid of rows with a name, a file count and a tick for selected
 * rows. Tapping a row closes the current screen and opens Show_Documents_Activity for that album.
 * The adapter keeps the caller's list object, so insertData and insertItem also change the
 * caller's list. insertData appends, while insertItem replaces every row with a fresh listing of
 * the document folders on external storage.
 */
package com.zennolix.photovideos.locker.Activities.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.photovideos.locker.Activities.Activities.Show_Documents_Activity;
import com.zennolix.photovideos.locker.Activities.DataModels.AlbumDataModel;
import com.zennolix.photovideos.locker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocumentsAlbumAdapter extends RecyclerView.Adapter<DocumentsAlbumAdapter.MyHolder> {
    /**
     * Must be an Activity, because the click handler casts it to finish it and to set the fade
     * transition.
     */
    public Context c;
    /**
     * The rows shown, in display order; its size is the item count.
     */
    public List<AlbumDataModel> unselectedlist = new ArrayList<>();
    /**
     * Rows that show the tick. The adapter never changes this list, so the caller edits it and
     * then notifies the adapter.
     */
    public List<AlbumDataModel> selected = new ArrayList<>();

    public DocumentsAlbumAdapter(Context c, List<AlbumDataModel> unselectedlist, List<AlbumDataModel> selected) {
        this.c = c;
        this.unselectedlist = unselectedlist;
        this.selected = selected;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item, null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, int position) {
        final AlbumDataModel im = unselectedlist.get(position);
        String name =  im.getAlbum_name();
        String album_count = im.getAlbum_count();

        holder.albumname.setText(name);
        holder.albumcount.setText(album_count);
        // contains relies on the model's equals, so a selected entry must match the object held in
        // the shown list.
        if (selected.contains(unselectedlist.get(position))) {
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        // The listener is replaced on each binding, so a recycled row opens the album it shows
        // now. The album name travels under the key "name".
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) c).finish();
                Intent intent = new Intent(c, Show_Documents_Activity.class);
                intent.putExtra("name",name);
                c.startActivity(intent);
                ((Activity) c).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    @Override
    public int getItemCount() {
        return unselectedlist.size();
    }

    //insert data(list)
    public void insertData(List<AlbumDataModel> items) {
        // The old size is taken before adding. For example, with 2 rows and 4 new items, positions
        // 2 to 5 are reported as inserted.
        int positionstart = getItemCount();
        int itemcount = items.size();
        unselectedlist.addAll(items);
        notifyItemRangeInserted(positionstart, itemcount);
    }

    //insertitem(position)
    public void insertItem(int position, AlbumDataModel item) {
        unselectedlist.add(position,item);
        List<AlbumDataModel> mydata = new ArrayList<>();
        // Every entry in this folder is treated as one album.
        File imagefolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.lockerapp/.lockerdocuments");
        for (File file : imagefolder.listFiles()) {
            String name = file.getName();
            // An album's count is the number of entries directly inside it, so a folder with 7
            // files gives the count text "7". The row order is whatever listFiles returns, and
            // File does not fix that order.
            int length1 = file.listFiles().length;
            String myfiles = String.valueOf(length1);
            AlbumDataModel myalbumdatamodel = new AlbumDataModel();
            myalbumdatamodel.setAlbum_count(myfiles);
            myalbumdatamodel.setAlbum_name(name);
            mydata.add(myalbumdatamodel);
        }
        // The list shared with the caller is refilled with the relisted albums, so both see the same
        // rows; the whole grid is redrawn since the list was rebuilt.
        unselectedlist.clear();
        unselectedlist.addAll(mydata);
        notifyDataSetChanged();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView albumname,albumcount;
        LinearLayout parent;

        public MyHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.tickalbum);
            albumname =view.findViewById(R.id.album_item_name);
            albumcount = view.findViewById(R.id.album_item_count);
            parent = view.findViewById(R.id.parent);
        }
    }
}

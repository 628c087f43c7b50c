/*
 * Shows hidden videos as a grid of thumbnails, with a tick on rows found in the selected list.
 * Tapping a thumbnail opens Preview_Video_Activity with the video's name and path, then finishes
 * the current screen. The adapter keeps the caller's list object, so insertData, which appends,
 * and insertItem, which puts the new row first, both change the caller's list.
 */
package com.zennolix.photovideos.locker.Activities.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.photovideos.locker.Activities.Activities.Preview_Video_Activity;
import com.zennolix.photovideos.locker.Activities.DataModels.DataModel;
import com.zennolix.photovideos.locker.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyHolder> {
    /**
     * Must be an Activity, because the click handler casts it to finish it and to set the fade
     * transition.
     */
    public Context c;
    /**
     * The rows shown, in display order; getItemCount returns its size.
     */
    public List<DataModel> unselectedlist = new ArrayList<>();
    /**
     * Rows that show a tick. The adapter never changes this list, so the caller edits it and then
     * notifies the adapter.
     */
    public List<DataModel> selected = new ArrayList<>();

    public VideoAdapter(Context c, List<DataModel> unselectedlist, List<DataModel> selected) {
        this.c = c;
        this.unselectedlist = unselectedlist;
        this.selected = selected;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_video_viewitem, null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {
        final DataModel im = unselectedlist.get(position);
        // The thumbnail comes from the model's bitmap, not from its file. Glide ties the
        // request to c's lifecycle.
        Glide.with(c)
                .load(im.getBitmap())
                .into(holder.img);

        // contains relies on the model's equals, so a selected entry must match the object in the
        // shown list.
        if (selected.contains(unselectedlist.get(position))) {
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        // The listener is set on each binding, so a recycled cell opens the video it currently
        // shows.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The extras use the keys "videoname" and "videopath". The preview starts before
                // this screen is finished and its fade transition is set.
                Intent intent = new Intent(c,Preview_Video_Activity.class);
                intent.putExtra("videoname",im.picker_name);
                intent.putExtra("videopath",im.picker_path);
                c.startActivity(intent);
                ((Activity)c).finish();
                ((Activity) c).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

    }

    @Override
    public int getItemCount() {
        return unselectedlist.size();
    }

    //insert data(list)
    public void insertData(List<DataModel> items) {
        // Read before adding: with 6 rows and 1 new item, only position 6 is reported.
        int positionstart = getItemCount();
        int itemcount = items.size();
        unselectedlist.addAll(items);
        notifyItemRangeInserted(positionstart, itemcount);
    }

    //insertitem(position)
    public void insertItem(int position, DataModel item) {
        // The old rows are copied before clear, so they can follow the new row.
        List<DataModel> storedata = new ArrayList<>(unselectedlist);
        unselectedlist.clear();
        int s=storedata.size();
        // With [A, B, C] and item X, s is 3 and the loop fills indexes 0 to 3 as [X, A, B, C].
        // That is one insertion at 0, which is what gets reported.
        for (int i = 0; i <s+1; i++) {
            if (i == 0) {
                unselectedlist.add(i, item);
            } else {
                unselectedlist.add(i, storedata.get(i - 1));
            }
        }
        notifyItemInserted(0);
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView img, imageView;

        public MyHolder(View view) {
            super(view);
            img = view.findViewById(R.id.imageViewlistvideos);
            imageView = view.findViewById(R.id.imageViewchecked);
        }
    }
}

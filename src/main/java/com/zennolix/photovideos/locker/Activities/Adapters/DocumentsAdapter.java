/*
 * Shows hidden documents as a grid of icons with names, plus a tick for selected rows. Each row's
 * icon is chosen by looking up the row's name among the stored document records. The adapter keeps
 * the caller's list object, so insertData and insertItem change the caller's list too. insertData
 * appends at the end, and insertItem puts the new row first. Unlike the album adapters, rows here
 * get no click handling.
 */
package com.zennolix.photovideos.locker.Activities.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.photovideos.locker.Activities.DBHandler.DataBaseHandler;
import com.zennolix.photovideos.locker.Activities.DataModels.DataModel;
import com.zennolix.photovideos.locker.Activities.DataModels.DocumentsDataModel;
import com.zennolix.photovideos.locker.R;

import java.util.ArrayList;
import java.util.List;

public class DocumentsAdapter extends RecyclerView.Adapter<DocumentsAdapter.MyHolder> {
    public Context c;
    public List<DataModel> unselectedlist = new ArrayList<>();
    public List<DataModel> selected = new ArrayList<>();
    /**
     * Opened once per adapter and read on every binding to pick the icon.
     */
    DataBaseHandler mydb;

    public DocumentsAdapter(Context c, List<DataModel> unselectedlist, List<DataModel> selected) {
        this.c = c;
        this.unselectedlist = unselectedlist;
        this.selected = selected;
        mydb = new DataBaseHandler(c);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_documents_item, null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, int position) {
        DataModel im = unselectedlist.get(position);
        String name = im.getPicker_name();

        // Every binding loads all document records and scans them in order, so the cost of binding
        // grows with the number of stored documents.
        List<DocumentsDataModel> documents = mydb.getAllDocuments();
        for (int i = 0; i < documents.size(); i++) {
            // The first record whose name equals the row's name decides the icon. An ending of
            // exactly ".pdf" gives the PDF icon, and any other ending gives the generic one. When
            // no record matches, no icon is set here.
            if (im.getPicker_name().equals(documents.get(i).getDoc_nam()) ) {
                if (documents.get(i).getDoc_ends().equals(".pdf"))
                {
                    holder.img.setImageResource( R.drawable.pdf);
                }
                else {
                    holder.img.setImageResource(R.drawable.documents);
                }
                break;
            }
        }

        holder.doc_name.setText(name);

        // The tick depends on the model's equals, so a selected entry must match the object held
        // in the shown list.
        if (selected.contains(unselectedlist.get(position))) {
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return unselectedlist.size();
    }

    //insert data(list)
    public void insertData(List<DataModel> items) {
        int positionstart = getItemCount();
        int itemcount = items.size();
        unselectedlist.addAll(items);
        notifyItemRangeInserted(positionstart, itemcount);
    }

    //insertitem(position)
    public void insertItem(int position, DataModel item) {
        // The copy is taken before clear, so the old rows are still available to re-add after the
        // new one.
        List<DataModel> storedata = new ArrayList<>(unselectedlist);
        unselectedlist.clear();
        int s=storedata.size();
        // With rows [A, B] and item X, s is 2 and the loop runs for i = 0, 1 and 2, giving [X, A,
        // B]. Every old row moves down one place, which notifyItemInserted(0) reports.
        for (int i = 0; i < s + 1; i++) {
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
        TextView doc_name;

        public MyHolder(View view) {
            super(view);
            img = view.findViewById(R.id.imageViewdocuments);
            imageView = view.findViewById(R.id.imageViewchecked);
            doc_name=view.findViewById(R.id.doc_name);
        }
    }
}

/*
 * Shows the locked video albums as a three-column grid, where each album is a subfolder of the
 * hidden video directory on external storage, shown with its file count. The folders are read once
 * into a static album list when the view is created. The adapter reads that list together with a
 * static selection list, so refreshAdapter has to be called after either one changes. A long press
 * starts a contextual action mode and multi-select, and later taps toggle albums until the
 * selection is empty. From that mode, albums can be all-selected, unlocked (each stored video
 * decrypted and its row and encrypted file removed) or deleted, and a floating button opens a
 * dialog that creates a new album folder and adds it to the grid.
 */
package com.zennolix.photovideos.locker.Activities.Tabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.photovideos.locker.Activities.Adapters.RecyclerViewItemClickListener;
import com.zennolix.photovideos.locker.Activities.Adapters.VideoAdapter;
import com.zennolix.photovideos.locker.Activities.Adapters.VideosAlbumAdatper;
import com.zennolix.photovideos.locker.Activities.DBHandler.DataBaseHandler;
import com.zennolix.photovideos.locker.Activities.DataModels.AlbumDataModel;
import com.zennolix.photovideos.locker.Activities.DataModels.VideothumbDataModel;
import com.zennolix.photovideos.locker.Activities.Encryption.Encryption;
import com.zennolix.photovideos.locker.Activities.Toolkit.SpacingItemDecoration;
import com.zennolix.photovideos.locker.Activities.Toolkit.Tools;
import com.zennolix.photovideos.locker.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

/**
 * The album lists, adapter, action mode and multi-select flag are static, so every instance shares
 * them and static methods such as refreshAdapter can reach them without an instance.
 */
public class VideosTab_Main extends Fragment {

    RecyclerView recyclerView;
    Activity activity;

    /**
     * Albums shown in the grid, in the order listFiles returned their folders; click positions
     * index into this list.
     */
    public static List<AlbumDataModel> unselectedvideosalbum;
    /**
     * Albums chosen in multi-select; it holds the same objects as unselectedvideosalbum, so
     * contains and remove find entries by equals on those objects.
     */
    public static List<AlbumDataModel> selectedvideosalbum;

    GridLayoutManager mLayoutManager;
    View rootview;
    DataBaseHandler mydb;
    FloatingActionButton addvideos;

    /**
     * Started on the first long press; finished when the selection empties or after an unlock or
     * delete.
     */
    public static ActionMode mActionMode;

    public static VideosAlbumAdatper albumAdapter;
    static VideoAdapter videoAdapter;
    /**
     * Taps are ignored while this is false; it is set on the first long press and cleared whenever
     * the mode ends.
     */
    public static boolean isMultiSelect = false;

    /**
     * Builds the grid, resets both album lists, loads the folders and wires the touch and button
     * handlers; the lists must exist before getAllfolders fills them and builds the adapter from
     * them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.activity_videos_tab__main, container, false);

        addvideos = rootview.findViewById(R.id.fab_add);

        recyclerView = rootview.findViewById(R.id.tabvideos_recyclerview);

        mydb = new DataBaseHandler(getContext());

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // The span count matches the 3 columns given to the layout manager above; the spacing of 2
        // goes through Tools.dpToPx before the decoration gets it.
        int spanCount = 3; // 3 columns
        int spacing = 2;
        boolean includeEdge = true;
        recyclerView.addItemDecoration(new SpacingItemDecoration(spanCount, Tools.dpToPx(getActivity(), spacing), includeEdge));

        activity = getActivity();

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // New lists are made each time the view is created, so albums from an earlier view are not
        // carried over into the static fields that refreshAdapter reads.
        unselectedvideosalbum = new ArrayList<>();

        selectedvideosalbum = new ArrayList<>();

        getAllfolders();

        // A plain tap only toggles selection after a long press has entered multi-select; that
        // first long press starts the action mode and also selects the pressed album.
        recyclerView.addOnItemTouchListener(new RecyclerViewItemClickListener(getContext(), recyclerView, new RecyclerViewItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                if (isMultiSelect) {
                    multiSelect(position);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

                if (!isMultiSelect) {
                    mActionMode = activity.startActionMode(new ActionBarCallBack());
                    isMultiSelect = true;
                    multiSelect(position);

                }
            }
        }));
        addvideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomaddDialog();
            }
        });
        return rootview;
    }

    /**
     * Points the adapter at the current static lists and redraws every row; albumAdapter is only
     * created in getAllfolders when the video directory exists.
     */
    public static void refreshAdapter() {
        albumAdapter.unselectedlist = unselectedvideosalbum;
        albumAdapter.selected = selectedvideosalbum;
        albumAdapter.notifyDataSetChanged();
    }


    /**
     * Toggles the album at position in the selection. Example: tapping album 2 adds it; tapping it
     * again removes it, the size drops to 0, so multi-select ends and the action mode is finished
     * before the grid is refreshed.
     */
    private void multiSelect(int position) {

        if (selectedvideosalbum.contains(unselectedvideosalbum.get(position))) {
            selectedvideosalbum.remove(unselectedvideosalbum.get(position));


        } else {
            selectedvideosalbum.add(unselectedvideosalbum.get(position));
        }


        if (selectedvideosalbum.size() <= 0) {
            isMultiSelect = false;
            albumAdapter.notifyDataSetChanged();
            mActionMode.finish();
        }

        refreshAdapter();

    }


    /**
     * Inflates grid_menu for the action mode and dispatches its select-all, unlock and delete
     * items.
     */
    class ActionBarCallBack implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.grid_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed here.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.selectall:
                    selectAll();

                    break;
                // For each selected album folder under the hidden video directory, every file
                // whose name matches a stored video name is decrypted and then removed. Afterwards
                // the folder is deleted, which File.delete only does once it is empty, and the
                // album is dropped from the grid list. Files with no matching database row are
                // left in place.
                case R.id.unlock:
                    File videos = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.lockerapp/.lockervideos");

                    for (int j = 0; j < selectedvideosalbum.size(); j++) {

                        String albums = selectedvideosalbum.get(j).getAlbum_name();

                        File albumdir = new File(videos, albums);

                        if (albumdir.exists()) {

                            File albumlist[] = albumdir.listFiles();

                            for (File albumfile : albumlist) {

                                String unlockedpath = albumfile.getAbsolutePath();
                                String newname = albumfile.getName();

                                // The full list of stored videos is read again for every file, and
                                // the inner loop stops at the first name match.
                                List<VideothumbDataModel> videodata = mydb.getAllVideosThumb();

                                for (int o = 0; o < videodata.size(); o++) {

                                    String storedname = videodata.get(o).getVideo_name();
                                    if (newname.equals(storedname)) {

                                        try {
                                            // Decrypts the locked file to a copy named after it
                                            // with ".mp4" appended; only then are its database row
                                            // and encrypted file removed.
                                            Encryption.decryptVideo(unlockedpath, newname + ".mp4", getContext());
                                            mydb.deleteVideo(newname);

                                            albumfile.delete();
                                        } catch (IOException e) {
                                            // Any exception from the decrypt call is only printed;
                                            // deleteVideo and delete come after that call, so on
                                            // failure the row and the encrypted file are kept.
                                            e.printStackTrace();
                                        } catch (NoSuchAlgorithmException e) {
                                            e.printStackTrace();
                                        } catch (NoSuchPaddingException e) {
                                            e.printStackTrace();
                                        } catch (InvalidKeyException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }


                                }
                            }

                            albumdir.delete();
                            // The album is removed from the grid list only; it stays in the
                            // selection list until onDestroyActionMode clears it.
                            unselectedvideosalbum.remove(selectedvideosalbum.get(j));
                        }

                    }

                    // Finishing the mode runs onDestroyActionMode, which clears the selection and
                    // calls refreshAdapter, so that refresh follows this notify.
                    albumAdapter.notifyDataSetChanged();
                    isMultiSelect = false;
                    mActionMode.finish();

                    return true;
                case R.id.lock:

                    break;
                // Uses the same walk as unlock, but matching rows and files are removed without
                // being decrypted first.
                case R.id.delet:
                    File videos_1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.lockerapp/.lockervideos");

                    for (int j = 0; j < selectedvideosalbum.size(); j++) {

                        String albums = selectedvideosalbum.get(j).getAlbum_name();

                        File albumdir = new File(videos_1, albums);

                        if (albumdir.exists()) {

                            File albumlist[] = albumdir.listFiles();

                            for (File albumfile : albumlist) {

                                String newname = albumfile.getName();

                                List<VideothumbDataModel> videodata = mydb.getAllVideosThumb();

                                for (int o = 0; o < videodata.size(); o++) {

                                    String storedname = videodata.get(o).getVideo_name();
                                    if (newname.equals(storedname)) {

                                        mydb.deleteVideo(newname);

                                        albumfile.delete();
                                        break;
                                    }


                                }
                            }

                            albumdir.delete();
                            unselectedvideosalbum.remove(selectedvideosalbum.get(j));
                        }

                    }

                    albumAdapter.notifyDataSetChanged();
                    isMultiSelect = false;
                    mActionMode.finish();

                    return true;
                default:
                    return false;
            }
            // Reached by the select-all and lock items, and both are reported as handled.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs whenever the mode ends, including through the finish calls above, so the
            // selection is cleared and the grid redrawn in one place.
            mode.finish();
            isMultiSelect = false;
            selectedvideosalbum.clear();
            refreshAdapter();
        }

    }

    /**
     * Works as a three-way toggle: if every album is selected it clears the selection and ends the
     * mode, if some are selected it selects the rest, and if none are it selects all. Example:
     * with 4 albums and 1 selected, the middle branch removes and re-adds each of the 4, leaving
     * all 4 selected in grid order.
     */
    public void selectAll() {

        // Equal list sizes are treated as everything being selected.
        if (unselectedvideosalbum.size() == selectedvideosalbum.size()) {
            for (int i = 0; i < unselectedvideosalbum.size(); i++) {
                selectedvideosalbum.remove(unselectedvideosalbum.get(i));
            }
            // Leaves multi-select mode and finishes the action mode.
            isMultiSelect = false;
            mActionMode.finish();

            refreshAdapter();

        } else if (selectedvideosalbum.size() > 0) {
            for (int i = 0; i < unselectedvideosalbum.size(); i++) {
                selectedvideosalbum.remove(unselectedvideosalbum.get(i));
                selectedvideosalbum.add(unselectedvideosalbum.get(i));
            }

            if (selectedvideosalbum.size() <= 0) {
                isMultiSelect = false;

            }

            refreshAdapter();

        } else if (selectedvideosalbum.size() <= 0) {
            for (int i = 0; i < unselectedvideosalbum.size(); i++) {
                selectedvideosalbum.add(unselectedvideosalbum.get(i));
            }
            refreshAdapter();

        }
    }

    /**
     * On OK with a non-empty name other than the text "null", creates the album folder and inserts
     * a zero-count album into the grid; otherwise the dialog is just dismissed.
     */
    public void addAlbumName() {

        final EditText albumname;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle("Album Name");
        alertDialogBuilder.setIcon(R.drawable.folder);

        albumname = new EditText(getContext());

        alertDialogBuilder.setView(albumname);

        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                String albumValue = albumname.getText().toString();

                if (albumValue != null && !albumValue.isEmpty() && !albumValue.equals("null")) {
                    AlbumDataModel adt = new AlbumDataModel();
                    adt.setAlbum_name(albumValue);
                    adt.setAlbum_count("0");

                    String dirVideos = Environment.getExternalStorageDirectory().getAbsolutePath() + getContext().getString(R.string.locker_dir) + getContext().getString(R.string.locker_videos);

                    File newdir = new File(dirVideos);
                    // The entries in the video directory are counted before the new folder is
                    // made, and that count is used as the insertion index. Example: 3 existing
                    // folders give position 3, so the new album goes after them.
                    int position = newdir.listFiles().length;

                    if (position < 1) {

                        // The album name is appended straight to the directory path, so for the
                        // folder to land inside the video directory the locker_videos string has
                        // to end in a path separator.
                        String dirVideosfolder = Environment.getExternalStorageDirectory().getAbsolutePath() + getContext().getString(R.string.locker_dir) + getContext().getString(R.string.locker_videos) + albumValue;

                        File file = new File(dirVideosfolder);

                        // A failed mkdir only shows a toast; the album is still inserted into the
                        // grid.
                        if (!file.exists() && !file.mkdir()) {
                            Toast.makeText(getContext(), "Error on creating application folder", Toast.LENGTH_SHORT).show();
                        }

                        albumAdapter.insertItem(position, adt);
                    } else {

                        String dirVideosfolder = Environment.getExternalStorageDirectory().getAbsolutePath() + getContext().getString(R.string.locker_dir) + getContext().getString(R.string.locker_videos) + albumValue;

                        File file = new File(dirVideosfolder);

                        if (!file.exists() && !file.mkdir()) {
                            Toast.makeText(getContext(), "Error on creating application folder", Toast.LENGTH_SHORT).show();
                        }

                        albumAdapter.insertItem(position, adt);
                    }


                    Toast.makeText(getContext(), "Favourite Added", Toast.LENGTH_SHORT).show();

                } else {

                    dialog.dismiss();

                }

            }
        });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    /**
     * Turns each entry in the hidden video directory into an album with its file count, then
     * creates the adapter and attaches it. Example: a folder holding 5 files gets album_count "5".
     * If the directory is missing, no adapter is created.
     */
    public void getAllfolders() {
        File videos = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.lockerapp/.lockervideos");

        if (videos.exists()) {
            // This call only checks for a null result; the entries are then read with a second
            // listFiles call.
            if (videos.listFiles() != null) {
                File[] dirs = videos.listFiles();

                for (File f : dirs) {

                    String albumname = f.getName();

                    // number of files inside the album folder
                    long albumcount = f.listFiles().length;

                    String number = String.valueOf(albumcount);

                    AlbumDataModel adt = new AlbumDataModel();
                    adt.setAlbum_count(number);
                    adt.setAlbum_name(albumname);

                    unselectedvideosalbum.add(adt);

                }
                // The adapter receives the same list objects held in the static fields, which
                // refreshAdapter later assigns to it again.
                albumAdapter = new VideosAlbumAdatper(getContext(), unselectedvideosalbum, selectedvideosalbum);

                recyclerView.setAdapter(albumAdapter);
            }
        }

    }

    /**
     * Creates the tab with no arguments.
     */
    public static VideosTab_Main newInstance() {
        return new VideosTab_Main();
    }

    /**
     * Shows the custom add-album dialog. Submit trims the name and, if it is non-empty, creates
     * the folder and inserts the album the same way addAlbumName does; an empty name shows a
     * prompt and closes the dialog.
     */
    private void showCustomaddDialog() {

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_album_dialog);
        dialog.setCancelable(true);

        // Copies the window's current attributes so that only the width and height change; they
        // are applied after show, at the end of the method.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        final EditText et_post = dialog.findViewById(R.id.et_post);

        AppCompatButton bt_cancel = dialog.findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        AppCompatButton bt_submit = dialog.findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String albumname = et_post.getText().toString().trim();
                if (!albumname.isEmpty()) {

                    AlbumDataModel adt = new AlbumDataModel();
                    adt.setAlbum_name(albumname);
                    adt.setAlbum_count("0");

                    String dirVideos = Environment.getExternalStorageDirectory().getAbsolutePath() + getContext().getString(R.string.locker_dir) + getContext().getString(R.string.locker_videos);

                    File newdir = new File(dirVideos);
                    // Counted before the new folder exists, so this position is one past the
                    // albums already on disk.
                    int position = newdir.listFiles().length;

                    if (position < 1) {

                        String dirVideosfolder = Environment.getExternalStorageDirectory().getAbsolutePath() + getContext().getString(R.string.locker_dir) + getContext().getString(R.string.locker_videos) + albumname;

                        File file = new File(dirVideosfolder);

                        if (!file.exists() && !file.mkdir()) {
                            Toast.makeText(getContext(), "Error on creating application folder", Toast.LENGTH_SHORT).show();
                        }

                        albumAdapter.insertItem(position, adt);
                    } else {

                        String dirVideosfolder = Environment.getExternalStorageDirectory().getAbsolutePath() + getContext().getString(R.string.locker_dir) + getContext().getString(R.string.locker_videos) + albumname;

                        File file = new File(dirVideosfolder);

                        if (!file.exists() && !file.mkdir()) {
                            Toast.makeText(getContext(), "Error on creating application folder", Toast.LENGTH_SHORT).show();
                        }
                        albumAdapter.insertItem(position, adt);
                    }
                    // Closed only after the folder has been created and the grid updated.
                    dialog.dismiss();
                    Toast.makeText(getContext(), "Album Added", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "Please enter album name", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
        // Applies the wrap-content size prepared above once the dialog has been shown.
        dialog.getWindow().setAttributes(params);
    }

}

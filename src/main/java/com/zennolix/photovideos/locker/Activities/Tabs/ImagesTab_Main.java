/*
 * Shows the album folders kept under a hidden image directory on external storage as a
 * three-column grid, one entry per subfolder with its file count, and lets the user create, delete
 * or unlock albums. A long press starts a contextual action mode and multi-select, and taps then
 * toggle albums in and out of the selection. The delete and unlock actions walk every file of each
 * selected folder, match its name against the image records in the database, remove the record and
 * file (unlock decrypts first), and then remove the folder and the album entry. The adapter, both
 * album lists, the multi-select flag and the action mode are static fields, and refreshAdapter
 * pushes the lists into the adapter. The add dialogs create a new folder and hand a model with
 * count "0" to the adapter.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.photovideos.locker.Activities.Adapters.AlbumAdapter;
import com.zennolix.photovideos.locker.Activities.Adapters.RecyclerViewItemClickListener;
import com.zennolix.photovideos.locker.Activities.DBHandler.DataBaseHandler;
import com.zennolix.photovideos.locker.Activities.DataModels.AlbumDataModel;
import com.zennolix.photovideos.locker.Activities.DataModels.VideothumbDataModel;
import com.zennolix.photovideos.locker.Activities.Encryption.Encryption;
import com.zennolix.photovideos.locker.Activities.Toolkit.SpacingItemDecoration;
import com.zennolix.photovideos.locker.Activities.Toolkit.Tools;
import com.zennolix.photovideos.locker.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

public class ImagesTab_Main extends Fragment {

    View rootview;
    private static final int FILE_REQUEST_CODE = 1;
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    /**
     * Static so that the static refreshAdapter can reach it; getAllfolders replaces it whenever it
     * runs, so refreshAdapter needs getAllfolders to have run first.
     */
    public static AlbumAdapter albumAdapter;
    EditText albumname;
    DataBaseHandler mydb;
    /**
     * True from the long press that starts the action mode until the selection empties or the mode
     * is destroyed; while true, plain taps toggle selection.
     */
    public static boolean isMultiSelect;
    /**
     * Set on long press; multiSelect, selectAll and the menu actions call finish on it, so they
     * rely on a long press having come first.
     */
    public static ActionMode mActionMode;
    /**
     * Albums currently chosen, a subset of unselectedlist; contains and remove compare entries
     * through AlbumDataModel's equals.
     */
    public static List<AlbumDataModel> selectedlist;
   /**
    * Despite its name, this holds every album shown in the grid in grid order, and touch positions
    * index into it.
    */
   public static List<AlbumDataModel> unselectedlist;
    RecyclerView recyclerView;
    GridLayoutManager mLayoutManager;
    FloatingActionButton pick;
    Activity activity;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview=inflater.inflate(R.layout.activity_images_tab__main,container,false);
        pick=rootview.findViewById(R.id.fab_add);
        recyclerView=rootview.findViewById(R.id.tabimages_recyclerview);
        mydb=new DataBaseHandler(getContext());
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        // The first argument matches the grid's span count of 3, and the spacing is 2 dp converted
        // to pixels.
        recyclerView.addItemDecoration(new SpacingItemDecoration(3, Tools.dpToPx(getActivity(), 2), true));
        activity = getActivity();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Both lists are made before getAllfolders, which fills unselectedlist and passes both
        // lists to the new adapter.
        unselectedlist=new ArrayList<>();
        selectedlist=new ArrayList<>();
        getAllfolders();
        recyclerView.addOnItemTouchListener(new RecyclerViewItemClickListener(getContext(), recyclerView, new RecyclerViewItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Outside multi-select a tap is ignored here.
                if (isMultiSelect) {
                    multiSelect(position);

                }

            }

            @Override
            public void onItemLongClick(View view, int position) {
                if (!isMultiSelect) {
                    // The action mode is stored before multiSelect runs, because multiSelect may
                    // call finish on it.
                    mActionMode=activity.startActionMode(new ActionBarCallBack());
                    isMultiSelect = true;
                    multiSelect(position);
                }
            }
        }));



        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showCustomaddDialog();
            }
        });
        return rootview;
    }


    /**
     * Contextual menu for the current selection; finishing the mode from any action or from the
     * system leads to onDestroyActionMode.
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
            // False tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.delet:
                    // Same directory that getAllfolders lists, so each selected album name maps to
                    // one subfolder here.
                    File sd = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.lockerapp/.lockerimage");
                    for(int f=0;f<selectedlist.size();f++){
                        String name = selectedlist.get(f).getAlbum_name();
                        final File directory = new File(sd, name);
                        if(directory.exists()) {
                            File[] files = directory.listFiles();
                            for (File media : files) {
                                String mediaName = media.getName();
                                // The record list is fetched again for every file, so each lookup
                                // sees records removed by earlier iterations.
                                List<VideothumbDataModel> list = mydb.getAllImagesThumb();
                                for (int i = 0; i < list.size(); i++) {
                                    String name1 = list.get(i).getVideo_name();
                                    if (mediaName.equals(name1)) {
                                        mydb.deleteimages(mediaName);
                                        media.delete();
                                        // Stops at the first record with a matching name; a file
                                        // with no matching record is left in place.
                                        break;
                                    }
                                }
                            }

                            directory.delete();
                            // Only the displayed list changes here; selectedlist is cleared later
                            // by onDestroyActionMode when finish runs.
                            unselectedlist.remove(selectedlist.get(f));
                        }
                            }
                    albumAdapter.notifyDataSetChanged();
                    isMultiSelect = false;
                    // finish triggers onDestroyActionMode, which clears the selection and
                    // refreshes the adapter.
                    mActionMode.finish();
                   return true;
                   // Unlock follows the same walk as delete, but decrypts each matched file before
                   // removing its record and file.
                   case R.id.unlock:
                    File sda = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.lockerapp/.lockerimage");
                    for(int i=0;i<selectedlist.size();i++){
                        String name = selectedlist.get(i).getAlbum_name();
                        final File directory = new File(sda, name);
                        if(directory.exists()) {
                            File[] files = directory.listFiles();
                            for (File media : files) {
                                String mediaName = media.getName();
                                String mediaPath = media.getAbsolutePath();
                                List<VideothumbDataModel> list = mydb.getAllImagesThumb();
                                for (int k = 0; k < list.size(); k++) {
                                    String name1 = list.get(k).getVideo_name();
                                    if (mediaName.equals(name1)) {
                                        try {
                                            // The output name is the stored file name plus ".jpg";
                                            // the matching record and the stored file are removed
                                            // once this call has decrypted it.
                                            Encryption.decrypt(mediaPath,mediaName+".jpg",getContext());
                                            mydb.deleteimages(mediaName);
                                            media.delete();
                                        } catch (IOException e) {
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
                            directory.delete();
                            // The album leaves the grid list once its folder has been processed,
                            // whatever the outcome for single files.
                            unselectedlist.remove(selectedlist.get(i));
                        }
                    }

                    albumAdapter.notifyDataSetChanged();
                    isMultiSelect = false;
                    mActionMode.finish();
                    return true;
                    case R.id.lock:
                   return true;
                   case R.id.selectall:
                    // selectAll may finish the action mode itself when it deselects everything.
                    selectAll();
                    return true;
                   default:
                   break;

            }
            // False for unhandled items lets other handlers process them.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends, including the back button, so selection state is reset
            // in one place.
            isMultiSelect = false;
            selectedlist.clear();
            refreshAdapter();

        }
    }

    /**
     * Reassigns the adapter's list fields to the fragment's current lists and redraws; static so
     * that selectAll can call it by class name.
     */
    public static void refreshAdapter() {
        albumAdapter.unselectedlist = unselectedlist;
        albumAdapter.selected = selectedlist;
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles one album by grid position: an unselected album is added, a selected one removed. If
     * that removal leaves nothing selected, multi-select and the action mode end, and the mode's
     * destroy callback refreshes the adapter as well.
     */
    private void multiSelect(int position) {
        if (selectedlist.contains(unselectedlist.get(position)))
            selectedlist.remove(unselectedlist.get(position));
        else
            selectedlist.add(unselectedlist.get(position));

        if (selectedlist.size() <= 0) {
            isMultiSelect = false;
            albumAdapter.notifyDataSetChanged();
            mActionMode.finish();
        }
        refreshAdapter();
    }


/**
 * Select-all toggle. Equal sizes are taken to mean everything is selected, so all are deselected
 * and the action mode ends.
 * A partial selection is filled up; an empty one gets every album.
 */
public void selectAll(){
    // When both lists are empty the sizes are equal, so this branch also handles an empty grid and
    // ends the action mode.
    if(unselectedlist.size()==selectedlist.size())
    {
        for(int j=0 ;j<unselectedlist.size();j++){
            selectedlist.remove(unselectedlist.get(j));

        }
        ImagesTab_Main.isMultiSelect=false;
        mActionMode.finish();
        ImagesTab_Main.refreshAdapter();
    }
    else if (selectedlist.size() > 0) {
        // Removing before adding keeps each album once and puts them in grid order. With all
        // [A,B,C] and selected [B]: A gives [B,A], B gives [A,B], C gives [A,B,C].
        for (int i = 0; i < unselectedlist.size(); i++) {
            selectedlist.remove(unselectedlist.get(i));
            selectedlist.add(unselectedlist.get(i));
        }

        if (selectedlist.size() <= 0) {
            isMultiSelect = false;
        }

        ImagesTab_Main.refreshAdapter();
    }

    else if (selectedlist.size() <= 0) {
        // Nothing is selected, so every album is appended in grid order.
        for (int i = 0; i < unselectedlist.size(); i++) {
            selectedlist.add(unselectedlist.get(i));
        }
        ImagesTab_Main.refreshAdapter();
    }
}


    /**
     * Alternative add flow that uses a plain alert dialog with an EditText instead of the custom
     * layout. The name must be non-empty and not the literal text "null", and it is not trimmed.
     */
    public void addAlbumName() {

        final AlertDialog.Builder alert1 = new AlertDialog.Builder(getContext());
        alert1.setTitle("Album Name"); //Set Alert dialog title here
        albumname=new EditText(getContext());
        alert1.setIcon(R.drawable.folder);
        alert1.setView(albumname);


        alert1.setPositiveButton("OK", new DialogInterface.OnClickListener() { //On clicking OK on dialog execute below code
            public void onClick(DialogInterface dialog, int whichButton) {
                //You will get as string input data in this variable.
                String srt = albumname.getText().toString();
                if (!(srt==null)&&!(srt.isEmpty())&&!(srt.equals("null"))){

                    AlbumDataModel model=new AlbumDataModel();
                    model.setAlbum_name(srt);
                    String count="0";
                    // A new folder holds no files, so the count starts at "0".
                    model.setAlbum_count(count);
                    // path + srt puts the new folder inside the image directory only if the
                    // resource strings end with a separator. This directory and the path
                    // in getAllfolders must name the same place.
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + getContext().getString(R.string.locker_dir)+getContext().getString(R.string.locker_image);
                    File sdDir = new File(path);
                    // listFiles returns null when the path is not a readable directory, and the
                    // album is then inserted at position 0.
                    if (sdDir.listFiles() != null) {
                        // Counted before the new folder is made: with three existing folders pos
                        // is 3, the index just past the entries that getAllfolders would have
                        // listed.
                        int pos = sdDir.listFiles().length;
                        File file = new File(path + srt);
                        if (!file.exists()) {
                            if (!file.mkdir()) {
                                Toast.makeText(getContext(), "Error on creating application folder", Toast.LENGTH_SHORT).show();
                            }

                        }

                        // Inserted even when mkdir failed or the folder already existed, so the
                        // grid can show an album whose folder was not just created.
                        ImagesTab_Main.albumAdapter.insertItem(pos,model);
                        Toast.makeText(getContext(), "Favourite Added", Toast.LENGTH_SHORT).show();
                    }

                    else {

                        File file = new File(path + srt);
                        if (!file.exists()) {
                            if (!file.mkdir()) {
                                Toast.makeText(getContext(), "Error on creating application folder", Toast.LENGTH_SHORT).show();
                            }

                        }

                        ImagesTab_Main.albumAdapter.insertItem(0,model);
                    }
                }



            }
        });

        alert1.show();



    }


    /**
     * Builds one album per entry of the image directory, with count set to the number of entries
     * inside it. It appends to unselectedlist without clearing it, so it expects the fresh list
     * made in onCreateView.
     */
    public void getAllfolders() {
        String root_sd = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.lockerapp/.lockerimage";
        File sdDir = new File(root_sd);

        // A missing or empty directory still gets an adapter over the empty lists, so later
        // inserts and refreshes have something to act on.
        if ((sdDir.listFiles() == null) || (sdDir.listFiles().length == 0)){
            albumAdapter = new AlbumAdapter(getContext(), unselectedlist,selectedlist);
            recyclerView.setAdapter(albumAdapter);
        }
        else {
            for (File file : sdDir.listFiles()) {
                String name = file.getName();
                // The count comes from the folder's contents on disk, not from database records.
                String count=String.valueOf(file.listFiles().length);

                AlbumDataModel model=new AlbumDataModel();
                model.setAlbum_count(count);
                model.setAlbum_name(name);

                unselectedlist.add(model);
            }

            albumAdapter = new AlbumAdapter(getContext(), unselectedlist,selectedlist);
            recyclerView.setAdapter(albumAdapter);
        }

    }



    /**
     * Factory used by whatever hosts the tabs; the fragment takes no arguments.
     */
    public  static ImagesTab_Main newInstance(){
        return new ImagesTab_Main();
    }



    /**
     * Add flow wired to the floating button, using the add_album_dialog layout. It trims the name,
     * keeps the dialog open when the name is empty, and otherwise creates the folder and inserts
     * the album the same way addAlbumName does.
     */
    private void showCustomaddDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_album_dialog);
        dialog.setCancelable(true);

        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Starts from the dialog window's current attributes so that only width and height change.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        final EditText et_post = dialog.findViewById(R.id.et_post);

        AppCompatButton bt_cancel = dialog.findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        AppCompatButton bt_submit = dialog.findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String srt = et_post.getText().toString().trim();
                if (srt.isEmpty()) {
                    Toast.makeText(getContext(), "Please enter album name", Toast.LENGTH_SHORT).show();
                    // Returning here skips dismiss, so the user can correct the name.
                    return;
                } else {

                    AlbumDataModel model = new AlbumDataModel();
                    model.setAlbum_name(srt);
                    String count = "0";
                    model.setAlbum_count(count);
                    // Same path construction as addAlbumName, so the separator rule noted there
                    // applies here too.
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + getContext().getString(R.string.locker_dir) + getContext().getString(R.string.locker_image);
                    File sdDir = new File(path);
                    if (sdDir.listFiles() != null) {
                        int pos = sdDir.listFiles().length;
                        File file = new File(path + srt);
                        if (!file.exists()) {
                            if (!file.mkdir()) {
                                Toast.makeText(getContext(), "Error on creating application folder", Toast.LENGTH_SHORT).show();
                            }

                        }

                        albumAdapter.insertItem(pos, model);
                        Toast.makeText(getContext(), "Album Added", Toast.LENGTH_SHORT).show();
                    } else {

                        File file = new File(path + srt);
                        if (!file.exists()) {
                            if (!file.mkdir()) {
                                Toast.makeText(getContext(), "Error on creating application folder", Toast.LENGTH_SHORT).show();
                            }

                        }

                        albumAdapter.insertItem(0, model);
                    }
                }

                // Reached after either insert branch, closing the dialog once the album is in the
                // adapter.
                dialog.dismiss();
                Toast.makeText(getContext(), "Album Added", Toast.LENGTH_SHORT).show();
            }
        });


        dialog.show();
        // Attributes are applied after show so that the wrap-content size takes effect on the
        // shown window.
        dialog.getWindow().setAttributes(lp);
    }
}

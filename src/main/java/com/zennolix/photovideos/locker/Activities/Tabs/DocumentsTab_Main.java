/*
 * Lists document albums, one per subfolder of a hidden documents directory on external storage, in
 * a three-column grid, and lets the user create, delete or decrypt them. onCreateView builds the
 * grid and calls getAllfolders, which fills the static unselectedDocumentsAlbums list and creates
 * the static albumAdapter. A long press starts an action mode. Its callback, together with
 * multiSelect and selectAll, edits the static selectedlistDocumentsAlbums, and refreshAdapter
 * hands both lists back to the adapter. Delete and unlock act only on files whose names match a
 * record from DataBaseHandler. The lists, adapter, action mode and flag are static, so every
 * instance of this fragment shares them.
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

import com.zennolix.photovideos.locker.Activities.Adapters.DocumentsAlbumAdapter;
import com.zennolix.photovideos.locker.Activities.Adapters.RecyclerViewItemClickListener;
import com.zennolix.photovideos.locker.Activities.DBHandler.DataBaseHandler;
import com.zennolix.photovideos.locker.Activities.DataModels.AlbumDataModel;
import com.zennolix.photovideos.locker.Activities.DataModels.DocumentsDataModel;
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

public class DocumentsTab_Main extends Fragment {
    private static final int FILE_REQUEST_CODE = 1;
    DataBaseHandler mydb;
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    /**
     * Set when a long press starts selection mode. Delete, unlock, multiSelect (when the selection
     * empties) and selectAll (when everything was already selected) all end it through this
     * reference.
     */
    public static ActionMode mActionMode;
    View rootview;
    RecyclerView recyclerView;
    GridLayoutManager mLayoutManager;
    /**
     * unselectedDocumentsAlbums holds every album shown in the grid, selected or not, and
     * selectedlistDocumentsAlbums holds the chosen subset. Both are recreated in onCreateView.
     */
    public static List<AlbumDataModel> unselectedDocumentsAlbums, selectedlistDocumentsAlbums;
    /**
     * Assigned only in getAllfolders, and only when the documents directory exists.
     */
    public static DocumentsAlbumAdapter albumAdapter;
    /**
     * Decides whether a plain tap toggles selection; it is true only while the action mode is
     * running.
     */
    public static boolean isMultiSelect = false;
    FloatingActionButton adddocuments;
    EditText albumname;
    Activity activity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview= inflater.inflate(R.layout.activity_documents_tab__main, container, false);
        adddocuments=rootview.findViewById(R.id.fab_add);
        recyclerView=rootview.findViewById(R.id.tabdocuments_recyclerview);
        mydb=new DataBaseHandler(getContext());
        // The spacing decoration is given the same column count, 3, and a 2 dp gap that
        // Tools.dpToPx converts to pixels.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new SpacingItemDecoration(3, Tools.dpToPx(getActivity(), 2), true));
        activity=getActivity();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The lists must exist before getAllfolders, because it appends to the first one and
        // passes both to the new adapter.
        unselectedDocumentsAlbums = new ArrayList<>();
        selectedlistDocumentsAlbums = new ArrayList<>();
        getAllfolders();
        recyclerView.addOnItemTouchListener(new RecyclerViewItemClickListener(getContext(), recyclerView, new RecyclerViewItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Outside selection mode a tap does nothing; inside it, the tap toggles the album
                // at that position.
                if (isMultiSelect)
                    multiSelect(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                if (!isMultiSelect) {
                    // The mode is started before multiSelect runs, because multiSelect may call
                    // mActionMode.finish().
                    mActionMode= activity.startActionMode(new ActionBarCallBack());
                    isMultiSelect = true;
                    multiSelect(position);
                }

            }
        }
        ));
        adddocuments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floating button opens the custom album-name dialog below.
                showCustomadDialog();
            }
        });
        return rootview;
    }
    public static DocumentsTab_Main newInstance() {
        return new DocumentsTab_Main();
    }
    /**
     * Points the adapter's two list fields at the current static lists and then redraws
     * everything, so the adapter still sees the right lists after onCreateView has replaced them.
     */
    public static void refreshAdapter() {
        albumAdapter.unselectedlist = unselectedDocumentsAlbums;
        albumAdapter.selected = selectedlistDocumentsAlbums;
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * Drives the selection action bar using the grid_menu items: delete, lock, unlock and select
     * all.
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
            // Returning false tells the framework the menu was not changed on preparation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.delet:
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.lockerapp/.lockerdocuments");
                    for (int i1 = 0; i1 < selectedlistDocumentsAlbums.size(); i1++) {
                        String folder=selectedlistDocumentsAlbums.get(i1).getAlbum_name();
                        File albumpath = new File(file, folder);
                        if (albumpath.exists()) {
                            File[] listfiles = albumpath.listFiles();
                            for (File tmpFile : listfiles) {
                                String fileName = tmpFile.getName();
                                // The whole documents table is fetched again for every file and
                                // scanned for a record with the same name. Only a file with a
                                // matching record is deleted, together with that record.
                                List<DocumentsDataModel> q = mydb.getAllDocuments();
                                for (int i = 0; i < q.size(); i++) {
                                    String mname=q.get(i).getDoc_nam();
                                    if(fileName.equals(mname)){
                                        mydb.deletedocuments(fileName);
                                        tmpFile.delete();
                                        break;
                                    }
                                }
                            }
                            // File.delete() removes a directory only when it is empty, so a folder
                            // still holding files without records stays on disk even though its
                            // entry leaves the grid.
                            albumpath.delete();
                            // The selection itself is left intact here; onDestroyActionMode clears
                            // it when the mode finishes.
                            unselectedDocumentsAlbums.remove(selectedlistDocumentsAlbums.get(i1));
                        }

                    }
                    albumAdapter.notifyDataSetChanged();
                    isMultiSelect = false;
                    // Finishing the mode triggers onDestroyActionMode, which clears the selection
                    // and refreshes the adapter.
                    mActionMode.finish();
                    return true;
                case R.id.lock:
                    // Lock does nothing and leaves the action mode open.
                    return true;
                case R.id.unlock:
                    File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.lockerapp/.lockerdocuments");
                    if (selectedlistDocumentsAlbums.size() > 0) {
                        // Only the first selected album is unlocked. For example, with albums A
                        // and B selected, only A is decrypted and removed; B is dropped from the
                        // selection when the mode finishes.
                        String folderName=selectedlistDocumentsAlbums.get(0).getAlbum_name();
                        File albumPath = new File(dir, folderName);
                        if (albumPath.exists()) {
                            File[] listFiles = albumPath.listFiles();
                            for (File fl : listFiles) {
                                String file_name = fl.getName();
                                String doc_file_path = fl.getAbsolutePath();
                                List<DocumentsDataModel> q = mydb.getAllDocuments();
                                for (int i = 0; i < q.size(); i++) {
                                    String mname=q.get(i).getDoc_nam();
                                    if(file_name.equals(mname)){
                                        try {
                                            // The decrypted copy keeps the stored file's name. Its
                                            // record and the stored file are removed once decrypted.
                                            Encryption.decryptdocuments(doc_file_path,file_name,getContext());
                                            mydb.deletedocuments(file_name);
                                            fl.delete();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (NoSuchAlgorithmException e) {
                                            e.printStackTrace();
                                        } catch (NoSuchPaddingException e) {
                                            e.printStackTrace();
                                        } catch (InvalidKeyException e) {
                                            e.printStackTrace();
                                        }
                                        // The record scan stops after the first name match whether
                                        // decryption succeeded or not. After any of the caught
                                        // exceptions, only the stack trace is printed, and the
                                        // record and encrypted file are kept.
                                        break;
                                    }
                                }
                            }
                            // As with delete, the folder disappears only if every file in it was
                            // decrypted and removed.
                            albumPath.delete();
                            unselectedDocumentsAlbums.remove(selectedlistDocumentsAlbums.get(0));
                        }
                    }
                    albumAdapter.notifyDataSetChanged();
                    isMultiSelect = false;
                    mActionMode.finish();
                    return true;
                case R.id.selectall:
                    selectAll();
                    return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends, including the back button, so this is the single place
            // where the flag and the selection are reset.
            isMultiSelect = false;
            selectedlistDocumentsAlbums.clear();
            refreshAdapter();
        }
    }

    /**
     * Toggles the album at the tapped position in the selection. contains and remove depend on how
     * AlbumDataModel compares, because the same object from the full list is looked up.
     */
    private void multiSelect(int position) {
        if (selectedlistDocumentsAlbums.contains(unselectedDocumentsAlbums.get(position)))
            selectedlistDocumentsAlbums.remove(unselectedDocumentsAlbums.get(position));
        else
            selectedlistDocumentsAlbums.add(unselectedDocumentsAlbums.get(position));
        if (selectedlistDocumentsAlbums.size() > 0) {

        } else {
            // The last selected album was just deselected, so selection mode ends.
            isMultiSelect = false;
            albumAdapter.notifyDataSetChanged();
            mActionMode.finish();

        }

        refreshAdapter();
    }

    /**
     * This has three cases. If everything is selected, it deselects all and ends the action mode.
     * If some albums are selected, it fills the selection. If none are selected, it selects all.
     * With no albums at all, both sizes are 0, so the first case runs and only resets the flag and
     * ends the mode.
     */
    public void selectAll() {

        if (unselectedDocumentsAlbums.size() == selectedlistDocumentsAlbums.size()) {
            for (int i = 0; i < unselectedDocumentsAlbums.size(); i++) {

                selectedlistDocumentsAlbums.remove(unselectedDocumentsAlbums.get(i));
            }
            isMultiSelect = false;
            mActionMode.finish();
            refreshAdapter();
        } else if (selectedlistDocumentsAlbums.size() > 0) {

            // Removing and then re-adding each album leaves it in the selection exactly once, in
            // grid order. For example, with A, B, C shown and only B selected: after A the
            // selection is [B,A], after B it is [A,B], and after C it is [A,B,C].
            for (int i = 0; i < unselectedDocumentsAlbums.size(); i++) {
                selectedlistDocumentsAlbums.remove(unselectedDocumentsAlbums.get(i));
                selectedlistDocumentsAlbums.add(unselectedDocumentsAlbums.get(i));
            }

            if (selectedlistDocumentsAlbums.size() <= 0)
                isMultiSelect = false;
            refreshAdapter();

        } else if (selectedlistDocumentsAlbums.size() <= 0) {
            for (int i = 0; i < unselectedDocumentsAlbums.size(); i++) {

                selectedlistDocumentsAlbums.add(unselectedDocumentsAlbums.get(i));
            }
            refreshAdapter();
        }
    }

    /**
     * Asks for an album name in a plain AlertDialog. On OK it creates the album's folder and
     * inserts the new entry into the grid.
     */
    public void addAlbumName() {


        AlertDialog.Builder dialogue = new AlertDialog.Builder(getContext());
        dialogue.setTitle("Album Name");
        dialogue.setIcon(R.drawable.folder);
        albumname = new EditText(getContext());
        dialogue.setView(albumname);
        dialogue.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String albName = albumname.getText().toString();
                // An empty name, or the literal text "null", just closes the dialog.
                if (albName == null || albName.isEmpty() || albName.equals("null"))
                {
                    dialog.dismiss();
                    return;
                }
                AlbumDataModel w = new AlbumDataModel();
                w.setAlbum_name(albName);
                w.setAlbum_count("0");
                // The new folder path is this base plus the name, with no separator added. The
                // locker_documents resource must therefore end with one for the folder to land
                // inside the documents directory.
                String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + getContext().getString(R.string.locker_dir) + getContext().getString(R.string.locker_documents);
                // Entries are counted before the new folder is made, so the count is the index
                // just past the albums already on disk. For example, with 3 folders present, the
                // new album is inserted at index 3, the end of a list loaded from the same
                // directory.
                int position = new File(baseDir).listFiles().length;
                if (position < 1) {
                    final String dir = baseDir + albName;
                    File newdir = new File(dir);
                    if (!newdir.exists()) {

                        if (!newdir.mkdir()) {
                            Toast.makeText(getContext(), "Error on creating application folder", Toast.LENGTH_SHORT).show();

                        }
                    }
                    // Both branches create the folder if needed and insert at the same index, so
                    // the result is the same whether the directory was empty or not.
                    albumAdapter.insertItem(position,w);


                } else {
                    final String dir = baseDir + albName;
                    File newdir = new File(dir);
                    if (!newdir.exists()) {
                        if (!newdir.mkdir()) {
                            Toast.makeText(getContext(), "Error on creating application folder", Toast.LENGTH_SHORT).show();
                        }
                    }
                    albumAdapter.insertItem(position,w);


                }

                Toast.makeText(getContext(), "Favourite Added", Toast.LENGTH_SHORT).show();

            }

        });





        dialogue.show();


    }

    /**
     * Builds one album entry per entry in the documents directory. If the directory does not
     * exist, nothing is added and no adapter is created.
     */
    public void getAllfolders() {
        final File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.lockerapp/.lockerdocuments");
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files == null)
                return;

            for (File tmpFile : files) {
                String fileName = tmpFile.getName();
                // The album count is the number of entries inside that folder, kept as a string;
                // for example, a folder holding 4 files shows "4".
                String number = String.valueOf(tmpFile.listFiles().length);
                AlbumDataModel w = new AlbumDataModel();
                w.setAlbum_count(number);
                w.setAlbum_name(fileName);
                unselectedDocumentsAlbums.add(w);
            }
            // The adapter receives the same list objects, so later changes through the static
            // lists appear after a notify call.
            albumAdapter = new DocumentsAlbumAdapter(getContext(), unselectedDocumentsAlbums, selectedlistDocumentsAlbums);
            recyclerView.setAdapter(albumAdapter);
        }

    }

    /**
     * Shows the custom add_album_dialog layout with cancel and submit buttons, and creates the
     * album the same way addAlbumName does.
     */
    private void showCustomadDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_album_dialog);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        lWindowParams.copyFrom(dialog.getWindow().getAttributes());
        // Only width and height are changed from the window's copied attributes, so the dialog
        // wraps its content.
        lWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;


        final EditText et_post = dialog.findViewById(R.id.et_post);
        AppCompatButton bt_cancel = dialog.findViewById(R.id.bt_cancel);
        AppCompatButton bt_submit = dialog.findViewById(R.id.bt_submit);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so input made only of spaces counts as empty.
                String post = et_post.getText().toString().trim();
                if (post.isEmpty()) {
                    // The dialog stays open so the user can type a name.
                    Toast.makeText(getContext(), "Please add album name", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    AlbumDataModel w = new AlbumDataModel();
                    w.setAlbum_name(post);
                    w.setAlbum_count("0");
                    String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + getContext().getString(R.string.locker_dir) + getContext().getString(R.string.locker_documents);
                    // As in addAlbumName, the count taken before mkdir is the index where the new
                    // entry goes.
                    int position = new File(baseDir).listFiles().length;
                    if (position < 1) {
                        final String dir = baseDir + post;
                        File newdir = new File(dir);
                        if (!newdir.exists()) {

                            if (!newdir.mkdir()) {
                                Toast.makeText(getContext(), "Error on creating application folder", Toast.LENGTH_SHORT).show();
                            }
                        }
                        albumAdapter.insertItem(position, w);


                    } else {

                        final String dir = baseDir + post;
                        File newdir = new File(dir);

                        if (!newdir.exists()) {

                            if (!newdir.mkdir()) {
                                Toast.makeText(getContext(), "Error on creating application folder", Toast.LENGTH_SHORT).show();
                            }
                        }
                        albumAdapter.insertItem(position, w);

                    }
                }
                // Reached only after a non-empty name, so every accepted submit closes the dialog
                // and confirms the new album.
                dialog.dismiss();
                Toast.makeText(getContext(), "Album Added", Toast.LENGTH_SHORT).show();

            }

        });
        dialog.show();
        // The prepared attributes are applied after show(), once the dialog's window is on screen.
        dialog.getWindow().setAttributes(lWindowParams);
    }
}

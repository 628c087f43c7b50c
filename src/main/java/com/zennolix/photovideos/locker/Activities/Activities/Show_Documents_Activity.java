/*
 * An activity that shows, in a three-column grid, the files stored in external storage under
 * /.lockerapp/.lockerdocuments/<folder>/, where the folder name comes from the "name" intent
 * extra. The add button opens a file picker. Its result goes through a confirm dialog and then a
 * progress dialog, and after a 3-second delay saveDocuments records, encrypts and lists the picked
 * files. A long press starts an action mode with multi-select, whose menu deletes or unlocks the
 * selected files. The full list, the selection, the multi-select flag, the action mode and the
 * adapter are static fields, so refreshAdapter and the adapter share them across the class.
 */
package com.zennolix.photovideos.locker.Activities.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.photovideos.locker.Activities.Adapters.DocumentsAdapter;
import com.zennolix.photovideos.locker.Activities.Adapters.RecyclerViewItemClickListener;
import com.zennolix.photovideos.locker.Activities.DBHandler.DataBaseHandler;
import com.zennolix.photovideos.locker.Activities.DataModels.DataModel;
import com.zennolix.photovideos.locker.Activities.DataModels.DocumentsDataModel;
import com.zennolix.photovideos.locker.Activities.Encryption.Encryption;
import com.zennolix.photovideos.locker.Activities.Toolkit.Tools;
import com.zennolix.photovideos.locker.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

/**
 * Every storage path here is rebuilt from the external storage root plus foldername, so all
 * methods read and write the same folder.
 */
public class Show_Documents_Activity extends AppCompatActivity {

    FloatingActionButton adddocuments;
    /**
     * Read from the intent before initToolbar and any path is built; it is both the toolbar title
     * and the last folder of every path.
     */
    String foldername;
    RecyclerView recyclerView;
    DataBaseHandler mydb;
    /**
     * Set to true only in onBackPressed, just before MainActivity is started.
     */
    public static boolean documentsTab;
    GridLayoutManager mLayoutManager;
    /**
     * True from a long press until the action mode ends; while it is true, a tap toggles the item
     * instead of doing nothing.
     */
    public static boolean isMultiSelect = false;
    public static ActionMode mActionMode;
    /**
     * Subset of unselectedlistdocuments; membership is tested with contains and remove, so it
     * relies on DataModel equality.
     */
    public static List<DataModel> selectedlistdocuments;
    /**
     * Despite its name, this holds every item shown in the grid, selected or not; positions from
     * the touch listener index into it.
     */
    public static List<DataModel> unselectedlistdocuments;
    /**
     * Static so the static refreshAdapter can reach it; it is built with the same two list objects
     * this class mutates.
     */
    static DocumentsAdapter documentsAdapter;


    /**
     * Holds the progress dialog opened by showDialogPolygon; saveDocuments dismisses it, so
     * saveDocuments must only run after that dialog exists.
     */
    Dialog dialog;

    ImageView progressimage;

    AdView fbad;

    private static final int FILE_REQUEST_CODE = 1;

    /**
     * Sent to the picker as the preselected files and replaced by each successful pick result.
     */
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show__documents_);
        final Intent intent = getIntent();
        foldername= intent.getStringExtra("name");

        initToolbar();

        mydb = new DataBaseHandler(Show_Documents_Activity.this);

        adddocuments = findViewById(R.id.fab_add);

        recyclerView = findViewById(R.id.tabdocuments_recyclerview);

         // Three columns per row.
         mLayoutManager = new GridLayoutManager(Show_Documents_Activity.this, 3);
        recyclerView.setLayoutManager(mLayoutManager);


        fbad = new AdView(this, getResources().getString(R.string.fb_banner_adid), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(fbad);
        fbad.loadAd();

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Both lists are recreated on every onCreate, which replaces the static lists left by any
        // earlier instance.
        unselectedlistdocuments = new ArrayList<>();
        selectedlistdocuments = new ArrayList<>();

        // The folder is listed before the adapter exists, so the adapter starts with the filled
        // list and needs no notify.
        showdocuments();

        // A long press while multi-select is already on does nothing; the first long press both
        // opens the action mode and selects the pressed item.
        recyclerView.addOnItemTouchListener(new RecyclerViewItemClickListener(Show_Documents_Activity.this, recyclerView, new RecyclerViewItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                if (isMultiSelect)
                    multiSelect(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                if (!isMultiSelect) {
                    mActionMode = startActionMode(new ActionBarCallBack());
                    isMultiSelect = true;
                    multiSelect(position);
                }

            }
        }));



        adddocuments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FilePickerActivity.class);
                // The picker shows only plain files (no images or videos), allows at most 10 and
                // starts in the Download folder of external storage.
                intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                        .setCheckPermission(true)
                        .setSelectedMediaFiles(mediaFiles)
                        .setShowFiles(true)
                        .setShowImages(false)
                        .setShowVideos(false)
                        .setMaxSelection(10)
                        .setRootPath(Environment.getExternalStorageDirectory().getPath() + "/Download")
                        .build());
                startActivityForResult(intent, FILE_REQUEST_CODE);
            }
        });
        documentsAdapter = new DocumentsAdapter(this, unselectedlistdocuments, selectedlistdocuments);
        recyclerView.setAdapter(documentsAdapter);

    }



    //*******************************************Getting Selected Documents from the picker*************//

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves mediaFiles and the grid untouched.
        if (requestCode == FILE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // Cleared first so that files from an earlier pick are not saved a second time.
            mediaFiles.clear();

            mediaFiles.addAll(data.<MediaFile>getParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES));
            showCustomDialog();
        }
    }




    //*******************************************Writing and Encrypting Documents on Storage and Database*************//

    public void saveDocuments() {

        // Collects grid entries only for files whose encryption call returned without one of the
        // caught exceptions.
        List<DataModel> list = new ArrayList<>();

        for (int i = 0; i < mediaFiles.size(); i++) {
            String docpath = mediaFiles.get(i).getPath();
            String docname = mediaFiles.get(i).getName();


            // The suffix test is case-sensitive, so a name ending in ".PDF" is neither recorded
            // here nor at the .pdf check. Files with other suffixes skip the database but still go
            // on to encryption.
            if (docpath.endsWith(".docx")) {
                DocumentsDataModel documentsDataModel = new DocumentsDataModel();

                documentsDataModel.setDoc_nam(docname);
                documentsDataModel.setDoc_ends(".docx");

                mydb.add_doc(documentsDataModel);
            }

            if (docpath.endsWith(".pdf")) {
                DocumentsDataModel documentsDataModel = new DocumentsDataModel();

                documentsDataModel.setDoc_nam(docname);
                documentsDataModel.setDoc_ends(".pdf");

                mydb.add_doc(documentsDataModel);
            }
            // Any exception is only logged, and the loop goes on with the next file; only an
            // encrypted file is listed.
            try {
                Encryption.encryptdocument(docpath, docname,foldername);
                DataModel dataModel=new DataModel();
                dataModel.setPicker_name(docname);
                // The same path showdocuments produces for this file, so the new entry matches
                // what a later listing of the folder would show.
                dataModel.setPicker_path(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.lockerapp/.lockerdocuments/" + foldername + "/" + docname);
                list.add(dataModel);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }

        }
        // data holds the names already in the grid; data1 collects the new entries that will be
        // inserted.
        List<String> data=new ArrayList<>();
        List<DataModel> data1=new ArrayList<>();
        for (int i = 0; i < unselectedlistdocuments.size(); i++) {
            String picker_name = unselectedlistdocuments.get(i).getPicker_name();
            data.add(picker_name);
        }
        // only add documents whose names are not already shown
        if(unselectedlistdocuments.size()>0){
            for (int j = 0; j < list.size(); j++) {
                if(!data.contains(list.get(j).picker_name)){
                    data1.add(list.get(j));
                }
            }
        }
        else {
            data1.addAll(list);
        }
        for (int i = 0; i < data1.size(); i++) {
            // Every new entry is passed with index 0, so new files are added at the head of the
            // grid rather than appended.
            documentsAdapter.insertItem(0,data1.get(i));

        }

        // Closes the progress dialog that showDialogPolygon opened before scheduling this call.
        dialog.dismiss();

    }





    //*******************************************Getting Saved Documents From Documents*************//

    public void showdocuments() {

        String docfolder =Environment.getExternalStorageDirectory().getAbsolutePath()+"/.lockerapp/" +".lockerdocuments/"+foldername+"/";
        File docdir =new File(docfolder);
        // The loop below needs this folder to exist and be readable, since listFiles gives null
        // otherwise. The order of entries is whatever listFiles returns.
        File[] doclist =docdir.listFiles();

        for (int i = 0; i <doclist.length ; i++) {
            String docpath=doclist[i].getAbsolutePath();
            String docname=doclist[i].getName();
            DataModel dataModel=new DataModel();
            dataModel.setPicker_path(docpath);
            dataModel.setPicker_name(docname);

            // Each file becomes an item with its absolute path and bare name.
            unselectedlistdocuments.add(dataModel);
        }
    }




    /**
     * Points the adapter back at the static lists and redraws the whole grid; it is called after
     * every selection change.
     */
    public static void refreshAdapter() {


        documentsAdapter.unselectedlist = unselectedlistdocuments;
        documentsAdapter.selected = selectedlistdocuments;
        documentsAdapter.notifyDataSetChanged();

    }


    /**
     * Toggles the item at this position of the full list in or out of the selection.
     */
    private void multiSelect(int position) {

        if (selectedlistdocuments.contains(unselectedlistdocuments.get(position))) {
            selectedlistdocuments.remove(unselectedlistdocuments.get(position));

        } else {
            selectedlistdocuments.add(unselectedlistdocuments.get(position));

        }
        // Removing the last selected item leaves multi-select. finish() makes the framework call
        // onDestroyActionMode, which clears the selection and refreshes again.
        if (selectedlistdocuments.size() <= 0) {
            isMultiSelect = false;
            documentsAdapter.notifyDataSetChanged();
            mActionMode.finish();

        }

        refreshAdapter();
    }

    /**
     * Three cases. If everything is selected, the selection is emptied, the flag is cleared and
     * the action mode is finished. If some are selected, each item is removed and re-added so
     * every item appears exactly once. If none are selected, all are added.
     */
    public void selectAll() {

        // Compares sizes only: with 4 items and 4 selected, everything is deselected and the
        // action mode closes.
        if (unselectedlistdocuments.size() == selectedlistdocuments.size()) {
            for (int i = 0; i < unselectedlistdocuments.size(); i++) {
                selectedlistdocuments.remove(unselectedlistdocuments.get(i));
            }
            isMultiSelect = false;
            mActionMode.finish();
            refreshAdapter();
        } else {
            if (selectedlistdocuments.size() > 0) {
                for (int i = 0; i < unselectedlistdocuments.size(); i++) {
                    selectedlistdocuments.remove(unselectedlistdocuments.get(i));
                    selectedlistdocuments.add(unselectedlistdocuments.get(i));

                }
                if (selectedlistdocuments.size() <= 0) {
                    isMultiSelect = false;

                }

                refreshAdapter();
            } else {
                if (selectedlistdocuments.size() <= 0)
                    for (int i = 0; i < unselectedlistdocuments.size(); i++) {
                        selectedlistdocuments.add(unselectedlistdocuments.get(i));
                    }
                refreshAdapter();
            }


        }

    }


    /**
     * Copies the content behind the URI into the folder as name + ".docx". Any exception while
     * opening, reading or writing makes it return false instead of true.
     */
    public boolean copyDocumentFromUri(Uri sourceuri, String name) {
        try {
            InputStream ins = getApplicationContext().getContentResolver().openInputStream(sourceuri);

            String destFileName = Environment.getExternalStorageDirectory().getAbsolutePath()+"/.lockerapp/" +".lockerdocuments/"+foldername+"/";
            OutputStream os = new FileOutputStream(destFileName + name+ ".docx");
            byte[] buffer = new byte[1000];
            int length;
            // read returns -1 at end of stream, which ends the loop; a read of 0 bytes writes
            // nothing and loops again.
            while ((length = ins.read(buffer, 0, buffer.length)) >= 0) {
                os.write(buffer, 0, length);
            }
            ins.close();
            os.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }



    @Override
    public void onBackPressed() {

        // The flag is set before MainActivity starts, and this activity is finished rather than
        // kept on the back stack.
        documentsTab = true;
        finish();
        startActivity(new Intent(Show_Documents_Activity.this, MainActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }




    //***************************************Toolbar*****************************//


    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // setSupportActionBar must come first, or getSupportActionBar has no bar to title.
        getSupportActionBar().setTitle(foldername);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);

    }

    @Override
    protected void onDestroy() {
        // The banner ad is released before the activity goes away.
        if (fbad != null) {
            fbad.destroy();
        }
        super.onDestroy();
    }


    //***********************************multiselect gridmenu***************
    public class ActionBarCallBack implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.grid_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // Returning false reports that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {

                case R.id.delet:
                    String docfolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.lockerapp/" + ".lockerdocuments/" + foldername + "/";
                    File docdir = new File(docfolder);


                    // Only files still present are deleted and dropped from the grid; the
                    // selection itself is emptied later by onDestroyActionMode when finish() runs.
                    for (int a = 0; a < selectedlistdocuments.size(); a++) {
                        String picker_name = Show_Documents_Activity.selectedlistdocuments.get(a).picker_name;

                        File selectedFiles = new File(docdir, picker_name);

                        if (selectedFiles.exists()) {
                            selectedFiles.delete();
                            unselectedlistdocuments.remove(Show_Documents_Activity.selectedlistdocuments.get(a));


                        }


                    }

                    documentsAdapter.notifyDataSetChanged();

                    isMultiSelect = false;

                    mActionMode.finish();

                    return true;
                case R.id.selectall:
                    // The break falls through to the return true after the switch, and the action
                    // mode stays open unless selectAll closes it.
                    selectAll();
                    break;

                case R.id.unlock:
                    String unlockpic = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.lockerapp/" + ".lockerdocuments/" + foldername + "/";
                    File unlocklocation = new File(unlockpic);


                    for (int a = 0; a < selectedlistdocuments.size(); a++) {
                        // The stored absolute path is the source passed to decryption, while the
                        // bare name is used to find the file in the folder.
                        String picker_path = Show_Documents_Activity.selectedlistdocuments.get(a).getPicker_path();
                        String picker_name = Show_Documents_Activity.selectedlistdocuments.get(a).picker_name;

                        File selectedFiles = new File(unlocklocation, picker_name);



                        // Only files still present in the folder are decrypted, under their own
                        // name. Once decrypted, the stored copy is deleted and its entry leaves the
                        // grid; a file that fails to decrypt stays locked.
                        if (selectedFiles.exists()) {
                            try {
                                Encryption.decryptdocuments(picker_path, picker_name,Show_Documents_Activity.this.getApplicationContext());
                                selectedFiles.delete();
                                unselectedlistdocuments.remove(Show_Documents_Activity.selectedlistdocuments.get(a));
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            } catch (NoSuchPaddingException e) {
                                e.printStackTrace();
                            } catch (InvalidKeyException e) {
                                e.printStackTrace();
                            }


                        }


                    }

                    documentsAdapter.notifyDataSetChanged();

                    isMultiSelect = false;

                    mActionMode.finish();

                    return true;



                case R.id.lock:

                    return true;

                default:
                    return false;
            }
            return true;
        }

        /**
         * Runs whenever the mode closes, whether by finish() in this class or by the user, so the
         * selection never outlives the mode.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            isMultiSelect = false;
            selectedlistdocuments.clear();
            refreshAdapter();
        }


    }
    /**
     * The local dialog shadows the field, so this confirm dialog is never the one saveDocuments
     * dismisses.
     */
    private void showCustomDialog() {
        final Dialog dialog = new Dialog(Show_Documents_Activity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.encrypt_dialog);
        dialog.setCancelable(true);
        WindowManager.LayoutParams window = new WindowManager.LayoutParams();
        // Copies the dialog's current window attributes and widens them to the full screen width;
        // they are applied after show().
        window.copyFrom(dialog.getWindow().getAttributes());
        window.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView textView = dialog.findViewById(R.id.tv_content);
        // Lets links in the dialog text respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());


        Button bt_accept = dialog.findViewById(R.id.bt_accept);
        bt_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accept swaps this dialog for the progress dialog, which leads on to
                // saveDocuments.
                dialog.dismiss();
                showDialogPolygon();
            }
        });

        Button bt_decline = dialog.findViewById(R.id.bt_decline);
        bt_decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decline only closes the dialog; the picked files stay in mediaFiles and come
                // back preselected in the next pick.
                dialog.dismiss();

            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(window);
    }

    private void showDialogPolygon() {

        // Stored in the field so that saveDocuments can dismiss it later.
        dialog = new Dialog(Show_Documents_Activity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The user can close it neither with back nor with a tap outside; only saveDocuments
        // closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // A Handler made on the main thread posts to the main looper, so saveDocuments runs on the
        // UI thread after 3000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                saveDocuments();
            }
        }, 3000); // 3000 milliseconds delay

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow behaves exactly like the back button.
        if (id == android.R.id.home) {
            onBackPressed();

        } else {
            // Any other item just shows its own title as a toast before the default handling.
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

}

/*
 * Shows the encrypted videos of one locker folder, kept under .lockerapp/.lockervideos/<folder
 * name> on external storage, as a three-column grid. Each tile's thumbnail comes from a
 * DataBaseHandler row keyed by the video's file name. Adding a video goes from the picker result
 * to a consent dialog, then a progress dialog, then saveVideos on a worker thread. saveVideos
 * stores a thumbnail row, encrypts the pick into the folder and inserts the new files at the top
 * of the grid. A long press opens an action mode whose menu deletes or decrypts the selected
 * files; selection state lives in static lists and flags that refreshAdapter pushes into
 * VideoAdapter.
 */
package com.zennolix.photovideos.locker.Activities.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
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

import com.zennolix.photovideos.locker.Activities.Adapters.RecyclerViewItemClickListener;
import com.zennolix.photovideos.locker.Activities.Adapters.VideoAdapter;
import com.zennolix.photovideos.locker.Activities.DBHandler.DataBaseHandler;
import com.zennolix.photovideos.locker.Activities.DataModels.DataModel;
import com.zennolix.photovideos.locker.Activities.DataModels.VideothumbDataModel;
import com.zennolix.photovideos.locker.Activities.Encryption.Encryption;
import com.zennolix.photovideos.locker.Activities.Toolkit.Tools;
import com.zennolix.photovideos.locker.Activities.Utills.Utils;
import com.zennolix.photovideos.locker.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

public class Show_Videos_Activity extends AppCompatActivity {
    ImageView progressimage;
    /**
     * Set from the "name" extra in onCreate; every folder path in this class is built from it, so
     * it must be set before initToolbar, showvideos, saveVideos or the menu actions run.
     */
    public  static String foldernamevideo;
    RecyclerView recyclerView;
    GridLayoutManager mLayoutManager;
    /**
     * True while the action mode is open; only then does a tap toggle an item's selection.
     */
    public static boolean isMultiSelect;
    public static boolean videoTab;
    /**
     * Holds entries taken from unselectedlistvideos; they are looked up again in that list by
     * contains and remove.
     */
    public static List<DataModel> selectedlistvideos;
    /**
     * Every item shown in the grid, selected or not; the adapter is built on this same list
     * object.
     */
    public static List<DataModel> unselectedlistvideos;
    DataBaseHandler mydb;
    /**
     * Passed to the picker as its current selection and replaced by each accepted picker result;
     * saveVideos reads it.
     */
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();

    /**
     * Opened by a long press; multiSelect, selectAll and the menu actions finish it, and finishing
     * triggers onDestroyActionMode.
     */
    public static ActionMode mActionMode;
    /**
     * Static so the static refreshAdapter can reach it; each onCreate replaces it.
     */
    static VideoAdapter videoAdapter;
    FloatingActionButton pick;
    private static final int FILE_REQUEST_CODE = 1;
    AdView fbad;
    LinearLayout progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show__videos_);
        progressbar = findViewById(R.id.progressbar);
        // Read first, because initToolbar uses it for the title and showvideos for the folder
        // path.
        foldernamevideo = getIntent().getStringExtra("name");
        initToolbar();

        // The banner is created in code, added to banner_container and destroyed in onDestroy.
        fbad = new AdView(this, getResources().getString(R.string.fb_banner_adid), AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(fbad);
        fbad.loadAd();


        pick = findViewById(R.id.fab_add);
        mydb = new DataBaseHandler(this);
        recyclerView = findViewById(R.id.videos_activity_recyclerview);

        mLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Both lists are rebuilt before showvideos fills the unselected one and before the adapter
        // receives them.
        unselectedlistvideos= new ArrayList<>();
        selectedlistvideos= new ArrayList<>();

        // Runs on the main thread, reading the folder listing and the thumbnail table
        // synchronously.
        showvideos();

        // A tap acts only in multi-select, toggling the tapped item; a long press outside
        // multi-select opens the action mode and selects the pressed item.
        recyclerView.addOnItemTouchListener(new RecyclerViewItemClickListener(getApplicationContext(), recyclerView, new RecyclerViewItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (isMultiSelect){
                    multiSelect(position);
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {
                if (!isMultiSelect) {
                    mActionMode = Show_Videos_Activity.this.startActionMode(new ActionBarCallBack());
                    isMultiSelect = true;
                    multiSelect(position);
                }
            }
        }));


        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FilePickerActivity.class);
                // The picker offers videos only, allows one pick, can record a new video and skips
                // any path matching the WhatsApp pattern.
                intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                        .setCheckPermission(true)
                        .setSelectedMediaFiles(mediaFiles)
                        .enableVideoCapture(true)
                        .setShowImages(false)
                        .setMaxSelection(1)
                        .setIgnorePaths(".*WhatsApp.*")
                        .build());
                startActivityForResult(intent, FILE_REQUEST_CODE);

            }
        });

        // The adapter is created after showvideos, so it starts with the already filled list.
        videoAdapter = new VideoAdapter(this,unselectedlistvideos,selectedlistvideos);
        recyclerView.setAdapter(videoAdapter);


    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and results without data change nothing; an accepted pick replaces
        // mediaFiles and asks for consent before anything is encrypted.
        if (requestCode == FILE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            mediaFiles.clear();
            mediaFiles.addAll(data.<MediaFile>getParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES));
            showCustomDialog();

        }

    }

    /**
     * Runs on the worker thread started by showDialogPolygon, so views are touched only through
     * runOnUiThread. It lists the folder before and after encrypting, and names that appear only
     * in the second listing become new grid items. At the end it dismisses the dialog field, which
     * showDialogPolygon assigns before it starts this thread.
     */
    public void saveVideos() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressbar.setVisibility(View.VISIBLE);
            }
        });
        // This first listing records which names were already in the folder.
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/.lockerapp/.lockervideos/" + foldernamevideo +"/";
        File dir1 = new File(path);
        File[] videofiles = dir1.listFiles();
        List<DataModel> l1 = new ArrayList<>();

        for(int i=0;i<videofiles.length;i++){
            String path1 = videofiles[i].getAbsolutePath();

            String picker_name = videofiles[i].getName();
            DataModel m1 = new DataModel();
            m1.setPicker_path(path1);
            m1.setPicker_name(picker_name);
            l1.add(m1);

        }


        // For each pick, a 100×100 thumbnail row is stored under the picked file's name before
        // Encryption.videoencrypt writes the encrypted copy into the folder. A failed encryption
        // is only logged, so its thumbnail row stays.
        for(int i=0;i<mediaFiles.size();i++){

            String path1 = mediaFiles.get(i).getPath();
            String picker_name = mediaFiles.get(i).getName();

            VideothumbDataModel m1 = new VideothumbDataModel();
            Bitmap bitmap = getVideoThumbnail(path1);
            m1.setVideo_name(picker_name);
            m1.setVideo_thumb(Utils.getImageBytes(bitmap));

            mydb.add_VideoThumb(m1);

            try {
                Encryption.videoencrypt(path1, picker_name,foldernamevideo);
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

        // Second listing, which now includes the files just written.
        String path2 = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/.lockerapp/.lockervideos/" + foldernamevideo +"/";

        File dire = new File(path2);
        File[] files = dire.listFiles();
        List<DataModel> l2 = new ArrayList<>();

        for(int i=0;i<files.length;i++){
            String video_name2 = files[i].getName();
            String path3 = files[i].getAbsolutePath();

            DataModel m1 = new DataModel();
            m1.setPicker_name(video_name2);
            m1.setPicker_path(path3);
            l2.add(m1);

        }
        List<VideothumbDataModel> l3 = mydb.getAllVideosThumb();

        List<DataModel> l4 = new ArrayList<>();
        for(int i=0;i<l3.size();i++){
            String video_name = l3.get(i).getVideo_name();
            for(int j=0;j<files.length;j++) {

                if (video_name.equals(l3.get(i).getVideo_name())) {
                    DataModel d1 = new DataModel();
                    d1.setPicker_name(files[j].getName());
                    d1.setPicker_path(files[j].getAbsolutePath());
                    d1.setBitmap(l3.get(i).getBitmap());
                    l4.add(d1);

                    break;
                }

            }

        }


        // Only files that were not in the folder before encrypting are added to the adapter
        List<String> l5 = new ArrayList<>();
        List<DataModel> finalList = new ArrayList<>();
        for(int i=0;i<l1.size();i++){
            String s1 = l1.get(i).getPicker_name();
            l5.add(s1);
        }
        // Example: before [a, c] and after [a, b, c] give l5 = [a, c] and finalList = [b]. When
        // the folder was empty beforehand, every file in the second listing counts as new.
        if(l1.size()>0){
            for(int i=0;i<l2.size();i++){
                if(!l5.contains(l2.get(i).getPicker_name())){
                    finalList.add(l2.get(i));
                }
            }
        }
        else {
            finalList.addAll(l2);
        }

        // The grid is updated back on the main thread. Each item goes in at position 0, so the
        // new items end up above the existing ones in reverse order: finalList [a, b] shows as b, a.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i=0;i<finalList.size();i++){
                    videoAdapter.insertItem(0,finalList.get(i));
                }
                dialog.dismiss();
                progressbar.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * This copies the file at uri's path into the folder as filename + ".mp4" and overwrites any
     * file with that name. mkdir creates only the last directory, so .lockervideos must already
     * exist.
     */
    public void saveVideo( Uri uri, String filename) {
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/.lockerapp/.lockervideos/" + foldernamevideo +"/";


        File dir = new File(path);

        if (!dir.exists()) {
            if (!dir.mkdir()) {
                Toast.makeText(this, "Error on creating application folder", Toast.LENGTH_SHORT).show();
            }
        }
        File file;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        // The uri's path component is opened as a file path, so the uri must name a file on disk.
        String path1 = uri.getPath();

        file = new File(path + filename + ".mp4");


        try {
            bis = new BufferedInputStream(new FileInputStream(path1));
            bos = new BufferedOutputStream(new FileOutputStream(file, false));

            // Copies in 1024-byte chunks until read returns -1 at the end of the stream; an
            // IOException stops the copy partway and is only logged.
            byte[] buf = new byte[1024];
            int len;
            while ((len = bis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes whichever streams were opened, whether the copy succeeded
            // or not.
            try {
                if (bis != null) bis.close();
                if (bos != null) bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds to unselectedlistvideos each file in the folder that has a thumbnail row with exactly
     * its name, using the first matching row's bitmap. Files without a row are not shown, and the
     * grid follows the order of the folder listing. It appends without clearing, so it relies on
     * onCreate having just made a fresh list.
     */
    public void showvideos(){
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/.lockerapp/.lockervideos/" + foldernamevideo +"/";

        File dir = new File(path);
        File[] f1 = dir.listFiles();


        List<VideothumbDataModel> list = mydb.getAllVideosThumb();
        for(int i=0;i<f1.length;i++){
            String filename = f1[i].getName();
            for(int j=0;j<list.size();j++){
                if(list.get(j).getVideo_name().equals(filename)){
                    String path1 = f1[i].getAbsolutePath();
                    Bitmap bitmap = list.get(j).getBitmap();
                    String videoname = f1[i].getName();

                    DataModel d1 = new DataModel();
                    d1.setBitmap(bitmap);
                    d1.setPicker_path(path1);
                    d1.setPicker_name(videoname);
                    unselectedlistvideos.add(d1);
                    break;
                }

            }



        }
    }

    /**
     * Points the adapter back at the static lists and redraws every item. Because it is static, it
     * acts on the adapter made by the most recent onCreate.
     */
    public static void refreshAdapter()

    {
        videoAdapter.unselectedlist=unselectedlistvideos;
        videoAdapter.selected=selectedlistvideos;
        videoAdapter.notifyDataSetChanged();

    }

    /**
     * Toggles the item at the grid position. Example: selecting items 0 and 2 and then tapping 2
     * again leaves [item0]. Tapping 0 as well empties the selection, which ends multi-select and
     * finishes the action mode; its onDestroyActionMode clears and refreshes again.
     */
    private void multiSelect(int position) {
        if (selectedlistvideos.contains(unselectedlistvideos.get(position))) {
            selectedlistvideos.remove(unselectedlistvideos.get(position));
        } else {
            selectedlistvideos.add(unselectedlistvideos.get(position));
        }

        if (selectedlistvideos.size() <= 0) {
            isMultiSelect = false;
            videoAdapter.notifyDataSetChanged();
            mActionMode.finish();
        }

        refreshAdapter();
    }

    /**
     * There are three cases. If everything is selected, the selection is cleared and multi-select
     * ends with its action mode. If some items are selected, each item is removed and re-added, so
     * none appears twice. If nothing is selected, all items are added.
     */
    public void selectAll()
    {
        // The sizes match when every item is selected; an empty grid with an empty selection also
        // takes this branch.
        if (unselectedlistvideos.size()==selectedlistvideos.size())
        {
            for (int j=0;j<unselectedlistvideos.size();j++)
            {
                selectedlistvideos.remove(unselectedlistvideos.get(j));
            }
            isMultiSelect=false;
            mActionMode.finish();
            refreshAdapter();
            return;
        }

        if(selectedlistvideos.size()>0)
        {
            // Removing before adding keeps each item once and leaves them in grid order. Example:
            // with 3 items and only item1 selected, the list goes [item1, item0], then [item0],
            // [item0, item1], and ends as [item0, item1, item2].
            for (int j=0;j<unselectedlistvideos.size();j++){
                selectedlistvideos.remove(unselectedlistvideos.get(j));
                selectedlistvideos.add(unselectedlistvideos.get(j));
            }
            if (selectedlistvideos.size()<=0){
                isMultiSelect=false;

            }
            refreshAdapter();
            return;


        }
        if(selectedlistvideos.size()<=0){
            for (int j=0;j<unselectedlistvideos.size();j++)
            {
                selectedlistvideos.add(unselectedlistvideos.get(j));
            }
            refreshAdapter();
            return;
        }


    }

    /**
     * Menu callbacks for the multi-select action mode built from grid_menu. Each finish of the
     * mode leads to onDestroyActionMode, which resets the selection.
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
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {

                // Deletes each selected file that still exists, along with its thumbnail row and
                // its grid entry; entries whose file is already gone stay in the grid. The loop
                // does not change the selection list, so its indexes stay valid.
                // onDestroyActionMode clears that list when the mode finishes.
                case R.id.delet:


                    String pp = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/.lockerapp/.lockervideos/" + foldernamevideo +"/";
                    File dir = new File(pp);

                    for(int i=0 ; i<selectedlistvideos.size() ;i++){
                        String videoname = selectedlistvideos.get(i).picker_name;
                        File f = new File(dir,videoname);
                        if(f.exists()){

                            f.delete();
                            mydb.deleteVideo(videoname);
                            unselectedlistvideos.remove(selectedlistvideos.get(i));
                        }
                    }

                    videoAdapter.notifyDataSetChanged();
                    isMultiSelect = false;
                    mActionMode.finish();

                    return true;



                case R.id.unlock:

                    String path = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/.lockerapp/.lockervideos/" + foldernamevideo +"/";
                    File dir1 = new File(path);

                    // Each selected file is passed to Encryption.decryptVideo with its name plus
                    // ".mp4". Once it is decrypted, the locked file and its row are removed; a file
                    // that fails to decrypt stays locked.
                    for(int i=0 ; i<selectedlistvideos.size() ;i++){
                        String videopath = selectedlistvideos.get(i).getPicker_path();
                        String videoname = selectedlistvideos.get(i).picker_name;
                        File f = new File(dir1,videoname);

                        if(f.exists()){
                            try {

                                String filename  = videoname+".mp4";

                                Encryption.decryptVideo( videopath,filename,getApplicationContext());
                                f.delete();
                                mydb.deleteVideo(videoname);
                                unselectedlistvideos.remove(selectedlistvideos.get(i));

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
                    videoAdapter.notifyDataSetChanged();
                    isMultiSelect = false;
                    mActionMode.finish();
                    return true;
                // Select all falls through into the lock case, so both return true.
                case R.id.selectall:
                    selectAll();
                case R.id.lock:
                    return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs whether the mode is finished in code or closed by the user. Clearing the
            // selection and refreshing here removes the selection marks from the grid.
            isMultiSelect = false;
            selectedlistvideos.clear();
            refreshAdapter();
        }
    }
    @Override
    public void onBackPressed() {
        // Sets the static videoTab flag, then closes this screen and starts MainActivity with a
        // fade instead of returning normally.
        videoTab = true;
        finish();
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Takes a MINI_KIND frame and crops it to 100×100; OPTIONS_RECYCLE_INPUT recycles the larger
     * intermediate bitmap. saveVideos stores the result as bytes through Utils.getImageBytes.
     */
    public static Bitmap getVideoThumbnail(String filePath ) {
        return ThumbnailUtils.extractThumbnail(
                ThumbnailUtils.createVideoThumbnail(filePath,
                        MediaStore.Images.Thumbnails.MINI_KIND), 100,
                100, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // foldernamevideo must already be set when this runs, because it becomes the title.
        getSupportActionBar().setTitle(foldernamevideo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed before super.onDestroy.
        if (fbad!=null){
            fbad.destroy();
        }
        super.onDestroy();
    }

    /**
     * Consent step between picking and encrypting. Accept moves on to the progress dialog and the
     * encryption. Decline only closes the dialog and leaves mediaFiles as picked, until the next
     * pick replaces them.
     */
    private void showCustomDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.encrypt_dialog);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView tv_content = dialog.findViewById(R.id.tv_content);
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());

        Button btnOk = dialog.findViewById(R.id.bt_accept);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showDialogPolygon();

            }
        });
        Button btnCancel = dialog.findViewById(R.id.bt_decline);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        dialog.show();
        // The full-width layout params are applied after show.
        dialog.getWindow().setAttributes(lp);
    }
    /**
     * Assigned by showDialogPolygon and dismissed by saveVideos inside its UI runnable.
     */
    Dialog dialog;
    private void showDialogPolygon() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);

        TextView textView = dialog.findViewById(R.id.textchange);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable by back or by an outside touch, so it stays up while encryption runs
        // until saveVideos dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        // Handler() binds to the calling thread's looper, here the main thread. 3000 ms after the
        // progress dialog shows, saveVideos and the encryption inside it start on a worker thread,
        // so the main thread stays free while a whole video is encrypted.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        saveVideos();
                    }
                }).start();

            }
        }, 3000);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The up arrow acts like back, so it also reopens MainActivity; any other item only shows
        // its title in a toast.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }
}

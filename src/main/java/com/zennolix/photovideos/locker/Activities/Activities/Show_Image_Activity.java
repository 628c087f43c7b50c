/*
 * Lists one album's locked images, locks newly picked ones, and unlocks or deletes a selection.
 * The grid is built by matching the album folder's files against thumbnail rows. Picking files
 * leads through a confirm dialog and a progress dialog to saveImages, which writes a row and an
 * encrypted copy for each picture. Selection state lives in static fields shared with ImageAdapter
 * through refreshAdapter. A long press starts an ActionMode, later taps toggle items, and ending
 * the mode by any route clears the selection.
 */
package com.zennolix.photovideos.locker.Activities.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.zennolix.photovideos.locker.Activities.Adapters.ImageAdapter;
import com.zennolix.photovideos.locker.Activities.Adapters.RecyclerViewItemClickListener;
import com.zennolix.photovideos.locker.Activities.DBHandler.DataBaseHandler;
import com.zennolix.photovideos.locker.Activities.DataModels.DataModel;
import com.zennolix.photovideos.locker.Activities.DataModels.VideothumbDataModel;
import com.zennolix.photovideos.locker.Activities.Encryption.Encryption;
import com.zennolix.photovideos.locker.Activities.Toolkit.Tools;
import com.zennolix.photovideos.locker.Activities.Utills.Utils;
import com.zennolix.photovideos.locker.R;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

/**
 * The images of one album (.lockerimage/<name>/): a grid of the locked files that have a thumbnail
 * row, the picker to lock more, and multi-select to unlock or delete them.
 */
public class Show_Image_Activity extends AppCompatActivity {
    /** The album shown, kept for Preview_ImageActivity to return to. */
    public static String foldername;
    /**
     * True while the ActionMode is open; taps toggle selection only while it is set.
     */
    public static boolean isMultiSelect;
    /**
     * Holds the same DataModel objects that are in unselectedlistimages, added and removed as taps
     * toggle them.
     */
    public static List<DataModel> selectedlistimages;
    /**
     * Every image shown in the grid, in grid order; adapter positions index straight into it.
     */
    public static List<DataModel> unselectedlistimages;
    /**
     * Static so multiSelect, selectAll and the action callback can finish it; set by the long
     * press that starts selection.
     */
    public static ActionMode mActionMode;
    /**
     * Static so the static refreshAdapter can reach it; it belongs to the most recently created
     * instance.
     */
    static ImageAdapter imageAdapter;
    private static final int FILE_REQUEST_CODE = 1;
    /**
     * Files returned by the picker; passed back as the preselection on the next pick and replaced
     * on each result.
     */
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    DataBaseHandler mydb;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show__image_);
        // Set first, because albumPath and Preview_ImageActivity both read this static value.
        foldername = getIntent().getStringExtra("name");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(foldername);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);

        mydb = new DataBaseHandler(this);
        RecyclerView recyclerView = findViewById(R.id.images_activity_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Both lists are replaced on each create so a previous instance's items do not carry over;
        // showimages must run after this.
        unselectedlistimages = new ArrayList<>();
        selectedlistimages = new ArrayList<>();
        // Fills unselectedlistimages before the adapter is created below, so the adapter starts
        // out with the whole album.
        showimages();

        recyclerView.addOnItemTouchListener(new RecyclerViewItemClickListener(this, recyclerView, new RecyclerViewItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A plain tap outside selection mode does nothing in this listener.
                if (isMultiSelect) {
                    multiSelect(position);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                if (!isMultiSelect) {
                    // The mode is started before the flag is set and the item toggled, so
                    // multiSelect has a mode to finish if the selection empties.
                    mActionMode = startActionMode(new ActionBarCallBack());
                    isMultiSelect = true;
                    multiSelect(position);
                }
            }
        }));

        FloatingActionButton pick = findViewById(R.id.fab_add);
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FilePickerActivity.class);
                // Pictures only, at most 10 at once, with the previous pick preselected.
                intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                        .setCheckPermission(true)
                        .setSelectedMediaFiles(mediaFiles)
                        .setShowVideos(false)
                        .setMaxSelection(10)
                        .build());
                startActivityForResult(intent, FILE_REQUEST_CODE);
            }
        });

        imageAdapter = new ImageAdapter(this, unselectedlistimages, selectedlistimages);
        recyclerView.setAdapter(imageAdapter);
    }

    /**
     * For foldername "Trip" this is the external root + locker_dir + locker_image + "Trip/", with
     * a trailing slash so a file name can be appended.
     */
    private String albumPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + getString(R.string.locker_dir)
                + getString(R.string.locker_image) + foldername + "/";
    }

    /** The album's files that have an image row of the same name, with that row's thumbnail. */
    public void showimages() {
        // The rows are read once, and every file is then compared against all of them by exact
        // name.
        File[] files = new File(albumPath()).listFiles();
        List<VideothumbDataModel> thumbs = mydb.getAllImagesThumb();
        // A file with no row of its name is not shown, and a row with no matching file adds
        // nothing.
        for (File file : files) {
            for (VideothumbDataModel thumb : thumbs) {
                if (thumb.getVideo_name().equals(file.getName())) {
                    unselectedlistimages.add(new DataModel(file.getName(), file.getAbsolutePath(), thumb.getBitmap()));
                    // Stops at the first row with that name, so duplicate rows still give one cell
                    // per file.
                    break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or another request leaves mediaFiles and the album unchanged.
        if (requestCode == FILE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            mediaFiles.clear();
            // The previous pick is dropped first, so only this result gets locked.
            mediaFiles.addAll(data.<MediaFile>getParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES));
            // Nothing is encrypted until the user accepts the confirm dialog.
            showCustomDialog();
        }
    }

    /** Each picked picture gets a thumbnail row and is encrypted into the album; new cells go on top. */
    public void saveImages() {
        for (MediaFile mediaFile : mediaFiles) {
            String name = mediaFile.getName();
            // The full picture is decoded and then scaled to a 100x100 thumbnail, used for both
            // the row and the new cell.
            Bitmap thumb = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(mediaFile.getPath()), 100, 100);
            // The row is written before encryption, so a failed encryption still leaves a row;
            // showimages hides it while no file has that name.
            mydb.add_ImageThumb(new VideothumbDataModel(name, Utils.getImageBytes(thumb)));
            try {
                Encryption.encrypt(mediaFile.getPath(), name, foldername);
                // Each pick is inserted at position 0, so picks a, b, c end up as c, b, a above
                // the older images; the path matches where showimages would find the file.
                imageAdapter.insertItem(0, new DataModel(name, albumPath() + name, thumb));
            } catch (IOException | GeneralSecurityException e) {
                e.printStackTrace();
            }
        }
        // Dismisses the progress dialog that showDialogPolygon opened; saveImages relies on that
        // call having set dialog.
        dialog.dismiss();
    }

    /**
     * Points the adapter's list fields at the current static lists and then redraws every cell;
     * called after each selection change.
     */
    public static void refreshAdapter() {
        imageAdapter.unselectedlist = unselectedlistimages;
        imageAdapter.selected = selectedlistimages;
        imageAdapter.notifyDataSetChanged();
    }

    private void multiSelect(int position) {
        // position is an adapter position, which follows this list's order.
        DataModel item = unselectedlistimages.get(position);
        // remove returns false when the item was not selected, so one call both deselects and
        // tells when the item must be added instead.
        if (!selectedlistimages.remove(item)) {
            selectedlistimages.add(item);
        }
        // Deselecting the last item ends the mode, and onDestroyActionMode then clears and redraws
        // once more.
        if (selectedlistimages.isEmpty()) {
            isMultiSelect = false;
            mActionMode.finish();
        }
        refreshAdapter();
    }

    /** Selects every image, or clears the selection and ends the mode when all are selected already. */
    public void selectAll() {
        // With 5 images and 5 selected the tap clears the selection; with 3 of 5 selected, all 5
        // become selected.
        if (unselectedlistimages.size() == selectedlistimages.size()) {
            selectedlistimages.clear();
            isMultiSelect = false;
            mActionMode.finish();
        } else {
            selectedlistimages.clear();
            selectedlistimages.addAll(unselectedlistimages);
        }
        refreshAdapter();
    }

    class ActionBarCallBack implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning true lets the mode start with the grid_menu items.
            mode.getMenuInflater().inflate(R.menu.grid_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // false: the menu is never changed after it is created.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.unlock:
                case R.id.delet:
                    // Unlock writes the plain picture into MainFolder first; both then remove the
                    // locked file and its row. A picture that fails to decrypt stays locked.
                    for (DataModel image : selectedlistimages) {
                        // getPicker_path is the locked file's absolute path, as set in showimages
                        // or saveImages.
                        File file = new File(image.getPicker_path());
                        if (!file.exists()) {
                            // Files already gone are skipped, keeping their rows and their cells.
                            continue;
                        }
                        if (item.getItemId() == R.id.unlock) {
                            try {
                                Encryption.decrypt(file.getPath(), image.getPicker_name() + ".jpg", getApplicationContext());
                            } catch (IOException | GeneralSecurityException e) {
                                e.printStackTrace();
                                continue;
                            }
                        }
                        file.delete();
                        mydb.deleteimages(image.getPicker_name());
                        // Removal is from the grid list while the loop walks selectedlistimages, a
                        // different list, so the iteration is not disturbed.
                        unselectedlistimages.remove(image);
                    }
                    isMultiSelect = false;
                    // finish triggers onDestroyActionMode, which clears the selection and redraws
                    // the grid without the removed items.
                    mActionMode.finish();
                    return true;
                case R.id.selectall:
                    selectAll();
                    return true;
                case R.id.lock:
                    // The lock item is accepted but does nothing on this screen.
                    return true;
            }
            // Any other item returns false, so the mode does not treat it as handled.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends, whether from the back key, the done button or finish
            // called in code.
            isMultiSelect = false;
            selectedlistimages.clear();
            refreshAdapter();
        }
    }

    private void showCustomDialog() {
        // A confirm step: only Accept goes on to lock the pick, while Decline leaves the files
        // picked but unlocked.
        final Dialog confirm = new Dialog(this);
        confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirm.setContentView(R.layout.encrypt_dialog);
        confirm.findViewById(R.id.bt_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm.dismiss();
                showDialogPolygon();
            }
        });
        confirm.findViewById(R.id.bt_decline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm.dismiss();
            }
        });
        confirm.show();
    }

    private void showDialogPolygon() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
        // saveImages runs on the main thread 3000 ms after the progress dialog appears; the dialog
        // cannot be cancelled meanwhile, so nothing else can be tapped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                saveImages();
            }
        }, 3000);
    }

    @Override
    public void onBackPressed() {
        // This album screen is closed and MainActivity is started anew rather than returned to.
        finish();
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow follows the same route as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}

// Stand-in for the file picker library's FilePickerActivity (not served by any registry here). It
// lists the files under the configured root by kind (images, videos, other files), leaves out
// hidden entries and ignored paths, lets the user tick up to the maximum and returns the ticked
// files under MEDIA_FILES with RESULT_OK. Its UI is built in code. Video capture needs a camera,
// which this stand-in does not offer. See README, "stubs/".
package com.jaiselrahman.filepicker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FilePickerActivity extends Activity {
    public static final String CONFIGS = "CONFIGS";
    public static final String MEDIA_FILES = "MEDIA_FILES";
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov");

    private Configurations configs;
    private LinearLayout list;
    private final List<CheckBox> boxes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configs = getIntent().getParcelableExtra(CONFIGS);
        if (configs == null) {
            configs = new Configurations.Builder().build();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> finishWithSelection());
        root.addView(done);
        // The library offers to record a video with the camera when this is set. This stub only
        // shows a note, so no captured video ever comes back.
        if (configs.videoCapture) {
            TextView noCamera = new TextView(this);
            noCamera.setText("Video capture needs a camera: none here.");
            root.addView(noCamera);
        }
        ScrollView scroll = new ScrollView(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        root.addView(scroll);
        setContentView(root);

        if (configs.checkPermission && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            listFiles();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listFiles();
        }
    }

    private void listFiles() {
        String rootPath = configs.rootPath != null ? configs.rootPath : Environment.getExternalStorageDirectory().getAbsolutePath();
        List<File> files = new ArrayList<>();
        // The stub walks the folder tree from the root on its own. The library instead queries the
        // device's media index (MediaStore), so here a file is listed whether or not it has been
        // indexed.
        collect(new File(rootPath), files);
        List<String> preselected = new ArrayList<>();
        for (MediaFile mediaFile : configs.selectedMediaFiles) {
            preselected.add(mediaFile.getPath());
        }
        for (File file : files) {
            CheckBox box = new CheckBox(this);
            box.setText(file.getName());
            box.setTag(file);
            box.setChecked(preselected.contains(file.getAbsolutePath()));
            box.setOnCheckedChangeListener(this::onTicked);
            boxes.add(box);
            list.addView(box);
        }
    }

    private void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.getName().startsWith(".") || ignored(child.getAbsolutePath())) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, out);
            } else if (wanted(child.getName())) {
                out.add(child);
            }
        }
    }

    private boolean ignored(String path) {
        for (String pattern : configs.ignorePaths) {
            if (path.matches(pattern)) {
                return true;
            }
        }
        return false;
    }

    private boolean wanted(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (IMAGES.contains(ext)) {
            return configs.showImages;
        }
        if (VIDEOS.contains(ext)) {
            return configs.showVideos;
        }
        return configs.showFiles;
    }

    private void onTicked(CompoundButton box, boolean checked) {
        if (checked && configs.maxSelection > 0 && selection().size() > configs.maxSelection) {
            box.setChecked(false);
            Toast.makeText(this, "At most " + configs.maxSelection + " files", Toast.LENGTH_SHORT).show();
        }
    }

    private ArrayList<MediaFile> selection() {
        ArrayList<MediaFile> picked = new ArrayList<>();
        for (CheckBox box : boxes) {
            if (box.isChecked()) {
                picked.add(new MediaFile((File) box.getTag()));
            }
        }
        return picked;
    }

    private void finishWithSelection() {
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(MEDIA_FILES, selection()));
        finish();
    }
}

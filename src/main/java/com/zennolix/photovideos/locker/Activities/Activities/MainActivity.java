/*
 * Routes each launch. With no stored password it hands over to Security_Questions and closes.
 * Otherwise it shows the toolbar and asks for storage access when write access is missing. Once
 * access is held, it creates the locker folders and builds the three-tab pager. Permission is
 * handled by recreating the activity, so onCreate runs again from the top and reaches makeFolders
 * and initTabs only on a run where write access is already granted.
 */
package com.zennolix.photovideos.locker.Activities.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zennolix.photovideos.locker.Activities.Tabs.DocumentsTab_Main;
import com.zennolix.photovideos.locker.Activities.Tabs.ImagesTab_Main;
import com.zennolix.photovideos.locker.Activities.Tabs.VideosTab_Main;
import com.zennolix.photovideos.locker.Activities.Toolkit.DataProccessor;
import com.zennolix.photovideos.locker.Activities.Toolkit.Tools;
import com.zennolix.photovideos.locker.R;

import java.io.File;

/**
 * The start: the security questions on a first run, else the Images, Videos and Documents tabs
 * over the locker folders, which are made here before any tab lists them.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Matched in onRequestPermissionsResult; a result with any other code is ignored there.
     */
    private static final int STORAGE_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStr returns "" for a missing key, so a first run with no password saved lands here;
        // finish plus return keep the main layout from being built at all.
        if (new DataProccessor(this).getStr("password").isEmpty()) {
            startActivity(new Intent(this, Security_Questions.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        Tools.setSystemBarColor(this);

        // Only write access is checked, though read and write are both requested; the early return
        // leaves a bare toolbar with no tabs until the permission result arrives.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
            return;
        }
        makeFolders();
        initTabs();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the last grant result is checked, which is the write permission because it is
        // second in the request array. recreate reruns onCreate, which then passes the check; a
        // denial leaves the screen as it is.
        if (requestCode == STORAGE_REQUEST_CODE && grantResults.length > 0 && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    private void makeFolders() {
        // All four folders hang off the external storage root; locker_dir is joined in front of
        // each kind's folder, while MainFolder sits directly under the root.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String lockerDir = root + getString(R.string.locker_dir);
        String[] folders = {lockerDir + getString(R.string.locker_image), lockerDir + getString(R.string.locker_videos),
                lockerDir + getString(R.string.locker_documents), root + getString(R.string.MainFolder)};
        for (String folder : folders) {
            // mkdirs also creates missing parents and just returns false when the folder already
            // exists, so running it on every launch changes nothing the second time.
            new File(folder).mkdirs();
        }
    }

    private void initTabs() {
        // The fragments are created once and getItem hands them out by index, so index order must
        // match titles and the tab numbers used below (1 videos, 2 documents).
        final Fragment[] tabs = {ImagesTab_Main.newInstance(), VideosTab_Main.newInstance(), DocumentsTab_Main.newInstance()};
        final String[] titles = {"Images", "Videos", "Documents"};
        ViewPager viewPager = findViewById(R.id.viewpager);
        // With three tabs the limit is 2, so all three fragments stay alive while swiping instead
        // of being torn down and rebuilt.
        viewPager.setOffscreenPageLimit(tabs.length - 1);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps the tabs that are not shown started but not
        // resumed.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        // Back from an album screen sets its flag, so the main screen opens on that album's tab.
        if (Show_Videos_Activity.videoTab) {
            // The flag is cleared before switching, so the next rebuild of this screen opens on
            // the first tab again; the videos flag wins if both are set.
            Show_Videos_Activity.videoTab = false;
            viewPager.setCurrentItem(1);
        } else if (Show_Documents_Activity.documentsTab) {
            Show_Documents_Activity.documentsTab = false;
            viewPager.setCurrentItem(2);
        }
    }
}

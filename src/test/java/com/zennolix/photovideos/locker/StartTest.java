/*
 * Checks MainActivity, the app's entry screen, under Robolectric. With a password set, it shows
 * three tabs in the order Images, Videos, Documents, starts on the first, and creates the four
 * storage folders. With no password it finishes at once and starts Security_Questions. With the
 * write permission denied, it asks for the permission and builds the folders and tabs only after a
 * grant is reported to onRequestPermissionsResult. The last two tests open an album screen, press
 * back, and feed the intent that back produced into a new MainActivity to see which tab it
 * selects.
 */
package com.zennolix.photovideos.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zennolix.photovideos.locker.Activities.Activities.MainActivity;
import com.zennolix.photovideos.locker.Activities.Activities.Security_Questions;
import com.zennolix.photovideos.locker.Activities.Activities.Show_Documents_Activity;
import com.zennolix.photovideos.locker.Activities.Activities.Show_Videos_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** The launcher: README's start command runs launcherShowsThreeTabs. */
public class StartTest extends LockerTestBase {

    @Test
    public void launcherShowsThreeTabs() {
        // The password must be set before launch; firstRunOpensTheSecurityQuestions shows that
        // without one, MainActivity leaves for Security_Questions instead of building tabs.
        setPassword();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Images", tabs.getTabAt(0).getText());
        assertEquals("Videos", tabs.getTabAt(1).getText());
        assertEquals("Documents", tabs.getTabAt(2).getText());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        // Each folder name doubles as the assertion message, so a failure names the folder that
        // was not created under storage.
        for (String folder : new String[]{".lockerapp/.lockerimage", ".lockerapp/.lockervideos", ".lockerapp/.lockerdocuments", "Unlocked"}) {
            assertTrue(folder, new File(storage, folder).isDirectory());
        }
    }

    @Test
    public void firstRunOpensTheSecurityQuestions() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // isFinishing is true because MainActivity hands off to Security_Questions instead of
        // staying open on a first run.
        assertTrue(activity.isFinishing());
        assertEquals(Security_Questions.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutStoragePermissionItAsksAndShowsTheTabsOnceGranted() {
        setPassword();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Index 1 of the recorded request must be the write permission, so MainActivity asks for
        // at least two permissions; the read and write pair is replayed in that order below.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
        // While the permission is missing, not even the top folder may be created.
        assertFalse(new File(storage, ".lockerapp").exists());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered by hand because Robolectric only records a permission request
        // and never answers it; request code 1 is the code this test expects MainActivity to
        // check.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle(0);
        assertTrue(new File(storage, ".lockerapp/.lockerimage").isDirectory());
        assertEquals(3, ((TabLayout) controller.get().findViewById(R.id.tabs)).getTabCount());
    }

    /**
     * Makes a Clips album in both the video and the document tree, opens the given album screen on
     * it and presses back. It then starts MainActivity with the intent that back started and
     * returns the selected ViewPager page, which is 1 for Videos and 2 for Documents by the tab
     * order checked above.
     */
    private int tabAfterBack(Class<? extends Activity> album) {
        setPassword();
        new File(storage, ".lockerapp/.lockervideos/Clips").mkdirs();
        new File(storage, ".lockerapp/.lockerdocuments/Clips").mkdirs();
        Activity screen = open(album, "Clips");
        screen.onBackPressed();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Building from the captured intent keeps whatever extras the album screen put there; a
        // plain setupActivity would start MainActivity without them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        return ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem();
    }

    @Test
    public void backFromAVideoAlbumLandsOnTheVideosTab() {
        assertEquals(1, tabAfterBack(Show_Videos_Activity.class));
        // The static flag must be false again after the return, so it cannot send a later,
        // unrelated launch of MainActivity to the Videos tab.
        assertFalse(Show_Videos_Activity.videoTab);
    }

    @Test
    public void backFromADocumentAlbumLandsOnTheDocumentsTab() {
        assertEquals(2, tabAfterBack(Show_Documents_Activity.class));
        assertFalse(Show_Documents_Activity.documentsTab);
    }
}

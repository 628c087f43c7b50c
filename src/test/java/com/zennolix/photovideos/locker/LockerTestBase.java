package com.zennolix.photovideos.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.zennolix.photovideos.locker.Activities.Activities.Show_Documents_Activity;
import com.zennolix.photovideos.locker.Activities.Activities.Show_Image_Activity;
import com.zennolix.photovideos.locker.Activities.Activities.Show_Videos_Activity;
import com.zennolix.photovideos.locker.Activities.Tabs.DocumentsTab_Main;
import com.zennolix.photovideos.locker.Activities.Tabs.ImagesTab_Main;
import com.zennolix.photovideos.locker.Activities.Tabs.VideosTab_Main;
import com.zennolix.photovideos.locker.Activities.Toolkit.DataProccessor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Supplier;

/** What the app's tests share: storage with the permission granted, and a user's gestures. */
@RunWith(RobolectricTestRunner.class)
public abstract class LockerTestBase {
    protected Application app;
    protected File storage;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storage = Environment.getExternalStorageDirectory();
        Show_Videos_Activity.videoTab = false;
        Show_Documents_Activity.documentsTab = false;
        ImagesTab_Main.isMultiSelect = false;
        VideosTab_Main.isMultiSelect = false;
        DocumentsTab_Main.isMultiSelect = false;
        Show_Image_Activity.isMultiSelect = false;
        Show_Videos_Activity.isMultiSelect = false;
        Show_Documents_Activity.isMultiSelect = false;
    }

    protected void setPassword() {
        new DataProccessor(app).setStr("password", "1234");
    }

    /** An album folder of a kind ("image", "videos", "documents"), made as the tabs make it. */
    protected File album(String kind, String name) {
        File dir = new File(storage, ".lockerapp/.locker" + kind + "/" + name);
        dir.mkdirs();
        new File(storage, "Unlocked").mkdirs();
        return dir;
    }

    protected File unlocked(String name) {
        return new File(storage, "Unlocked/" + name);
    }

    protected static File write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    protected static byte[] read(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    protected static Bitmap picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    protected File pictureFile(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture(Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        return write(new File(storage, "DCIM/" + name), out.toByteArray());
    }

    protected static <T extends Activity> T open(Class<T> type, String album) {
        return Robolectric.buildActivity(type, new Intent().putExtra("name", album)).setup().get();
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T tab(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A finger held on the grid cell at position until the long press fires, then lifted. */
    protected static void longPress(RecyclerView grid, int position) {
        View cell = grid.getLayoutManager().findViewByPosition(position);
        assertNotNull("cell " + position + " is not laid out", cell);
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(1000);
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    protected static void action(ActionMode mode, int id) {
        mode.getMenu().performIdentifierAction(id, 0);
        idle(0);
    }

    /**
     * A long press selects the first cell; select all fills, then clears and ends the mode, so a
     * second long press starts again from one cell and select all fills and clears once more.
     */
    protected static void selectAllFillsClearsAndFills(RecyclerView grid, Supplier<ActionMode> mode, Supplier<List<?>> selected, int count) {
        for (int round = 0; round < 2; round++) {
            longPress(grid, 0);
            assertEquals(1, selected.get().size());
            for (int expected : new int[]{count, 0}) {
                action(mode.get(), R.id.selectall);
                assertEquals(expected, selected.get().size());
            }
        }
    }

    /** The Unlocked folder removed, as a file manager may do, while an unlock runs; then made again. */
    protected void withoutUnlockedFolder(Runnable unlock) {
        File folder = new File(storage, "Unlocked");
        assertTrue(folder.delete());
        unlock.run();
        folder.mkdirs();
    }

    /**
     * The album screen's add button, the picker with just the named files ticked, Done, and the
     * encrypt dialog accepted; then the 3 s the screen waits before it locks them, and the wait
     * until the progress dialog closes.
     */
    protected static void lockWithPicker(Activity screen, String... names) {
        startLocking(screen, names);
        awaitProgress();
    }

    /** Waits, up to 10 s, for the progress dialog that the locking work closes on the main thread. */
    protected static void awaitProgress() {
        Dialog progress = latestDialog();
        for (int tries = 0; progress.isShowing() && tries < 1000; tries++) {
            LockSupport.parkNanos(10_000_000);
            idle(0);
        }
        assertFalse(progress.isShowing());
    }

    /** lockWithPicker's steps up to the end of the screen's 3 s wait. */
    protected static void startLocking(Activity screen, String... names) {
        screen.findViewById(R.id.fab_add).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, request).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup files = (ViewGroup) ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(0);
        for (int i = 0; i < files.getChildCount(); i++) {
            ((CheckBox) files.getChildAt(i)).setChecked(false);
        }
        for (int i = 0; i < files.getChildCount(); i++) {
            CheckBox box = (CheckBox) files.getChildAt(i);
            box.setChecked(Arrays.asList(names).contains(box.getText().toString()));
        }
        root.getChildAt(0).performClick();
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        latestDialog().findViewById(R.id.bt_accept).performClick();
        idle(3000);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}

/*
 * Checks the file manager's recent-photo groups and its Download file list through Robolectric.
 * Photos are added with MediaStoreStandIn at chosen sizes and ages, and downloads are written
 * straight into the public Download folder. The screen is opened from the drawer or the home card,
 * and helpers read the RecyclerView rows back as text. Removal finishes after the click returns,
 * so the tests poll the static FileManagerActivity.groupFileorPhotoList with AppDriver.waitFor
 * instead of asserting at once.
 */
package com.ixtavik.boost.cleaner.filemanager;

import static com.ixtavik.boost.cleaner.AppDriver.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.MediaStoreStandIn;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.cleanphoto.entry.ChildPhoto;
import com.ixtavik.boost.cleaner.filemanager.recent.entity.GroupFileorPhoto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The file manager from the home screen: recent photos grouped and removed, and the file list. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    /**
     * One day in milliseconds; the long literal keeps daysAgo * DAY in long arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private MediaStoreStandIn media;

    /**
     * The static recent-file fields are set back before each test, so every test starts from the
     * same values.
     */
    @Before
    public void media() {
        media = MediaStoreStandIn.install();
        PhotoClearApplication.isClickRecent = false;
        PhotoClearApplication.pathRecent = null;
    }

    /**
     * The ten-day-old camera photo lands in "Last 30 days", not "Today", so one folder gives two
     * groups.
     */
    @Test
    public void groupsRecentPhotosAndRemovesACheckedOne() throws Exception {
        File shot = photo("Pictures/Screenshots/S1.png", 1200, 0);
        File camera = photo("DCIM/Camera/IMG_1.jpg", 3000, 0);
        photo("DCIM/Camera/IMG_0.jpg", 2000, 10);
        FileManagerActivity files = AppDriver.open(AppDriver.drawer(AppDriver.startHome(), R.id.nav_filemanager));

        assertEquals(Arrays.asList("ScreenShot Today 1", "Camera Today 1", "Camera Last 30 days 1"), groups(files));
        Button remove = (Button) files.findViewById(R.id.bt_recent_remove);
        // Stays disabled until a photo is checked.
        assertFalse(remove.isEnabled());
        photoCell(files, 0, 0).findViewById(R.id.cb_check_photo).performClick();
        // With one 1200-byte photo checked, the button shows the photo_remove format filled with
        // the count "1" and the size as Formatter writes it.
        assertEquals(String.format(files.getString(R.string.photo_remove), "1", Formatter.formatFileSize(files, 1200)),
                remove.getText().toString());
        remove.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_confirm_ph).performClick();
        // The list drops from three groups to two once the emptied screenshot group is gone.
        AppDriver.waitFor("the removal", () -> FileManagerActivity.groupFileorPhotoList.size() == 2);

        assertFalse(shot.exists());
        assertTrue(camera.exists());
        assertEquals(Arrays.asList("Camera Today 1", "Camera Last 30 days 1"), groups(files));
        assertFalse(remove.isEnabled());
        // the home cards' photos are read again without it
        assertEquals(2, PhotoClearApplication.showphotoList.size());
    }

    /**
     * Ten camera photos give only nine cells. The 3-day screenshot falls in "Last 7 days" and the
     * 40-day DCIM photo in "Earlier".
     */
    @Test
    public void groupRulesAndTheFileList() throws Exception {
        for (int i = 0; i < 10; i++) {
            photo("DCIM/Camera/IMG_" + i + ".jpg", 100, 0);
        }
        photo("DCIM/empty.jpg", 0, 0);
        photo("Pictures/ScreenShot/a.png", 100, 3);
        photo("DCIM/b.jpg", 100, 40);
        photo("Pictures/other.jpg", 100, 0);
        // The second argument is the modified time in milliseconds; report.pdf's larger value puts
        // it first in the newest-first list.
        File pdf = download("report.pdf", 2000000000000L);
        download("data.xyz", 1000000000000L);
        // Unlike the other tests, this one opens the screen from the home card.
        FileManagerActivity files = AppDriver.open(AppDriver.tap(AppDriver.startHome(), R.id.ll_super_file));

        // nine photos at most a group; a DCIM photo of no size and a photo outside the keywords are left out
        assertEquals(Arrays.asList("Camera Today 9", "ScreenShot Last 7 days 1", "DCIM Earlier 1"), groups(files));

        // the file list shows Download, newest first, and opens a tapped file with its viewer
        TabLayout tabs = (TabLayout) files.findViewById(R.id.tl_file_tab);
        // Tab 1 holds the file list and tab 0 the recent photos.
        tabs.getTabAt(1).select();
        // Cleared so getNextStartedActivity returns only what the row tap starts.
        shadowOf(files).clearNextStartedActivities();
        fileRow(files, 0, "report.pdf").performClick();
        Intent view = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The MIME type is taken from the extension, "pdf" giving application/pdf, and the data is
        // a file Uri of the download.
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(pdf), view.getData());
        // an extension the table does not know opens nothing
        fileRow(files, 1, "data.xyz").performClick();
        assertNull(shadowOf(files).getNextStartedActivity());
        assertEquals("Unknown file cannot be opened", ShadowToast.getTextOfLatestToast());

        // "more" opens the group's folder in the file list; back returns to the recent photos
        tabs.getTabAt(0).select();
        // Group 0 is the camera group, so the folder opened ends in DCIM/Camera.
        groupRow(files, 0).findViewById(R.id.tv_recent_group_more).performClick();
        assertTrue(((TextView) files.findViewById(R.id.tv_file_path)).getText().toString().endsWith("DCIM/Camera"));
        files.onBackPressed();
        // Back from a folder opened by "more" hides the file list and shows the recent photos
        // again, rather than leaving the screen.
        assertEquals(View.GONE, files.findViewById(R.id.ll_file_list).getVisibility());
        assertEquals(View.VISIBLE, files.findViewById(R.id.fl_file_recent).getVisibility());
    }

    /**
     * Destroys the screen while the removal's worker is held, then releases the worker and checks
     * that the file is still deleted.
     */
    @Test
    public void leavingWhileTheRemovalRunsStillRemovesThePhoto() throws Exception {
        File shot = photo("Pictures/Screenshots/S1.png", 1200, 0);
        // A controller is used instead of AppDriver.open so the test can pause, stop and destroy
        // the activity itself.
        ActivityController<FileManagerActivity> screen = Robolectric.buildActivity(FileManagerActivity.class,
                AppDriver.drawer(AppDriver.startHome(), R.id.nav_filemanager)).setup();
        AppDriver.idle();
        FileManagerActivity files = screen.get();
        photoCell(files, 0, 0).findViewById(R.id.cb_check_photo).performClick();
        // the removal's worker waits at the photo list until the screen is gone
        final CountDownLatch left = new CountDownLatch(1);
        GroupFileorPhoto group = FileManagerActivity.groupFileorPhotoList.get(0);
        // The group's list is replaced by a copy whose get blocks every thread but the main one
        // until the latch opens. The worker stalls on its first read, while binding on the main
        // thread still works.
        group.setChildFileorPhoto(new ArrayList<ChildPhoto>(group.getChildFileorPhoto()) {
            @Override
            public ChildPhoto get(int index) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    try {
                        left.await();
                    } catch (InterruptedException e) {
                        // Rethrown unchecked because get cannot declare InterruptedException.
                        throw new IllegalStateException(e);
                    }
                }
                return super.get(index);
            }
        });
        files.findViewById(R.id.bt_recent_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_confirm_ph).performClick();
        // Runs while the worker is blocked, so the whole teardown happens in the middle of the
        // removal.
        screen.pause().stop().destroy();
        left.countDown();
        AppDriver.waitFor("the removal", () -> FileManagerActivity.groupFileorPhotoList.isEmpty());
        assertFalse(shot.exists());
    }

    /** Robolectric keeps the public folders apart from the external storage root AppDriver.plant uses. */
    private static File download(String name, long modified) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        // mkdirs because the Download folder may not exist yet in a fresh sandbox.
        file.getParentFile().mkdirs();
        // Opening and closing the stream leaves an empty file.
        new FileOutputStream(file).close();
        file.setLastModified(modified);
        return file;
    }

    private File photo(String path, int size, int daysAgo) throws Exception {
        // The content is size zero bytes, so the photo's length is the given size. The date is
        // daysAgo days plus one second before now; daysAgo 10 gives now minus 864,001,000 ms.
        return media.add(MediaStoreStandIn.IMAGE, path, new byte[size], System.currentTimeMillis() - daysAgo * DAY - 1000);
    }

    private static View groupRow(FileManagerActivity files, int group) {
        // getChildAt counts attached rows, so index 0 is the first row on screen.
        return laidOut(files.findViewById(R.id.fl_file_recent).findViewById(R.id.rlv_recent)).getChildAt(group);
    }

    private static View photoCell(FileManagerActivity files, int group, int photo) {
        // Reads the inner photo grid of that group's row.
        return laidOut(groupRow(files, group).findViewById(R.id.rlv_recent_group_child)).getChildAt(photo);
    }

    /** Each group as "title time count". */
    private static List<String> groups(FileManagerActivity files) {
        RecyclerView list = laidOut(files.findViewById(R.id.fl_file_recent).findViewById(R.id.rlv_recent));
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The count is the number of photo cells in the group's inner list, which is where the
            // nine-photo limit shows.
            groups.add(((TextView) row.findViewById(R.id.tv_recent_group_title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_recent_group_time)).getText() + " "
                    + laidOut(row.findViewById(R.id.rlv_recent_group_child)).getChildCount());
        }
        return groups;
    }

    /** Checks the name on a row of the file list and returns the row. */
    private static View fileRow(FileManagerActivity files, int index, String name) {
        View row = laidOut(files.findViewById(R.id.ll_file_list).findViewById(R.id.rlv_file_list)).getChildAt(index);
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_down_show_name)).getText().toString());
        return row;
    }
}

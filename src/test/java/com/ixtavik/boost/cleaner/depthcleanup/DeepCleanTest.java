/*
 * Plants media files through MediaStoreStandIn and installs an app with known sizes, then checks
 * deep clean's totals and its media delete screens. The first test opens deep clean from home and
 * waits until all five cards are enabled and usage reads 75%. It checks each count and size, then
 * deletes one selected video. The second test checks that an empty card only shows a toast and
 * that select-all on the image screen deletes both files and their rows. The third test uses
 * RefusingMediaStore, whose delete throws: the file stays and the result size is zero.
 */
package com.ixtavik.boost.cleaner.depthcleanup;

import static com.ixtavik.boost.cleaner.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.widget.Button;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.MediaStoreStandIn;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.controller.FinishActivity;
import com.ixtavik.boost.cleaner.depthcleanup.activity.DepthImageActivity;
import com.ixtavik.boost.cleaner.depthcleanup.activity.DepthVideoActivity;
import com.ixtavik.boost.cleaner.depthcleanup.activity.DepthcleanupActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Deep clean sums the planted media, documents and apps; a media screen deletes the selected file. */
@RunWith(RobolectricTestRunner.class)
public class DeepCleanTest {

    @Test
    public void showsPlantedSizesAndVideoScreenDeletesTheSelectedFile() throws Exception {
        // The expected 75% matches (10000 − 2500) / 10000.
        AppDriver.storage(10000, 2500);
        MediaStoreStandIn media = MediaStoreStandIn.install();
        // The last argument orders the files: the grid shows the 2000 entry before the 1000 one,
        // so position 1 is the older video.
        media.add(MediaStoreStandIn.IMAGE, "DCIM/p1.jpg", new byte[1000], 2000);
        media.add(MediaStoreStandIn.IMAGE, "DCIM/p2.jpg", new byte[2000], 1000);
        File newer = media.add(MediaStoreStandIn.VIDEO, "Movies/v1.mp4", new byte[3000], 2000);
        File older = media.add(MediaStoreStandIn.VIDEO, "Movies/v2.mp4", new byte[5000], 1000);
        media.add(MediaStoreStandIn.AUDIO, "Music/s.mp3", new byte[4000], 1000);
        media.add(MediaStoreStandIn.FILE, "Documents/a.doc", new byte[6000], 1000);
        media.add(MediaStoreStandIn.FILE, "Documents/b.docx", new byte[7000], 1000);
        media.add(MediaStoreStandIn.FILE, "Documents/c.pdf", new byte[9000], 1000);
        AppDriver.sizes(AppDriver.installApp("com.example.big", new byte[10]), 30000, 10000, 2000);

        Intent start = AppDriver.tap(AppDriver.startHome(), R.id.ll_super_advanced);
        final DepthcleanupActivityNew deep = AppDriver.open(start);
        AppDriver.waitFor("the five scans", () -> enabled(deep, R.id.cd_depth_new_image, R.id.cd_depth_new_video,
                R.id.cd_depth_new_audio, R.id.cd_depth_new_document, R.id.cd_depth_new_apps) && text(deep, R.id.tv_show_depth_new).equals("75%"));

        assertEquals(String.format(deep.getString(R.string.advanced_show_cache), size(10240000), size(40960000)),
                text(deep, R.id.tv_size_format_depth_new));
        // Images total 1000 + 2000 = 3000 bytes and videos total 3000 + 5000 = 8000.
        assertEquals("2 images", text(deep, R.id.tv_depth_new_image_num));
        assertEquals(size(3000), text(deep, R.id.tv_depth_new_image_size));
        assertEquals("2 videos", text(deep, R.id.tv_depth_new_video_num));
        assertEquals(size(8000), text(deep, R.id.tv_depth_new_video_size));
        assertEquals(size(4000), text(deep, R.id.tv_depth_new_audio_size));
        // 13000 is a.doc plus b.docx; c.pdf's 9000 bytes are not in this total.
        assertEquals(size(13000), text(deep, R.id.tv_depth_new_docuement_size));
        // The app card shows 30000 + 10000 + 2000 = 42000 bytes.
        assertEquals(size(42000), text(deep, R.id.tv_depth_new_app_size));

        Intent videoStart = AppDriver.tap(deep, R.id.cd_depth_new_video);
        final DepthVideoActivity video = AppDriver.open(videoStart);
        final RecyclerView grid = video.findViewById(R.id.rlv_depth_new_show);
        AppDriver.waitFor("the videos", () -> grid.getAdapter() != null && grid.getChildCount() == 2);
        // Position 1 is v2, the older 5000-byte video.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_check_video_whats).performClick();
        Button remove = video.findViewById(R.id.bt_depth_new_type_remove);
        assertTrue(remove.isEnabled());
        // The button names the selected count, "1", and its size, 5000 bytes.
        assertEquals(String.format(video.getString(R.string.whats_remove_nodefault), "1", size(5000)), remove.getText().toString());

        remove.performClick();
        // Deleting only happens after the dialog's confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_whats).performClick();
        AppDriver.waitFor("the finish screen", video::isFinishing);

        // The selected file is gone from disk and from the store, and the other video is left in
        // both.
        assertFalse(older.exists());
        assertEquals(0, media.count(older.getPath()));
        assertTrue(newer.exists());
        assertEquals(1, media.count(newer.getPath()));
        Intent done = shadowOf(video).getNextStartedActivity();
        assertEquals(FinishActivity.class.getName(), done.getComponent().getClassName());
        FinishActivity finish = AppDriver.open(done);
        assertTrue(text(finish, R.id.tv_photo_size).contains(size(5000)));
    }

    @Test
    public void emptyCardOpensNothingAndImageScreenDeletesAllThroughTheMediaStore() throws Exception {
        MediaStoreStandIn media = MediaStoreStandIn.install();
        File p1 = media.add(MediaStoreStandIn.IMAGE, "DCIM/p1.jpg", new byte[1000], 2000);
        File p2 = media.add(MediaStoreStandIn.IMAGE, "DCIM/p2.jpg", new byte[2000], 1000);
        final DepthcleanupActivityNew deep = AppDriver.open(new Intent(AppDriver.context(), DepthcleanupActivityNew.class));
        AppDriver.waitFor("the scans", () -> enabled(deep, R.id.cd_depth_new_audio, R.id.cd_depth_new_image));

        assertEquals(size(0), text(deep, R.id.tv_depth_new_audio_size));
        // A tap on an empty card starts nothing and shows a "No files" toast instead.
        assertEquals(null, AppDriver.tap(deep, R.id.cd_depth_new_audio));
        assertEquals("No files", ShadowToast.getTextOfLatestToast());

        final DepthImageActivity images = AppDriver.open(AppDriver.tap(deep, R.id.cd_depth_new_image));
        final RecyclerView grid = images.findViewById(R.id.rlv_depth_new_show);
        AppDriver.waitFor("the images", () -> grid.getAdapter() != null);
        // Select-all checks both images: 1000 + 2000 = 3000 bytes.
        images.findViewById(R.id.cb_check_depth_new_all).performClick();
        Button remove = images.findViewById(R.id.bt_depth_new_type_remove);
        assertEquals(String.format(images.getString(R.string.whats_remove_nodefault), "2", size(3000)), remove.getText().toString());
        remove.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_whats).performClick();
        AppDriver.waitFor("the finish screen", images::isFinishing);

        assertFalse(p1.exists());
        assertFalse(p2.exists());
        assertEquals(0, media.count(p1.getPath()) + media.count(p2.getPath()));
        // The result screen receives the freed size as its "size" extra.
        assertEquals(size(3000), shadowOf(images).getNextStartedActivity().getStringExtra("size"));
    }

    @Test
    public void imageScreenEndsAndCountsNothingWhenTheMediaStoreRefusesTheDelete() throws Exception {
        // Registers the refusing subclass under the media store authority, so the screen's deletes
        // reach it.
        MediaStoreStandIn media = Robolectric.setupContentProvider(RefusingMediaStore.class, MediaStore.AUTHORITY);
        File p1 = media.add(MediaStoreStandIn.IMAGE, "DCIM/p1.jpg", new byte[1000], 2000);
        final DepthImageActivity images = AppDriver.open(new Intent(AppDriver.context(), DepthImageActivity.class));
        final RecyclerView grid = images.findViewById(R.id.rlv_depth_new_show);
        AppDriver.waitFor("the images", () -> grid.getAdapter() != null);
        images.findViewById(R.id.cb_check_depth_new_all).performClick();
        images.findViewById(R.id.bt_depth_new_type_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_whats).performClick();
        AppDriver.waitFor("the finish screen", images::isFinishing);

        assertTrue(p1.exists());
        // The screen still finishes, but the refused file is not counted, so the size extra is the
        // formatted 0.
        assertEquals(size(0), shadowOf(images).getNextStartedActivity().getStringExtra("size"));
    }

    /** A media store whose deletes are refused, as for media the app does not own. */
    public static class RefusingMediaStore extends MediaStoreStandIn {
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Throws for every delete, whatever the uri or selection.
            throw new SecurityException("not the owner");
        }
    }

    /**
     * Formats with the same platform formatter the screens use, so expected texts follow the
     * device's units.
     */
    private static String size(long bytes) {
        return Formatter.formatFileSize(AppDriver.context(), bytes);
    }

    /**
     * True only when every listed card is enabled; the callers wait on this because cards become
     * enabled after their scans finish.
     */
    private static boolean enabled(android.app.Activity activity, int... ids) {
        for (int id : ids) {
            if (!activity.findViewById(id).isEnabled()) {
                return false;
            }
        }
        return true;
    }
}

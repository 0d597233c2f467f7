/*
 * Drives the WhatsApp cleaner end to end under Robolectric, starting from files planted in
 * WhatsApp media folders. The home screen opens WhatsAppActivity, whose scan fills the
 * application-wide groupEnity, and each category row then shows a file count and total size. A
 * category row opens WhatsTypeActivity, where checkboxes, the select-all box and the remove button
 * share the check flags held in groupEnity. The first test follows a removal through the confirm
 * dialog to FinishActivity and the renamed file; the second covers the scan rules and how the
 * selection stays in step.
 */
package com.ixtavik.boost.cleaner.whatsappclean;

import static com.ixtavik.boost.cleaner.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.controller.FinishActivity;
import com.ixtavik.boost.cleaner.whatsappclean.entity.GroupEnity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The WhatsApp cleaner from the home screen: the scan, a category and hiding into the recycle bin. */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppCleanTest {

    private static final String IMAGES = "WhatsApp/Media/WhatsApp Images/";

    @Before
    public void reset() {
        // scanned treats a non-null groupEnity as the end of the scan, so it must start each test
        // as null or the wait could pass before this test's scan has run.
        PhotoClearApplication.getApplication().groupEnity = null;
    }

    @Test
    public void countsMediaAndHidesARemovedImage() throws Exception {
        // The installed com.whatsapp package is what makes the drawer show nav_whats; the second
        // test installs nothing and expects the item hidden.
        AppDriver.installApp("com.whatsapp", new byte[] {0});
        File image = AppDriver.plant(IMAGES + "IMG-1.jpg", new byte[3000]);
        AppDriver.plant("WhatsApp/Media/WhatsApp Documents/notes.pdf", new byte[500]);
        SuperCleanActivity home = AppDriver.startHome();
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_whats).isVisible());

        ActivityController<WhatsAppActivity> controller = scanned(AppDriver.drawer(home, R.id.nav_whats));
        WhatsAppActivity whats = controller.get();
        // The 3000-byte image gives info(1, 3000), the 500-byte PDF counts only under documents,
        // and with no video planted the video row reads info(0, 0).
        assertEquals(info(1, 3000), text(whats, R.id.tv_whats_images_info));
        assertEquals(info(1, 500), text(whats, R.id.tv_whats_document_info));
        assertEquals(info(0, 0), text(whats, R.id.tv_whats_video_info));

        Intent images = AppDriver.tap(whats, R.id.ll_whats_images);
        // The images row tells WhatsTypeActivity which category to list through the int extra
        // "type", here 1.
        assertEquals(1, images.getIntExtra("type", 0));
        WhatsTypeActivity type = AppDriver.open(images);
        Button remove = (Button) type.findViewById(R.id.bt_whats_type_remove);
        // Remove stays disabled until at least one row is checked.
        assertFalse(remove.isEnabled());
        cell(type, 0).findViewById(R.id.cb_check_photo_whats).performClick();
        assertTrue(remove.isEnabled());
        remove.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_confirm_whats).performClick();
        // The removal finishes off the test thread, so this polls until the type screen is
        // finishing rather than asserting at once.
        AppDriver.waitFor("the finish screen", type::isFinishing);

        Intent finish = shadowOf(type).getNextStartedActivity();
        assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals("whatsapp", finish.getStringExtra("flag"));
        // A removed file stays in its folder under the same name with a leading dot, so IMG-1.jpg
        // becomes .IMG-1.jpg.
        File hidden = new File(image.getParentFile(), ".IMG-1.jpg");
        assertFalse(image.exists());
        assertTrue(hidden.exists());
        String record = PhotoClearApplication.getApplication().getWhatsAll();
        // The record is passed as the assertion message so a failure shows it; it must begin with
        // "|" and end with "*" followed by the hidden file's full path.
        assertTrue(record, record.startsWith("|") && record.endsWith("*" + hidden.getAbsolutePath()));

        // back on the WhatsApp screen the image is gone from the counts
        controller.pause().resume();
        assertEquals(info(0, 0), text(whats, R.id.tv_whats_images_info));
    }

    @Test
    public void scanRulesSelectAllAndBack() throws Exception {
        AppDriver.plant(IMAGES + ".IMG-0.jpg", new byte[100]);
        AppDriver.plant(IMAGES + "Sent/IMG-2.jpg", new byte[200]);
        AppDriver.plant("Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Video/v.mp4", new byte[700]);
        AppDriver.plant("WhatsApp/Media/WhatsApp Voice Notes/201801/PTT-1.opus", new byte[40]);
        AppDriver.plant("WhatsApp/Media/WhatsApp Audio/AUD-1.mp3", new byte[50]);
        AppDriver.plant("WhatsApp/Media/WhatsApp Documents/a.pdf", new byte[10]);
        AppDriver.plant("WhatsApp/Media/WhatsApp Documents/b.txt", new byte[20]);
        SuperCleanActivity home = AppDriver.startHome();
        // without WhatsApp the drawer hides its item
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        assertFalse(nav.getMenu().findItem(R.id.nav_whats).isVisible());

        // hidden files are skipped, subfolders and the newer media folder are read
        WhatsAppActivity whats = scanned(AppDriver.tap(home, R.id.ll_super_whats)).get();
        assertEquals(info(1, 200), text(whats, R.id.tv_whats_images_info));
        assertEquals(info(1, 700), text(whats, R.id.tv_whats_video_info));
        assertEquals(info(1, 40), text(whats, R.id.tv_whats_voice_info));
        assertEquals(info(1, 50), text(whats, R.id.tv_whats_audio_info));
        // The two documents add up as 10 + 20 = 30 bytes, giving info(2, 30).
        assertEquals(info(2, 30), text(whats, R.id.tv_whats_document_info));

        // select all checks every document; a row unchecked clears select all; back unchecks all
        WhatsTypeActivity type = AppDriver.open(AppDriver.tap(whats, R.id.ll_whats_document));
        CheckBox all = (CheckBox) type.findViewById(R.id.cb_check_whats_all);
        Button remove = (Button) type.findViewById(R.id.bt_whats_type_remove);
        all.performClick();
        // After select all, the button text carries the checked count "2" and the formatted 30
        // bytes.
        assertEquals(String.format(type.getString(R.string.whats_remove_nodefault), "2",
                Formatter.formatFileSize(type, 30)), remove.getText().toString());
        cell(type, 0).findViewById(R.id.cb_check_whats).performClick();
        assertFalse(all.isChecked());
        assertTrue(remove.isEnabled());
        GroupEnity group = PhotoClearApplication.getApplication().groupEnity;
        // Exactly one of the two documents must still be checked; the sum of the flags is tested,
        // so which row is cell 0 does not matter.
        assertEquals(1, (group.getDocuments().get(0).ischeck() ? 1 : 0) + (group.getDocuments().get(1).ischeck() ? 1 : 0));
        type.onBackPressed();
        assertFalse(group.getDocuments().get(0).ischeck() || group.getDocuments().get(1).ischeck());
    }

    /**
     * Checks that the intent targets WhatsAppActivity, then creates, starts and resumes the
     * activity with it. It waits for the scan to publish groupEnity and then runs the queued
     * main-thread work so the row texts are set before the caller reads them. The controller is
     * returned so a test can pause and resume the same activity.
     */
    private static ActivityController<WhatsAppActivity> scanned(Intent intent) throws Exception {
        assertEquals(WhatsAppActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WhatsAppActivity> whats = Robolectric.buildActivity(WhatsAppActivity.class, intent).setup();
        AppDriver.waitFor("the scan", () -> PhotoClearApplication.getApplication().groupEnity != null);
        AppDriver.idle();
        return whats;
    }

    /**
     * The list is laid out first so its rows exist as child views; index counts the attached rows
     * from the top.
     */
    private static View cell(WhatsTypeActivity type, int index) {
        return AppDriver.laidOut(type.findViewById(R.id.rlv_whats_type_show)).getChildAt(index);
    }

    /**
     * Builds the row text a test expects: whats_type_info filled with the count as a string and
     * the size from Formatter.formatFileSize, so info(1, 200) gives the template with "1" and the
     * formatted 200 bytes.
     */
    private static String info(int count, long size) {
        return String.format(AppDriver.context().getString(R.string.whats_type_info), String.valueOf(count),
                Formatter.formatFileSize(AppDriver.context(), size));
    }
}

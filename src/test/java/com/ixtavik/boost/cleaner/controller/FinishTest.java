/*
 * Robolectric tests open FinishActivity, the shared result screen, with an intent whose "size" and
 * "flag" extras say which clean opened it. The first test plants one installed app with known
 * sizes and opens the screen with a preset size text. It waits for the suggestion cards, then
 * checks where each card and the back key lead. The second test checks that the uninstall flag
 * reads the size from the static PhotoClearApplication.countAppSize and then resets it. Every open
 * goes through the open helper, which lets posted main-thread work run before any assertion.
 */
package com.ixtavik.boost.cleaner.controller;

import static com.ixtavik.boost.cleaner.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.JunkActivityNew;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.cleanphoto.PhotoCleanActivity;
import com.ixtavik.boost.cleaner.manager.activity.ManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The result screen the photo, depth, WhatsApp and uninstall cleans open. */
@RunWith(RobolectricTestRunner.class)
public class FinishTest {

    @Test
    public void photoCleanResultShowsTheSizeAndCardsOpenTheirScreens() throws Exception {
        // The three sizes add up to 3,000,000 + 2,000,000 + 0 = 5,000,000 bytes, the figure the
        // unused-app card must report.
        AppDriver.sizes(AppDriver.installApp("com.big.game", new byte[]{1}), 3_000_000, 2_000_000, 0);

        // as PhotoCleanActivity opens it
        FinishActivity finish = open(new Intent(AppDriver.context(), FinishActivity.class)
                .putExtra("size", "12.34 MB").putExtra("flag", "photoclen"));
        // The size extra is shown as given, with " freed" appended and no reformatting.
        assertEquals("12.34 MB freed", text(finish, R.id.tv_photo_size));
        assertEquals(finish.getString(R.string.photo_title), finish.getSupportActionBar().getTitle());

        // after the check animation the suggestion cards fill in
        AppDriver.waitFor("the app and photo cards",
                () -> finish.findViewById(R.id.ll_include_show).getVisibility() == View.VISIBLE
                        && finish.findViewById(R.id.process_pb_photo_include).getVisibility() == View.GONE);
        // The expected text is built with the platform formatter, so it follows the same unit and
        // locale rules as the screen; one app with 5,000,000 bytes gives "1 apps use" plus that
        // formatted size.
        assertEquals("1 apps use " + Formatter.formatFileSize(finish, 5_000_000),
                text(finish, R.id.tv_show_unapp_include));

        // Each tap returns the intent the card started, so comparing class names checks the
        // routing of every card.
        assertEquals(JunkActivityNew.class.getName(), target(finish, R.id.cd_phone_include));
        assertEquals(ManagerActivity.class.getName(), target(finish, R.id.cd_app_include));
        assertEquals(PhotoCleanActivity.class.getName(), target(finish, R.id.cd_photo_include));
        assertEquals("com.ixtavik.boost.cleaner.filemanager.FileManagerActivity",
                target(finish, R.id.cd_filemanager_include));

        // Back from the result screen starts the home screen instead of only closing.
        finish.onBackPressed();
        assertEquals(SuperCleanActivity.class.getName(),
                shadowOf(finish).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uninstallShowsTheCountedSizeOnce() {
        // Set before opening, because the screen reads the count while it is being set up.
        PhotoClearApplication.countAppSize = 5_000_000;
        FinishActivity uninstall = open(new Intent(AppDriver.context(), FinishActivity.class)
                .putExtra("flag", "UNINSTALL"));
        assertEquals(Formatter.formatFileSize(uninstall, 5_000_000) + " freed", text(uninstall, R.id.tv_photo_size));
        // A count of 0 after opening shows the screen uses up the counted size, so a later open
        // does not show it again.
        assertEquals(0, PhotoClearApplication.countAppSize);
    }

    private static FinishActivity open(Intent intent) {
        FinishActivity activity = Robolectric.buildActivity(FinishActivity.class, intent).setup().get();
        // Runs the main-thread tasks due within 100 ms of the looper's clock, so delayed view
        // updates are in place before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /**
     * AppDriver.tap returns the started intent; the helper returns only its target class name.
     */
    private static String target(FinishActivity finish, int card) {
        return AppDriver.tap(finish, card).getComponent().getClassName();
    }
}

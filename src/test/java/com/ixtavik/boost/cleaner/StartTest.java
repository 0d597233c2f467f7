/*
 * Checks the first screens of the app under Robolectric. Before each test the device gets fixed
 * memory and storage figures. Each test then starts the home screen through AppDriver and reads
 * its views or presses back. The two back tests differ only in the app-lock flag saved on the
 * application before the first press, and that flag selects the outcome: a press-again toast, or
 * the exit dialog.
 */
package com.ixtavik.boost.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.clean.activity.BoostActivityNew;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.controller.ExitDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The launcher start reaches the home screen, which shows the device's figures. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void device() {
        // 4L << 30 is 4 GiB and 1L << 30 is 1 GiB. If the second figure is the free part, (4 − 1)
        // / 4 gives the 75 % the RAM gauge is expected to show below.
        AppDriver.memory(4L << 30, 1L << 30);
        // 10 000 blocks of 4 KiB, 2 500 free: 75 % used
        AppDriver.storage(10000, 2500);
    }

    @Test
    public void launcherOpensHomeWithFiguresAndCards() {
        SuperCleanActivity home = AppDriver.startHome();

        // Both gauges read 75 from the figures set in device(). The scan line shows the
        // not-yet-scanned text because no antivirus scan has run in this test.
        assertEquals("75", ((TextView) home.findViewById(R.id.tv_show_super_ram)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.tv_show_ram_msg)).getText().toString().contains("Used /"));
        assertEquals("75", ((TextView) home.findViewById(R.id.tv_show_super_storage)).getText().toString());
        assertEquals(home.getString(R.string.super_no_scan_time),
                ((TextView) home.findViewById(R.id.tv_show_msg_anti)).getText().toString());

        // AppDriver.tap returns the intent the tap started. This checks that the RAM card leads to
        // the boost screen without opening that screen.
        Intent boost = AppDriver.tap(home, R.id.rl_super_ram);
        assertEquals(BoostActivityNew.class.getName(), boost.getComponent().getClassName());
    }

    @Test
    public void backShowsToastThenExits() {
        SuperCleanActivity home = AppDriver.startHome();
        // With the app-lock offer off, the first back press only warns.
        PhotoClearApplication.getApplication().saveIsUserApplock(false);

        home.onBackPressed();
        assertEquals(home.getString(R.string.click_again_back), ShadowToast.getTextOfLatestToast());
        // The first press leaves the home screen open; only the second press finishes it.
        assertTrue(!home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void firstBackOffersAppLockOnceWhenNoPatternIsSet() {
        SuperCleanActivity home = AppDriver.startHome();
        // With the offer on, the first back press opens the exit dialog instead of showing the
        // toast.
        PhotoClearApplication.getApplication().saveIsUserApplock(true);

        home.onBackPressed();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ExitDialogActivity.class.getName(), next.getComponent().getClassName());
        // The flag is cleared by that press, so the offer is made once.
        assertTrue(!PhotoClearApplication.getApplication().getIsUserApplock());
    }
}

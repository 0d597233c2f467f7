/*
 * Runs the CPU cooler under AppDriver.ProcessShadow, which records the packages the cooler kills.
 * The first test installs two running apps and sets the stored temperature. It opens the cooler
 * from its home card, unchecks one row, and checks that only the other app is stopped, then
 * follows the delayed jump to CpuCoolFinishActivity and the quick reopen that goes straight there.
 * The second test resumes the cooler while a third app runs and checks that the ListView's count
 * stays in step with its adapter until the new scan is in place.
 */
package com.ixtavik.boost.cleaner.cpucool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The CPU cooler shows the temperature in Fahrenheit, stops the checked apps, then its result screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.ProcessShadow.class)
public class CpuCoolTest {

    @Test
    public void coolerShowsFahrenheitAndStopsCheckedApps() throws Exception {
        AppDriver.installApp("com.example.keep", new byte[1], "android.permission.INTERNET");
        AppDriver.installApp("com.example.hot", new byte[1]);
        AppDriver.running("com.example.hot", "com.example.keep");
        // Clears the recorded kills, so the comparison below sees only this test's kills.
        AppDriver.ProcessShadow.reset();
        // The temperature is kept in tenths of a degree Celsius: 350 is 35.0 °C, and 35 × 9 / 5 +
        // 32 = 95, shown with two decimals.
        PhotoClearApplication.myTemperature = 350;

        SuperCleanActivity home = AppDriver.startHome();
        final CpuCoolActivity cooler = AppDriver.open(AppDriver.tap(home, R.id.ll_super_cpu));
        assertEquals("95.00 °F", ((TextView) cooler.findViewById(R.id.tv_show_degress)).getText().toString());

        final ListView list = (ListView) cooler.findViewById(R.id.lv_process_cpucool);
        AppDriver.waitFor("the running apps", () -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, cooler.findViewById(R.id.ll_cpu_process).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 must hold com.example.keep, the second package passed to running.
        View keepRow = list.getAdapter().getView(1, null, list);
        assertEquals("com.example.keep", ((TextView) keepRow.findViewById(R.id.tv_item_process_name)).getText().toString());
        // One click leaves the box unchecked, so rows start checked, and only the still-checked
        // hot app may be killed.
        keepRow.findViewById(R.id.cb_process).performClick();
        assertTrue(!((CheckBox) keepRow.findViewById(R.id.cb_process)).isChecked());

        cooler.findViewById(R.id.bt_remove_cpucool).performClick();
        assertEquals(Collections.singletonList("com.example.hot"), AppDriver.ProcessShadow.KILLED);
        // Advances the looper clock 2000 ms so the delayed start of the result screen runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent finish = shadowOf(cooler).getNextStartedActivity();
        assertEquals(CpuCoolFinishActivity.class.getName(), finish.getComponent().getClassName());
        final CpuCoolFinishActivity result = AppDriver.open(finish);
        // Each card's progress bar disappears once that card's data is filled in.
        AppDriver.waitFor("the app and photo cards", () -> result.findViewById(R.id.process_pb_app_include).getVisibility() == View.GONE
                && result.findViewById(R.id.process_pb_photo_include).getVisibility() == View.GONE);
        // The junk message must contain a figure shaped like 1.xx; (?s) lets .* match across line
        // breaks.
        assertTrue(((TextView) result.findViewById(R.id.tv_show_junkmsg_include)).getText().toString().matches("(?s).*1\\.\\d\\d.*"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.cd_network_include).getVisibility());

        // within 30 s the cooler goes straight to its result screen, whose network card showed once
        CpuCoolActivity again = AppDriver.open(AppDriver.tap(home, R.id.ll_super_cpu));
        Intent direct = shadowOf(again).getNextStartedActivity();
        assertEquals(CpuCoolFinishActivity.class.getName(), direct.getComponent().getClassName());
        // The reopened cooler finishes itself after forwarding.
        assertTrue(again.isFinishing());
        CpuCoolFinishActivity second = AppDriver.open(direct);
        assertEquals(View.GONE, second.findViewById(R.id.cd_network_include).getVisibility());
    }

    @Test
    public void resumedCoolerKeepsItsBoundListUntilTheNewScanIsShown() throws Exception {
        AppDriver.installApp("com.example.hot", new byte[1]);
        AppDriver.installApp("com.example.warm", new byte[1]);
        AppDriver.running("com.example.hot");
        // Built directly, without the home screen, with a single running app.
        ActivityController<CpuCoolActivity> cooler = Robolectric.buildActivity(CpuCoolActivity.class).setup();
        final ListView list = (ListView) cooler.get().findViewById(R.id.lv_process_cpucool);
        AppDriver.waitFor("the running apps", () -> list.getAdapter() != null);

        // back after an ad, another app runs: the shown list changes only with the main thread's swap
        AppDriver.running("com.example.hot", "com.example.warm");
        // Pausing and resuming makes the cooler scan again.
        cooler.pause().resume();
        // Polls in real time, for at most one second, until the adapter's count moves off 1.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(1);
        while (System.nanoTime() < end && list.getAdapter().getCount() == 1) {
            Thread.sleep(10);
        }
        // ListView.getCount returns the count the list last took from its adapter, so equality
        // means the adapter's data did not change without the list knowing.
        assertEquals(list.getCount(), list.getAdapter().getCount());
        AppDriver.waitFor("the new scan", () -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getCount());
    }
}

/*
 * Opens the CPU load screen from its home card and checks that the load text starts as the
 * placeholder "--". The text must then change to a whole percentage between 0 and 100.
 */
package com.ixtavik.boost.cleaner.cpuload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The CPU load screen shows the load in percent from two samples of /proc/stat. */
@RunWith(RobolectricTestRunner.class)
public class CpuLoadTest {

    @Test
    public void homeCardOpensLoadInPercent() throws Exception {
        SuperCleanActivity home = AppDriver.startHome();
        Intent intent = AppDriver.tap(home, R.id.ll_super_cpuload);
        assertEquals(MyCpuLoadActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MyCpuLoadActivity> screen = Robolectric.buildActivity(MyCpuLoadActivity.class, intent).setup();
        final TextView load = (TextView) screen.get().findViewById(R.id.tv_cpu_load);
        // "--" is shown until the first load figure is ready.
        assertEquals("--", load.getText().toString());
        AppDriver.waitFor("a load figure", () -> !"--".equals(load.getText().toString()));
        String shown = load.getText().toString();
        // One to three digits followed by %, with no decimals; dropping the last character leaves
        // the number to check against 0 to 100.
        assertTrue(shown, shown.matches("\\d{1,3}%"));
        int percent = Integer.parseInt(shown.substring(0, shown.length() - 1));
        assertTrue(shown, percent >= 0 && percent <= 100);
        screen.pause().stop().destroy();
    }
}

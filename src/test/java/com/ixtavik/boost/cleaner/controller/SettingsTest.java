package com.ixtavik.boost.cleaner.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.dailyreport.service.AlarmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J29: the drawer's settings switch the persistent notification and the daily report. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void switchesChangeWhatTheirReadersSee() {
        SuperCleanActivity home = AppDriver.startHome();
        Intent open = AppDriver.drawer(home, R.id.nav_settings);
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        SettingsActivity settings = AppDriver.open(open);
        SwitchCompat noti = (SwitchCompat) settings.findViewById(R.id.sw_notification);
        SwitchCompat daily = (SwitchCompat) settings.findViewById(R.id.sw_daily_report);
        assertTrue(noti.isChecked());
        assertTrue(daily.isChecked());

        // LightDetectService refreshes its notification only while this holds
        noti.performClick();
        assertFalse(PhotoClearApplication.getApplication().getIsShowNoti());
        noti.performClick();
        assertTrue(PhotoClearApplication.getApplication().getIsShowNoti());
        noti.performClick();

        daily.performClick();
        assertNull("the report opens while switched off", AppDriver.runService(AlarmService.class, null));
        daily.performClick();
        assertNotNull("the report stays shut while switched on", AppDriver.runService(AlarmService.class, null));
        daily.performClick();

        // the screen shows the kept choices again
        settings = AppDriver.open(new Intent(settings, SettingsActivity.class));
        assertFalse(((SwitchCompat) settings.findViewById(R.id.sw_notification)).isChecked());
        assertFalse(((SwitchCompat) settings.findViewById(R.id.sw_daily_report)).isChecked());
    }
}

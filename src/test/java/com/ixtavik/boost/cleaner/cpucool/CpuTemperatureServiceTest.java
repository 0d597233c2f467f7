/*
 * Sends battery-changed broadcasts to CpuTemperatureService and reads the results the service
 * stores in PhotoClearApplication: the temperature in tenths of a degree Celsius and the level as
 * a percentage. The second test checks that a hot-phone notice is posted above a threshold and is
 * not repeated on the next hot broadcast. battery() builds each broadcast from a temperature, a
 * level and a scale.
 */
package com.ixtavik.boost.cleaner.cpucool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.cpucool.service.CpuTemperatureService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The service the home screen starts keeps the temperature and battery level current. */
@RunWith(RobolectricTestRunner.class)
public class CpuTemperatureServiceTest {

    @Test
    public void batteryBroadcastFillsTemperatureAndLevel() {
        Context context = AppDriver.context();
        // the last battery state is sticky: the service gets it as it registers
        context.sendStickyBroadcast(battery(312, 45, 50));
        AppDriver.startHome();
        Robolectric.buildService(CpuTemperatureService.class, AppDriver.startedService(CpuTemperatureService.class)).create().startCommand(0, 1);
        AppDriver.idle();
        assertEquals(312, PhotoClearApplication.myTemperature);
        // A level of 45 on a scale of 50 is stored as 45 × 100 / 50 = 90.
        assertEquals(90, PhotoClearApplication.level);

        context.sendBroadcast(battery(305, 80, 100));
        AppDriver.idle();
        assertEquals(305, PhotoClearApplication.myTemperature);
        // 80 on a scale of 100 stays 80.
        assertEquals(80, PhotoClearApplication.level);
    }

    @Test
    public void hotPhoneNoticeAtMostOnceAnHour() {
        Context context = AppDriver.context();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.buildService(CpuTemperatureService.class).create();

        // 379 (37.9 °C) posts nothing and 385 (38.5 °C) posts one notice, so the threshold lies
        // between these two readings.
        context.sendBroadcast(battery(379, 50, 100));
        AppDriver.idle();
        assertEquals(0, shadowOf(nm).size());

        context.sendBroadcast(battery(385, 50, 100));
        AppDriver.idle();
        assertEquals(1, shadowOf(nm).size());
        Notification notice = shadowOf(nm).getAllNotifications().get(0);
        assertTrue(shadowOf(notice).getContentText().toString().contains("38.5℃"));
        // The notice's pending intent must open the cooler.
        Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(CpuCoolActivity.class.getName(), opens.getComponent().getClassName());

        // With the shade cleared, 400 (40.0 °C) posts nothing new, yet the reading is still
        // stored.
        nm.cancelAll();
        context.sendBroadcast(battery(400, 50, 100));
        AppDriver.idle();
        assertEquals(0, shadowOf(nm).size());
        assertEquals(400, PhotoClearApplication.myTemperature);
    }

    /**
     * tenthsCelsius follows the battery extra's unit, for example 385 for 38.5 °C.
     */
    private static Intent battery(int tenthsCelsius, int level, int scale) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsCelsius);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, scale);
        return intent;
    }
}

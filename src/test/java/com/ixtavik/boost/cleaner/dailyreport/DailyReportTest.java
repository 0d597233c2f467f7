/*
 * Tests AlarmService and DailyReportActivity. The first test starts the home screen, runs the
 * AlarmService start it requested, and checks the report intent. It checks that the next alarm
 * falls a day later and that another run on the same day opens nothing. It also checks that moving
 * the last-shown day back to yesterday reopens the report only while the switch is on. The other
 * tests open the report directly, seed today's junk size with junk(), and check the score and
 * which suggestion cards show. Days are handled as yyyyMMdd integers.
 */
package com.ixtavik.boost.cleaner.dailyreport;

import static com.ixtavik.boost.cleaner.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.TimeUntil;
import com.ixtavik.boost.cleaner.clean.activity.JunkActivityNew;
import com.ixtavik.boost.cleaner.cleanphoto.PhotoCleanActivity;
import com.ixtavik.boost.cleaner.cpucool.CpuCoolActivity;
import com.ixtavik.boost.cleaner.dailyreport.service.AlarmService;
import com.ixtavik.boost.cleaner.dailyreport.utils.PreferUtils;
import com.ixtavik.boost.cleaner.superUtils.ShardUtilsSuper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

/** The home screen's AlarmService opens the daily report once a day; the report scores. */
@RunWith(RobolectricTestRunner.class)
public class DailyReportTest {
    /**
     * Decimal megabyte, so 300 * MB is 300,000,000 bytes.
     */
    private static final long MB = 1000L * 1000L;

    @Test
    public void homeAlarmOpensTheReportOnceADayWhileSwitchedOn() {
        Application app = (Application) AppDriver.context();
        AppDriver.startHome();
        Intent start = AppDriver.startedService(AlarmService.class);
        assertNotNull("the home screen does not start AlarmService", start);

        // runService returns the activity intent the service started, or null when it started
        // none.
        Intent report = AppDriver.runService(AlarmService.class, start);
        assertEquals(DailyReportActivity.class.getName(), report.getComponent().getClassName());
        // The report intent carries from_daily set to true.
        assertTrue(report.getBooleanExtra("from_daily", false));

        // it comes back a day later; the same day it opens nothing
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        // Allows one minute of slack for time that passes during the test.
        assertEquals(AlarmManager.INTERVAL_DAY, next.getTriggerAtMs() - System.currentTimeMillis(), 60000);
        alarms.fireAlarm(next);
        Intent again = AppDriver.startedService(AlarmService.class);
        // The first run recorded today as the last-shown day, so a second run the same day returns
        // null.
        assertNull(AppDriver.runService(AlarmService.class, again));

        // Setting the last-shown day to yesterday lifts the once-a-day limit.
        PreferUtils.setLastShowDailyReportTime(app, yesterday());
        assertNotNull(AppDriver.runService(AlarmService.class, again));

        PreferUtils.setLastShowDailyReportTime(app, yesterday());
        // With the switch off, nothing opens even though the date would allow it.
        PhotoClearApplication.getApplication().saveIsShowDaily(false);
        assertNull(AppDriver.runService(AlarmService.class, again));
    }

    @Test
    public void reportScansThenShowsScoreAndCardsThatOpenTheirScreens() {
        // 400 MB counted now falls in the band that scores 7.
        junk(400 * MB, System.currentTimeMillis());
        DailyReportActivity report = openReport();
        assertEquals(View.VISIBLE, report.findViewById(R.id.rl_scan_top).getVisibility());
        // Advances 6 s of looper time so the scan runs to 100% and swaps to the result view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertEquals("100%", text(report, R.id.tv_scan_percent));
        assertEquals(View.GONE, report.findViewById(R.id.rl_scan_top).getVisibility());
        assertEquals(View.VISIBLE, report.findViewById(R.id.rl_result_top).getVisibility());
        assertEquals("7", text(report, R.id.tv_score_number));
        // nothing was used yet: the junk and CPU cards
        assertEquals(JunkActivityNew.class.getName(), tapCard(report, R.id.cd_junk_include));
        assertEquals(CpuCoolActivity.class.getName(), tapCard(report, R.id.cd_cpu_cool));
    }

    @Test
    public void scoreFollowsTodaysJunkSize() {
        long now = System.currentTimeMillis();
        // The points checked here put the steps at 300 MB and 500 MB: 0 and 299 MB score 9, 300 MB
        // scores 7, and 500 MB and 1500 MB score 5.
        junk(0, now);
        assertEquals("9", text(openReport(), R.id.tv_score_number));
        junk(299 * MB, now);
        assertEquals("9", text(openReport(), R.id.tv_score_number));
        junk(300 * MB, now);
        assertEquals("7", text(openReport(), R.id.tv_score_number));
        junk(500 * MB, now);
        assertEquals("5", text(openReport(), R.id.tv_score_number));
        junk(1500 * MB, now);
        assertEquals("5", text(openReport(), R.id.tv_score_number));
        // junk counted on another day does not lower today's score
        junk(800 * MB, now - AlarmManager.INTERVAL_DAY);
        assertEquals("9", text(openReport(), R.id.tv_score_number));
    }

    @Test
    public void cardsOfferAppLockThenUnusedFeaturesAtMostTwo() {
        Context context = AppDriver.context();
        int today = TimeUntil.getNowTimeToInteger();
        // Marking junk clean as used today hides the junk card.
        ShardUtilsSuper.setLastJunkTime(context, today);
        DailyReportActivity report = openReport();
        // With no lock pattern set, the app-lock card shows and the CPU card takes the second
        // slot, so the file-manager card stays hidden.
        assertEquals(View.VISIBLE, report.findViewById(R.id.cd_applock_include).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.cd_junk_include).getVisibility());
        assertEquals(View.VISIBLE, report.findViewById(R.id.cd_cpu_cool).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.cd_filemanager_include).getVisibility());

        // with a lock pattern, only the photos are left unused
        com.ixtavik.boost.cleaner.applock.utils.PreferUtils.setPatternPassword(context, "0123");
        ShardUtilsSuper.setLastCpuTime(context, today);
        ShardUtilsSuper.setLastFileTime(context, today);
        ShardUtilsSuper.setLastWhatsTime(context, today);
        ShardUtilsSuper.setLastNetWorkTime(context, today);
        report = openReport();
        assertEquals(View.GONE, report.findViewById(R.id.cd_applock_include).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.cd_cpu_cool).getVisibility());
        assertEquals(PhotoCleanActivity.class.getName(), tapCard(report, R.id.cd_photo_dia_include));
    }

    private static DailyReportActivity openReport() {
        // Carries from_daily set to true, like the intent AlarmService starts.
        return AppDriver.open(new Intent(AppDriver.context(), DailyReportActivity.class)
                .putExtra("from_daily", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static void junk(long size, long time) {
        PhotoClearApplication app = PhotoClearApplication.getApplication();
        // Clears the stored size before saving the new one and stamping its time, so each call
        // seeds one size with one time.
        app.cleanJunkFileSize();
        app.saveJunkFileSize(size);
        app.setJunkSizeLastTime(time);
    }

    private static int yesterday() {
        // Yesterday as a yyyyMMdd integer, the form the last-shown day is stored in.
        return Integer.parseInt(TimeUntil.getTimeyyyyMMdd(System.currentTimeMillis() - AlarmManager.INTERVAL_DAY));
    }

    private static String tapCard(DailyReportActivity report, int id) {
        // The card must be visible before it is tapped; the tap's intent is null when nothing
        // starts.
        assertEquals(View.VISIBLE, report.findViewById(id).getVisibility());
        Intent next = AppDriver.tap(report, id);
        assertNotNull("the card opens nothing", next);
        return next.getComponent().getClassName();
    }
}

/*
 * Drives the antivirus scan end to end. Each test installs fake apps with chosen APK bytes through
 * AppDriver, opens the scan screen, and waits on the background scan until it starts the finish
 * screen. It then reads the verdicts from the scan rows, the finish screen and the saved virus
 * flag. A local HttpServer from ReportServer answers the per-hash report requests, and
 * AppDriver.serverUrl points the app's "antivirus_md5_url" setting at it. Tests stop or replace
 * that server to cover cached answers, failed requests and empty replies, and intents between
 * screens pass through a Parcel first.
 */
package com.ixtavik.boost.cleaner.antivirus;

import static com.ixtavik.boost.cleaner.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.antivirus.activity.MD5Activity;
import com.ixtavik.boost.cleaner.antivirus.activity.MD5ResultActivity;
import com.ixtavik.boost.cleaner.antivirus.activity.Md5ScanFinishActivity;
import com.ixtavik.boost.cleaner.antivirus.database.DBManager;
import com.ixtavik.boost.cleaner.antivirus.entity.MD5Entity;
import com.ixtavik.boost.cleaner.antivirus.entity.ScanState;
import com.ixtavik.boost.cleaner.antivirus.manager.AntiVirusManager;
import com.ixtavik.boost.cleaner.antivirus.utils.SharedPreferencesUtils;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import standin.ReportServer;

/** The antivirus scan asks the report server (stand-in) per app hash and shows the verdicts. */
@RunWith(RobolectricTestRunner.class)
public class AntivirusTest {

    /** The stand-in's data knows this file's MD5 as bad (5 of 6 engines). */
    private static final byte[] EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*"
            .getBytes(StandardCharsets.US_ASCII);

    /**
     * The server the app currently talks to. emptyReports replaces it with another one, and
     * stopServer stops whichever is current.
     */
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // the verdict cache is a process-wide singleton: give each test its own database
        ReflectionHelpers.setStaticField(DBManager.class, "mInstance", null);
        // Port 0 lets the system pick a free port. The app's URL setting is then given this server
        // and the report path.
        server = ReportServer.start(0);
        AppDriver.serverUrl("antivirus_md5_url", server, "/api/v1/file/report");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void homeScanFindsTheInfectedAppAndTheRescanAnswersFromTheCache() throws Exception {
        // One app carries the EICAR bytes, whose hash the report server knows as bad, and one
        // carries other bytes. The home screen opens after both installs.
        AppDriver.installApp("com.example.bad", EICAR);
        AppDriver.installApp("com.example.good", "a clean app".getBytes(StandardCharsets.US_ASCII));
        SuperCleanActivity home = AppDriver.startHome();

        // Tapping the home antivirus card gives the scan intent, and opening it starts the scan.
        // scanned() blocks until the scan requests its finish screen.
        MD5Activity scan = AppDriver.open(AppDriver.tap(home, R.id.ll_show_anti_app));
        Intent done = scanned(scan);
        // The row mark carries the verdict: the virus icon for the bad app, the plain select mark
        // for the clean one.
        assertEquals(R.drawable.ic_antivirus, rowMark(scan, "com.example.bad"));
        assertEquals(R.drawable.cb_process_select, rowMark(scan, "com.example.good"));
        Md5ScanFinishActivity finish = AppDriver.open(done);
        assertEquals(finish.getString(R.string.scan_resilt_risk), text(finish, R.id.tv_anti_flag_msg));
        RecyclerView infected = (RecyclerView) finish.findViewById(R.id.rlv_show_anti_app);
        // Only the bad app is listed as infected, and the saved virus flag makes a fresh home
        // screen report that a virus was found.
        assertEquals(1, infected.getAdapter().getItemCount());
        assertTrue(SharedPreferencesUtils.getIsVirusBoolean(finish));
        home = AppDriver.startHome();
        assertEquals(home.getString(R.string.super_show_scan_virus), text(home, R.id.tv_show_msg_anti));

        // the report server is gone: the rescan from the drawer answers from the local cache
        server.stop(0);
        // With the server stopped, this second scan can only get the bad app's 5 positives from
        // the database the first scan filled.
        MD5Activity again = AppDriver.open(AppDriver.drawer(home, R.id.nav_antivirs));
        ArrayList<MD5Entity> list = scanned(again).getParcelableArrayListExtra("md5List");
        assertEquals(1, list.size());
        assertEquals("com.example.bad", list.get(0).getApplicationInfo().packageName);
        assertEquals(5, list.get(0).getResponse().getPositives());
    }

    @Test
    public void infectedRowShowsOneLinePerEngineAndUninstallClearsTheFlag() throws Exception {
        AppDriver.installApp("com.example.bad", EICAR);
        // The scan is opened directly, without the home screen. Its result intent becomes the
        // finish screen.
        Md5ScanFinishActivity finish = AppDriver.open(scanned(AppDriver.<MD5Activity>open(
                new Intent(AppDriver.context(), MD5Activity.class))));
        // laidOut makes the RecyclerView create its rows, so the first row exists to be clicked.
        RecyclerView infected = AppDriver.laidOut(finish.findViewById(R.id.rlv_show_anti_app));
        infected.getChildAt(0).performClick();
        Intent detailIntent = shadowOf(finish).getNextStartedActivity();
        // The detail intent carries the MD5Entity, so it is parcelled first and opened as the
        // system would deliver it.
        MD5ResultActivity detail = AppDriver.open(parcelled(detailIntent));

        ListView engines = (ListView) detail.findViewById(R.id.lv_anti_result);
        ListAdapter adapter = engines.getAdapter();
        // Six engine rows. A row reading "safe" must be black and any other verdict red, and the
        // red count must match the 5 positives.
        assertEquals(6, adapter.getCount());
        int red = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView result = (TextView) adapter.getView(i, null, engines).findViewById(R.id.tv_result_anti);
            boolean safe = "safe".equals(result.getText().toString());
            assertEquals(safe ? detail.getResources().getColor(R.color.text_black)
                    : detail.getResources().getColor(R.color.red), result.getCurrentTextColor());
            red += safe ? 0 : 1;
        }
        assertEquals(5, red);

        // uninstall: the system screen removes the package, and both screens drop the app
        Intent delete = AppDriver.tap(detail, R.id.bt_uninstall_anti);
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.bad", delete.getDataString());
        // The test plays the system's part: it removes the package, then returns RESULT_OK to the
        // detail screen.
        shadowOf(AppDriver.context().getPackageManager()).removePackage("com.example.bad");
        shadowOf(detail).receiveResult(delete, android.app.Activity.RESULT_OK, null);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The detail's result then reaches the finish screen, which drops the removed app, shows
        // the no-risk text and clears the virus flag.
        shadowOf(finish).receiveResult(detailIntent, android.app.Activity.RESULT_OK, null);
        assertEquals(0, infected.getAdapter().getItemCount());
        assertEquals(finish.getString(R.string.scan_result_sign), text(finish, R.id.tv_anti_flag_msg));
        assertFalse(SharedPreferencesUtils.getIsVirusBoolean(finish));
    }

    @Test
    public void whiteListedAppIsNeverInfectedAndAFailedRequestStillEndsTheScan() throws Exception {
        // The flag starts true so the test proves that a clean scan resets it.
        SharedPreferencesUtils.setIsVirusBoolean(AppDriver.context(), true); // an earlier scan found one
        // This package name is white-listed, so even the EICAR bytes give no infected verdict.
        AppDriver.installApp("com.tools.dclean", EICAR);
        MD5Activity scan = AppDriver.open(new Intent(AppDriver.context(), MD5Activity.class));
        Intent done = scanned(scan);
        // The infected list is empty, the row keeps the plain mark, and the finish screen hides
        // the virus card.
        assertTrue(done.getParcelableArrayListExtra("md5List").isEmpty());
        assertEquals(R.drawable.cb_process_select, rowMark(scan, "com.tools.dclean"));
        Md5ScanFinishActivity finish = AppDriver.open(done);
        assertEquals(finish.getString(R.string.scan_result_sign), text(finish, R.id.tv_anti_flag_msg));
        assertEquals(View.GONE, finish.findViewById(R.id.cd_viruslist).getVisibility());
        assertFalse(SharedPreferencesUtils.getIsVirusBoolean(finish));

        // no server: the new app's request fails, yet the scan ends and drops the unanswered app
        server.stop(0);
        // A package not yet in the cache must ask the stopped server, so its request fails.
        AppDriver.installApp("com.example.fresh", "never seen".getBytes(StandardCharsets.US_ASCII));
        MD5Activity again = AppDriver.open(new Intent(AppDriver.context(), MD5Activity.class));
        assertTrue(scanned(again).getParcelableArrayListExtra("md5List").isEmpty());
        // The unanswered app is dropped from the scan list, while the white-listed one keeps
        // SCAN_SUCCESS; one failed request does not fail the others.
        assertNull(entity(again, "com.example.fresh"));
        assertEquals(ScanState.SCAN_SUCCESS, entity(again, "com.tools.dclean").getScanState());
    }

    @Test
    public void anAppWhoseNameOnlyContainsAWhiteListedOneIsInfected() throws Exception {
        // The white list matches the whole package name. Adding ".pro" makes the app scanned and
        // infected like any other.
        AppDriver.installApp("com.tools.dclean.pro", EICAR);
        MD5Activity scan = AppDriver.open(new Intent(AppDriver.context(), MD5Activity.class));
        assertEquals(1, scanned(scan).getParcelableArrayListExtra("md5List").size());
        assertEquals(R.drawable.ic_antivirus, rowMark(scan, "com.tools.dclean.pro"));
    }

    @Test
    public void anUnreadableApkOrAReplyWithoutAReportFailsThatAppAndTheScanEnds() throws Exception {
        // A latch already at zero lets every request be answered at once with an empty array.
        emptyReports(new CountDownLatch(0));
        AppDriver.installApp("com.example.fresh", "never seen".getBytes(StandardCharsets.US_ASCII));
        // The APK file is deleted after install, so its hash cannot be read. The other app only
        // gets a reply with no report.
        assertTrue(new File(AppDriver.installApp("com.example.gone", EICAR).applicationInfo.sourceDir).delete());
        MD5Activity scan = AppDriver.open(new Intent(AppDriver.context(), MD5Activity.class));
        assertTrue(scanned(scan).getParcelableArrayListExtra("md5List").isEmpty());
        // Both apps fail, and failed apps leave the scan list, so its adapter has no rows.
        assertEquals(0, scan.mLv.getAdapter().getCount());
    }

    @Test
    public void aReplyAfterTheUserLeftOpensNoResultPage() throws Exception {
        // The server holds every reply until go is counted down, so the user can leave while the
        // request is still pending.
        CountDownLatch go = new CountDownLatch(1);
        emptyReports(go);
        AppDriver.installApp("com.example.fresh", "never seen".getBytes(StandardCharsets.US_ASCII));
        // The pending call lives in a static field. Clearing it first makes the wait below see
        // only this test's request.
        ReflectionHelpers.setStaticField(AntiVirusManager.class, "mMD5RequestCall", null);
        MD5Activity scan = AppDriver.open(new Intent(AppDriver.context(), MD5Activity.class));
        AppDriver.waitFor("the request", () -> ReflectionHelpers.getStaticField(AntiVirusManager.class, "mMD5RequestCall") != null);
        // Back is pressed before the reply is released. The sleep gives the HTTP thread time to
        // deliver it, and idle runs what it posted to the main looper.
        scan.onBackPressed();
        go.countDown();
        Thread.sleep(1000);
        AppDriver.idle();
        // Leaving opens the home screen, and the late reply must start nothing after it, so no
        // finish screen.
        assertEquals(SuperCleanActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void theSummaryRecreatedWhileTheDetailIsOpenStillDropsTheRemovedApp() throws Exception {
        AppDriver.installApp("com.example.bad", EICAR);
        Intent done = scanned(AppDriver.<MD5Activity>open(new Intent(AppDriver.context(), MD5Activity.class)));
        // The controller is kept so the summary screen can be recreated, as on a configuration
        // change, while its detail screen is open.
        ActivityController<Md5ScanFinishActivity> controller = Robolectric.buildActivity(Md5ScanFinishActivity.class, done).setup();
        AppDriver.laidOut(controller.get().findViewById(R.id.rlv_show_anti_app)).getChildAt(0).performClick();
        // recreate yields a new activity instance, and the detail result must take effect there.
        Md5ScanFinishActivity finish = controller.recreate().get();
        shadowOf(AppDriver.context().getPackageManager()).removePackage("com.example.bad");
        // onActivityResult is protected, so it is called by reflection with the detail request
        // code, RESULT_OK and no data.
        ReflectionHelpers.callInstanceMethod(finish, "onActivityResult", ClassParameter.from(int.class, MD5Activity.DETAIL_MESSAGE_REQUEST),
                ClassParameter.from(int.class, android.app.Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
        assertEquals(0, ((RecyclerView) finish.findViewById(R.id.rlv_show_anti_app)).getAdapter().getItemCount());
        assertFalse(SharedPreferencesUtils.getIsVirusBoolean(finish));
    }

    /** In place of the stand-in: a report server that answers, once let go, a reply holding no report. */
    private void emptyReports(final CountDownLatch go) throws Exception {
        // The running server is stopped and a new one bound to a free loopback port takes its
        // place. The URL is set again because the port changes.
        server.stop(0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                // Each request thread blocks on the latch. An interrupt is rethrown as
                // IOException, the one checked exception a handler may throw.
                go.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // Content length 2 matches the two bytes of "[]", a JSON array holding no report.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("[]".getBytes(StandardCharsets.US_ASCII));
            exchange.close();
        });
        server.start();
        AppDriver.serverUrl("antivirus_md5_url", server, "/api/v1/file/report");
    }

    /** Waits until the scan opens its finish screen and returns that intent. */
    private static Intent scanned(final MD5Activity scan) throws Exception {
        // The scan runs off the main thread, so waitFor polls until a started screen is queued.
        // peek leaves it in the queue for getNextStartedActivity below.
        AppDriver.waitFor("the scan to end", () -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(Md5ScanFinishActivity.class.getName(), next.getComponent().getClassName());
        return parcelled(next);
    }

    /** The intent as the started screen gets it: the system carries it across in a Parcel. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            // The intent is written, the read position is rewound to 0, and a copy is built from
            // the parcel.
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            // The extras class loader lets the MD5Entity extras be unparcelled from the copy.
            copy.setExtrasClassLoader(MD5Entity.class.getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Linear search of the scan list by package name. Returns null when the app is not listed, as
     * for a dropped app.
     */
    private static MD5Entity entity(MD5Activity scan, String packageName) {
        ListAdapter adapter = scan.mLv.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            MD5Entity entity = (MD5Entity) adapter.getItem(i);
            if (entity.getApplicationInfo().packageName.equals(packageName)) {
                return entity;
            }
        }
        return null;
    }

    /** The drawable resource of the state mark in the app's scan row. */
    private static int rowMark(MD5Activity scan, String packageName) {
        ListAdapter adapter = scan.mLv.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by identity with the entity found by package. If the app is not
            // listed, nothing matches and the method returns 0.
            if (adapter.getItem(i) == entity(scan, packageName)) {
                // The row view is built fresh, with no recycled view. Robolectric's shadow reports
                // the resource id the mark's drawable was created from.
                ImageView mark = (ImageView) adapter.getView(i, null, scan.mLv).findViewById(R.id.iv_scan_state_anti);
                return shadowOf(mark.getDrawable()).getCreatedFromResId();
            }
        }
        return 0;
    }
}

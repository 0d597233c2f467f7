/*
 * Drives the device-info screen from the home screen's drawer with Robolectric and checks what it
 * shows. The first test sets brand, memory, storage, battery level and temperature through
 * shadows, AppDriver and static PhotoClearApplication fields, grants the phone-state permission,
 * and then reads each TextView. The last test denies the permission and follows the rationale
 * dialog, the permission library's own activity and the settings dialog that comes after the
 * refusal. In the first test every value is set before AppDriver.startHome runs.
 */
package com.ixtavik.boost.cleaner.deviceinfo;

import static com.ixtavik.boost.cleaner.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.deviceinfo.utils.DeviceInfoUtils;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The drawer's device item asks for the phone state, then shows the device's figures. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    /**
     * Each expected string comes from a value set below. Memory of 4000 × 1000 × 1000 bytes reads
     * "4.00 GB" and 1500 × 1000 × 1000 reads "1.50 GB", so sizes use units of 1000. The storage
     * texts equal the AppDriver.storage arguments times 4096: 8000000 × 4096 = 32,768,000,000
     * bytes gives "32.77 GB", and 2000000 × 4096 = 8,192,000,000 gives "8.19 GB". Battery level 85
     * shows as "85.0%", and temperature 365 shows as one tenth, "36.5℃".
     */
    @Test
    public void grantedPermissionShowsDeviceValues() {
        ShadowBuild.setBrand("Acme");
        ShadowBuild.setModel("Rocket 7");
        ShadowBuild.setVersionRelease("15");
        Context context = AppDriver.context();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        AppDriver.memory(4000L * 1000 * 1000, 1500L * 1000 * 1000);
        AppDriver.storage(8000000, 2000000);
        PhotoClearApplication.level = 85;
        PhotoClearApplication.myTemperature = 365;
        // The grant comes before the drawer tap, so the tap returns an intent for
        // DeviceInfoActivity rather than the null the last test gets.
        shadowOf(PhotoClearApplication.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        SuperCleanActivity home = AppDriver.startHome();
        Intent intent = AppDriver.drawer(home, R.id.nav_device);
        assertEquals(DeviceInfoActivity.class.getName(), intent.getComponent().getClassName());
        DeviceInfoActivity info = AppDriver.open(intent);

        assertEquals("Acme", text(info, R.id.tv_brand));
        assertEquals("Rocket 7", text(info, R.id.tv_model));
        assertEquals("15", text(info, R.id.tv_android));
        // Resolution and core count are not set by the test, so only their form is checked.
        assertTrue(text(info, R.id.tv_resolution).matches("\\d+ x \\d+"));
        assertEquals("356938035643809", text(info, R.id.tv_imei));
        assertEquals("Total: 4.00 GB", text(info, R.id.tv_ram_total));
        assertEquals("Free: 1.50 GB", text(info, R.id.tv_ram_free));
        assertEquals("Total: 32.77 GB", text(info, R.id.tv_storage_total));
        assertEquals("Free: 8.19 GB", text(info, R.id.tv_storage_free));
        assertTrue(Integer.parseInt(text(info, R.id.tv_cores)) > 0);
        // The [.,] accepts either decimal separator, which follows the default locale; the actual
        // text is the assertion message so a failure shows it.
        assertTrue(text(info, R.id.tv_clockrange), text(info, R.id.tv_clockrange).matches("\\d+ MHz - \\d+[.,]\\d GHz"));
        assertEquals("85.0%", text(info, R.id.tv_phone_battery));
        assertEquals("36.5℃", text(info, R.id.tv_phone_temperature));
    }

    /**
     * Pausing and resuming the screen must not add a second child to llgroup.
     */
    @Test
    public void resumeAfterTheAdKeepsOneGpuView() {
        ActivityController<DeviceInfoActivity> info = Robolectric.buildActivity(DeviceInfoActivity.class).setup();
        info.pause().resume();
        assertEquals(1, ((LinearLayout) info.get().findViewById(R.id.llgroup)).getChildCount());
        // Takes the activity through the rest of its lifecycle so it is torn down before the test
        // ends.
        info.pause().stop().destroy();
    }

    /**
     * With the permission denied and a rationale wanted, the drawer item starts nothing and a
     * chain of dialogs follows instead.
     */
    @Test
    public void refusedPermissionShowsRationaleThenSettingsDialog() {
        PhotoClearApplication app = PhotoClearApplication.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        SuperCleanActivity home = AppDriver.startHome();

        // A null intent means the drawer tap started no activity; the rationale dialog appeared in
        // its place.
        assertNull(AppDriver.drawer(home, R.id.nav_device));
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(rationale).getMessage().toString().contains("Phone"));
        // The positive button hands over to the permission library, and idle runs the work the
        // click posted so its activity gets started.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();

        // the library's own screen asks the system, which the user answers with a refusal
        Intent ask = shadowOf(home).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        Activity asking = AppDriver.open(ask);
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        // Cleared before the answer, so the assertNull below sees only activities started because
        // of the refusal.
        shadowOf(home).clearNextStartedActivities();
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Runs up to 200 ms of main-looper work posted by the refusal, which brings up the
        // settings dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertNull(shadowOf(home).getNextStartedActivity());
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        String message = ((TextView) settings.findViewById(android.R.id.message)).getText().toString();
        // The settings message is the string resource filled with the same permission group name
        // the rationale used.
        assertEquals(home.getString(R.string.message_permission_always_failed, "Phone"), message);
        // a screen opened without the grant shows no IMEI
        assertEquals("", DeviceInfoUtils.getPhoneImei((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)));
    }
}

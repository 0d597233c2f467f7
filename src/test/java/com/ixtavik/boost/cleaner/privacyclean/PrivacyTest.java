/*
 * Tests install apps with chosen permission lists, open PrivacyActivity and read which of the
 * high, middle and low RecyclerViews lists each app. permissions builds a request list from the
 * first d names of DANGER and the first n normal names. names returns the tv_privacy_name text of
 * each row a tier shows after layout. The first test also follows a high row into DetailActivity
 * and checks its dangerous and normal sections.
 */
package com.ixtavik.boost.cleaner.privacyclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The privacy scan scores apps by the permissions they request and shows one app's list. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    /**
     * The order matters because permissions takes a prefix: permissions(22, 2) leaves out only the
     * last entry, and the detail check expects READ_CONTACTS first.
     */
    private static final String[] DANGER = {"READ_CONTACTS", "WRITE_CONTACTS", "READ_CALENDAR", "WRITE_CALENDAR",
            "SEND_SMS", "RECEIVE_SMS", "READ_SMS", "RECEIVE_MMS", "READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE",
            "ACCESS_FINE_LOCATION", "ACCESS_COARSE_LOCATION", "READ_CALL_LOG", "WRITE_CALL_LOG", "READ_PHONE_STATE",
            "READ_PHONE_NUMBERS", "CALL_PHONE", "USE_SIP", "ANSWER_PHONE_CALLS", "RECORD_AUDIO", "CAMERA",
            "BODY_SENSORS", "ACTIVITY_RECOGNITION"};

    @Test
    public void drawerScanPutsTheDangerousAppHighAndItsDetailListsThePermissions() throws Exception {
        // 23 dangerous x 7 = 161: high; 22 x 7 + 2 normal x 3 = 160: middle; 1 normal: low
        AppDriver.installApp("com.example.spy", new byte[]{1}, permissions(23, 0));
        AppDriver.installApp("com.example.mid", new byte[]{1}, permissions(22, 2));
        AppDriver.installApp("com.example.plain", new byte[]{1}, permissions(0, 1));

        PrivacyActivity privacy = AppDriver.open(AppDriver.drawer(AppDriver.startHome(), R.id.nav_privaty));
        assertEquals(Arrays.asList("com.example.spy"), names(privacy, R.id.rv_high));
        assertEquals(Arrays.asList("com.example.mid"), names(privacy, R.id.rv_middle));
        // Only membership is checked here, so other packages that also land in the low tier do not
        // fail the test.
        assertTrue(names(privacy, R.id.rv_low).contains("com.example.plain"));
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.ll_high).getVisibility());

        RecyclerView high = (RecyclerView) privacy.findViewById(R.id.rv_high);
        // The first laid-out child of the high list is the spy row; its click starts
        // DetailActivity, whose intent is read back from the shadow and opened.
        high.getChildAt(0).performClick();
        Intent next = shadowOf(privacy).getNextStartedActivity();
        DetailActivity detail = AppDriver.open(next);
        assertEquals("com.example.spy", ((TextView) detail.findViewById(R.id.tv_detail_name)).getText().toString());
        LinearLayout danger = (LinearLayout) detail.findViewById(R.id.ll_detail_danger);
        // One child per requested dangerous permission, in request order, while the normal section
        // stays empty because the spy app asked for none.
        assertEquals(23, danger.getChildCount());
        assertEquals("android.permission.READ_CONTACTS", ((TextView) danger.getChildAt(0)).getText().toString());
        assertEquals(0, ((LinearLayout) detail.findViewById(R.id.ll_detail_normal)).getChildCount());
    }

    @Test
    public void emptyTiersAreHidden() throws Exception {
        // With only a low-scoring app installed, both higher tiers have no rows and their
        // containers should be hidden.
        AppDriver.installApp("com.example.plain", new byte[]{1}, permissions(0, 1));
        PrivacyActivity privacy = AppDriver.open(new Intent(AppDriver.context(), PrivacyActivity.class));
        assertEquals(View.GONE, privacy.findViewById(R.id.ll_high).getVisibility());
        assertEquals(View.GONE, privacy.findViewById(R.id.ll_middle).getVisibility());
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.ll_low).getVisibility());
    }

    /** The first d dangerous and n normal permission names. */
    private static String[] permissions(int d, int n) {
        // Only two normal names exist, so n above 2, or d above the 23 names in DANGER, throws
        // ArrayIndexOutOfBoundsException.
        String[] normal = {"INTERNET", "VIBRATE"};
        String[] all = new String[d + n];
        for (int i = 0; i < d; i++) {
            all[i] = "android.permission." + DANGER[i];
        }
        for (int i = 0; i < n; i++) {
            all[d + i] = "android.permission." + normal[i];
        }
        return all;
    }

    /** The app names of a tier's rows, as laid out on screen. */
    private static java.util.List<String> names(PrivacyActivity privacy, int listId) {
        // The rows are read as child views, which exist only once the list has been laid out, so
        // only rows bound by that layout are counted.
        RecyclerView list = AppDriver.laidOut(privacy.findViewById(listId));
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_privacy_name)).getText().toString());
        }
        return names;
    }
}

/*
 * Robolectric tests for the boost ignore list, as saved in PhotoClearApplication, shown by
 * IgnoreActivity and added to from AppListActivity. Two launcher apps are installed, one whose
 * package name starts with the other's. The test saves two packages, opens the list, adds an app
 * from the picker, returns, and deletes a row. Each step is checked against both the static
 * ingoreList and the saved string from getIgnoreApp.
 */
package com.ixtavik.boost.cleaner.clean;

import static com.ixtavik.boost.cleaner.AppDriver.launcherApp;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.AppListActivity;
import com.ixtavik.boost.cleaner.clean.activity.IgnoreActivity;
import com.ixtavik.boost.cleaner.clean.activity.ignoreentity.AppItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The boost ignore list, shown by IgnoreActivity and filled from AppListActivity. */
@RunWith(RobolectricTestRunner.class)
public class IgnoreTest {
    /**
     * The application that owns the saved ignore string; PhotoClearApplication's ingoreList and
     * appList are static fields.
     */
    private final PhotoClearApplication app = PhotoClearApplication.getApplication();

    @Before
    public void apps() throws Exception {
        // The static lists would otherwise carry rows from a previous test into this one.
        PhotoClearApplication.ingoreList.clear();
        PhotoClearApplication.appList.clear();
        // "com.chat.plus" begins with "com.chat", so a prefix match would wrongly treat one as the
        // other.
        launcherApp("com.chat", "Chat");
        launcherApp("com.chat.plus", "Chat Plus");
    }

    @Test
    public void savedListIsShownAndAnAppIsAddedFromThePickerAndRemoved() throws Exception {
        // saved in an earlier run; the in-memory list starts empty
        app.svaeIgnoreApp("com.chat.plus");
        // "com.gone" is saved but not installed, so it is kept in the string but never shown.
        app.svaeIgnoreApp("com.gone");
        // setup() runs create, start and resume, and the saved list is loaded during these.
        ActivityController<IgnoreActivity> controller = Robolectric.buildActivity(IgnoreActivity.class,
                new Intent(AppDriver.context(), IgnoreActivity.class)).setup();
        IgnoreActivity ignore = controller.get();
        RecyclerView shown = (RecyclerView) ignore.findViewById(R.id.rlv_ignore);
        // Only "com.chat.plus" is shown: "com.gone" has no installed app to list.
        assertEquals(1, shown.getAdapter().getItemCount());
        // The no-content view stays hidden because one row is shown.
        assertEquals(View.GONE, ignore.findViewById(R.id.ll_show_no_content).getVisibility());

        // "com.chat" is added although the saved "com.chat.plus" starts with it
        AppListActivity picker = AppDriver.open(AppDriver.tap(ignore, R.id.ll_add_to_app));
        // The picker lists launcher apps; it loads them asynchronously, hence the wait.
        final ListView list = (ListView) picker.findViewById(R.id.lv_applist);
        // Both launcher apps are offered, so the saved "com.chat.plus" does not hide "com.chat"
        // from the picker.
        AppDriver.waitFor("the launcher apps", () -> list.getAdapter().getCount() == 2);
        // row() builds the row afresh from the adapter, so its add button is wired to that
        // position.
        row(list, "Chat").findViewById(R.id.iv_add_game).performClick();
        // The added app leaves the picker at once.
        assertEquals(1, list.getAdapter().getCount());
        // Entries are saved in order, each followed by "|", so the new package is appended after
        // the two saved earlier.
        assertEquals("com.chat.plus|com.gone|com.chat|", app.getIgnoreApp());
        picker.finish();

        // Pausing and resuming IgnoreActivity makes it show the app added while the picker was in
        // front.
        controller.pause().resume();
        AppDriver.idle();
        // Two rows now: the new "com.chat" and "com.chat.plus"; "com.gone" is still not shown.
        assertEquals(2, shown.getAdapter().getItemCount());
        // The new app is at position 0, ahead of the earlier entry.
        View item = shown.getLayoutManager().findViewByPosition(0);
        assertEquals("Chat", ((TextView) item.findViewById(R.id.tv_app_name)).getText().toString());
        // Deleting the row removes it from the adapter, from ingoreList and from the saved string.
        item.findViewById(R.id.iv_delete_app).performClick();
        assertEquals(1, shown.getAdapter().getItemCount());
        assertEquals("com.chat.plus", PhotoClearApplication.ingoreList.get(0).getPackageName());
        // Only the "com.chat|" entry is removed; "com.chat.plus", which starts with the same text,
        // and the hidden "com.gone" remain.
        assertEquals("com.chat.plus|com.gone|", app.getIgnoreApp());
    }

    /**
     * Finds the row whose AppItem has this display name and inflates its view with no convertView;
     * a missing name fails the test.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((AppItem) list.getAdapter().getItem(i)).getName().equals(name)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError(name + " is not listed");
    }
}

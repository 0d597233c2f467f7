/*
 * Exercises game boost with Robolectric: the game list built by GameBoostService, the add-game
 * screen, the boost run and the end-of-boost panel. Apps are installed and marked running through
 * AppDriver, and ProcessShadow records which packages are stopped. The static
 * PhotoClearApplication lists gameApps and appArrayList carry the games between the service and
 * the screens. gameList waits for gameApps to fill before any screen opens, and each test sets the
 * overlay permission with ShadowSettings.
 */
package com.ixtavik.boost.cleaner.gameboost;

import static com.ixtavik.boost.cleaner.AppDriver.launcherApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.AppDriver.ProcessShadow;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.gameboost.service.GameBoostService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Game boost from the home screen: the game list, adding a game, a boost and removing a game. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessShadow.class)
public class GameBoostTest {

    /**
     * The static lists and ProcessShadow's record are cleared so each test starts empty.
     */
    @Before
    public void reset() {
        PhotoClearApplication.gameApps.clear();
        PhotoClearApplication.appArrayList.clear();
        ProcessShadow.reset();
    }

    /**
     * Mail and music run beside the game. The boost must stop both, return to the list, and start
     * the game four seconds later.
     */
    @Test
    public void boostStopsRunningAppsAndLaunchesTheGame() throws Exception {
        launcherApp("com.example.supergame", "Super Game");
        AppDriver.installApp("com.example.mail", new byte[] {1});
        AppDriver.installApp("com.example.music", new byte[] {2});
        AppDriver.running("com.example.mail", "com.example.music");
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<GameListActivity> list = gameList(false);

        // Tapping the tile starts GameBoostNewActivity with the game's package in the
        // "packagename" extra.
        Intent boostIntent = tapTile(list.get(), R.id.rl_game_item);
        assertEquals("com.example.supergame", boostIntent.getStringExtra("packagename"));
        GameBoostNewActivity boost = AppDriver.open(boostIntent);
        // one app is stopped per second while the screen keeps running: the first step shows both left
        TextView left = (TextView) overlay().findViewById(R.id.tv_boost_window_apps_left);
        // Polled because the text is filled in after the activity opens, not during the open.
        AppDriver.waitFor("the first step", () -> left.getText().length() > 0);
        assertEquals("2 apps left to stop", left.getText().toString());
        // A one-element array lets the lambda keep the intent it found, since each
        // getNextStartedActivity call takes the next one off the queue.
        Intent[] back = new Intent[1];
        AppDriver.waitFor("the return to the list", () -> (back[0] = shadowOf(boost).getNextStartedActivity()) != null);

        // Compared as sets, so the order in which apps were stopped is not checked.
        assertEquals(new HashSet<>(Arrays.asList("com.example.mail", "com.example.music")), new HashSet<>(ProcessShadow.KILLED));
        // The overlay names the game by package, not by label.
        assertEquals("com.example.supergame", ((TextView) overlay().findViewById(R.id.tv_boost_window_game_name)).getText().toString());
        assertEquals(GameListActivity.class.getName(), back[0].getComponent().getClassName());
        // Delivers the return intent to the existing list activity, which then shows the
        // end-of-boost panel with the game's label.
        list.newIntent(back[0]).resume();
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.ll_game_boost_over).getVisibility());
        assertEquals("Super Game", ((TextView) list.get().findViewById(R.id.tv_boost_over_name)).getText().toString());
        assertTrue(((TextView) list.get().findViewById(R.id.tv_boost_over)).getText().toString()
                .startsWith(list.get().getString(R.string.gameboosted)));

        // Four seconds of main-looper time run the delayed game launch, the list's finish and the
        // overlay's removal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("com.example.supergame", shadowOf(list.get()).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(list.get().isFinishing());
        assertNull(overlay());
    }

    /**
     * Of the four launcher apps, two become games, one stays a plain app and the system one is
     * left out.
     */
    @Test
    public void listsAddsAndRemovesGames() throws Exception {
        launcherApp("com.example.supergame", "Super Game");
        launcherApp("com.example.chess", "Chess");
        launcherApp("com.example.notes", "Notes");
        launcherApp("com.example.systemgame", "System Game");
        // Flagging the package as a system app keeps "System Game" off both lists despite its
        // name.
        AppDriver.installed("com.example.systemgame").applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        // Stores chess in the game list so it counts as a game although its package name lacks
        // "game".
        PhotoClearApplication.getApplication().saveGameList("com.example.chess");
        ShadowSettings.setCanDrawOverlays(false);
        // true opens the list from the home card instead of the drawer.
        ActivityController<GameListActivity> controller = gameList(true);
        GameListActivity list = controller.get();

        // a package named like a game or kept in GAMELIST is a game, a system app is not; add and ad tiles last
        assertEquals(new HashSet<>(Arrays.asList("Chess", "Super Game")), new HashSet<>(tiles(list)));
        // Types 2 and 3 mark the two tiles after the games; they carry no name view, so tiles
        // skips them.
        assertEquals(2, PhotoClearApplication.gameApps.get(2).getType());
        assertEquals(3, PhotoClearApplication.gameApps.get(3).getType());
        // Stored entries end in ';', and the detected game was saved as "com.example.supergame;".
        assertTrue(PhotoClearApplication.getApplication().getGameList().contains("com.example.supergame;"));

        // The add screen offers only Notes, because games and the system app are not listed.
        ListView apps = (ListView) AppDriver.open(tapTile(list, R.id.ll_addgame)).findViewById(R.id.lv_show_gameapp);
        assertEquals(1, apps.getAdapter().getCount());
        View row = apps.getAdapter().getView(0, null, apps);
        assertEquals("Notes", ((TextView) row.findViewById(R.id.tv_game_app_name)).getText().toString());
        row.findViewById(R.id.iv_add_game).performClick();
        // Adding drops Notes from the add list at once.
        assertEquals(0, apps.getAdapter().getCount());
        assertTrue(PhotoClearApplication.getApplication().getGameList().endsWith(";com.example.notes;"));
        // On resume the list shows Notes after the two earlier games, at position 2.
        controller.pause().resume();
        assertEquals("Notes", tiles(list).get(2));

        // without the overlay permission a tap asks for it and starts nothing
        assertNull(tapTile(list, R.id.rl_game_item));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // a long press shows the remove marks; a tap then removes the game from the list and GAMELIST
        ShadowSettings.setCanDrawOverlays(true);
        String first = PhotoClearApplication.gameApps.get(0).getPackageName();
        // After a long press, a tap on the same tile removes the game instead of boosting, so
        // again no activity starts.
        grid(list).getChildAt(0).findViewById(R.id.rl_game_item).performLongClick();
        assertEquals(View.VISIBLE, grid(list).getChildAt(0).findViewById(R.id.iv_remove_game).getVisibility());
        assertNull(tapTile(list, R.id.rl_game_item));
        assertEquals(2, tiles(list).size());
        // The ';' after the package keeps the check from matching a longer package name that
        // starts with it.
        assertFalse(PhotoClearApplication.getApplication().getGameList().contains(first + ";"));
    }

    /**
     * The running-process query throws. The boost must contain the error, stop nothing and still
     * go back to the list.
     */
    @Test
    @Config(shadows = FailingProcesses.class)
    public void failedProcessListingStillReturnsToTheList() throws Exception {
        launcherApp("com.example.supergame", "Super Game");
        ShadowSettings.setCanDrawOverlays(true);
        Intent boostIntent = tapTile(gameList(false).get(), R.id.rl_game_item);
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // A default handler collects exceptions that escape any thread, so the test can assert
        // there were none.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        FailingProcesses.fail = true;
        try {
            GameBoostNewActivity boost = AppDriver.open(boostIntent);
            AppDriver.waitFor("the return to the list", () -> shadowOf(boost).getNextStartedActivity() != null);
            assertEquals(new ArrayList<Throwable>(), uncaught);
            assertTrue(ProcessShadow.KILLED.isEmpty());
        } finally {
            FailingProcesses.fail = false;
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    /** The process list the system refuses, with an exception that carries no message. */
    @Implements(ActivityManager.class)
    public static class FailingProcesses extends ProcessShadow {
        /**
         * volatile so a thread other than the test's sees the change.
         */
        static volatile boolean fail;

        @Implementation
        @Override
        protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
            if (fail) {
                throw new SecurityException();
            }
            return super.getRunningAppProcesses();
        }
    }

    /**
     * Finds the boost overlay among AppDriver's windows by its game-name view, and returns null
     * once it has been removed.
     */
    private static View overlay() {
        for (View view : AppDriver.windows()) {
            if (view.findViewById(R.id.tv_boost_window_game_name) != null) {
                return view;
            }
        }
        return null;
    }

    /** Runs the game service the home screen starts, then opens the list from the drawer or the home card. */
    private ActivityController<GameListActivity> gameList(boolean card) throws Exception {
        // The home screen starts GameBoostService. The test builds the service from that intent
        // and runs one start command, then waits for gameApps to fill.
        SuperCleanActivity home = AppDriver.startHome();
        Robolectric.buildService(GameBoostService.class, AppDriver.startedService(GameBoostService.class)).create().startCommand(0, 1);
        AppDriver.waitFor("the game list", () -> !PhotoClearApplication.gameApps.isEmpty());
        Intent intent = card ? AppDriver.tap(home, R.id.ll_super_gameboost) : AppDriver.drawer(home, R.id.nav_gameboost);
        assertEquals(GameListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GameListActivity.class, intent).setup();
    }


    private static RecyclerView grid(GameListActivity list) {
        return AppDriver.laidOut(list.findViewById(R.id.rlv_gamelist));
    }

    /**
     * Collects the label of each tile that has a name view, so the add and ad tiles are left out.
     */
    private static List<String> tiles(GameListActivity list) {
        RecyclerView grid = grid(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = (TextView) grid.getChildAt(i).findViewById(R.id.tv_show_game_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** Taps the first tile that holds the view. */
    private static Intent tapTile(GameListActivity list, int id) {
        RecyclerView grid = grid(list);
        int i = 0;
        // Checks attached tiles in order and stops at the first one holding the view.
        while (grid.getChildAt(i).findViewById(id) == null) {
            i++;
        }
        // Cleared so the returned intent is only what this tap started, or null if it started
        // nothing.
        shadowOf(list).clearNextStartedActivities();
        grid.getChildAt(i).findViewById(id).performClick();
        // Idle runs work posted by the click before the started activity is read.
        AppDriver.idle();
        return shadowOf(list).getNextStartedActivity();
    }

}

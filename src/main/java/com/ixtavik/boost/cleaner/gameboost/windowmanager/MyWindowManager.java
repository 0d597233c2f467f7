package com.ixtavik.boost.cleaner.gameboost.windowmanager;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.entity.ProcessInfo;

import java.util.List;

/**
 * Holds at most one game boost overlay: the game being boosted and the app being stopped. A
 * non-null boostView means it is on screen, and removeWindow clears it.
 */
public class MyWindowManager {
    WindowManager wm;
    LayoutParams params;
    View boostView;
    ImageView gameIcon;
    TextView gameName;
    ImageView appIcon;
    TextView appName;
    TextView appsLeft;
    /**
     * Draws above other apps and needs the overlay permission; from API 26 only the application
     * overlay type is allowed for that.
     */
    private int mWindowType = Build.VERSION.SDK_INT >= 26 ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_SYSTEM_ALERT;
    Context context;

    public MyWindowManager(Context context) {
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.context = context;
    }

    private void createView() {
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, mWindowType,
                LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | LayoutParams.FLAG_FULLSCREEN
                        | LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.gravity = Gravity.CENTER;
        boostView = LayoutInflater.from(context).inflate(R.layout.game_boost_window, null);
        gameIcon = (ImageView) boostView.findViewById(R.id.iv_boost_window_game_icon);
        gameName = (TextView) boostView.findViewById(R.id.tv_boost_window_game_name);
        appIcon = (ImageView) boostView.findViewById(R.id.iv_boost_window_app_icon);
        appName = (TextView) boostView.findViewById(R.id.tv_boost_window_app_name);
        appsLeft = (TextView) boostView.findViewById(R.id.tv_boost_window_apps_left);
    }

    /**
     * Shows the overlay for the game's package. While it is on screen, a new call only changes the
     * game shown.
     */
    public void showWindowView(String packageName) {
        if (boostView == null) {
            createView();
            try {
                wm.addView(boostView, params);
            } catch (Exception e) {
                // Without the overlay permission nothing is shown.
                e.printStackTrace();
                boostView = null;
                return;
            }
        }
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            gameIcon.setImageDrawable(info.loadIcon(pm));
            gameName.setText(info.loadLabel(pm));
        } catch (Exception e) {
            gameIcon.setImageResource(R.drawable.ic_android);
            gameName.setText(packageName);
        }
        appIcon.setVisibility(View.INVISIBLE);
        appName.setText(R.string.game_boost_analysing);
        appsLeft.setText("");
    }

    /**
     * Shows the first app of the list as the one being stopped and how many are left.
     */
    public void setViewAdapter(List<ProcessInfo> processInfos) {
        if (boostView == null) {
            return;
        }
        if (processInfos == null || processInfos.isEmpty()) {
            appIcon.setVisibility(View.INVISIBLE);
            appName.setText(R.string.game_boost_done);
            appsLeft.setText("");
            return;
        }
        ProcessInfo processInfo = processInfos.get(0);
        appIcon.setVisibility(View.VISIBLE);
        if (processInfo.getAppIcon() != null) {
            appIcon.setImageDrawable(processInfo.getAppIcon());
        } else {
            appIcon.setImageResource(R.drawable.ic_android);
        }
        String name = processInfo.getAppName() != null ? processInfo.getAppName() : processInfo.getPackName();
        appName.setText(String.format(context.getString(R.string.game_boost_stopping), name));
        appsLeft.setText(String.format(context.getString(R.string.game_boost_apps_left), processInfos.size() + ""));
    }

    // Removes the overlay when the boost is over; calling again does nothing.
    public void removeWindow() {
        if (boostView != null) {
            try {
                wm.removeView(boostView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            boostView = null;
        }
    }
}

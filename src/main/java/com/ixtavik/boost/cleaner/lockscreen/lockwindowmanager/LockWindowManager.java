/*
 * Owns the system overlay window that shows a LockView. showWindowView creates the view and its
 * layout params when none is shown and adds it through WindowManager. removeWindow takes the view
 * off, stops its clock receiver and clears the field, so the next show builds a fresh view.
 * LockView's own handlers dismiss it through the application's lockWindowManager field.
 */
package com.ixtavik.boost.cleaner.lockscreen.lockwindowmanager;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

/**
 * Holds at most one LockView. A non-null lockView means it was added to the window, and
 * removeWindow clears it.
 */
public class LockWindowManager {
    WindowManager wm;
    LayoutParams params;
    LockView lockView;
    /**
     * A TYPE_SYSTEM_ALERT window needs the overlay permission. Without it, addView throws, which
     * is caught in showWindowView.
     */
    private int mWindowType = LayoutParams.TYPE_SYSTEM_ALERT;
    Context context;

    public LockWindowManager(Context context) {
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.context=context;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void createView( Context context) {
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, mWindowType,
                LayoutParams.FLAG_DIM_BEHIND
                        | LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | LayoutParams.FLAG_FULLSCREEN
                        | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.TRANSPARENT);

        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.gravity = Gravity.CENTER;
        if (lockView == null) {
            lockView = new LockView(context);
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showWindowView(String type) {
        if (lockView == null) {
            createView(context);
            // Immersive full screen hides the status and navigation bars while the lock view has
            // them.
            lockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);//不显示状态栏
            try {
                wm.addView(lockView, params);
            } catch (Exception e) {
                e.printStackTrace();
                // Not on screen: drop the view and its time receiver, so the next call tries again
                // and removeWindow has nothing to remove.
                lockView.unRegister();
                lockView = null;
            }
        }
    }

    // 删除悬浮窗，退出时，需调用
    public void removeWindow() {
        // The null check makes extra calls harmless. The view leaves the window before its
        // receiver is unregistered.
        if (lockView != null) {
            wm.removeView(lockView);
            lockView.unRegister();
            lockView = null;
        }
    }

    /**
     * Valid only while a view is shown; otherwise lockView is null.
     */
    public void setVisable(){
        lockView.setVisibility(View.VISIBLE);
    }

    public void setGone(){
        lockView.setVisibility(View.GONE);
    }
}

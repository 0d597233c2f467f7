/*
 * Shows a layout as a transparent full-screen toast-type window above other apps, which the user
 * dismisses by tapping it. Dismissal is wired only after the view attaches and a further 500 ms
 * pass, so taps in that first half second do nothing. A cancelled touch also removes the window.
 * Failures to add or remove the window are printed rather than thrown.
 */
package com.ixtavik.boost.cleaner.gameboost.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class Utils {
    public static void showOverlay(Context ctx, @LayoutRes int layout) {
        // TYPE_TOAST with MATCH_PARENT in both dimensions covers the screen; FLAG_LAYOUT_IN_SCREEN
        // positions it against the whole screen, and TRANSPARENT lets uncovered pixels show
        // through.
        final WindowManager.LayoutParams p = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT
                , WindowManager.LayoutParams.TYPE_TOAST
                , WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                , PixelFormat.TRANSPARENT);
        p.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        p.gravity = Gravity.CENTER;
        final WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        // Inflating with a null parent drops the root's layout attributes, so size and position
        // come only from p.
        final View view = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout, null);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(final View view) {
                // Posting on the view runs the runnable on the UI thread once 500 ms have passed
                // since attachment.
                view.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         view.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 try {
                                                     // removeView throws when the view is no longer
                                                     // attached, for example on a click after a cancel
                                                     // already removed it; that is printed and ignored.
                                                     wm.removeView(view);
                                                 } catch (final Exception e) {
                                                     System.out.println(e.getMessage());
                                                 }
                                             }
                                         });
                                         view.setOnTouchListener(new View.OnTouchListener() {
                                             @Override
                                             public boolean onTouch(final View v, final MotionEvent event) {
                                                 // ACTION_CANCEL arrives when the system takes over
                                                 // the gesture and also removes the overlay;
                                                 // returning false for other events lets the click
                                                 // listener still receive the tap.
                                                 if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                                     try {
                                                         wm.removeView(view);
                                                     } catch (final Exception e) {
                                                         System.out.println(e.getMessage());
                                                     }
                                                     return true;
                                                 }
                                                 return false;
                                             }
                                         });
                                     }
                                 }
                        , 500);
            }

            @Override
            public void onViewDetachedFromWindow(final View v) {

            }
        });
        // SYSTEM_UI_FLAG_FULLSCREEN hides the status bar while this view is visible.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        try {
            // addView throws when the window manager refuses the window; the message is printed
            // and nothing is shown.
            wm.addView(view, p);
        } catch (final Exception e) {
            System.out.println(e.getMessage());
        }
    }
}

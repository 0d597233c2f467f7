package com.ixtavik.boost.cleaner.filemanager;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measures used to size grid cells.
 */
public class DeviceUtils {

    /**
     * Width of the screen the activity is shown on, in pixels.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Converts dp to pixels, rounded to the nearest pixel. For example 12 dp at density 3 gives 36.
     */
    public static int dip2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

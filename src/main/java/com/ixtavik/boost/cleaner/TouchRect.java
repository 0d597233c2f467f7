package com.ixtavik.boost.cleaner;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Widens a small view's touch area (a check box in a list row) by size pixels on each side, through
 * a TouchDelegate on its parent. The bounds are taken after the parent's next layout pass.
 */
public class TouchRect {

    public TouchRect(final View view, final int size) {
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.left -= size;
                bounds.top -= size;
                bounds.right += size;
                bounds.bottom += size;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}

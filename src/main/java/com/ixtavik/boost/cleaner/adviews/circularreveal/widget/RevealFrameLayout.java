package com.ixtavik.boost.cleaner.adviews.circularreveal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout that, while a reveal of one of its children runs (before Lollipop, see
 * ViewAnimationUtils), draws that child only inside the reveal circle. Otherwise it is a plain
 * FrameLayout.
 */
public class RevealFrameLayout extends FrameLayout {
    private final Path mClipPath = new Path();
    private View mTarget;
    private float mCenterX;
    private float mCenterY;
    private float mRadius;
    private boolean mRunning;
    private int mLayerType;

    public RevealFrameLayout(Context context) {
        super(context);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The child to clip, the circle centre in the child's coordinates and the first radius.
     */
    public void setReveal(View target, int centerX, int centerY, float radius) {
        mTarget = target;
        mCenterX = centerX;
        mCenterY = centerY;
        mRadius = radius;
    }

    public void setRevealRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    public void startReveal() {
        mRunning = true;
        // Canvas.clipPath is drawn by hardware only from API 18, so older devices draw in software
        // while the reveal runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mLayerType = getLayerType();
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        invalidate();
    }

    public void endReveal() {
        mRunning = false;
        mTarget = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(mLayerType, null);
        }
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (!mRunning || child != mTarget) {
            return super.drawChild(canvas, child, drawingTime);
        }
        int saveCount = canvas.save();
        mClipPath.reset();
        mClipPath.addCircle(child.getLeft() + mCenterX, child.getTop() + mCenterY, mRadius,
                Path.Direction.CW);
        canvas.clipPath(mClipPath);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(saveCount);
        return result;
    }
}

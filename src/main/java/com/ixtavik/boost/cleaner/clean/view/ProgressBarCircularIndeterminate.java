/*
 * Draws an indeterminate spinner: an arc that turns once per cycle while its length swells and
 * shrinks. A ValueAnimator drives mFraction from 0 to 1 over and over, and each update redraws the
 * view. updateAnimator creates the animator only while mRun is set and the view is attached and
 * shown, and cancels it otherwise. It is called from setRun and from the attach and visibility
 * callbacks.
 */
package com.ixtavik.boost.cleaner.clean.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ixtavik.boost.cleaner.R;

/**
 * Indeterminate circular spinner: an arc that turns and grows/shrinks while the view is shown.
 * It runs by default; setRun(false) stops it (and hides the arc) until setRun(true).
 */
public class ProgressBarCircularIndeterminate extends View {
    /**
     * Milliseconds in which mFraction goes once from 0 to 1.
     */
    private static final int TURN_DURATION = 1200;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private boolean mRun = true;
    // 0..1 through one turn.
    private float mFraction;
    private ValueAnimator mAnimator;

    public ProgressBarCircularIndeterminate(Context context) {
        super(context);
        init();
    }

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(getResources().getColor(R.color.colorPrimary));
    }

    public void setRun(boolean run) {
        mRun = run;
        updateAnimator();
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimator();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimator();
    }

    /**
     * Turns only while running, attached and shown on screen.
     */
    private void updateAnimator() {
        if (mRun && getWindowToken() != null && isShown()) {
            // The null check keeps repeated calls from starting a second animator. A stopped
            // animator is set to null, so the next start builds a fresh one from 0.
            if (mAnimator == null) {
                mAnimator = ValueAnimator.ofFloat(0f, 1f);
                mAnimator.setDuration(TURN_DURATION);
                mAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mAnimator.setInterpolator(new LinearInterpolator());
                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mFraction = (Float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                mAnimator.start();
            }
        } else {
            stop();
        }
    }

    /**
     * Cancelling stops the updates, so a detached or hidden view is no longer invalidated.
     */
    private void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The size is 0 before layout, and then nothing is drawn.
        if (!mRun || size == 0) {
            return;
        }
        // The stroke is a tenth of the smaller side, and the oval is inset by one stroke on every
        // side. For example, a 100 by 100 view gives a 10 px stroke and an oval from 10 to 90.
        float stroke = size / 10f;
        mPaint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2f + stroke;
        float top = (getHeight() - size) / 2f + stroke;
        mOval.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        // The arc turns once per cycle and its length swings between 30 and 270 degrees.
        float sweep = 30 + 240 * (float) Math.abs(Math.sin(Math.PI * mFraction));
        // Canvas angles start at 3 o'clock and run clockwise, so subtracting 90 starts the arc at
        // the top. At fraction 0.5 the arc starts at the bottom (90 degrees) and sweeps 30 + 240 =
        // 270 degrees.
        canvas.drawArc(mOval, 360 * mFraction - 90, sweep, false, mPaint);
    }
}

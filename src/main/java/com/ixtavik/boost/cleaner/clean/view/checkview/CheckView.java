/*
 * Draws a white stroked circle and then a tick, both driven by one progress value from 0 to 1.
 * check() starts a ValueAnimator whose updates store the value in mProgress and redraw. onDraw
 * maps the first half of the value to the circle's sweep and the second half to the tick's drawn
 * length.
 */
package com.ixtavik.boost.cleaner.clean.view.checkview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * White tick in a circle. check() draws the circle and then the tick over one second and calls the
 * end listener; before check() the view is empty.
 */
public class CheckView extends View {
    private static final int DURATION = 1000;
    // Share of the animation spent on the circle; the tick takes the rest.
    private static final float CIRCLE_PART = 0.5f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final Path mTick = new Path();
    private final Path mTickPart = new Path();
    /**
     * Animated value from 0 to 1; it stays 0 until check() runs, which keeps the view empty.
     */
    private float mProgress;
    /**
     * Kept so a new check() can stop the run before it.
     */
    private ValueAnimator mAnimator;
    private OnEndListener mEndListener;

    public CheckView(Context context) {
        super(context);
        init();
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Round caps and joins give the arc and tick soft ends; the stroke width is set in onDraw
     * because it depends on the view size.
     */
    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setColor(Color.WHITE);
    }

    /**
     * Read when the animation ends, so it may be set after check().
     */
    public void setEndListener(OnEndListener endListener) {
        mEndListener = endListener;
    }

    /**
     * Plays the check animation from the start.
     */
    public void check() {
        // Listeners are removed before cancel() because cancelling a ValueAnimator also calls
        // onAnimationEnd, which would fire the end listener for the abandoned run.
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mEndListener != null) {
                    mEndListener.onEnd();
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // Nothing is drawn before the first animation frame or before layout has given the view a
        // size.
        if (mProgress <= 0f || size == 0) {
            return;
        }
        // The stroke scales with the view, e.g. a 160 px square gets a 10 px stroke.
        float stroke = size / 16f;
        mPaint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        // The oval is inset by the stroke width so the stroke, which is centred on the oval, stays
        // inside the view; for 160 px it spans 10 to 150.
        mOval.set(left + stroke, top + stroke, left + size - stroke, top + size - stroke);

        // With CIRCLE_PART at 0.5, progress 0.25 gives 0.5, a 180 degree arc from 12 o'clock
        // clockwise; from progress 0.5 on, the circle stays full.
        float circle = Math.min(1f, mProgress / CIRCLE_PART);
        canvas.drawArc(mOval, -90, 360 * circle, false, mPaint);

        if (mProgress > CIRCLE_PART) {
            mTick.reset();
            // The three corners are fractions of the side, e.g. for a 160 px square at the origin:
            // (44.8, 83.2), (70.4, 107.2), (116.8, 57.6).
            mTick.moveTo(left + size * 0.28f, top + size * 0.52f);
            mTick.lineTo(left + size * 0.44f, top + size * 0.67f);
            mTick.lineTo(left + size * 0.73f, top + size * 0.36f);
            PathMeasure measure = new PathMeasure(mTick, false);
            // Rescales the second half to 0..1, e.g. progress 0.75 draws half of the tick's
            // length.
            float tick = (mProgress - CIRCLE_PART) / (1f - CIRCLE_PART);
            mTickPart.reset();
            // PathMeasure.getSegment needs a leading rLineTo on API 19 and lower to draw.
            mTickPart.rLineTo(0, 0);
            // Copies the first part of the tick into mTickPart, starting with a moveTo to the
            // tick's first corner.
            measure.getSegment(0, measure.getLength() * tick, mTickPart, true);
            canvas.drawPath(mTickPart, mPaint);
        }
    }

    public interface OnEndListener {
        void onEnd();
    }
}

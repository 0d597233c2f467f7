/*
 * Single-value gauge. setProgress stores the value and invalidates, and onDraw recomputes the
 * geometry from the current view size on every draw. Nothing is measured or cached between draws
 * except the reused paints and oval.
 */
package com.ixtavik.boost.cleaner.view.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Gauge arc of 270 degrees, open at the bottom, filled clockwise from the lower left by
 * progress / 100, with the percentage written in the middle, e.g. 75 fills three quarters.
 */
public class ArcProgress extends View {
    /**
     * Total sweep of the gauge; the remaining 90 degrees form the gap at the bottom.
     */
    private static final float ARC_ANGLE = 270f;
    /**
     * Fixed scale, so a progress value is read as a percentage.
     */
    private static final int MAX = 100;

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public ArcProgress(Context context) {
        super(context);
        init();
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size == 0) {
            return;
        }
        // The stroke is a twelfth of the side; for example, a 120 px square gives a 10 px stroke.
        float stroke = size / 12f;
        mArcPaint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2f + stroke / 2;
        float top = (getHeight() - size) / 2f + stroke / 2;
        // Inset by half the stroke on every side, so the thick line is not clipped at the view
        // edges.
        mOval.set(left, top, left + size - stroke, top + size - stroke);
        // 135 degrees is the lower left; the gap of 90 degrees is centred at the bottom.
        float startAngle = 270f - ARC_ANGLE / 2f;
        mArcPaint.setColor(Color.argb(80, 255, 255, 255));
        canvas.drawArc(mOval, startAngle, ARC_ANGLE, false, mArcPaint);
        mArcPaint.setColor(Color.WHITE);
        // The fill uses the same start angle as the track. For example, 75 gives 270 × 75 / 100 =
        // 202.5 degrees.
        canvas.drawArc(mOval, startAngle, ARC_ANGLE * mProgress / MAX, false, mArcPaint);

        mTextPaint.setTextSize(size / 4f);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the digits are centred on the view's middle, not the square's.
        float baseline = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mProgress + "%", getWidth() / 2f, baseline, mTextPaint);
    }
}

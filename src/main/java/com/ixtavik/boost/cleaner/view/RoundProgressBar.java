/*
 * Draws everything in onDraw from two values, max and progress; each setter stores its value and
 * invalidates. The ring is sized to the view's shorter side and centred in it.
 */
package com.ixtavik.boost.cleaner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress ring: a pale full circle with a white arc from 12 o'clock clockwise covering
 * progress / max of it, e.g. 48 of 100 is just under half.
 */
public class RoundProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Defaults to 100, so setProgress alone gives percentages.
     */
    private int mMax = 100;
    private int mProgress;

    public RoundProgressBar(Context context) {
        super(context);
        init();
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // Skips drawing before layout, when the size is 0, and when max is 0 or less, which would
        // otherwise divide by zero in the sweep.
        if (size == 0 || mMax <= 0) {
            return;
        }
        // The stroke is a fourteenth of the side. For example, 140 px gives a 10 px stroke, and
        // the oval is inset by 5 px so the whole stroke stays inside the view.
        float stroke = size / 14f;
        mPaint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2f + stroke / 2;
        float top = (getHeight() - size) / 2f + stroke / 2;
        mOval.set(left, top, left + size - stroke, top + size - stroke);
        mPaint.setColor(Color.argb(80, 255, 255, 255));
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(Color.WHITE);
        // Float division avoids integer truncation: 48 of 100 gives 360 × 48 / 100 = 172.8
        // degrees.
        canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
    }
}

package com.ixtavik.boost.cleaner.clean.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Water that fills the view from the bottom up to the water level ratio (0 empty, 1 full), with a
 * sine wave on its surface that keeps moving sideways while the wave is shown and the view is
 * attached. WaveHelper animates the level.
 */
public class WaveView extends View {
    private static final int SHIFT_DURATION = 1500;

    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFrontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mWaterLevelRatio;
    // 0..1, the part of one wave length the surface has moved sideways.
    private float mWaveShiftRatio;
    private boolean mShowWave = true;
    private ValueAnimator mShiftAnimator;

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBackPaint.setStyle(Paint.Style.FILL);
        mBackPaint.setColor(Color.argb(60, 255, 255, 255));
        mFrontPaint.setStyle(Paint.Style.FILL);
        mFrontPaint.setColor(Color.argb(100, 255, 255, 255));
    }

    public float getWaterLevelRatio() {
        return mWaterLevelRatio;
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        mWaterLevelRatio = waterLevelRatio;
        invalidate();
    }

    /**
     * Shows or hides the water; the sideways motion runs only while it is shown.
     */
    public void setShowWave(boolean showWave) {
        mShowWave = showWave;
        if (showWave) {
            startShift();
        } else {
            stopShift();
        }
        invalidate();
    }

    public boolean isShowWave() {
        return mShowWave;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mShowWave) {
            startShift();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopShift();
        super.onDetachedFromWindow();
    }

    private void startShift() {
        if (mShiftAnimator != null || getWindowToken() == null) {
            return;
        }
        mShiftAnimator = ValueAnimator.ofFloat(0f, 1f);
        mShiftAnimator.setDuration(SHIFT_DURATION);
        mShiftAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mShiftAnimator.setInterpolator(new LinearInterpolator());
        mShiftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mWaveShiftRatio = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mShiftAnimator.start();
    }

    private void stopShift() {
        if (mShiftAnimator != null) {
            mShiftAnimator.cancel();
            mShiftAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (!mShowWave || width == 0 || height == 0) {
            return;
        }
        // One wave length across the view, amplitude a tenth of the height. The back wave runs
        // half a length ahead of the front one.
        float amplitude = height * 0.1f;
        float level = height * (1f - mWaterLevelRatio);
        drawWave(canvas, width, height, level, amplitude, mWaveShiftRatio + 0.5f, mBackPaint);
        drawWave(canvas, width, height, level, amplitude, mWaveShiftRatio, mFrontPaint);
    }

    private void drawWave(Canvas canvas, int width, int height, float level, float amplitude,
                          float shift, Paint paint) {
        mPath.reset();
        mPath.moveTo(0, height);
        double omega = 2 * Math.PI / width;
        for (int x = 0; x <= width; x += 4) {
            float y = level + amplitude * (float) Math.sin(omega * x + 2 * Math.PI * shift);
            mPath.lineTo(x, y);
        }
        mPath.lineTo(width, level + amplitude * (float) Math.sin(2 * Math.PI * (1 + shift)));
        mPath.lineTo(width, height);
        mPath.close();
        canvas.drawPath(mPath, paint);
    }
}

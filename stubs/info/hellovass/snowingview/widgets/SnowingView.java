// Stand-in for the info.hellovass snowingview library (widgets.SnowingView): no registry serves it,
// so this small replacement on the Android view system draws the falling flakes CpuCoolActivity
// shows during its scan animation. Only startFall() and stopFall() are called.
package info.hellovass.snowingview.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import java.util.Random;

/**
 * White flakes falling from top to bottom between startFall() and stopFall(). Each flake has its
 * own size, speed and sideways drift and starts again at the top when it leaves the bottom.
 */
public class SnowingView extends View {
    private static final int FLAKE_COUNT = 40;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random mRandom = new Random();
    // Per flake: position, radius and speeds (pixels per second), all in view pixels.
    private final float[] mX = new float[FLAKE_COUNT];
    private final float[] mY = new float[FLAKE_COUNT];
    private final float[] mRadius = new float[FLAKE_COUNT];
    private final float[] mSpeedY = new float[FLAKE_COUNT];
    private final float[] mSpeedX = new float[FLAKE_COUNT];
    private boolean mFlakesPlaced;
    private ValueAnimator mAnimator;
    private long mLastTime;

    public SnowingView(Context context) {
        super(context);
        init();
    }

    public SnowingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SnowingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setColor(Color.WHITE);
    }

    /**
     * Starts the snowfall; calling it again while it falls changes nothing.
     */
    public void startFall() {
        if (mAnimator != null) {
            return;
        }
        mLastTime = 0;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long now = AnimationUtils.currentAnimationTimeMillis();
                if (mLastTime != 0) {
                    step((now - mLastTime) / 1000f);
                }
                mLastTime = now;
                invalidate();
            }
        });
        mAnimator.start();
    }

    /**
     * Stops the snowfall and clears the flakes.
     */
    public void stopFall() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mFlakesPlaced = false;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopFall();
        super.onDetachedFromWindow();
    }

    // Moves every flake by its speeds over seconds; flakes below the bottom start again above the
    // top at a new place. The flakes are placed over the whole view the first time it has a size.
    private void step(float seconds) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        if (!mFlakesPlaced) {
            for (int i = 0; i < FLAKE_COUNT; i++) {
                placeFlake(i, width, density);
                mY[i] = mRandom.nextFloat() * height;
            }
            mFlakesPlaced = true;
            return;
        }
        for (int i = 0; i < FLAKE_COUNT; i++) {
            mX[i] += mSpeedX[i] * seconds;
            mY[i] += mSpeedY[i] * seconds;
            if (mY[i] - mRadius[i] > height || mX[i] < -mRadius[i] || mX[i] > width + mRadius[i]) {
                placeFlake(i, width, density);
                mY[i] = -mRadius[i];
            }
        }
    }

    private void placeFlake(int i, int width, float density) {
        mX[i] = mRandom.nextFloat() * width;
        mRadius[i] = (1.5f + mRandom.nextFloat() * 2.5f) * density;
        mSpeedY[i] = (60 + mRandom.nextFloat() * 120) * density;
        mSpeedX[i] = (mRandom.nextFloat() - 0.5f) * 40 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mFlakesPlaced) {
            return;
        }
        for (int i = 0; i < FLAKE_COUNT; i++) {
            canvas.drawCircle(mX[i], mY[i], mRadius[i], mPaint);
        }
    }
}

package com.ixtavik.boost.cleaner.clean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * Moves a WaveView's water level from the start ratio to the end ratio over the duration. The
 * constructor only keeps the view; nothing runs before startAnimation().
 */
public class WaveHelper {
    private final WaveView mWaveView;
    private float mStartWaterLevelRatio;
    private float mEndWaterLevelRatio;
    private int mDuration = 1000;
    private ValueAnimator mLevelAnimator;
    private WaveAnimaListener mWaveAnimaListener;

    /**
     * False while a level animation runs; back to true when it ends or is cancelled.
     */
    public boolean mIsAnimaFinish = true;

    public WaveHelper(WaveView waveView) {
        mWaveView = waveView;
    }

    public float getEndWaterLevelRatio() {
        return mEndWaterLevelRatio;
    }

    public void setStartWaterLevelRatio(float startWaterLevelRatio) {
        mStartWaterLevelRatio = startWaterLevelRatio;
    }

    public void setEndWaterLevelRatio(float endWaterLevelRatio) {
        mEndWaterLevelRatio = endWaterLevelRatio;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setAnimaStstus(boolean isAnimaFinish) {
        mIsAnimaFinish = isAnimaFinish;
    }

    /**
     * The listener is read when the animation starts and ends, so it may be set at any time before.
     * Only an animation that runs to its end calls endAnima().
     */
    public void setWaveAnimaListener(WaveAnimaListener waveAnimaListener) {
        mWaveAnimaListener = waveAnimaListener;
    }

    /**
     * Starts a new level animation from the start ratio to the end ratio, replacing a running one.
     */
    public void startAnimation() {
        cancel();
        mIsAnimaFinish = false;
        mLevelAnimator = ValueAnimator.ofFloat(mStartWaterLevelRatio, mEndWaterLevelRatio);
        mLevelAnimator.setDuration(mDuration);
        mLevelAnimator.setInterpolator(new DecelerateInterpolator());
        mLevelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mWaveView.setWaterLevelRatio((Float) animation.getAnimatedValue());
            }
        });
        mLevelAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mWaveAnimaListener != null) {
                    mWaveAnimaListener.startAnima();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimaFinish = true;
                if (mWaveAnimaListener != null) {
                    mWaveAnimaListener.endAnima();
                }
            }
        });
        mLevelAnimator.start();
    }

    /**
     * Stops the running level animation where it is, without calling endAnima().
     */
    public void cancel() {
        if (mLevelAnimator != null) {
            mLevelAnimator.removeAllListeners();
            mLevelAnimator.removeAllUpdateListeners();
            mLevelAnimator.cancel();
            mLevelAnimator = null;
        }
        mIsAnimaFinish = true;
    }

    public interface WaveAnimaListener {
        void startAnima();

        void endAnima();
    }
}

package com.ixtavik.boost.cleaner.clean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that counts from 0 up to a whole number, e.g. withNumber(75), setDuration(1500) and
 * start() show 0, 1, ... 75 over 1.5 s, then call the end listener.
 */
public class RiseNumberTextView extends TextView {
    private int mNumber;
    private long mDuration = 1000;
    private ValueAnimator mAnimator;
    private EndListener mEndListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void withNumber(int number) {
        mNumber = number;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    /**
     * Read when the count ends, so it may be set after start().
     */
    public void setOnEnd(EndListener endListener) {
        mEndListener = endListener;
    }

    /**
     * Starts counting, replacing a count still running (that one does not call the listener).
     */
    public void start() {
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(0, mNumber);
        mAnimator.setDuration(mDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mEndListener != null) {
                    mEndListener.onEndFinish();
                }
            }
        });
        mAnimator.start();
    }

    public interface EndListener {
        void onEndFinish();
    }
}

/*
 * Turns a sideways drag into a scroll of the content and, on release, into a slide out or a slide
 * back. onInterceptTouchEvent takes the gesture from the children once it turns clearly sideways,
 * onTouchEvent moves the content, and release animates the scroll before finishSlide calls a
 * listener. The two touch methods share the down point and mDragging, and mFinishSide holds off
 * new touches until the animation ends.
 */
package com.ixtavik.boost.cleaner.lockscreen.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Swipe-to-dismiss container. A sideways drag moves the content with the finger; released more
 * than a third of the width to the right, the content slides out to the right and
 * onSildingRightFinish() is called; as far to the left, it slides out to the left and
 * onSildingFinish() is called. A shorter drag slides the content back. Taps still reach the
 * children.
 */
public class SildingFinishLayout extends FrameLayout {
    private static final int NONE = 0;
    private static final int RIGHT = 1;
    private static final int LEFT = 2;
    /**
     * Length in milliseconds of both the slide out and the slide back.
     */
    private static final int SLIDE_DURATION = 250;

    /**
     * Pixels a finger must move before a move counts as a drag, scaled for screen density.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    // Which listener to call once the slide animation has finished (NONE: it slides back).
    private int mFinishSide = NONE;
    private OnSildingRigthFinishListener mOnSildingRightFinishListener;
    private OnSildingFinishListener mOnSildingFinishListener;

    public SildingFinishLayout(Context context) {
        this(context, null);
    }

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SildingFinishLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSildingRightFinishListener(OnSildingRigthFinishListener listener) {
        mOnSildingRightFinishListener = listener;
    }

    public void setOnSildingFinishListener(OnSildingFinishListener listener) {
        mOnSildingFinishListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down point is stored here too, because when a child takes the down event
        // onTouchEvent never sees it, and the drag after interception is still measured from it.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Only a clearly sideways move is taken from the children.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mDragging = true;
                }
                break;
        }
        // Returning true hands the rest of the gesture to onTouchEvent, and the child under the
        // finger gets ACTION_CANCEL.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the slide animation runs every event is swallowed, so a new drag cannot scroll
        // against the animator.
        if (mFinishSide != NONE) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // dx is measured from the down point, not from the last move: a finger 120 px
                // right of where it went down gives scrollTo(-120, 0), whatever the moves in
                // between.
                float dx = event.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > mTouchSlop
                        && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Scrolling by -dx moves the content along with the finger.
                    scrollTo((int) -dx, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // A cancel passes 0, which is inside both thresholds, so the content slides
                    // back and no listener is called.
                    release(event.getActionMasked() == MotionEvent.ACTION_UP
                            ? event.getX() - mDownX : 0);
                }
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Picks the end of the slide from how far the finger went. With a width of 900 the threshold
     * is 300: dx 350 slides to scrollX -900 and finishes right, dx -350 slides to 900 and finishes
     * left, and dx 200 slides back to 0.
     */
    private void release(float dx) {
        int width = getWidth();
        int target = 0;
        if (dx > width / 3f) {
            mFinishSide = RIGHT;
            target = -width;
        } else if (dx < -width / 3f) {
            mFinishSide = LEFT;
            target = width;
        }
        // Starting from getScrollX rather than from -dx makes the slide begin where the content is
        // drawn now.
        ValueAnimator animator = ValueAnimator.ofInt(getScrollX(), target);
        animator.setDuration(SLIDE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishSlide();
            }
        });
        animator.start();
    }

    private void finishSlide() {
        // mFinishSide is cleared before the listener runs, so touches are handled again; the
        // scroll stays at the target, leaving finished content off screen.
        int side = mFinishSide;
        mFinishSide = NONE;
        if (side == RIGHT && mOnSildingRightFinishListener != null) {
            mOnSildingRightFinishListener.onSildingRightFinish();
        } else if (side == LEFT && mOnSildingFinishListener != null) {
            mOnSildingFinishListener.onSildingFinish();
        }
    }

    public interface OnSildingRigthFinishListener {
        void onSildingRightFinish();
    }

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }
}

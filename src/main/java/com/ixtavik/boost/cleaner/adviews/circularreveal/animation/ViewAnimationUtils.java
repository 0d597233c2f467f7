package com.ixtavik.boost.cleaner.adviews.circularreveal.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;

import com.ixtavik.boost.cleaner.adviews.circularreveal.widget.RevealFrameLayout;

/**
 * Circular reveal on every API level. From Lollipop on it is the platform's
 * android.view.ViewAnimationUtils; below that the view's parent must be a RevealFrameLayout,
 * which clips the view to the animated circle.
 */
public class ViewAnimationUtils {

    /**
     * Animator whose clip circle, centred at (centerX, centerY) in the view's own coordinates,
     * grows or shrinks from startRadius to endRadius. It has not been started.
     */
    public static Animator createCircularReveal(View view, int centerX, int centerY,
                                                float startRadius, float endRadius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY,
                    startRadius, endRadius);
        }
        final RevealFrameLayout parent = (RevealFrameLayout) view.getParent();
        parent.setReveal(view, centerX, centerY, startRadius);
        ValueAnimator animator = ValueAnimator.ofFloat(startRadius, endRadius);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                parent.setRevealRadius((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                parent.startReveal();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                parent.endReveal();
            }
        });
        return animator;
    }
}

/*
 * Copies the four views that ScreenSetActivity marks with @Bind from the inflated layout into its
 * fields, and clears them again. The activity's ButterKnife.bind(this) in onCreate drives bind, so
 * the layout must already be set when it runs.
 */
package com.ixtavik.boost.cleaner.lockscreen.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.ixtavik.boost.cleaner.R;

public class ScreenSetActivity$$ViewBinder<T extends com.ixtavik.boost.cleaner.lockscreen.activity.ScreenSetActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: a missing id raises an error naming the field, and castView checks
   * the view's type before it is assigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_lock, "field 'mRvLock'");
    target.mRvLock = (RecyclerView) finder.castView(view, R.id.rv_lock, "field 'mRvLock'");
    view = finder.findRequiredView(source, R.id.srl, "field 'mSrl'");
    target.mSrl = (SwipeRefreshLayout) finder.castView(view, R.id.srl, "field 'mSrl'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.fl_google_mar10, "field 'flGoogleMar10'");
    target.flGoogleMar10 = (FrameLayout) finder.castView(view, R.id.fl_google_mar10, "field 'flGoogleMar10'");
  }

  /**
   * Drops every view reference so the target holds none after unbinding.
   */
  @Override public void unbind(T target) {
    target.mRvLock = null;
    target.mSrl = null;
    target.toolbar = null;
    target.flGoogleMar10 = null;
  }
}

/*
 * bind fills MemoryAlertActivity's view fields by id lookup and cast. unbind nulls each field that
 * bind set, so the activity must not use them after unbinding.
 */
package com.ixtavik.boost.cleaner.controller;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ixtavik.boost.cleaner.R;

/**
 * Binds MemoryAlertActivity's three fields from activity_alert_memory. The close and clean
 * listeners are set in onCreate, so none is set here.
 */
public class MemoryAlertActivity$$ViewBinder<T extends MemoryAlertActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bt_clean, "field 'mBtClean'");
    target.mBtClean = (Button) finder.castView(view, R.id.bt_clean, "field 'mBtClean'");
    view = finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose'");
    target.mIvClose = (ImageView) finder.castView(view, R.id.iv_close, "field 'mIvClose'");
    // The root container is found under the id activity_delete_app, the same id the
    // DeleteAppActivity binder uses, so the alert layout needs a view with that id or bind throws.
    view = finder.findRequiredView(source, R.id.activity_delete_app, "field 'mActivityDeleteApp'");
    target.mActivityDeleteApp = (LinearLayout) finder.castView(view, R.id.activity_delete_app, "field 'mActivityDeleteApp'");
  }

  @Override
  public void unbind(T target) {
    target.mBtClean = null;
    target.mIvClose = null;
    target.mActivityDeleteApp = null;
  }
}

/*
 * Uses the ButterKnife ViewBinder pattern. bind looks up each view by id in source, casts it to
 * the field's type and stores it on target. unbind clears the same fields, so the fields are only
 * usable between the two calls.
 */
package com.ixtavik.boost.cleaner.controller;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixtavik.boost.cleaner.R;

/**
 * Binds DeleteAppActivity's four fields from activity_delete_app. The close and clean listeners are
 * set in onCreate, so none is set here.
 */
public class DeleteAppActivity$$ViewBinder<T extends DeleteAppActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for each lookup. findRequiredView throws when the id is absent from source,
    // and the quoted text names the field in that error.
    View view;
    view = finder.findRequiredView(source, R.id.tv_message, "field 'mTvMessage'");
    target.mTvMessage = (TextView) finder.castView(view, R.id.tv_message, "field 'mTvMessage'");
    view = finder.findRequiredView(source, R.id.bt_clean, "field 'mBtClean'");
    target.mBtClean = (Button) finder.castView(view, R.id.bt_clean, "field 'mBtClean'");
    view = finder.findRequiredView(source, R.id.activity_delete_app, "field 'mActivityDeleteApp'");
    target.mActivityDeleteApp = (LinearLayout) finder.castView(view, R.id.activity_delete_app, "field 'mActivityDeleteApp'");
    view = finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose'");
    target.mIvClose = (ImageView) finder.castView(view, R.id.iv_close, "field 'mIvClose'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every field bound above lets the views be collected once the activity lets go of
    // them.
    target.mTvMessage = null;
    target.mBtClean = null;
    target.mActivityDeleteApp = null;
    target.mIvClose = null;
  }
}

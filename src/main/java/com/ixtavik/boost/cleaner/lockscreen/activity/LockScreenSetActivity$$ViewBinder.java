/*
 * Binds the toolbar, the two switches and the row of LockScreenSetActivity's settings layout into
 * its fields. Each goes through a required lookup that fails when the id is missing or the view
 * has another type. No listeners are attached here; the activity adds its own after binding, and
 * unbind clears the same four fields.
 */
package com.ixtavik.boost.cleaner.lockscreen.activity;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ixtavik.boost.cleaner.R;

public class LockScreenSetActivity$$ViewBinder<T extends LockScreenSetActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.sw_enable_lockscreen, "field 'mScLock'");
    target.mScLock = (SwitchCompat) finder.castView(view, R.id.sw_enable_lockscreen, "field 'mScLock'");
    view = finder.findRequiredView(source, R.id.sw_enable_lockscree_hour, "field 'mScHour'");
    target.mScHour = (SwitchCompat) finder.castView(view, R.id.sw_enable_lockscree_hour, "field 'mScHour'");
    // The rl_screen_is_locked row goes into mRlvLockHour, which the activity hides while the lock
    // switch is off.
    view = finder.findRequiredView(source, R.id.rl_screen_is_locked, "field 'mRlvLockHour'");
    target.mRlvLockHour = (RelativeLayout) finder.castView(view, R.id.rl_screen_is_locked, "field 'mRlvLockHour'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.mScLock = null;
    target.mScHour = null;
    target.mRlvLockHour = null;
  }
}

/*
 * Connects the six view fields of MD5ResultActivity to the views in the given source, and clears
 * them again on unbind. For each field, findRequiredView looks up the resource id and castView
 * converts the view to the field's widget type. The quoted field text goes with each call so that
 * a failed lookup or cast names the field it was for.
 */
package com.ixtavik.boost.cleaner.antivirus.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixtavik.boost.cleaner.R;

public class MD5ResultActivity$$ViewBinder<T extends com.ixtavik.boost.cleaner.antivirus.activity.MD5ResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_icon_result_anti, "field 'mIvIcon'");
    target.mIvIcon = (ImageView) finder.castView(view, R.id.iv_icon_result_anti, "field 'mIvIcon'");
    view = finder.findRequiredView(source, R.id.lv_anti_result, "field 'mLv'");
    target.mLv = (ListView) finder.castView(view, R.id.lv_anti_result, "field 'mLv'");
    view = finder.findRequiredView(source, R.id.bt_uninstall_anti, "field 'mBtUninstall'");
    target.mBtUninstall = (Button) finder.castView(view, R.id.bt_uninstall_anti, "field 'mBtUninstall'");
    view = finder.findRequiredView(source, R.id.tv_safe, "field 'mTvSafe'");
    target.mTvSafe = (TextView) finder.castView(view, R.id.tv_safe, "field 'mTvSafe'");
    view = finder.findRequiredView(source, R.id.tv_name_result_anti, "field 'mTvName'");
    target.mTvName = (TextView) finder.castView(view, R.id.tv_name_result_anti, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.native_layout, "field 'mNativeLayout'");
    target.mNativeLayout = (FrameLayout) finder.castView(view, R.id.native_layout, "field 'mNativeLayout'");
  }

  @Override
  public void unbind(T target) {
    // After unbind, the activity no longer refers to any of its views, and reading these fields
    // gives null.
    target.mIvIcon = null;
    target.mLv = null;
    target.mBtUninstall = null;
    target.mTvSafe = null;
    target.mTvName = null;
    target.mNativeLayout = null;
  }
}

/*
 * Attaches a LockScreenActivity to the views of its inflated layout. Each resource id is looked up
 * through the ButterKnife finder, cast to the type of the matching package-visible field, and
 * stored in that field. Four image views, the two chargepic and the two chargeskin ones, also get
 * a debounced click listener that sends every click to the activity's single onViewClicked
 * handler, which tells them apart by view id. bind must run once the layout is in place, because
 * every lookup is required, and unbind later clears the same sixteen fields.
 */
package com.ixtavik.boost.cleaner.lockscreen.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.lockscreen.view.SildingFinishLayout;

/**
 * The binder writes the fields directly, so they cannot be private in the activity.
 */
public class LockScreenActivity$$ViewBinder<T extends LockScreenActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder resolves ids against source. The quoted description strings only appear in the
   * error raised when a view is missing or cannot be cast.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single view local is reused for every lookup. Each view is found, cast into its field
    // and, when clickable, given its listener before view is reassigned.
    view = finder.findRequiredView(source, R.id.iv_asnc_chargepic1, "field 'ivAsncChargepic1' and method 'onViewClicked'");
    target.ivAsncChargepic1 = (ImageView) finder.castView(view, R.id.iv_asnc_chargepic1, "field 'ivAsncChargepic1'");
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_asnc_chargeskin1, "field 'ivAsncChargeskin1' and method 'onViewClicked'");
    target.ivAsncChargeskin1 = (ImageView) finder.castView(view, R.id.iv_asnc_chargeskin1, "field 'ivAsncChargeskin1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bindings without a listener start here; the activity fills these two time views itself in
    // initdata.
    view = finder.findRequiredView(source, R.id.tv_asnc_time_h1, "field 'tvAsncTimeH1'");
    target.tvAsncTimeH1 = (TextView) finder.castView(view, R.id.tv_asnc_time_h1, "field 'tvAsncTimeH1'");
    view = finder.findRequiredView(source, R.id.tv_asnc_time_other1, "field 'tvAsncTimeOther1'");
    target.tvAsncTimeOther1 = (TextView) finder.castView(view, R.id.tv_asnc_time_other1, "field 'tvAsncTimeOther1'");
    view = finder.findRequiredView(source, R.id.fl_google_mar10, "field 'flGoogleMar10'");
    target.flGoogleMar10 = (FrameLayout) finder.castView(view, R.id.fl_google_mar10, "field 'flGoogleMar10'");
    // The cast type must match both the field type and the layout's real view class. This
    // container is a RelativeLayout while ll_screen_nocharging2 is a LinearLayout, and changing
    // either in the layout without changing the field makes castView fail.
    view = finder.findRequiredView(source, R.id.ll_screen_nocharging1, "field 'llScreenNocharging1'");
    target.llScreenNocharging1 = (RelativeLayout) finder.castView(view, R.id.ll_screen_nocharging1, "field 'llScreenNocharging1'");
    view = finder.findRequiredView(source, R.id.iv_asnc_chargepic2, "field 'ivAsncChargepic2' and method 'onViewClicked'");
    target.ivAsncChargepic2 = (ImageView) finder.castView(view, R.id.iv_asnc_chargepic2, "field 'ivAsncChargepic2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_asnc_chargeskin2, "field 'ivAsncChargeskin2' and method 'onViewClicked'");
    target.ivAsncChargeskin2 = (ImageView) finder.castView(view, R.id.iv_asnc_chargeskin2, "field 'ivAsncChargeskin2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_asnc_time_h2, "field 'tvAsncTimeH2'");
    target.tvAsncTimeH2 = (TextView) finder.castView(view, R.id.tv_asnc_time_h2, "field 'tvAsncTimeH2'");
    view = finder.findRequiredView(source, R.id.tv_asnc_time_other2, "field 'tvAsncTimeOther2'");
    target.tvAsncTimeOther2 = (TextView) finder.castView(view, R.id.tv_asnc_time_other2, "field 'tvAsncTimeOther2'");
    view = finder.findRequiredView(source, R.id.fl_google_mar10_2, "field 'flGoogleMar102'");
    target.flGoogleMar102 = (FrameLayout) finder.castView(view, R.id.fl_google_mar10_2, "field 'flGoogleMar102'");
    view = finder.findRequiredView(source, R.id.ll_screen_nocharging2, "field 'llScreenNocharging2'");
    target.llScreenNocharging2 = (LinearLayout) finder.castView(view, R.id.ll_screen_nocharging2, "field 'llScreenNocharging2'");
    // The activity registers its swipe listeners on this field after bind returns.
    view = finder.findRequiredView(source, R.id.slide_finsh_layout, "field 'slideFinshLayout'");
    target.slideFinshLayout = (SildingFinishLayout) finder.castView(view, R.id.slide_finsh_layout, "field 'slideFinshLayout'");
    view = finder.findRequiredView(source, R.id.iv_screen_nochanging1, "field 'ivScreenNochanging1'");
    target.ivScreenNochanging1 = (ImageView) finder.castView(view, R.id.iv_screen_nochanging1, "field 'ivScreenNochanging1'");
    view = finder.findRequiredView(source, R.id.iv_screen_show_bg, "field 'ivScreenShowBg'");
    target.ivScreenShowBg = (ImageView) finder.castView(view, R.id.iv_screen_show_bg, "field 'ivScreenShowBg'");
    view = finder.findRequiredView(source, R.id.iv_show_icon_lock_screen, "field 'iv_show_icon_lock_screen'");
    target.iv_show_icon_lock_screen = (ImageView) finder.castView(view, R.id.iv_show_icon_lock_screen, "field 'iv_show_icon_lock_screen'");
  }

  /**
   * Only the fields are set to null; the click listeners already set on the views stay attached.
   */
  @Override
  public void unbind(T target) {
    target.ivAsncChargepic1 = null;
    target.ivAsncChargeskin1 = null;
    target.tvAsncTimeH1 = null;
    target.tvAsncTimeOther1 = null;
    target.flGoogleMar10 = null;
    target.llScreenNocharging1 = null;
    target.ivAsncChargepic2 = null;
    target.ivAsncChargeskin2 = null;
    target.tvAsncTimeH2 = null;
    target.tvAsncTimeOther2 = null;
    target.flGoogleMar102 = null;
    target.llScreenNocharging2 = null;
    target.slideFinshLayout = null;
    target.ivScreenNochanging1 = null;
    target.ivScreenShowBg = null;
    target.iv_show_icon_lock_screen = null;
  }
}

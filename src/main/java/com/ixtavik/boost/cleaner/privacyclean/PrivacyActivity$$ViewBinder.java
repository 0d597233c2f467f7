/*
 * Copies the seven views of the PrivacyActivity layout into the activity's fields and later clears
 * them. bind finds each id in the given source through the finder, then casts the view to the type
 * of its target field. unbind sets the same seven fields to null, so the activity stops holding
 * the views.
 */
package com.ixtavik.boost.cleaner.privacyclean;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ixtavik.boost.cleaner.R;

@SuppressWarnings("ALL")
public class PrivacyActivity$$ViewBinder<T extends com.ixtavik.boost.cleaner.privacyclean.PrivacyActivity> implements butterknife.ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Each description string names the field, so the error that ButterKnife raises for a
		// missing required view says which field could not be bound.
		view = finder.findRequiredView(source, R.id.rv_high, "field 'mRvHigh'");
		target.mRvHigh = finder.castView(view, R.id.rv_high, "field 'mRvHigh'");
		view = finder.findRequiredView(source, R.id.rv_middle, "field 'mRvMiddle'");
		target.mRvMiddle = finder.castView(view, R.id.rv_middle, "field 'mRvMiddle'");
		view = finder.findRequiredView(source, R.id.rv_low, "field 'mRvLow'");
		target.mRvLow = finder.castView(view, R.id.rv_low, "field 'mRvLow'");
		view = finder.findRequiredView(source, R.id.ll_high, "field 'mLlHigh'");
		target.mLlHigh = finder.castView(view, R.id.ll_high, "field 'mLlHigh'");
		view = finder.findRequiredView(source, R.id.ll_middle, "field 'mLlMiddle'");
		target.mLlMiddle = finder.castView(view, R.id.ll_middle, "field 'mLlMiddle'");
		view = finder.findRequiredView(source, R.id.ll_low, "field 'mLlLow'");
		target.mLlLow = finder.castView(view, R.id.ll_low, "field 'mLlLow'");
		// The id fl_privaty_180 fills mFlPrivaty, the container where the activity later places
		// its loading ad view.
		view = finder.findRequiredView(source, R.id.fl_privaty_180, "field 'mFlPrivaty'");
		target.mFlPrivaty = finder.castView(view, R.id.fl_privaty_180, "field 'mFlPrivaty'");
	}

	@Override
	public void unbind(T target) {
		// unbind only clears fields on the target and does not touch the finder or the source.
		target.mRvHigh = null;
		target.mRvMiddle = null;
		target.mRvLow = null;
		target.mLlHigh = null;
		target.mLlMiddle = null;
		target.mLlLow = null;
		target.mFlPrivaty = null;
	}
}

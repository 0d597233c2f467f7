/*
 * setProgress stores the value and posts a redraw; onDraw then places three pieces along the
 * vertical centre: the reached line, the text, and the unreached line. The text width, plus a gap
 * of a quarter of that width on each side, is taken out of the track before scaling by progress,
 * so at 100 the text ends exactly at the right padding. Colours and sizes are fixed in init from
 * the display density and the colorPrimary resource; no XML attributes are read.
 */
package com.ixtavik.boost.cleaner.antivirus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixtavik.boost.cleaner.R;

/**
 * Horizontal progress bar with the percentage written where the filled part ends, e.g. at 40 the
 * left 40 % of the line is in the primary colour, then "40%", then the rest in grey.
 */
public class NumberProgressBar extends View {
    private static final int MAX = 100;

    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public NumberProgressBar(Context context) {
        super(context);
        init();
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        int primary = getResources().getColor(R.color.colorPrimary);
        mReachedPaint.setColor(primary);
        mReachedPaint.setStrokeWidth(2 * density);
        mUnreachedPaint.setColor(Color.rgb(204, 204, 204));
        mUnreachedPaint.setStrokeWidth(1 * density);
        mTextPaint.setColor(primary);
        // scaledDensity makes the 12 sp text follow the user's font size setting.
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * progress 0..99 (the upload reports 99 until it is done). May be called from any thread.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        // postInvalidate queues the redraw on the UI thread, which is what lets callers run on
        // other threads.
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrap-content height is the text height plus the padding.
        int textHeight = (int) Math.ceil(mTextPaint.descent() - mTextPaint.ascent());
        int height = resolveSize(textHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        // getDefaultSize returns the spec size for both AT_MOST and EXACTLY, so even with
        // wrap_content the bar takes the full available width.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = mProgress + "%";
        float textWidth = mTextPaint.measureText(text);
        float gap = textWidth / 4;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // Example: width 300, no padding, "40%" measuring 24 gives a gap of 6, a track of 300 - 24
        // - 12 = 264, and reachedEnd = 264 * 40 / 100 = 105.6.
        float reachedEnd = left + (right - left - textWidth - 2 * gap) * mProgress / MAX;
        // At 0 reachedEnd equals left, so no reached line is drawn and the text starts one gap in.
        if (reachedEnd > left) {
            canvas.drawLine(left, centerY, reachedEnd, centerY, mReachedPaint);
        }
        float textStart = reachedEnd + gap;
        // ascent is negative, so this moves the baseline down by half the text height, centring
        // the glyphs on centerY.
        float baseline = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(text, textStart, baseline, mTextPaint);
        float unreachedStart = textStart + textWidth + gap;
        // At 100 unreachedStart reaches right (270 + 24 + 6 = 300 in the example above), so the
        // grey line is skipped.
        if (unreachedStart < right) {
            canvas.drawLine(unreachedStart, centerY, right, centerY, mUnreachedPaint);
        }
    }
}

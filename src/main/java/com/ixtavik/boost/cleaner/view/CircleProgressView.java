package com.ixtavik.boost.cleaner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixtavik.boost.cleaner.R;

/**
 * Ring showing a percentage with the number in its middle. The ring is drawn in the primary
 * colour, or red when the length comparison listener answers true. getBitmap() renders it
 * off-screen (the notification's memory ring), so it works without being laid out.
 */
public class CircleProgressView extends View {
    private static final int BITMAP_SIZE_DP = 64;
    private static final int TRACK_COLOR = Color.rgb(224, 224, 224);
    private static final int WARNING_COLOR = Color.rgb(229, 57, 53);

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;
    private boolean mWarning;
    private LengthComparisonListener mLengthListener;

    public CircleProgressView(Context context) {
        super(context);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
    }

    /**
     * Sets the listener asked, on every draw, whether the ring is in the warning (red) state. It
     * gets the state of the previous draw and returns the new one.
     */
    public void setLengthListener(LengthComparisonListener lengthListener) {
        mLengthListener = lengthListener;
    }

    /**
     * progress 0..100.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    /**
     * A new square bitmap (64 dp) with the ring drawn at the current progress.
     */
    public Bitmap getBitmap() {
        int size = (int) (BITMAP_SIZE_DP * getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        drawRing(new Canvas(bitmap), 0, 0, size);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size > 0) {
            drawRing(canvas, (getWidth() - size) / 2f, (getHeight() - size) / 2f, size);
        }
    }

    private void drawRing(Canvas canvas, float left, float top, float size) {
        if (mLengthListener != null) {
            mWarning = mLengthListener.lenthChange(mWarning);
        }
        int color = mWarning ? WARNING_COLOR : getResources().getColor(R.color.colorPrimary);
        float stroke = size / 10f;
        mRingPaint.setStrokeWidth(stroke);
        mOval.set(left + stroke / 2, top + stroke / 2, left + size - stroke / 2, top + size - stroke / 2);
        mRingPaint.setColor(TRACK_COLOR);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        mRingPaint.setColor(color);
        canvas.drawArc(mOval, -90, 360 * mProgress / 100f, false, mRingPaint);

        mTextPaint.setColor(color);
        mTextPaint.setTextSize(size / 4f);
        float baseline = top + size / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mProgress + "%", left + size / 2f, baseline, mTextPaint);
    }

    public interface LengthComparisonListener {
        boolean lenthChange(boolean lenthChange);
    }
}

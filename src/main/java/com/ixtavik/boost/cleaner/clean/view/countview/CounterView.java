package com.ixtavik.boost.cleaner.clean.view.countview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.R;

/**
 * TextView that animates a number by posting a Counter on its own message queue.
 */
public class CounterView extends TextView {
    public static final long DEFAULT_INTERVAL = 5;
    public static final float DEFAULT_INCREMENT = 10f;

    private OnTextFinishChange onTextFinishChange;
    protected Counter counter;
    protected CounterType counterType;
    protected float startValue;
    protected float endValue;
    protected long timeInterval;
    protected float increment;
    protected boolean autoStart;
    protected boolean running;
    protected String prefix;
    protected String suffix;
    protected String currentText;
    protected Formatter formatter;
    protected boolean autoFormat;

    public CounterView(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public CounterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle, 0);
    }

    @TargetApi(21)
    public CounterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void initAttributes(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        if (attrs == null) {
            prefix = "";
            suffix = "";
            currentText = "";
            timeInterval = DEFAULT_INTERVAL;
            increment = DEFAULT_INCREMENT;
            startValue = 0f;
            endValue = 0f;
            autoStart = false;
            autoFormat = true;
            counterType = CounterType.NUMBER;
            onTextFinishChange = null;
            running = true;
        } else {
            final TypedArray typedArray = context
                    .obtainStyledAttributes(attrs, R.styleable.CounterView, defStyleAttr,
                            defStyleRes);
            try {
                final CharSequence prefixText = typedArray.getText(R.styleable.CounterView_cv_prefix);
                prefix = prefixText != null ? prefixText.toString() : "";
                final CharSequence suffixText = typedArray.getText(R.styleable.CounterView_cv_suffix);
                suffix = suffixText != null ? suffixText.toString() : "";
                final CharSequence initialText = typedArray.getText(R.styleable.CounterView_cv_text);
                currentText = initialText != null ? initialText.toString() : "";
                // Read as float and truncated to whole milliseconds, e.g. 5.9 becomes 5.
                timeInterval = (long) typedArray
                        .getFloat(R.styleable.CounterView_cv_timeInterval, DEFAULT_INTERVAL);
                increment = typedArray.getFloat(R.styleable.CounterView_cv_increment, DEFAULT_INCREMENT);
                startValue = typedArray.getFloat(R.styleable.CounterView_cv_startValue, 0f);
                endValue = typedArray.getFloat(R.styleable.CounterView_cv_endValue, 0f);
                // From XML autoStart defaults to true, while the no-attribute path defaults it to
                // false.
                autoStart = typedArray.getBoolean(R.styleable.CounterView_cv_autoStart, true);
                autoFormat = typedArray.getBoolean(R.styleable.CounterView_cv_autoFormat, true);
                final int counterTypeInt = typedArray.getInteger(R.styleable.CounterView_cv_counterType, 0);

                // Values outside 0..2 leave counterType as it was.
                switch (counterTypeInt) {
                    case 0:
                        counterType = CounterType.NUMBER;
                        break;
                    case 1:
                        counterType = CounterType.DECIMAL;
                        break;
                    case 2:
                        counterType = CounterType.BOTH;
                    default:
                        break;
                }

            } finally {
                typedArray.recycle();
            }
        }
        // The Counter copies every value and the listener now; later field changes reach it
        // only when a setter builds a new Counter. It gets running, not autoStart, as its go
        // flag, and start() sets that flag.
        counter = new Counter(this, startValue, endValue, timeInterval, increment,
                onTextFinishChange, running);
        setupFormatter();
    }

    public void setOnTextFinishChange(final OnTextFinishChange onTextFinishChange) {
        // Only Counters built after this call receive the listener.
        this.onTextFinishChange = onTextFinishChange;
    }

    public void cancel() {
        // Drops the pending step of the current Counter; start() resumes it.
        running = false;
        removeCallbacks(counter);
    }

    protected void setupFormatter() {
        switch (counterType) {
            case NUMBER:
                formatter = new IntegerFormatter();
                break;
            case DECIMAL:
                formatter = new DecimalFormatter();
                break;
            case BOTH:
                formatter = new CommaSeparatedDecimalFormatter();
                break;
        }
    }

    void setCurrentTextValue(float value) {
        // Needs a non-null formatter.
        currentText = formatter.format(prefix, suffix, value);
        setText(currentText);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starting on attach means the posted Counter runs on the view's UI thread.
        if (autoStart) {
            start();
        }
    }

    /**
     * Call to restart {@link android.widget.TextView} animating
     */
    public void start() {
        // start() resumes the same Counter instead of rewinding it. After it has finished, this
        // shows endValue and fires the listener again.
        removeCallbacks(counter);
        running = true;
        counter.autoStart = true;
        post(counter);
    }

    /**
     * Set Prefix
     *
     * @param prefix prefix
     */
    public void setPrefix(final String prefix) {
        this.prefix = prefix;
    }

    /**
     * Set Suffix
     *
     * @param suffix suffix
     */
    public void setSuffix(final String suffix) {
        this.suffix = suffix;
    }

    /**
     * Set Time Interval
     *
     * @param interval interval time, i.e 100 will add an update delay 100 ms per cycle
     */
    public void setTimeInterval(final long interval) {
        timeInterval = interval;
        // Rebuilding resets progress to startValue with the current settings.
        counter = new Counter(this, startValue, endValue, timeInterval, increment,
                onTextFinishChange, running);
    }

    /**
     * Set Increment - how much you want to add to the counter with each cycle
     *
     * @param increment increment, i.e 10 will add +10 to your counter per cycle
     */
    public void setIncrement(final float increment) {
        this.increment = increment;
        counter = new Counter(this, startValue, endValue, timeInterval, increment,
                onTextFinishChange, running);
    }

    /*
     * Sets the start value for the {@link Counter}
     *
     * @param startValue start value
     */
    public void setStartValue(final float startValue) {
        this.startValue = startValue;
        counter = new Counter(this, startValue, endValue, timeInterval, increment,
                onTextFinishChange, running);
    }

    /**
     * Sets the end value for the {@link Counter}
     *
     * @param endValue end value
     */
    public void setEndValue(final float endValue) {
        this.endValue = endValue;
        counter = new Counter(this, startValue, endValue, timeInterval, increment,
                onTextFinishChange, running);
    }

    public int getEndValue() {
        // Truncates toward zero, e.g. 99.9 gives 99.
        return (int) this.endValue;
    }

    /**
     * Sets the counter type
     *
     * @param counterType counter type, i.e {@link CounterType#NUMBER}
     */
    public void setCounterType(final CounterType counterType) {
        this.counterType = counterType;
        setupFormatter();
    }

    /**
     * Whether or not the {@link Counter} should start when the view is attached
     *
     * @param autoStart whether to start automatically
     */
    public void setAutoStart(final boolean autoStart) {
        this.autoStart = autoStart;
    }

    /**
     * Whether to autoformat the {@link CounterView}.
     *
     * @param autoFormat
     */
    public void setAutoFormat(final boolean autoFormat) {
        // When on, only NUMBER keeps IntegerFormatter. DECIMAL and BOTH both get DecimalFormatter,
        // replacing the comma-separated one. A later setCounterType overrides this choice.
        if (autoFormat) {
            if (counterType == CounterType.NUMBER) {
                formatter = new IntegerFormatter();
            } else {
                formatter = new DecimalFormatter();
            }
        } else {
            formatter = new NoFormatter();
        }
        this.autoFormat = autoFormat;
    }

    /**
     * {@link Formatter}
     *
     * @param formatter formatter
     */
    public void setFormatter(final Formatter formatter) {
        this.formatter = formatter;
    }

    /**
     * Once the count up/down has finished, this callback will be issued.
     */
    public interface OnTextFinishChange {

        void finishChange();
    }
}

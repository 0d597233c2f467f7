package com.ixtavik.boost.cleaner.clean.view.countview;

/**
 * Steps a CounterView's text from startValue toward endValue by one increment per run, re-posting
 * itself on the view every timeInterval ms.
 */
class Counter implements Runnable {

  final CounterView view;

  final float startValue;

  final float endValue;

  final long timeInterval;

  final float increment;

  float currentValue;

  float previousValue;

  CounterView.OnTextFinishChange finishListener;

  boolean autoStart;

  Counter(CounterView view, float startValue, float endValue,
      long timeInterval, float increment, CounterView.OnTextFinishChange finishListener,
      boolean autoStart) {
    this.view = view;
    this.startValue = startValue;
    this.endValue = endValue;
    this.timeInterval = timeInterval;
    this.increment = increment;
    this.currentValue = this.startValue;
    // Starts one increment behind so the first valuesAreCorrect check passes, e.g. start 0 and
    // increment 10 give previousValue -10.
    this.previousValue = this.startValue - increment;
    this.finishListener = finishListener;
    this.autoStart = autoStart;
  }

  @Override
  public void run() {
    if (valuesAreCorrect() && autoStart) {
      float lastCounterValue;
      if (increment > 0) {
        lastCounterValue = currentValue <= endValue ? currentValue : endValue;
      } else if (increment < 0) {
        lastCounterValue = currentValue >= endValue ? currentValue : endValue;
      } else {
        return;
      }

      view.setCurrentTextValue(lastCounterValue);
      previousValue = currentValue;
      currentValue += increment;

      // Dropping any queued copy first keeps exactly one pending run of this Counter.
      view.removeCallbacks(this);
      view.postDelayed(this, timeInterval);
    } else {
      // Worked run with start 0, end 25, increment 10: shows 0, 10, 20, then 30 fails the check,
      // so 25 is shown and the listener fires once.
      view.setCurrentTextValue(endValue);
      if (finishListener != null) {
        finishListener.finishChange();
      }
    }
  }

  /**
   * Checks if the values that this class handles, are correct compared to one
   * another. This check is done during every loop in
   * {@link #run()}
   *
   * @return True, if the current value is still moving away from the previous value towards the
   * end value, in both 'incrementing' and 'decrementing' scenarios
   */
  private boolean valuesAreCorrect() {
    // A zero increment falls through to false, so run jumps straight to endValue.
    if (increment > 0) {
      return currentValue >= previousValue && currentValue < endValue;
    } else if (increment < 0) {
      return currentValue < previousValue && currentValue > endValue;
    }
    return false;
  }
}

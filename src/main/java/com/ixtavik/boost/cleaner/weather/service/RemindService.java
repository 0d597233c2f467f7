/*
 * Runs a sticky foreground service whose one-second timer, gated by a stored "weather_24h" stamp,
 * calls initWindows. initWindows picks show slots from the hour of day and today's show and click
 * stamps. initBallView inflates a 55 dp ball, adds it through mHandler as an overlay window at the
 * right edge, and arms a ten-minute alarm. AlarmReceiver, fired by that alarm or by the daily
 * repeating one from initAlarmManager, starts the service again and takes the ball down through
 * the static view and window fields. Dragging moves the window, releasing snaps it to the nearer
 * side, and a tap records the click, opens WeatherActivity and removes the ball. onDestroy cancels
 * timers and alarms, then starts the service again.
 */
package com.ixtavik.boost.cleaner.weather.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.weather.WeatherActivity;
import com.ixtavik.boost.cleaner.weather.manager.WeatherManager;
import com.ixtavik.boost.cleaner.weather.utils.SharedPreferencesUtils;
import com.ixtavik.boost.cleaner.weather.utils.SpUtils;
import com.ixtavik.boost.cleaner.weather.utils.TimeUntil;
import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A sticky foreground service with a 1 s timer. About once an hour the timer decides whether to
 * show a floating weather ball; tapping the ball opens WeatherActivity.
 */
public class RemindService extends Service {
    /**
     * mTimeotManager and mPi hold the ten-minute hide alarm (request code 0). They are kept apart
     * from mAlarmManager and mPendingIntent, the daily alarm with request code 1; the differing
     * request codes keep the two PendingIntents distinct even though both target AlarmReceiver.
     */
    private AlarmManager mTimeotManager;
    /**
     * These are static so that AlarmReceiver can reach the ball view and its window (and
     * floatIsShowing below).
     */
    public static int ScreenWidth;
    public static int ScreenHeight;
    public static WindowManager.LayoutParams params;
    public static WindowManager windowManager;
    private int mTouchX;
    private int mTouchY;
    private int mCurrentX;
    private int mCurrentY;
    private int mInitX;
    private int mInitY;
    private int mNewOffsetX;
    private int mNewOffsetY;
    public static View mBallView;
    private ImageView mFloatWeatherIcon;
    /**
     * Counts shows in the afternoon slots for this service instance, so it starts at 0 again
     * whenever the service is recreated. It is also reset to 0 after 18:00.
     */
    private int floatShowCount = 0;
    private static boolean floatIsShowing = false;
    private SharedPreferences sharedPreferences;
    private Timer mWidgetTimerSecond;
    private Timer mWidgetTimerHour;
    private AlarmManager mAlarmManager;
    private PendingIntent mPendingIntent;
    private AppWidgetManager mAppWidgetManager;
    private PendingIntent mPi;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Foreground with notification id 1 from creation, which startForegroundService in
        // onDestroy relies on once the service restarts.
        startForeground(1, new Notification());
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command cancels and recreates the timer and re-arms the daily alarm, so
        // repeated starts from AlarmReceiver do not stack timers.
        startWidgetTimerSecond();
        initAlarmManager();
        return START_STICKY;

    }


    public void initWindows() {
        int current = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        long showTime = SharedPreferencesUtils.getShowFloatTime(this);
        long clickTime = SharedPreferencesUtils.getBallClickTime(this);
        // Hours 7 to 10 (7:00 to 10:59) and 22 allow one show per calendar day, found by comparing
        // the yyyyMMdd of now with that of the last show stamp. A tap earlier in the day does not
        // suppress these slots.
        if (current >= 7 && current <= 10) {
            if (!TimeUntil.getYYYYMMdd(System.currentTimeMillis()).equals(TimeUntil.getYYYYMMdd(showTime))) {
                floatShowCount++;
                initBallView();
            }
        } else if (current == 22) {
            if (!TimeUntil.getYYYYMMdd(System.currentTimeMillis()).equals(TimeUntil.getYYYYMMdd(showTime))) {
                floatShowCount++;
                initBallView();
            }
        } else if (clickTime != -1) {
            if (TimeUntil.getYYYYMMdd(clickTime).equals(TimeUntil.getYYYYMMdd(System.currentTimeMillis()))) {
                return;
            }
            // The slot passes when the count is at most 1 or nothing was shown today. Example:
            // count 0 at 13:00 passes, jumps to 2 and shows the ball; at 14:00 the same day 2 > 1
            // and the stamp is today, so it is skipped. At 16:00 the count of 2 passes the next
            // test and becomes 3.
            if (current >= 12 && current <= 14) {
                if (!(floatShowCount > 1) || !TimeUntil.getYYYYMMdd(System.currentTimeMillis()).equals(TimeUntil.getYYYYMMdd(showTime))) {
                    if (floatShowCount == 0) {
                        floatShowCount += 2;
                    } else {
                        floatShowCount++;
                    }
                    // Prevents adding a second ball while one is up; the count still advances
                    // either way.
                    if (!floatIsShowing) {
                        initBallView();
                    }
                }
            } else if (current >= 16 && current <= 18) {
                if (!(floatShowCount > 2) || !TimeUntil.getYYYYMMdd(System.currentTimeMillis()).equals(TimeUntil.getYYYYMMdd(showTime))) {
                    if (floatShowCount == 0) {
                        floatShowCount += 3;
                    } else {
                        floatShowCount++;
                    }
                    if (!floatIsShowing) {
                        initBallView();
                    }
                }
            } else if (current > 18) {
                // After 18:00 the count returns to 0, so the next day's afternoon slots start
                // over; hour 22 never gets here because it is handled above.
                floatShowCount = 0;
            }
        } else {
            if (current >= 12 && current <= 14) {
                if (!(floatShowCount > 1) || !TimeUntil.getYYYYMMdd(System.currentTimeMillis()).equals(TimeUntil.getYYYYMMdd(showTime))) {
                    if (floatShowCount == 0) {
                        floatShowCount += 2;
                    } else {
                        floatShowCount++;
                    }
                    if (!floatIsShowing) {
                        initBallView();
                    }
                }
            } else if (current >= 16 && current <= 18) {
                if (!(floatShowCount > 2) || !TimeUntil.getYYYYMMdd(System.currentTimeMillis()).equals(TimeUntil.getYYYYMMdd(showTime))) {
                    if (floatShowCount == 0) {
                        floatShowCount += 3;
                    } else {
                        floatShowCount++;
                    }
                    if (!floatIsShowing) {
                        initBallView();
                    }
                }
            } else if (current > 18) {
                floatShowCount = 0;
            }
        }

    }

    /**
     * Cancels only the ten-minute hide alarm; cancelAlarmManager handles the daily one.
     */
    public void _cancelAlarmManager() {
        if (mTimeotManager != null) {
            if (mPi != null) {
                mTimeotManager.cancel(mPi);
            }
        }
        mTimeotManager = null;
        mPi = null;
    }


    /**
     * The hide alarm is armed first, on elapsed time with wakeup, so the ball comes down after ten
     * minutes even through sleep. set with the same PendingIntent replaces any pending one, so a
     * new show pushes removal back.
     */
    private void initBallView() {
        mTimeotManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // 10 * 60 * 1000 = 600,000 ms, which is 10 minutes.
        int tenMinutes = 10 * 60 * 1000;
        long triggerAtTime = SystemClock.elapsedRealtime() + tenMinutes;
        Intent intent = new Intent(this, AlarmReceiver.class);
        mPi = PendingIntent.getBroadcast(this, 0, intent, 0);
        mTimeotManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, mPi);
        Log.e("RemindService", "initBallView");
        floatIsShowing = true;
        // The show stamp is written before the view is built, so the next initWindows check
        // already sees today's show.
        SharedPreferencesUtils.setShowFloatTime(this, System.currentTimeMillis());
        // Tension 100 and friction 5 drive the press-scale spring that ExampleSpringListener maps
        // to the view.
        mScaleSpring = mSpringSystem.createSpring()
                .setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100, 5));
        ScreenWidth = getResources().getDisplayMetrics().widthPixels;
        ScreenHeight = getResources().getDisplayMetrics().heightPixels;
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        mBallView = inflater.inflate(R.layout.float_ball_layout, null);
        mFloatWeatherIcon = (ImageView) mBallView.findViewById(R.id.float_icon);
        mFloatWeatherIcon.setImageResource(R.drawable.no_clear_day);
        // 55 dp in pixels: at density 3.0 this gives 165, and the ball is square.
        final int width = (int) (55 * getResources().getDisplayMetrics().density);
        final int height = width;
        params = new WindowManager.LayoutParams(width, height,
                WindowManager.LayoutParams.TYPE_TOAST, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, PixelFormat.TRANSLUCENT);
        // Left|top gravity makes x and y absolute offsets from the top-left corner, which the drag
        // and snap code assume. On a 1080x1920 screen with a 165 px ball the start is x 915, y 960
        // - 82 = 878.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // 屏幕最右边
        params.x = ScreenWidth - params.width;
        // 设置窗口初始话的位置
        params.y = ScreenHeight / 2 - params.height / 2;

        mScaleSpring.addListener(mSpringListener);

        // The window is added through the main-looper handler because initWindows runs on the
        // Timer's background thread.
        mHandler.sendEmptyMessage(6);

        // Movement within this slop on both axes counts as a tap rather than a drag.
        final int touchSlop = ViewConfiguration.get(RemindService.this).getScaledTouchSlop();
        mBallView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // End value 1 maps to scale 0.8 while pressed; the release sets 0, which
                        // returns it to 1.
                        mScaleSpring.setEndValue(1);
                        mTouchX = (int) event.getRawX();
                        mTouchY = (int) event.getRawY();
                        // The window origin is saved at press so each move applies the total
                        // finger offset from the press point, not a step increment.
                        mInitX = params.x;
                        mInitY = params.y;
                        mNewOffsetX = 0;
                        mNewOffsetY = 0;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        mCurrentX = (int) event.getRawX();
                        mCurrentY = (int) event.getRawY();
                        mNewOffsetX = mCurrentX - mTouchX;
                        mNewOffsetY = mCurrentY - mTouchY;
                        params.x = mInitX + mNewOffsetX;
                        params.y = mInitY + mNewOffsetY;
                        // 限制不可超出屏幕宽度
                        if (params.x > ScreenWidth - params.width) {
                            params.x = ScreenWidth - params.width;
                        }
                        // 限制不可超出屏幕高度
                        if (params.y > ScreenHeight - params.height) {
                            params.y = ScreenHeight - params.height;
                        }
                        // 刷新
                        updateViewPosition();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        mScaleSpring.setEndValue(0);
                        // Offsets are zeroed on DOWN, so a press with no MOVE event always counts
                        // as a tap.
                        if (Math.abs(mNewOffsetX) <= touchSlop
                                && Math.abs(mNewOffsetY) <= touchSlop) {
                            //click
                            SharedPreferencesUtils.setBallClickTime(RemindService.this, System.currentTimeMillis());
                            Intent intent = new Intent(RemindService.this, WeatherActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("main_no_full", true);
                            startActivity(intent);
                            try {
                                // removeView throws IllegalArgumentException when the view is not
                                // attached, for example after AlarmReceiver removed it; that case
                                // is ignored.
                                windowManager.removeView(mBallView);
                            } catch (IllegalArgumentException e) {
                            }
                            floatIsShowing = false;
                        } else {
                            // touch
                            moveToScreenEdge(event.getRawX());
                        }
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }
        });
    }

    // UI线程执行Handler
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 6: {
                    // 添加悬浮球
                    // 1.获得winowManager对象
                    // 2.添加显示View
                    try {
                        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        if (mBallView != null) {
                            windowManager.addView(mBallView, params);
                        }
                    } catch (RuntimeException e) {
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void updateViewPosition() {
        try {
            windowManager.updateViewLayout(mBallView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void moveToScreenEdge(float rawX) {
        // Snaps by the ball's centre. With a 1080 px screen and a 165 px ball, x 400 gives centre
        // 482, which is below 540, so the ball goes left.
        int position = params.x + params.width / 2;
        if (position >= ScreenWidth / 2) {
            // 移动到边界
            moveToScreenRight(rawX);

        } else {
            moveToScreenLeft(rawX);
        }
    }

    /**
     * The animation starts from the raw finger X, not params.x. Duration is 200 * rawX /
     * (ScreenWidth/2 - width/2): rawX 800 on 1080 px with a 165 px ball gives 160000 / 458 = 349
     * ms, and a result of 0 or below falls back to 1000 ms.
     */
    private void moveToScreenRight(float rawX) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(rawX, ScreenWidth - params.width);
        if ((int) ((200 * rawX) / ((float) (ScreenWidth / 2) - (params.width / 2))) > 0) {
            valueAnimator.setDuration((int) ((200 * rawX) / ((float) (ScreenWidth / 2) - (params.width / 2))));
        } else {
            valueAnimator.setDuration(1000);
        }
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                params.x = (int) value;
                updateViewPosition();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        valueAnimator.start();
    }

    /**
     * Same scheme toward x 0 with factor 350: rawX 300 gives 105000 / 458, which truncates to 229
     * ms.
     */
    private void moveToScreenLeft(float rawX) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(rawX, 0);
        if ((int) ((350 * rawX) / ((float) (ScreenWidth / 2) - (params.width / 2))) > 0) {
            valueAnimator.setDuration((int) ((350 * rawX) / ((float) (ScreenWidth / 2) - (params.width / 2))));
        } else {
            valueAnimator.setDuration(1000);
        }
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                params.x = (int) value;
                updateViewPosition();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        valueAnimator.start();
    }


    /**
     * Pushes a data update for the city chosen for display, then reposts itself after the stored
     * auto-refresh interval while that is positive. onDestroy removes it from mHandler.
     */
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            WeatherManager.updateDate(RemindService.this, SharedPreferencesUtils.getNeedShowCityId(RemindService.this));
            long times = SharedPreferencesUtils.getAutoRefreshTime(RemindService.this);
            if (times > 0) {
                mHandler.postDelayed(mRefreshRunnable, times);
            }
        }
    };
    private final BaseSpringSystem mSpringSystem = SpringSystem.create();
    private Spring mScaleSpring;
    private final ExampleSpringListener mSpringListener = new ExampleSpringListener();

    class ExampleSpringListener extends SimpleSpringListener {

        @Override
        public void onSpringUpdate(Spring spring) {
            // Maps spring value 0..1 onto scale 1..0.8; for example 0.5 gives 0.9.
            float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, 0.8);
            try {
                mBallView.setScaleX(mappedValue);
                mBallView.setScaleY(mappedValue);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The task runs every 1000 ms on the Timer's own thread, starting at once. The existing timer
     * is cancelled first, so only one remains.
     */
    private void startWidgetTimerSecond() {
        cancelWidgetTimerSecond();
        try {
            mWidgetTimerSecond = new Timer();
            mWidgetTimerSecond.schedule(new TimerTask() {
                @Override
                public void run() {
                    long curMills = System.currentTimeMillis();
                    // On the very first run oneCode seeds the stamp with now, so the first
                    // initWindows comes an hour later instead of straight away from the default of
                    // 0.
                    oneCode();
                    // 3,600,000 ms = 1 h. The stamp is rewritten after each check, so
                    // initWindows runs about once an hour and so reaches every show slot.
                    if ((System.currentTimeMillis()) - SpUtils.getLong(RemindService.this, "weather_24h", 0L) > 3600000) {
                        initWindows();
                        SpUtils.putLong(RemindService.this, "weather_24h", System.currentTimeMillis());
                    }
                }
            }, 0, 1000);
        } catch (OutOfMemoryError e) {
        }
    }

    private void oneCode() {
        if (!SpUtils.getBoolean(this, "isOneCode_weather", false)) {
            SpUtils.putLong(this, "weather_24h", System.currentTimeMillis());
            SpUtils.putBoolean(this, "isOneCode_weather", true);
        }
    }

    private void cancelWidgetTimerSecond() {
        if (mWidgetTimerSecond != null) {
            mWidgetTimerSecond.cancel();
            mWidgetTimerSecond = null;
        }
    }

    private void cancelWidgetTimerHour() {
        if (mWidgetTimerHour != null) {
            mWidgetTimerHour.cancel();
            mWidgetTimerHour = null;
        }
    }

    public void cancelAlarmManager() {
        if (mAlarmManager != null) {
            if (mPendingIntent != null) {
                mAlarmManager.cancel(mPendingIntent);
            }
        }

        mAlarmManager = null;
        mPendingIntent = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        _cancelAlarmManager();
        System.out.println("RemindService.onDestroy");
        mHandler.removeCallbacks(mRefreshRunnable);
        cancelWidgetTimerSecond();
        cancelWidgetTimerHour();
        cancelAlarmManager();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(RemindService.this, RemindService.class));
        } else {
            startService(new Intent(RemindService.this, RemindService.class));
        }
    }

    /**
     * Cancels any pending daily alarm and reuses its PendingIntent, then schedules from the time
     * TimeUntil.getSevenHourTime returns for now. If that is already past it moves forward 24 *
     * 3600 * 1000 = 86,400,000 ms, so a result two hours ago becomes 22 hours ahead.
     */
    public void initAlarmManager() {
        if (mPendingIntent != null) {
            if (mAlarmManager != null) {
                mAlarmManager.cancel(mPendingIntent);
            }
        }
        if (mPendingIntent == null) {
            mPendingIntent = PendingIntent.getBroadcast(this, 1, new Intent(this, AlarmReceiver.class), 0);
        }
        long nextHourTime = TimeUntil.getSevenHourTime(System.currentTimeMillis());
        if (nextHourTime < System.currentTimeMillis()) {
            nextHourTime += 24 * 3600 * 1000;
        }

        if (mAlarmManager == null) {
            mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        }
        if (mAlarmManager != null) {
            // Repeats every 24 h on wall-clock time with wakeup.
            mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextHourTime, 24 * 3600 * 1000, mPendingIntent);
        }


    }

    /**
     * Restarts the service and takes the ball off screen when it is attached; otherwise it just
     * drops the static reference. Either way the ball no longer counts as showing.
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        /**
         * isAttachedToWindow needs API 19, hence the KITKAT target.
         */
        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("AlarmReceiver", "onReceive");
            Intent service = new Intent(context, RemindService.class);
            context.startService(service);
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            if (mBallView != null) {
                if (mBallView.isAttachedToWindow()) {
                    windowManager.removeView(mBallView);
                } else {
                    mBallView = null;
                }
                floatIsShowing = false;
            }
        }
    }
}

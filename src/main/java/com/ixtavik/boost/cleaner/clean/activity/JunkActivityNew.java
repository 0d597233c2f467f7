/*
 * Runs the junk-clean screen. It starts a CacheCleanUtils scan and shows progress in a wave view,
 * a size counter and four category rows; when the user presses clean, it deletes the junk on a
 * background thread while animating the header to a finished state. Scan callbacks are turned into
 * Handler messages for scanning, finished and wave level, so every view update runs on the
 * handler's thread, and mIsHandlerMsg throttles how many are posted. If a clean was recorded
 * within the last minute, scanning is skipped and the finished header appears at once. Below the
 * result, cards for other tools and an ad container are shown or hidden from click flags and
 * timestamps stored in the application object, and most cards finish this activity after launching
 * their target.
 */
package com.ixtavik.boost.cleaner.clean.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnetro.adloadhelper.ads.AnimateLoadingView;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.IAdViewCallBackListener;
import com.elnetro.adloadhelper.ads.bean.AdBaseView;
import com.ixtavik.boost.cleaner.AndroidUtils;
import com.ixtavik.boost.cleaner.IsClick;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.ShardUtils;
import com.ixtavik.boost.cleaner.clean.CacheCleanUtils;
import com.ixtavik.boost.cleaner.clean.FileUtils;
import com.ixtavik.boost.cleaner.clean.entity.ApkScanItem;
import com.ixtavik.boost.cleaner.clean.entity.BaseCleanJunScanItem;
import com.ixtavik.boost.cleaner.clean.entity.CacheScanItem;
import com.ixtavik.boost.cleaner.clean.entity.ResidualScanItem;
import com.ixtavik.boost.cleaner.clean.entity.ThumbnailScanItem;
import com.ixtavik.boost.cleaner.clean.view.MyGridVIew;
import com.ixtavik.boost.cleaner.clean.view.WaveHelper;
import com.ixtavik.boost.cleaner.clean.view.WaveView;
import com.ixtavik.boost.cleaner.clean.view.checkview.CheckView;
import com.ixtavik.boost.cleaner.clean.view.countview.CounterView;
import com.ixtavik.boost.cleaner.cpucool.CpuCoolActivity;
import com.ixtavik.boost.cleaner.TimeUntil;
import com.ixtavik.boost.cleaner.depthcleanup.activity.DepthcleanupActivityNew;
import com.ixtavik.boost.cleaner.depthcleanup.adapter.DepthPhotoAdapter;
import com.ixtavik.boost.cleaner.filemanager.FileManagerActivity;
import com.ixtavik.boost.cleaner.lockscreen.activity.ScreenSetActivity;
import com.ixtavik.boost.cleaner.networkcheck.NetWorkCheckActivity;
import com.ixtavik.boost.cleaner.superUtils.ShardUtilsSuper;
import com.ixtavik.boost.cleaner.whatsappclean.WhatsAppActivity;
import com.bumptech.glide.Glide;
import com.litesuits.common.service.NotificationService;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 垃圾清理主界面
 */
public class JunkActivityNew extends AppCompatActivity implements View.OnClickListener {


    /**
     * Bound to the thread that runs initData, which is the UI thread during onCreate. Scan
     * callbacks post MSG_* messages here so that scanProcess, scanFinish and changWaveLevel touch
     * views only on that thread.
     */
    private Handler mHandler;
    private boolean mIsHandlerMsg = false;//是否处理了波纹信息,回调一次,处理一次,处理完了设置为false',防止大量回调导致卡顿,
    /**
     * Message codes for the handler's switch: MSG_SCANNING runs scanProcess, MSG_SCAN_FINISH runs
     * scanFinish, and MSG_CHANGE_WAVE_LEVEL runs changWaveLevel, which reads arg1 as a percentage.
     */
    private final int MSG_SCANNING = 0;
    private final int MSG_SCAN_FINISH = 1;
    private final int MSG_CHANGE_WAVE_LEVEL = 2;

    //每隔3倍变化水波高度
    private long mCurrentCacheSize = 1024 * 1024; //默认1M


    private TextView mTvScanDir, mTvCleanSizeType, mTvJunkSize, mTvJunkFinish, mTvjunkShow;
    private Button mBtJunkClean, mBtJunkScanStop, mBtJunkCleanComp;
    private ScrollView mSvCleanItem;
    private LinearLayout mLlCleanItem;
    private CounterView mTvCleanSize;
    private WaveView mWv;
    private RelativeLayout mRlCleanJunkHeader;
    private RelativeLayout mRlCleanableSize;
    private FrameLayout mFlJunckContentPart;
    private LinearLayout mLLContent, mLLJunkFinish;
    private RelativeLayout mRlContent, mRlBtnBg, mAdView;
    private WaveHelper mWaveHelper;
    /**
     * The four category items, in the fixed order set by initData. Each supplies a row view
     * (mRootView) for mLlCleanItem, and all of them are updated, finished and cleaned together in
     * loops.
     */
    private List<BaseCleanJunScanItem> mScanData;
    /**
     * Sum of getCleanJunkSize over all items, added when the clean button is pressed. It stays 0
     * when the screen opens within a minute of the last clean, which makes startHeaderAnima show
     * the "second in" text.
     */
    private long mCleanSize;
    private DecimalFormat mDf;
    private LinearLayout mFlJunkFinish;
    public CheckView mCheckView;
    private RelativeLayout mToolbar;
    private MyGridVIew myGridVIew;
    private TextView mTvCpuMsg;
    /**
     * Random figure between 1.00 and 2.00 built in bindView. It is shown in the depth card text
     * and passed as the "size" extra to the depth-clean screen.
     */
    public String size_in;
    private CardView mCdFileManager;
    private CacheCleanUtils mCacheCleanUtils;
    private CardView mCdLock, mCdWhats, mCdNetWork;
    private AnimateLoadingView zeroAdView;
    private ImageView mIvLockShow;
    public CardView cdJunkNoti, cdJunkShowAdv;
    private CardView mCdAvti, mCdBattery, mCdCpuCool;
    private TextView mTvJunkDepth;
    private CardView cdDepth;
    private ViewGroup.LayoutParams junkmframlayout;
    /**
     * Static, so the last measured display width, height and density are shared by every instance
     * and readable without one. They are set by getWindowWidthHeight at the start of onCreate.
     */
    public static int junkscreenWidth;
    public static int junkscreenHeight;
    public static float junkdensity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_junknew);
        // Order matters here. Views must be bound before initData builds the items and the
        // handler, and initScanData needs both mScanData and mLlCleanItem. isSecendIn may start
        // the scan, which needs mCacheCleanUtils and mHandler to exist already.
        getWindowWidthHeight();
        bindView();
        initData();
        initListener();
        initScanData();
        isSecendIn();


    }

    /**
     * 判断是否是垃圾扫描完成后返回的
     */
    private void isSecendIn() {
        //此处判断在60000毫秒内跳转到垃圾清理
        if (System.currentTimeMillis() - ShardUtils.getLastCleanJunkTime(this) < 60000) {
            // A clean recorded less than 60000 ms (one minute) ago skips scanning. mCleanSize is
            // still 0 at this point, so the finished header shows the no-junk text.
            startHeaderAnima();

        } else {
            //开始扫描
            startScan();

        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Each time the activity comes to the front, the ad container is made visible and emptied.
        // The card visibilities below are recomputed from stored flags on every resume, and the
        // notification card is hidden here each time.
        mAdView.setVisibility(View.VISIBLE);

        mAdView.removeAllViews();

        judgmentClick();
        judgmentIsDepthShow();

        cdJunkNoti.setVisibility(View.GONE);

    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    /**
     * 扫描进度回调
     */
    private void scanProcess() {
        //显示正在扫描
        String scanningFile = mCacheCleanUtils.getScanningFile();
        // Runs for each MSG_SCANNING message: shows the path being scanned, refreshes every row,
        // then redraws the scanned size.
        mTvScanDir.setText(getResources().getString(R.string.scanning_file) + scanningFile);
        updateScanData();
        // The flag is cleared only after the rows are refreshed, so scanningFileChange callbacks
        // arriving in the meantime are dropped rather than queued.
        mIsHandlerMsg = false;
        updateScannedSize();
    }

    /**
     * 扫描完成回调
     */
    private void scanFinish() {
        //隐藏'扫描'
        mBtJunkScanStop.setVisibility(View.GONE);

        //显示扫描完成
        mTvScanDir.setText(R.string.junk_scan_comp);

        //刷新扫描数据
        for (BaseCleanJunScanItem bean : mScanData) {
            // Each item is told the scan is over before the size is redrawn.
            bean.scanFinish();
        }
        updateScannedSize();
        // A scan total of 0 goes straight to the finished header and the completion button, which
        // leads back through onBackPressed. Any other total shows the clean button instead.
        if (mCacheCleanUtils.getCurrentCacheSize() == 0) {//判断是否扫描出来有大小为0而不显示的
            startHeaderAnima();
            mBtJunkClean.setVisibility(View.GONE);
            mBtJunkCleanComp.setVisibility(View.VISIBLE);
        } else {
            mBtJunkClean.setVisibility(View.VISIBLE);
            mBtJunkClean.setBackgroundResource(R.drawable.button_shape);
        }
    }

    /**
     * 全部删除完成头布局动画
     */
    private void startHeaderAnima() {
        // Swaps the scanning content for the finished block and starts the check animation. Its
        // end listener, set in bindView, collapses mLLJunkFinish via changeViewTopHeight.
        mRlContent.setVisibility(View.GONE);
        mFlJunkFinish.setVisibility(View.VISIBLE);

        mCheckView.check();
        String lastJunkDay = TimeUntil.getTimeyyyyMMdd(PhotoClearApplication.getApplication().getJunkLastTime());
        String today = TimeUntil.getTimeyyyyMMdd(System.currentTimeMillis());
        // Keeps a daily record of cleaned size in the application object. A stored size of 0
        // starts a new record with the current time. A last time on today's date saves mCleanSize
        // into the current record. A record from an earlier day is cleared and restarted. Days are
        // compared as strings from TimeUntil.getTimeyyyyMMdd.
        if (PhotoClearApplication.getApplication().getJunkFileSize() == 0) {
            PhotoClearApplication.getApplication().setJunkSizeLastTime(System.currentTimeMillis());
            PhotoClearApplication.getApplication().saveJunkFileSize(mCleanSize);
        } else if (lastJunkDay.equals(today)) {
            PhotoClearApplication.getApplication().saveJunkFileSize(mCleanSize);
        } else {
            PhotoClearApplication.getApplication().cleanJunkFileSize();
            PhotoClearApplication.getApplication().cleanJunkTime();
            PhotoClearApplication.getApplication().setJunkSizeLastTime(System.currentTimeMillis());
            PhotoClearApplication.getApplication().saveJunkFileSize(mCleanSize);
        }
        // When nothing was cleaned, the size line is hidden and both texts show the "second in"
        // string. Otherwise the formatted size is put into the junk_clean_comp string and used for
        // both the header and the summary line.
        if (mCleanSize == 0) {
            mTvJunkSize.setVisibility(View.GONE);
            mTvJunkFinish.setText(R.string.phone_boost_second_in);
            mTvJunkFinish.setVisibility(View.VISIBLE);
            mTvjunkShow.setText(R.string.phone_boost_second_in);

        } else {
            mTvJunkSize.setVisibility(View.VISIBLE);
            String size = FileUtils.formatFileSize(mCleanSize);
            String format = String.format(getApplicationContext().getResources().getString(R.string.junk_clean_comp), size);
            mTvJunkSize.setText(format);
            mTvJunkFinish.setText(R.string.cleaned);
            mTvJunkFinish.setVisibility(View.GONE);
            mTvjunkShow.setText(format);
        }
    }

    /**
     * Collapses a view upwards. The height is read once, then animated from that value down to 0
     * over duration, while alpha fades from 1 to 0 in a fixed 500 ms. A view that has not been
     * laid out has height 0, so nothing shrinks. Example: with a height of 300 and an animated
     * value of 120, the layout height becomes 180.
     */
    public void changeViewTopHeight(final View view, long duration) {

        final int height = view.getHeight();

        System.out.println("height = " + height);

        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, height);

        ObjectAnimator closeAlpha = ObjectAnimator.ofFloat(view, "alpha", 1, 0)
                .setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float top = (Float) valueAnimator.getAnimatedValue();

                // Setting the height and requesting layout on every frame is what pulls the views
                // below upward. Changing only the alpha would leave the space occupied.
                view.getLayoutParams().height = (int) (height - top);

                System.out.println("change--height------------->" + view.getLayoutParams().height);
                view.requestLayout();
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        closeAlpha.start();
        valueAnimator.setDuration(duration);

        valueAnimator.start();
    }

    /**
     * 点击清理按钮回调
     */
    private void onBtnCleanClicked() {
        // Timestamps are stored first so that reopening within a minute (see isSecendIn) shows the
        // finished state instead of rescanning. The button is then disabled so a second press
        // cannot start another delete thread.
        ShardUtils.setLastCleanJunkTime(this, System.currentTimeMillis());
        ShardUtilsSuper.setLastJunkTime(this, com.ixtavik.boost.cleaner.TimeUntil.getNowTimeToInteger());
        mBtJunkClean.setEnabled(false);
        mBtJunkClean.setBackgroundColor(getResources().getColor(R.color.removeButton));

        //关闭所有详情
        for (BaseCleanJunScanItem bean : mScanData) {
            // Open detail panels are collapsed and their icons reset before the rows slide away.
            if (bean.exlyt.isOpened()) {//关闭详情
                bean.exlyt.hide();
                bean.ivCleanJunkDetailIcon.setImageResource(R.drawable.junk_details_open);
            }
        }

        //执行清理动作
        for (BaseCleanJunScanItem data : mScanData) {
            // The total is taken on the UI thread before deletion starts. It therefore reflects
            // what the items reported as cleanable, not what the thread actually removes.
            mCleanSize += data.getCleanJunkSize();
        }
        // Deletion runs on a plain thread and nothing waits for it; the animations below start
        // immediately and run on their own timing. SystemClock.currentThreadTimeMillis measures
        // the thread's running time, so the logged figure is not wall-clock time.
        new Thread() {
            @Override
            public void run() {
                super.run();
                long startTime = SystemClock.currentThreadTimeMillis();

                //清理
                Log.w("MyFotoLog", "开始删除文件");
                for (BaseCleanJunScanItem data : mScanData) {
                    data.cleanJunk();
                }
                Log.w("MyFotoLog", "删除文件耗时" + (SystemClock.currentThreadTimeMillis() - startTime));
            }
        }.start();

        //动画
        startCleanAnima();
    }

    /**
     * 清理完成动画
     */
    private void startCleanAnima() {
        //执行动画
        startScoreAnima();

        //降低水波纹动画
        declineWaveLevel();

        //执行列表动画
        startCleanItemAnima();

    }

    /**
     * 执行列表从右至左渐隐
     */
    private void startCleanItemAnima() {
        // Walks the children from last to first. With four rows, the last row (i=3) starts after
        // 250 ms and the first (i=0) after 1000 ms, so the list clears bottom-up, each row sliding
        // left by its own width over 500 ms.
        for (int i = mLlCleanItem.getChildCount() - 1; i >= 0; i--) {
            View childAt = mLlCleanItem.getChildAt(i);
            startItemAnima(childAt, i);
        }
    }

    private void startItemAnima(View childAt, int i) {

        // A row whose width is 0 because it was never laid out does not move.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(childAt, "translationX", 0, -childAt.getWidth());
        translationX.setDuration(500);
        translationX.setStartDelay((mLlCleanItem.getChildCount() - i) * 250);
        translationX.start();

    }


    /**
     * 降低水波动画的高度
     */
    private void declineWaveLevel() {
        //降低波浪
        //当减低到0的距离
        float endWaterLevelRatio = mWaveHelper.getEndWaterLevelRatio();
        // Lowers the wave from its current target level to 0 over 1250 ms, then hides the wave
        // when the animation ends.
        mWaveHelper.setStartWaterLevelRatio(endWaterLevelRatio);
        mWaveHelper.setEndWaterLevelRatio(0);
        mWaveHelper.setDuration(1250);
        mWaveHelper.setWaveAnimaListener(new WaveHelper.WaveAnimaListener() {
            @Override
            public void startAnima() {

            }

            @Override
            public void endAnima() {
                mWv.setShowWave(false);
            }
        });
        mWaveHelper.startAnimation();
    }

    /**
     * 评分动画
     */
    private void startScoreAnima() {
        // Counts the size display down from the scanned size to 0. The step is startValue/27,
        // rounded to two places and negated, and is applied every 50 ms. Example: a startValue of
        // 54.0 gives a step of -2.00, so about 27 ticks, roughly 1.35 s. When the counter
        // finishes, the header fades to the clean background colour and startHeaderAnima runs.
        long currentJunkSize = mCacheCleanUtils.getCurrentCacheSize();
        mTvCleanSize.setAutoStart(false);
        mTvCleanSize.setOnTextFinishChange(new CounterView.OnTextFinishChange() {
            @Override
            public void finishChange() {
                ColorDrawable startColor = new ColorDrawable(getResources().getColor(R.color.junk_clean_bg));
                changeBackground(mRlCleanJunkHeader, startColor);

                //换头部布局
                startHeaderAnima();
            }
        });
        float startValue = FileUtils.formatFileLength(currentJunkSize);
        mTvCleanSize.setStartValue(startValue);
        mTvCleanSize.setEndValue(0);
        // BigDecimal with ROUND_HALF_UP keeps the step to two decimals. For example, 10.0/27 =
        // 0.3703… becomes 0.37, and the step is -0.37.
        float increment = -(new BigDecimal(startValue / 27.0F).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
        mTvCleanSize.setIncrement(increment);
        mTvCleanSize.setTimeInterval(50);
        mTvCleanSize.start();
    }


    /**
     * Cross-fades from the view's current background to dstDrawable in 500 ms. A view with no
     * background is left unchanged.
     */
    private void changeBackground(View v, Drawable dstDrawable) {
        Drawable srqDrawable = v.getBackground();
        if (srqDrawable != null) {
            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
                    srqDrawable, dstDrawable
            });
            v.setBackgroundDrawable(transitionDrawable);
            transitionDrawable.startTransition(500);
        }
    }


    /**
     * Animates the wave from the current target ratio to msg.arg1 percent over 1000 ms; for
     * example, arg1 = 30 gives a target of 0.30. Starting from the previous end value keeps
     * successive rises continuous.
     */
    private void changWaveLevel(Message msg) {
        //起始值设置为当前值
        float endWaterLevelRatio = mWaveHelper.getEndWaterLevelRatio();
        mWaveHelper.setStartWaterLevelRatio(endWaterLevelRatio);
        //结束值设置为msg.arg1*0.01f
        mWaveHelper.setEndWaterLevelRatio(msg.arg1 * 0.01f);

        mWaveHelper.setDuration(1000);
        mWaveHelper.startAnimation();
    }


    /**
     * 通知刷新扫描数据
     */
    private void updateScanData() {
        // Asks each row to refresh from the shared CacheCleanUtils state.
        for (int i = 0; i < mScanData.size(); i++) {
            mScanData.get(i).update();
        }
    }


    private void updateScannedSize() {
        // Splits the formatted size into unit and number. Letters go to the unit label and
        // everything else goes to the counter, so an input such as "12.50MB" becomes "MB" and
        // "12.50". A letter anywhere in the string is moved to the unit.
        String scannedSize = FileUtils.formatFileSize(mCacheCleanUtils.getCurrentCacheSize());

        char[] tempChar = scannedSize.toCharArray();
        StringBuilder stringBuilder = new StringBuilder();
        String sizeUnit = "";
        for (char ch : tempChar) {
            if (('a' <= ch && ch <= 'z') || ('A' <= ch && ch <= 'Z')) {
                stringBuilder.append(ch);
            }
        }
        if (stringBuilder != null) {
            sizeUnit = stringBuilder.toString();
        }
        mTvCleanSizeType.setText(sizeUnit);
        scannedSize = scannedSize.replaceAll("[a-zA-Z]", "");
        mTvCleanSize.setText(scannedSize);
    }

    /**
     * 开始扫描文件
     */
    private void startScan() {
        // The scan starts before the observer is attached. The WaveHelper used by changWaveLevel
        // and declineWaveLevel is created only here.
        mSvCleanItem.setVisibility(View.VISIBLE);

        //扫描文件
        mCacheCleanUtils.getAllRubbishFile();

        //波浪动画
        mWaveHelper = new WaveHelper(mWv);

        //监听缓存变化,更新波浪高度
        mCacheCleanUtils.setCacheChangeObservor(new CacheCleanUtils.CacheChangeObservor() {
            @Override
            public void cacheChange() {//有垃圾时并且大于mCurrentCacheSize,则更改mCurrentCacheSize并同时更改水波高度
                // Skipped while mIsHandlerMsg is set, but this callback never sets the flag
                // itself. A wave change is considered only when the previous wave animation is
                // marked finished. Crossing the threshold sends arg1 = multiple*10 and triples the
                // threshold. Trace from 1 MB: mb 1 gives level 10 and a threshold of 3 MB; mb 3
                // gives 10; mb 9 gives 20; mb 27 gives 30. The multiple is capped at 7, so the
                // level never exceeds 70.
                if (!mIsHandlerMsg) {
                    if (mWaveHelper.mIsAnimaFinish) {
                        mWaveHelper.setAnimaStstus(false);
                        long currentCacheSize = mCacheCleanUtils.getCurrentCacheSize();

                        //处理收到的hander信息
                        Message message = Message.obtain(mHandler, MSG_CHANGE_WAVE_LEVEL);

                        if (currentCacheSize > mCurrentCacheSize) {
                            long mb = mCurrentCacheSize / 1024 / 1024;
                            int multiple = getMultiple(mb);
                            if (multiple > 7) {
                                multiple = 7;
                            }
                            message.arg1 = multiple * 10;//当前的缓存单位是M
                            mCurrentCacheSize = mCurrentCacheSize * 3;
                            message.sendToTarget();
                        } else {
                            // Below the threshold no wave message is sent, so the animation status
                            // is restored at once and the next change can be checked.
                            mWaveHelper.setAnimaStstus(true);
                        }
                    }

                    //换界面
                    Message.obtain(mHandler, MSG_SCANNING).sendToTarget();
                }
            }

            @Override
            public void scanningFileChange() { //扫描文件变化
                if (!mIsHandlerMsg) {
                    // Setting the flag before posting lets only one MSG_SCANNING from this
                    // callback wait at a time; scanProcess clears the flag.
                    mIsHandlerMsg = true;
                    Message.obtain(mHandler, MSG_SCANNING).sendToTarget();

                }

            }

            @Override
            public void scanFinish() {
                // Pending scanning and wave messages are discarded so that none of them is handled
                // after scanFinish.
                mHandler.removeCallbacksAndMessages(null);
                Message.obtain(mHandler, MSG_SCAN_FINISH).sendToTarget();
            }
        });
    }


    /**
     * 获取mb是3的几倍
     */
    private int getMultiple(long mb) {
        // Counts how many times mb can be divided by 3 while the quotient stays above 1, plus one,
        // so the result is at least 1. Examples: 0, 1, 3 or 5 give 1; 6 or 9 give 2; 27 gives 3;
        // 81 gives 4.
        long multiple = 0;
        while (true) {
            long temp = mb / 3;
            if (temp > 1) {
                multiple++;
                mb /= 3;
            } else {
                multiple++;
                break;
            }
        }
        return (int) multiple;
    }


    /**
     * 停止扫描
     */
    private void onBtnStopClicked() {
        // Stops the scan in CacheCleanUtils; onDestroy calls stopScan too.
        mCacheCleanUtils.stopScan();
    }

    private void initScanData() {
        int i = 0;
        for (i = 0; i < mScanData.size(); i++) {
            // Rows are added in mScanData order, which also fixes the slide-out delays in
            // startCleanItemAnima.
            mLlCleanItem.addView(mScanData.get(i).mRootView);
        }
    }

    private void initListener() {
        // The buttons and the toolbar all route through onClick below. The file-manager, messaging
        // and network cards use their own listeners instead.
        mBtJunkClean.setOnClickListener(this);
        mBtJunkCleanComp.setOnClickListener(this);
        mBtJunkScanStop.setOnClickListener(this);

        mToolbar.setOnClickListener(this);
    }


    private void initData() {
        // Every scan item shares this one CacheCleanUtils, so scanning, sizes and deletion all go
        // through the same instance.
        mCacheCleanUtils = new CacheCleanUtils(this);

        mScanData = new ArrayList<>();
        mScanData.add(new CacheScanItem(getBaseContext(), mCacheCleanUtils));
        mScanData.add(new ThumbnailScanItem(getBaseContext(), mCacheCleanUtils));
        mScanData.add(new ResidualScanItem(getBaseContext(), mCacheCleanUtils));
        mScanData.add(new ApkScanItem(getBaseContext(), mCacheCleanUtils));


        mDf = new DecimalFormat();
        mDf.applyPattern("0.00");
        // Created without a Looper argument, so it binds to the looper of the thread running
        // onCreate.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_SCANNING:  //正在扫描文件
                        scanProcess();
                        break;
                    case MSG_SCAN_FINISH:  //扫描文件完毕
                        scanFinish();
                        break;
                    case MSG_CHANGE_WAVE_LEVEL:  //波浪高度变化
                        changWaveLevel(msg);
                        break;
                }
            }
        };
    }


    private void bindView() {
        // The tool cards are set up first. The ad holder is built as soon as its container is
        // found.
        initCpu();
        initLock();
        initFileManager();
        initWhats();
        initNetWork(this);

        cdJunkNoti = (CardView) findViewById(R.id.cd_notifi_junk);
        cdJunkNoti.setOnClickListener(this);

        cdDepth = (CardView) findViewById(R.id.cd_junk_depth);
        cdDepth.setOnClickListener(this);
        cdJunkShowAdv = (CardView) findViewById(R.id.cd_include_navtive_250);
        mAdView = (RelativeLayout) findViewById(R.id.fl_include_native_250);
        getAdZeroItemHolder(mAdView, "YOUR_NATIVE_AD_PLACEMENT_ID");
        mCheckView = (CheckView) findViewById(R.id.cv);
        mCdBattery = (CardView) findViewById(R.id.cd_battery_junk);
        mCdAvti = (CardView) findViewById(R.id.cd_avti_junk);

        mCdBattery.setOnClickListener(this);
        mCdAvti.setOnClickListener(this);

        mToolbar = (RelativeLayout) findViewById(R.id.rl_tool);
        mRlCleanJunkHeader = (RelativeLayout) findViewById(R.id.rlyt_clean_junk_header);
        mWv = (WaveView) findViewById(R.id.wv);
        mRlCleanableSize = (RelativeLayout) findViewById(R.id.flyt_cleanable_size);
        mTvCleanSize = (CounterView) findViewById(R.id.tv_clean_size);
        mTvCleanSizeType = (TextView) findViewById(R.id.tv_clean_size_type);
        mTvScanDir = (TextView) findViewById(R.id.tv_scan_dir);
        mFlJunckContentPart = (FrameLayout) findViewById(R.id.fl_junk_content_part);
        mSvCleanItem = (ScrollView) findViewById(R.id.sv_clean_item);
        mLlCleanItem = (LinearLayout) findViewById(R.id.llyt_clean_item);
        mRlBtnBg = (RelativeLayout) findViewById(R.id.rlBtnBg);
        mBtJunkClean = (Button) findViewById(R.id.btn_junk_clean);
        mBtJunkCleanComp = (Button) findViewById(R.id.btn_junk_clean_comp);
        mBtJunkScanStop = (Button) findViewById(R.id.btn_junk_scan_stop);
        mLLContent = (LinearLayout) findViewById(R.id.ll_content);
        mRlContent = (RelativeLayout) findViewById(R.id.rl_content);
        mLLJunkFinish = (LinearLayout) findViewById(R.id.ll_junk_finish);
        mTvJunkSize = (TextView) findViewById(R.id.tv_junk_size);
        mTvJunkFinish = (TextView) findViewById(R.id.tv_junk_finish);
        mFlJunkFinish = (LinearLayout) findViewById(R.id.fl_junk_finish);
        mTvjunkShow = (TextView) findViewById(R.id.tv_junk_show);
        // When the check animation ends, the finished summary block collapses over 1000 ms.
        mCheckView.setEndListener(new CheckView.OnEndListener() {
            @Override
            public void onEnd() {//完成后移除该部分
                changeViewTopHeight(mLLJunkFinish, 1000);


            }
        });


        mTvJunkDepth = (TextView) findViewById(R.id.tv_junk_depth_messageb);
        // nextDouble returns a value in [0, 1), so randomSize lies in [1.00, 2.00). The "#.00"
        // pattern formats 1.5 as "1.50", using the default locale's decimal separator.
        Random r = new Random();
        double fraction = r.nextDouble();
        double randomSize = 1.00 + fraction * (2.00 - 1.00);
        DecimalFormat df = new DecimalFormat("#.00");
        this.size_in = df.format(randomSize);
        String format = this.getResources().getString(R.string.clean_dpth_msg, size_in);
        mTvJunkDepth.setText(Html.fromHtml(format));

    }

    private void getAdZeroItemHolder(RelativeLayout mAdView, String id) {

        // The ad view is created once per activity instance. Later calls refresh it with
        // updateNativeAd instead of building a new one.
        if (zeroAdView == null) {

            zeroAdView = new AnimateLoadingView(PhotoClearApplication.getApplication(),
                    new BaseContainerView(PhotoClearApplication.getApplication()), id, new IAdViewCallBackListener() {
                @Override
                public void adviewLoad(AdBaseView adView) {
                }

                @Override
                public void adviewClick(AdBaseView adView) {

                }

                @Override
                public void adviewLoadError(AdBaseView adView) {
                }
            });
        } else {
            zeroAdView.updateNativeAd();
        }


        mAdView.removeAllViews();
        // A view can have only one parent, so it is detached from any earlier container first.
        // Without this, addView would throw IllegalStateException.
        if (zeroAdView.getParent() != null) {
            ((ViewGroup) zeroAdView.getParent()).removeView(zeroAdView);
        }

        mAdView.addView(zeroAdView);

        // After being added to the RelativeLayout container, the params are read back as
        // RelativeLayout.LayoutParams so the centring rule can be added.
        RelativeLayout.LayoutParams zeroLayoutParams = (RelativeLayout.LayoutParams) zeroAdView.getLayoutParams();
        zeroLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        zeroAdView.setLayoutParams(zeroLayoutParams);
    }

    private void initCpu() {
        mCdCpuCool = (CardView) findViewById(R.id.cd_cpu_cool);
        // Whether the CPU card shows depends on the time since the last CPU cooling (see
        // isShowCpu).
        isShowCpu();
        mCdCpuCool.setOnClickListener(this);
        mTvCpuMsg = (TextView) findViewById(R.id.tv_cpu_show_num);
        Random rand = new Random();
        // nextInt(20) gives 0 to 19, and values below 10 get 10 added, so the shown number is
        // always 10 to 19; for example, 3 becomes 13.
        int temperature = rand.nextInt(20);
        if (temperature < 10) {
            temperature = temperature + 10;
        }
        String num = temperature + "";
        String cpu_card_msg = getResources().getString(R.string.cpu_card_msg, num);

        mTvCpuMsg.setText(Html.fromHtml(cpu_card_msg));


    }

    private void initLock() {
        mCdLock = (CardView) findViewById(R.id.cd_lock_set);
        // The lock card is hidden from the start; its icon is still loaded with Glide.
        mCdLock.setVisibility(View.GONE);
        mIvLockShow = (ImageView) findViewById(R.id.iv_cd_lock_set_show);
        Glide.with(this).load(R.drawable.lock_in_icon).into(mIvLockShow);
        mCdLock.setOnClickListener(this);
    }

    private void initFileManager() {
        mCdFileManager = (CardView) findViewById(R.id.cd_filemanager_include);
        myGridVIew = (MyGridVIew) findViewById(R.id.mg_include_file);
        mCdFileManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JunkActivityNew.this, FileManagerActivity.class);
                startActivity(intent);
                finish();

            }
        });
        // The grid shows the application's shared showphotoList. Tapping the card opens the file
        // manager and finishes this screen.
        myGridVIew.setAdapter(new DepthPhotoAdapter(PhotoClearApplication.showphotoList, PhotoClearApplication.getApplication()));

    }

    private void initWhats() {
        mCdWhats = (CardView) findViewById(R.id.cd_whatsapp_include);
        // The card is shown only when the application's install flag is set. Tapping it opens its
        // activity and finishes this one.
        if (PhotoClearApplication.getApplication().isInstallWhatsApp) {
            mCdWhats.setVisibility(View.VISIBLE);

        } else {
            mCdWhats.setVisibility(View.GONE);
        }
        mCdWhats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JunkActivityNew.this, WhatsAppActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    private void initNetWork(final Context context) {
        mCdNetWork = (CardView) findViewById(R.id.cd_network_include);
        // The network card is shown once: the stored flag is cleared as soon as the card is
        // displayed. The next creation hides it unless the flag is set again.
        if (PhotoClearApplication.getApplication().getIsShowNetWorkCheck()) {
            mCdNetWork.setVisibility(View.VISIBLE);
            PhotoClearApplication.getApplication().saveIsShowNetWorkcheck(false);

        } else {
            mCdNetWork.setVisibility(View.GONE);

        }
        mCdNetWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NetWorkCheckActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    private void getWindowWidthHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Written through this, but the fields are static, so every instance shares the values.
        this.junkscreenWidth = dm.widthPixels;
        this.junkscreenHeight = dm.heightPixels;
        this.junkdensity = dm.density;
    }

    @Override
    public void onClick(View v) {
        // Dispatch for every view registered with this listener. The toolbar and the completion
        // button go through onBackPressed. The tool cards start another activity and finish this
        // one, except the battery and antivirus cards, which leave this screen open.
        switch (v.getId()) {
            case R.id.rl_tool:
                onBackPressed();
                break;
            case R.id.btn_junk_clean:
                onBtnCleanClicked();
                break;
            case R.id.btn_junk_clean_comp:
                onBackPressed();
                break;
            case R.id.btn_junk_scan_stop:
                onBtnStopClicked();
                break;
            case R.id.cd_junk_depth:
                // Marks the depth card as clicked and stores the time. judgmentIsDepthShow uses
                // both to hide the card for 30 minutes.
                PhotoClearApplication.getApplication().saveIsBoolean(IsClick.IS_DEPTH_CLICK, true);
                PhotoClearApplication.getApplication().saveLattime(System.currentTimeMillis());
                Intent intentDepth = new Intent(this, DepthcleanupActivityNew.class);
                intentDepth.putExtra("size", this.size_in);
                startActivity(intentDepth);
                finish();
                break;
            case R.id.cd_battery_junk:
                // Records the click so that judgmentClick hides the card on the next resume. It
                // then opens the app if it is installed; otherwise it tries a market URL and falls
                // back to an HTTP store URL when that fails.
                PhotoClearApplication.getApplication().saveIsBoolean(IsClick.JUNK_BATTERY_ISCLICK, true);
                String appGp = "com.antivirus.battery.saver";
                if (AndroidUtils.isInstalled(this, appGp)) {
                    AndroidUtils.startAPPForPackageName(this, appGp);
                } else {
                    boolean startGooglePlayF = AndroidUtils.startGooglePlayByMarketUrl(this, appGp);
                    if (!startGooglePlayF) {
                        AndroidUtils.startGooglePlayByHttpUrl(this, appGp);
                    }
                }
                break;
            case R.id.cd_avti_junk:
                // Same launch-or-store sequence as the battery card, with its own click flag.
                PhotoClearApplication.getApplication().saveIsBoolean(IsClick.JUNK_ANVI_ISCLICK, true);
                String avtiGp = "com.antivirus.secruity";
                if (AndroidUtils.isInstalled(this, avtiGp)) {
                    AndroidUtils.startAPPForPackageName(this, avtiGp);
                } else {
                    boolean startGooglePlayAvti = AndroidUtils.startGooglePlayByMarketUrl(this, avtiGp);
                    if (!startGooglePlayAvti) {
                        AndroidUtils.startGooglePlayByHttpUrl(this, avtiGp);
                    }
                }

                break;
            case R.id.cd_cpu_cool:
                startActivity(new Intent(this, CpuCoolActivity.class));
                finish();
                break;
            case R.id.cd_lock_set:
                startActivity(new Intent(this, ScreenSetActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the scan through CacheCleanUtils when the activity is destroyed.
        mCacheCleanUtils.stopScan();

        // Sets the transition animations used as this screen leaves.
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    /**
     * Does not call super, so nothing, including view state, is written to the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onBackPressed() {
        // Back returns to SuperCleanActivity with the isBack extra set, then finishes this screen.
        Intent intent = new Intent(this, SuperCleanActivity.class);
        intent.putExtra(PhotoClearApplication.isBack, true);
        startActivity(intent);
        finish();
    }

    /**
     * 电池卡片未被点击过时显示，否则隐藏
     */
    public void judgmentClick() {
        // Reads the flag written in onClick for the battery card. It defaults to false, so the
        // card shows until it has been clicked once.
        if (!PhotoClearApplication.getApplication().preferences.getBoolean(IsClick.JUNK_BATTERY_ISCLICK, false)) {
            mCdBattery.setVisibility(View.VISIBLE);
        } else {
            mCdBattery.setVisibility(View.GONE);
        }
    }

    /**
     * 判断是不是显示garbuge clena
     */
    public void judgmentIsDepthShow() {
        // Uses a 30-minute window (1000*60*30 = 1,800,000 ms) since the stored last time. Past the
        // window, the click flag is reset, the time renewed and the card shown. Within it, the
        // card shows only if it has not been clicked. A difference of exactly 1,800,000 ms matches
        // neither branch and leaves the visibility unchanged.
        long currentTime = System.currentTimeMillis();
        boolean isDepthClick = PhotoClearApplication.getApplication().preferences.getBoolean(IsClick.IS_DEPTH_CLICK, false);

        if ((currentTime - PhotoClearApplication.getApplication().getLastTime()) > 1000 * 60 * 30) {//该清理时间为30分钟时间
            PhotoClearApplication.getApplication().saveIsBoolean(IsClick.IS_DEPTH_CLICK, false);
            PhotoClearApplication.getApplication().saveLattime(currentTime);
            cdDepth.setVisibility(View.VISIBLE);
        } else if ((currentTime - PhotoClearApplication.getApplication().getLastTime()) < 1000 * 60 * 30) {
            if (isDepthClick) {
                cdDepth.setVisibility(View.GONE);
            } else {
                cdDepth.setVisibility(View.VISIBLE);
            }
        }


    }

    private void isShowNotifi() {
        // The notification card shows only when isVersion is set and notification listening is not
        // enabled; in every other case it is hidden.
        if (PhotoClearApplication.isVersion) {
            boolean notificationListenEnable = NotificationService.isNotificationListenEnable(this);
            if (notificationListenEnable) {
                cdJunkNoti.setVisibility(View.GONE);
            } else {
                cdJunkNoti.setVisibility(View.VISIBLE);
            }
        } else {
            cdJunkNoti.setVisibility(View.GONE);
        }

    }

    private void isShowCpu() {
        long nowTime = System.currentTimeMillis();
        long lastTime = PhotoClearApplication.getApplication().getCpuLastTime();
        // The CPU card appears only when more than 30 minutes have passed since the stored CPU
        // time.
        if (nowTime - lastTime > 1000 * 60 * 30) {
            mCdCpuCool.setVisibility(View.VISIBLE);
        } else {
            mCdCpuCool.setVisibility(View.GONE);
        }
    }
}

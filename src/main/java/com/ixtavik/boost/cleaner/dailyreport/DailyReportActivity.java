/*
 * Builds a daily report screen that scores the device from the junk size the application last
 * recorded, plays a scan animation, then collapses the scan header to reveal a result header
 * coloured by that score. onCreate binds the views, prepares the feature cards and picks which
 * ones to show; each onResume recomputes the score and restarts the animation chain. The percent
 * animator drives that chain: when it ends it stops the scan line and, 800 ms later, starts the
 * header collapse. Photos are read on a worker thread and handed back through photoLoadHandler,
 * which fills a grid with at most six of them.
 */
package com.ixtavik.boost.cleaner.dailyreport;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.JunkActivityNew;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.clean.view.MyGridVIew;
import com.ixtavik.boost.cleaner.clean.view.ProgressBarCircularIndeterminate;
import com.ixtavik.boost.cleaner.cleanphoto.PhotoCleanActivity;
import com.ixtavik.boost.cleaner.cleanphoto.entry.ChildPhoto;
import com.ixtavik.boost.cleaner.cleanphoto.photoutils.PhotoRepository;
import com.ixtavik.boost.cleaner.cpucool.CpuCoolActivity;
import com.ixtavik.boost.cleaner.dailyreport.utils.PreferUtils;
import com.ixtavik.boost.cleaner.TimeUntil;
import com.ixtavik.boost.cleaner.depthcleanup.adapter.DepthPhotoAdapter;
import com.ixtavik.boost.cleaner.filemanager.FileManagerActivity;
import com.ixtavik.boost.cleaner.manager.activity.ManagerActivity;
import com.ixtavik.boost.cleaner.networkcheck.NetWorkCheckActivity;
import com.ixtavik.boost.cleaner.superUtils.ShardUtilsSuper;
import com.ixtavik.boost.cleaner.whatsappclean.WhatsAppActivity;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Setup that reads views runs once from onCreate through init, while the score and the scan
 * animation run again on every onResume, so the animators are kept in fields and reused.
 */
public class DailyReportActivity extends AppCompatActivity {
    private CardView cdDaily;
    private FrameLayout advDaily;

    private TextView mTvScoreNumber;
    private ImageView mIvDailySafetyScanPhone;
    private ImageView mIvDailySafetyScanLine;
    private TextView mTvScanPercent;
    private TextView mTvScanCancel;
    private LinearLayout mLlTop;
    private RelativeLayout mVTop;
    private LinearLayout mRlScanTop;
    private RelativeLayout mRlResultTop;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread. So the delayed collapse posted from the percent animator runs where it may touch
     * views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };
    /**
     * Counts the cards initShwoPush makes visible. Once it reaches 2, that method returns early.
     */
    int shownCardCount = 0;
    /**
     * initScoreNum assigns only 9, 7 or 5. Until it runs, the score is 9.
     */
    private int mScore = 9;
    /**
     * This is a colour resource id, not a colour value; changeBackground resolves it. initScoreNum
     * sets it, so it must run before starScanAnimator.
     */
    private int mColor = R.color.daily_safe_10;
    /**
     * This duration in milliseconds is shared by the 0–100% text count and the header colour
     * transition, so both finish together.
     */
    private final int mScanTime = 3000;
    private ObjectAnimator mScanAnimator;
    private ValueAnimator mTextViewAnimator;
    private ValueAnimator mValueAnimator;
    public static final int LOAD_PHOTO = 2;
    private MyGridVIew myGridVIew;
    private MyGridVIew myGridVIewphoto;
    private TextView tvShowJunkMsg;
    private CardView mCdJunk;
    public CardView mCdAppLock;
    private CardView mCdCpuCool;
    private TextView mTvCpuMsg;
    private CardView mCdFileManager;
    private CardView mCdWhats;
    private CardView mCdPhoto;
    private CardView mCdNetWork;
    public ImageView mIvCall;
    public ImageView mIvMesg;
    public ImageView mIvDial;
    public ImageView mIvPhoto;
    /**
     * The worker thread replaces this list, and photoLoadHandler reads it once the LOAD_PHOTO
     * message arrives.
     */
    public List<ChildPhoto> childPhotos;
    public List<ChildPhoto> SIXchildPhoto;
    private ProgressBarCircularIndeterminate pBphoto;
    private TextView tvPhotoSizes;
    public TextView mTvShowMsg;
    /**
     * Holds the random junk figure shown on the junk card. It is generated only while it is null,
     * so it stays fixed for this activity instance.
     */
    public String size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_report);
        if (getIntent() != null) {
            // The extra defaults to true, so an intent without it also records the show time. Only
            // an explicit false skips the write.
            if (getIntent().getBooleanExtra("from_daily", true)) {
                PreferUtils.setLastShowDailyReportTime(DailyReportActivity.this,
                        TimeUntil.getNowTimeToInteger());
            }
        }
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lp.gravity = Gravity.CENTER;
        // The ad container is emptied and its card hidden on every resume, before the score and
        // scan restart.
        advDaily.removeAllViews();
        cdDaily.setVisibility(View.GONE);
        // The score has to be computed first, because starScanAnimator reads mColor for the
        // background transition and the result header.
        initScoreNum();
        starScanAnimator();

    }

    /**
     * Each init call binds a card and its listener, then every card is hidden. initShwoPush, which
     * runs later in init, decides which cards become visible again.
     */
    private void initUI(){
        initJunk();
        initCpu();
        initFileManager();
        initWhats();
        initPhoto();
        initNetWork(this);
        initAppLock(this);
        mCdJunk.setVisibility(View.GONE);
        mCdCpuCool.setVisibility(View.GONE);
        mCdFileManager.setVisibility(View.GONE);
        mCdWhats.setVisibility(View.GONE);
        mCdPhoto.setVisibility(View.GONE);
        mCdNetWork.setVisibility(View.GONE);
        mCdAppLock.setVisibility(View.GONE);
    }

    private void initScanImageViewSrc() {
        // isDestroyed exists only from API 17. On older devices the Glide loads run without this
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        }
        Glide.with(this).load(R.drawable.ic_daily_safety_scan_line).into(mIvDailySafetyScanLine);
        Glide.with(this).load(R.drawable.daily_safety_scan_background).into(mIvDailySafetyScanPhone);
    }

    /**
     * Scoring uses the formatted size text, not the raw byte count. If the recorded size is zero,
     * or the junk was not recorded today, the score is 9. Otherwise the unit in the text decides:
     * "KB" gives 9, "GB" gives 5, and "MB" is parsed. Text matching none of these units leaves
     * mScore at its previous value.
     */
    private void initScoreNum() {
        String onePageJunkFileSize = Formatter.formatFileSize(this, PhotoClearApplication.getApplication().getJunkFileSize());
        String junkFileTime = TimeUntil.getTimeyyyyMMdd(PhotoClearApplication.getApplication().getJunkLastTime());
        String junkNowTime = TimeUntil.getTimeyyyyMMdd(System.currentTimeMillis());
        if (PhotoClearApplication.getApplication().getJunkFileSize() == 0) {
            mScore = 9;
        } else {
            if (junkFileTime.equals(junkNowTime)) {
                if (onePageJunkFileSize.contains("KB")) {
                    mScore = 9;
                } else if (onePageJunkFileSize.contains("MB")) {
                    // keep only the number part, e.g. "12.34 MB" -> "12.34"
                    String str = onePageJunkFileSize.replaceAll("[^0-9.,]", "").replace(',', '.');
                    // The cast truncates, so 499.9 MB becomes 499 and still scores 7.
                    int mb = (int) Double.parseDouble(str);
                    // The bands are: below 300 MB scores 9, 300 to 499 scores 7, and 500 or more
                    // scores 5. For example, "350 MB" gives 350 and a score of 7.
                    if (mb < 300) {
                        mScore = 9;
                    } else if (300 <= mb && mb < 500) {
                        mScore = 7;
                    } else {
                        mScore = 5;
                    }
                } else if (onePageJunkFileSize.contains("GB")) {
                    mScore = 5;
                }
            } else {
                mScore = 9;
            }
        }
        // Concatenating with "" passes a String. Passing a bare int to setText would be treated as
        // a string resource id.
        mTvScoreNumber.setText(mScore + "");
        mColor = getColorByScore();
    }


    /**
     * Maps scores 5 through 9 to their colour resources. Any other score falls back to
     * daily_safe_10.
     */
    public int getColorByScore() {
        int resId;
        switch (mScore) {
            case 6:
                resId = R.color.daily_safe_6;
                break;
            case 7:
                resId = R.color.daily_safe_7;
                break;
            case 8:
                resId = R.color.daily_safe_8;
                break;
            case 9:
                resId = R.color.daily_safe_9;
                break;
            case 5:
                resId = R.color.daily_safe_5;
                break;
            default:
                resId = R.color.daily_safe_10;
        }
        return resId;
    }

    public void starScanAnimator() {
        // Cancelling first keeps a restart on resume from stacking on a running loop. The animator
        // is built once and reused.
        stopScanAnimator();
        if (mScanAnimator == null) {
            float height = getResources().getDimension(R.dimen.daily_safe_scan_height);
            float scanLineHeight = getResources().getDimension(R.dimen.fingerprint_view_scan_line_height);
            // The line travels from the top to the scan area's height minus the line's own height,
            // so its bottom edge stops at the area's edge. It bounces back and forth every 1000 ms
            // until the percent animator ends.
            mScanAnimator = ObjectAnimator.ofFloat(mIvDailySafetyScanLine, "translationY", 0, height - scanLineHeight);
            mScanAnimator.setDuration(1000);
            mScanAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mScanAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }
        mScanAnimator.start();
        starTextAnimator();
        // The top layout fades to the score colour over the same 3000 ms as the percent count. The
        // result header gets that colour immediately, while it is still hidden.
        changeBackground(mLlTop, mColor, mScanTime);
        mRlResultTop.setBackgroundResource(mColor);
    }

    /**
     * Cross-fades from the view's current background to the given colour. If the view has no
     * background, nothing changes. Each call wraps whatever background is current, which may be a
     * TransitionDrawable from an earlier resume. A StackOverflowError raised inside the try is
     * swallowed.
     */
    private void changeBackground(View view, @ColorRes int ToColor, int duration) {
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(ToColor));
        Drawable backgrounds = view.getBackground();
        if (backgrounds != null) {
            try {
                TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{backgrounds, colorDrawable});
                view.setBackgroundDrawable(transitionDrawable);
                transitionDrawable.startTransition(duration);
            } catch (StackOverflowError e) {
            }
        }
    }

    public void stopScanAnimator() {
        if (mScanAnimator != null) {
            mScanAnimator.cancel();
        }
    }

    public void starTextAnimator() {
        // On Android, cancelling a running ValueAnimator also delivers onAnimationEnd. Restarting
        // mid-scan therefore also runs the end actions below, including the delayed collapse.
        stopTextAnimator();
        if (mTextViewAnimator == null) {
            mTextViewAnimator = ValueAnimator.ofInt(0, 100);
            mTextViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // For an ofInt animator the animated value is a boxed Integer, so the cast
                    // unboxes it.
                    int value = (int) animation.getAnimatedValue();
                    mTvScanPercent.setText(value + "%");

                }
            });
            mTextViewAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mTvScanPercent.setText(0 + "%");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The text is forced to 100% on end, so it reads complete even if the last
                    // update frame showed a lower value.
                    mTvScanPercent.setText(100 + "%");
                    DailyReportActivity.this.stopScanAnimator();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The collapse starts 800 ms after the count ends, leaving the 100%
                            // text visible first.
                            DailyReportActivity.this.changeViewTopHeight();
                        }
                    }, 800);
                }


            });
            mTextViewAnimator.setDuration(mScanTime);
        }
        mTextViewAnimator.start();
    }

    public void stopTextAnimator() {
        if (mTextViewAnimator != null) {
            mTextViewAnimator.cancel();
        }
    }

    /**
     * Reads the current height of mVTop and shrinks its layout height from that value to 0 over
     * 800 ms, requesting layout on every frame. For example, with a height of 600, an animated
     * value of 150 sets the height to 450. If the view has not been laid out yet, the height is 0
     * and the end actions still run.
     */
    public void changeViewTopHeight() {
        final int height = mVTop.getHeight();
        System.out.println("height = " + height);
        mValueAnimator = ValueAnimator.ofFloat(0, height);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value is read from the field rather than the callback argument. A later call
                // replaces this field with a new animator.
                float r = (float) mValueAnimator.getAnimatedValue();
                mVTop.getLayoutParams().height = (int) (height - r);
                System.out.println("change--height------------->" + mVTop.getLayoutParams().height);
                mVTop.requestLayout();
            }
        });
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Once the header has collapsed, the scan part is hidden and the result header
                // shown. The two scan images are then cleared because they are no longer visible.
                mRlScanTop.setVisibility(View.GONE);
                mRlResultTop.setVisibility(View.VISIBLE);
                mIvDailySafetyScanLine.setImageDrawable(null);
                mIvDailySafetyScanPhone.setImageDrawable(null);
            }
        });
        mValueAnimator.setDuration(800);
        mValueAnimator.start();
    }

    /**
     * All views must be bound before initUI and initShwoPush run, because both dereference these
     * fields and the card fields set in initUI.
     */
    private void init() {

        cdDaily = (CardView) findViewById(R.id.cd_daily_showadv);
        advDaily = (FrameLayout) findViewById(R.id.ad_daily_view);

        mTvScoreNumber = (TextView) findViewById(R.id.tv_score_number);
        mIvDailySafetyScanPhone = (ImageView) findViewById(R.id.iv_daily_safety_scan_phone);
        mIvDailySafetyScanLine = (ImageView) findViewById(R.id.iv_daily_safety_scan_line);
        mTvScanPercent = (TextView) findViewById(R.id.tv_scan_percent);
        mTvScanCancel = (TextView) findViewById(R.id.tv_scan_cancel);
        // The cancel text shares the card listener, which dispatches on view id.
        mTvScanCancel.setOnClickListener(cardClickListener);
        mLlTop = (LinearLayout) findViewById(R.id.ll_top);
        mVTop = (RelativeLayout) findViewById(R.id.v_top);
        mRlScanTop = (LinearLayout) findViewById(R.id.rl_scan_top);
        mRlResultTop = (RelativeLayout) findViewById(R.id.rl_result_top);
        initUI();
        initScanImageViewSrc();
        initShwoPush(this);

    }

    private void initJunk() {
        tvShowJunkMsg = (TextView) findViewById(R.id.tv_showmsg_junk_include);
        mCdJunk = (CardView) findViewById(R.id.cd_junk_include);
        mCdJunk.setOnClickListener(cardClickListener);
        // Math.abs has no effect on nextDouble, which is in [0, 1). That value is below 5, so the
        // modulo leaves it unchanged and d lands in [1, 2). For example, 0.37 gives 1.37, and
        // "#.00" formats it as "1.37".
        if(size==null){
            Random r = new Random();
            double d = 1.00;
            double start = 1.00;
            double end = 5.00;
            d = Math.abs(r.nextDouble());
            d = start + (d % (end - start + 1.00));
            size = new DecimalFormat("#.00").format(d);
        }

        // The figure is formatted into the string resource, and the result is rendered as HTML so
        // markup in that resource takes effect.
        String jstr = getResources().getString(R.string.advanced_phone_junk_msg, size);
        tvShowJunkMsg.setText(Html.fromHtml(jstr));

    }

    private void initPhoto() {
        mCdPhoto = (CardView) findViewById(R.id.cd_photo_dia_include);
        mCdPhoto.setVisibility(View.GONE);
        mCdPhoto.setOnClickListener(cardClickListener);
        myGridVIewphoto = (MyGridVIew) findViewById(R.id.mgv_show_photo_dia_include);
        tvPhotoSizes = (TextView) findViewById(R.id.tv_photo_dia_include);
        pBphoto = (ProgressBarCircularIndeterminate) findViewById(R.id.process_pb_photo_dia_include);
        // The progress spinner shows and the grid stays hidden until photoLoadHandler receives
        // LOAD_PHOTO.
        pBphoto.setVisibility(View.VISIBLE);
        myGridVIewphoto.setVisibility(View.GONE);
        initDate();
    }

    private void initDate() {
        LoadPhoto();
    }


    private void LoadPhoto() {
        // Both lists are replaced on every load. The worker thread then overwrites childPhotos
        // with the repository's result.
        childPhotos = new ArrayList<>();
        SIXchildPhoto = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                childPhotos = PhotoRepository.getPhoto(DailyReportActivity.this);
                // The list is filled on the worker thread, and only this message hands control
                // back. All view updates happen in the handler.
                photoLoadHandler.sendEmptyMessage(LOAD_PHOTO);
            }
        }).start();
    }

    /**
     * Runs on the thread that created the activity. It copies the first min(size, 6) photos into
     * the grid's list; for example, 10 photos give 6. The shown size, however, totals all photos
     * found, not just the six. With no photos, the adapter and size text are left untouched, but
     * the spinner is still hidden.
     */
    Handler photoLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case LOAD_PHOTO:
                    int count;

                    if (childPhotos.size() < 6) {
                        count = childPhotos.size();
                    } else {
                        count = 6;
                    }
                    for (int j = 0; j < count; j++) {
                        SIXchildPhoto.add(childPhotos.get(j));
                    }
                    myGridVIewphoto.setVisibility(View.VISIBLE);
                    if (SIXchildPhoto.size() > 0 && SIXchildPhoto != null) {
                        DepthPhotoAdapter dpa = new DepthPhotoAdapter(SIXchildPhoto, DailyReportActivity.this);
                        myGridVIewphoto.setAdapter(dpa);
                        long totalSize = 0;
                        for (int k = 0; k < childPhotos.size(); k++) {
                            Log.i("sizePhoto", childPhotos.get(k).getSize() + "sizePhoto");
                            totalSize += childPhotos.get(k).getSize();
                        }
                        Log.i("sizePhoto", totalSize + "sizephoto");
                        // Converts the byte total into a readable size with units for display.
                        String sizeText = Formatter.formatFileSize(DailyReportActivity.this, totalSize);
                        Log.i("sizePhoto", sizeText + "sizephoto");
                        tvPhotoSizes.setText(sizeText);
                    }
                    pBphoto.setVisibility(View.GONE);

                    break;

            }

        }
    };

    private void initCpu() {
        mCdCpuCool = (CardView) findViewById(R.id.cd_cpu_cool);
        mCdCpuCool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAc(DailyReportActivity.this, CpuCoolActivity.class);
            }
        });
        mTvCpuMsg = (TextView) findViewById(R.id.tv_cpu_show_num);
        Random r = new Random();
        // nextInt(20) returns 0 to 19. Values below 10 get 10 added, so the shown number is always
        // 10 to 19. For example, 4 becomes 14 and 15 stays 15.
        int temperature = r.nextInt(20);
        if (temperature < 10) {
            temperature += 10;
        }
        String cstr = temperature + "";
        String cpustr = getResources().getString(R.string.cpu_card_msg, cstr);
        mTvCpuMsg.setText(Html.fromHtml(cpustr));
    }

    private void initFileManager() {
        mCdFileManager = (CardView) findViewById(R.id.cd_filemanager_include);
        myGridVIew = (MyGridVIew) findViewById(R.id.mg_include_file);
        mCdFileManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAc(DailyReportActivity.this, FileManagerActivity.class);
            }
        });
        // The grid shows the application's shared showphotoList, and the adapter is given the
        // application context rather than this activity.
        DepthPhotoAdapter dpa = new DepthPhotoAdapter(PhotoClearApplication.showphotoList, PhotoClearApplication.getApplication());
        myGridVIew.setAdapter(dpa);

    }

    private void initWhats() {
        mCdWhats = (CardView) findViewById(R.id.cd_whatsapp_include);
        // initUI hides this card right after this call, so only initShwoPush's choice decides
        // whether it appears.
        if (PhotoClearApplication.isInstallWhatsApp) {
            mCdWhats.setVisibility(View.VISIBLE);
        } else {
            mCdWhats.setVisibility(View.GONE);
        }
        mCdWhats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAc(DailyReportActivity.this,WhatsAppActivity.class);
            }
        });


    }

    /**
     * The intent is built from the context passed in, which is this activity.
     */
    private void initNetWork(final Context context) {
        mCdNetWork = (CardView) findViewById(R.id.cd_network_include);
        mCdNetWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NetWorkCheckActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initAppLock(final Context context) {
        mCdAppLock = (CardView) findViewById(R.id.cd_applock_include);
        mTvShowMsg = (TextView) findViewById(R.id.tv_show_applock_msg);
        // This fixed argument is formatted into the app-lock message resource and rendered as
        // HTML.
        String appstr = "6";
        String jstr = getResources().getString(R.string.include_applock_msg, appstr);
        mTvShowMsg.setText(Html.fromHtml(jstr));
        mCdAppLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ManagerActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * One listener serves the photo card, the junk card and the cancel text, dispatching on view
     * id. Clicks from other ids do nothing.
     */
    View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cd_photo_dia_include:
                    startAc(DailyReportActivity.this, PhotoCleanActivity.class);
                    break;
                case R.id.cd_junk_include:
                    startAc(DailyReportActivity.this, JunkActivityNew.class);
                    break;
                case R.id.tv_scan_cancel:
                    // Both animators are stopped before leaving the screen.
                    stopScanAnimator();
                    stopTextAnimator();
                    onBackPressed();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, SuperCleanActivity.class);
        startActivity(intent);
        finish();
    }

    private void startAc(Activity context, Class activity) {
        Intent intent = new Intent(context, activity);
        startActivity(intent);
    }

    /**
     * Each value is the current time from TimeUntil minus the stored last-use time of one feature.
     * If all six are positive, or all six are zero, only the default junk and CPU cards show.
     * Otherwise the app-lock card comes first when no pattern password is stored, then junk, CPU,
     * file manager, whats, photo and network, each only if its value is positive, stopping at two
     * cards. For example, no pattern, junk 0 and CPU 3 shows app lock and CPU.
     */
    private void initShwoPush(Context context) {
        int junkTime = TimeUntil.getNowTimeToInteger() - ShardUtilsSuper.getLastJunkTime(context);
        int cpuTime = TimeUntil.getNowTimeToInteger() - ShardUtilsSuper.getLastCpuTime(context);
        int fileTime = TimeUntil.getNowTimeToInteger() - ShardUtilsSuper.getLastFileTime(context);
        int whatsTime = TimeUntil.getNowTimeToInteger() - ShardUtilsSuper.getLastWhatsTime(context);
        int photoTime = TimeUntil.getNowTimeToInteger() - ShardUtilsSuper.getLastPhotoTime(context);
        int newWorkTime = TimeUntil.getNowTimeToInteger() - ShardUtilsSuper.getLastNetWorkTime(context);
        // Negative values fail both checks, so a mix of zero and negative values goes to the
        // card-by-card branch, and a negative feature is never shown.
        if (junkTime > 0 && cpuTime > 0 && fileTime > 0 && whatsTime > 0 && photoTime > 0 && newWorkTime > 0) {
            initDefaultShow();
        } else if (junkTime == 0 && cpuTime == 0 && fileTime == 0 && whatsTime == 0 && photoTime == 0 && newWorkTime == 0) {
            initDefaultShow();
        } else {
            // show at most two cards
            if (com.ixtavik.boost.cleaner.applock.utils.PreferUtils.getPatternPassword(context).equals("")) {
                mCdAppLock.setVisibility(View.VISIBLE);
                shownCardCount++;
                if (shownCardCount == 2) {
                    // The early return leaves later cards hidden, even if their elapsed values are
                    // positive.
                    return;
                }
            }

            if (junkTime > 0) {
                mCdJunk.setVisibility(View.VISIBLE);
                shownCardCount++;
                if (shownCardCount == 2) {
                    return;
                }
            }
            if (cpuTime > 0) {
                mCdCpuCool.setVisibility(View.VISIBLE);
                shownCardCount++;
                if (shownCardCount == 2) {
                    return;
                }
            }
            if (fileTime > 0) {
                mCdFileManager.setVisibility(View.VISIBLE);
                shownCardCount++;
                if (shownCardCount == 2) {
                    return;
                }
            }
            if (whatsTime > 0) {
                mCdWhats.setVisibility(View.VISIBLE);
                shownCardCount++;
                if (shownCardCount == 2) {
                    return;
                }
            }
            if (photoTime > 0) {
                mCdPhoto.setVisibility(View.VISIBLE);
                shownCardCount++;
                if (shownCardCount == 2) {
                    return;
                }
            }
            if (newWorkTime > 0) {
                mCdNetWork.setVisibility(View.VISIBLE);
                shownCardCount++;
                if (shownCardCount == 2) {
                    return;
                }
            }
        }
    }

    /**
     * Only the junk and CPU cards are shown here, and shownCardCount is not changed.
     */
    private void initDefaultShow() {
        mCdJunk.setVisibility(View.VISIBLE);
        mCdCpuCool.setVisibility(View.VISIBLE);

    }

}

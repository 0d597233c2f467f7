/*
 * Runs a memory-boost screen that measures used RAM, lists running apps sorted by memory, and
 * kills the ones the user leaves checked. onCreate binds the views and the promotional cards, then
 * isSecondIn either shows the finish panel at once (cleaned less than a minute ago) or calls
 * fillData. fillData starts the percentage and wave animations and loads the process list on a
 * worker thread, then hands it to the adapter on the UI thread. Pressing the clean button runs
 * killNormal, which stores the clean time, animates the list out, kills checked packages and shows
 * the freed size once the number animation ends. Card visibility depends on flags and timestamps
 * kept by the application object.
 */
package com.ixtavik.boost.cleaner.clean.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.ixtavik.boost.cleaner.clean.CleanUtils;
import com.ixtavik.boost.cleaner.clean.FileUtils;
import com.ixtavik.boost.cleaner.clean.ProcessInfoProvider;
import com.ixtavik.boost.cleaner.clean.entity.ProcessInfo;
import com.ixtavik.boost.cleaner.clean.view.MyGridVIew;
import com.ixtavik.boost.cleaner.clean.view.RiseNumberTextView;
import com.ixtavik.boost.cleaner.clean.view.WaveHelper;
import com.ixtavik.boost.cleaner.clean.view.WaveView;
import com.ixtavik.boost.cleaner.clean.view.checkview.CheckView;
import com.ixtavik.boost.cleaner.cpucool.CpuCoolActivity;
import com.ixtavik.boost.cleaner.depthcleanup.activity.DepthcleanupActivityNew;
import com.ixtavik.boost.cleaner.depthcleanup.adapter.DepthPhotoAdapter;
import com.ixtavik.boost.cleaner.filemanager.FileManagerActivity;
import com.ixtavik.boost.cleaner.lockscreen.activity.ScreenSetActivity;
import com.ixtavik.boost.cleaner.networkcheck.NetWorkCheckActivity;
import com.ixtavik.boost.cleaner.privacyclean.PrivacyActivity;
import com.ixtavik.boost.cleaner.whatsappclean.WhatsAppActivity;
import com.bumptech.glide.Glide;
import com.litesuits.common.service.NotificationService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Holds the process list in infos, shared by the worker thread that fills it, the adapter that
 * draws it and the kill and size methods that read the checked flags.
 */
public class BoostActivityNew extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout mToolbar;
    private CardView mCdCpuCool;
    private CardView mCdLock;
    private CardView mCdFileManager;
    private CardView mCdWhats;
    private CardView mCdBoostNoti;
    private CardView mCdAvitrBoost;
    private CardView mCdBatteryBoost;
    private CardView mCdNetWork;
    private CardView mCdBoostDepth;
    private CardView mCdPrivaty;
    private ImageView mIvBack;
    private CheckView mCheckView;
    private RelativeLayout mRlBoostHead;
    private WaveView mWv;
    private RiseNumberTextView mTvMemory;
    private TextView mTvCleanUp;
    private TextView mTvMemoryMessage;
    private ListView mLvProcess;
    private RelativeLayout mAdView;
    private RelativeLayout mRlProcessLoading;
    /**
     * Byte values from CleanUtils; mUsedMem is total minus available and mUsedPercent is its whole
     * percentage of the total.
     */
    private long mAvailMem;
    private long mTotoalMem;
    private long mUsedMem;
    private int mUsedPercent;
    private WaveHelper mWaveHelper;
    private List<ProcessInfo> infos;
    private boolean mIsClean = false;
    private ProcessInfoAdapter mAdapter;
    /**
     * Sum of getMemSize over the checked processes, rebuilt by initFreeableSize on every toggle;
     * stays 0 when the scan is skipped, which selects the repeat-visit text in
     * showAdViewAnimRightIn.
     */
    private long mFreeableMem;
    /**
     * Static, so the last kill's total and list stay readable after this activity finishes; both
     * are rewritten by killSelectedNormally.
     */
    public static long killtotalsize;
    public static List<ProcessInfo> killedProcessInfos;
    private RelativeLayout mRlClean;
    private TextView mTvBoostSize;
    private ImageView mIvLockShow;
    private LinearLayout mFlBoostFinish;
    private LinearLayout mLLBoostFinish;
    private TextView mTvBoostFinish;
    private ImageView mIvIgnore;
    private TextView mTvboostShow;
    private TextView mTvBoostDepth;
    private TextView mTvCpuMsg;
    private MyGridVIew myGridVIew;
    private CardView cdBoostShowAdv;
    /**
     * 是否为 5.0（API 21）及以上版本
     **/
    private static boolean IsOver5;
    private AnimateLoadingView zeroAdView;

    static {
        // Decides once per class load which ProcessInfoProvider call fillData uses: getTaskInfos1
        // on API 21 and above, getRunningProcessInfos below.
        if (Build.VERSION.SDK_INT >= 21) {
            IsOver5 = true;
        } else {
            IsOver5 = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: bindView looks up every view, initData wires listeners on them, and
        // isSecondIn may then immediately use the finish-panel views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boostnews);
        bindView();
        initData();
        isSecondIn();
    }

    private void isSecondIn() {
        // A clean within the last 60000 ms skips the scan; for example a clean 40 seconds ago
        // hides the list and shows the finish panel with mFreeableMem still 0.
        long lastCleanTime = ShardUtils.getLastCleanMemoryTime(this);
        long currentTime = System.currentTimeMillis();
        long during = currentTime - lastCleanTime;
        if (during < 1000 * 60) {
            mRlClean.setVisibility(View.GONE);
            showAdViewAnimRightIn();
        } else {
            fillData();
        }
    }

    private void fillData() {
        mAvailMem = CleanUtils.getAvailMemory(this);
        mTotoalMem = CleanUtils.getTotalMemory(this);
        mUsedMem = mTotoalMem - mAvailMem;
        // The product is computed in long before dividing, so for 4 GB total and 1 GB available
        // the used share is 3 GB and the result is 75.
        mUsedPercent = (int) (100 * mUsedMem / mTotoalMem);
        startScanProcess(mTvMemory, mUsedPercent, 3500);
        // The button stays disabled and grey until the worker thread has delivered and sorted the
        // process list.
        mTvCleanUp.setEnabled(false);
        mTvCleanUp.setBackgroundColor(getResources().getColor(R.color.removeButton));
        String usedMemStr = Formatter.formatFileSize(this, mUsedMem);
        String totalStr = Formatter.formatFileSize(this, mTotoalMem);
        mTvMemoryMessage.setText(usedMemStr + "/" + totalStr);
        // Process lookup runs off the UI thread; infos is only handed to the adapter inside
        // runOnUiThread after sorting, so the list never sees a half-built result.
        new Thread() {
            @Override
            public void run() {
                if (IsOver5) {
                    infos = ProcessInfoProvider.getTaskInfos1(BoostActivityNew.this);
                } else {
                    infos = ProcessInfoProvider.getRunningProcessInfos(BoostActivityNew.this);
                }
                // 排序
                Collections.sort(infos, new Comparator<ProcessInfo>() {
                    @Override
                    public int compare(ProcessInfo lhs, ProcessInfo rhs) {
                        int flag = 0;
                        // Orders by memory size descending: a 200 MB entry compared with a 50 MB
                        // one returns -1 and goes first; equal sizes return 0 and keep their
                        // relative order because Collections.sort is stable.
                        if ((lhs.getMemSize() - rhs.getMemSize()) > 0) {
                            flag = -1;
                        } else if ((lhs.getMemSize() - rhs.getMemSize()) < 0) {
                            flag = 1;
                        }
                        return flag;
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Computes the initial freeable size from whatever check state the
                        // provider set, so the button label shows a total before the user touches
                        // anything.
                        initFreeableSize();
                        // The wave rises from its previous end level to the used percentage over
                        // 1.5 s, while the number text still runs its 3.5 s count.
                        changWaveLevel(mUsedPercent, 1500);
                        mRlProcessLoading.setVisibility(View.GONE);
                        mLvProcess.setEnabled(true);
                        mTvCleanUp.setEnabled(true);
                        mTvCleanUp.setBackgroundResource(R.drawable.button_shape);
                        mAdapter = new ProcessInfoAdapter();
                        mLvProcess.setAdapter(mAdapter);
                        // An empty result means there is nothing to kill, so after a 500 ms pause
                        // the scan panel is replaced by the finish panel.
                        if (infos != null && infos.size() == 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRlClean.setVisibility(View.GONE);
                                    showAdViewAnimRightIn();
                                }
                            }, 500);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Adapter over the shared infos list; it is only created after infos is assigned, because
     * getCount dereferences it.
     */
    class ProcessInfoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ProcessInfo processInfo = infos.get(position);
            ViewHolder holder;
            if (convertView != null) {
                // Reused rows carry their ViewHolder in the tag, so findViewById runs only when a
                // row is first inflated.
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(getApplicationContext(), R.layout.item_process_freeable, null);
                holder = new ViewHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_process_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_process_name);
                holder.sizeView = (TextView) convertView.findViewById(R.id.tv_item_process_size);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_process);
                convertView.setTag(holder);
            }
            // Falls back to the launcher icon through Glide when the provider supplied no icon.
            if (processInfo.getAppIcon() != null) {
                holder.iconView.setImageDrawable(processInfo.getAppIcon());
            } else {
                Glide.with(BoostActivityNew.this).load(R.mipmap.ic_launcher_round).into(holder.iconView);
            }
            String appName = processInfo.getAppName();
            // 如果文字长度>16字符，强制截取得16个字符
            if (appName.length() > 16) {
                // Names longer than 16 characters are cut to exactly 16, keeping rows to one
                // width.
                appName = processInfo.getAppName().substring(0, 16);
            }
            holder.nameView.setText(appName);
            long memSize = processInfo.getMemSize();
            String memSizeText = Formatter.formatFileSize(getApplicationContext(), memSize);
            holder.sizeView.setText("" + memSizeText);
            // The checkbox is reset from the model on every bind, because a recycled row still
            // shows the previous item's state.
            if (processInfo.isChecked()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            final ViewHolder finalHolder = holder;
            // The listener is replaced on each bind so it captures this row's processInfo;
            // toggling updates the model first and then recomputes the freeable total and button
            // label.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (processInfo.isChecked()) {
                        finalHolder.checkBox.setChecked(false);
                        processInfo.setChecked(false);
                        initFreeableSize();
                    } else {
                        finalHolder.checkBox.setChecked(true);
                        processInfo.setChecked(true);
                        initFreeableSize();
                    }
                }
            });
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    class ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView sizeView;
        CheckBox checkBox;
    }


    /**
     * Continues the wave from where the last animation was heading, so repeated calls do not jump;
     * water is a percentage, e.g. 75 becomes a ratio of 0.75 and 0 drains it.
     */
    private void changWaveLevel(float water, int Duration) {
        // Does nothing when no WaveHelper exists, including the background fade.
        if (mWaveHelper != null) {
            float endWaterLevelRatio = mWaveHelper.getEndWaterLevelRatio();
            mWaveHelper.cancel();
            mWaveHelper.setStartWaterLevelRatio(endWaterLevelRatio);
            mWaveHelper.setEndWaterLevelRatio(0.01f * water);
            mWaveHelper.setDuration(Duration);
            mWaveHelper.startAnimation();
            Drawable fromDrawable = new ColorDrawable(getResources().getColor(R.color.colorPrimary));
            Drawable toDrawable;
            // Picks the target header background by a 75 percent threshold; both branches resolve
            // to colorPrimary here.
            if (water >= 75) {
                toDrawable = new ColorDrawable(getResources().getColor(R.color.colorPrimary));
            } else {
                toDrawable = fromDrawable;
            }
            changeBackground(mRlBoostHead, toDrawable, Duration);
        }
    }

    /**
     * Sets the target number and duration on the RiseNumberTextView and starts its animation;
     * fillData uses 3500 ms for the used percentage.
     */
    public void startScanProcess(RiseNumberTextView rise, int arg, long time) {
        rise.withNumber(arg);
        rise.setDuration(time);
        rise.start();
    }

    /**
     * Runs after bindView, since every field it touches is assigned there.
     */
    private void initData() {
        mIvBack.setOnClickListener(this);
        mTvCleanUp.setEnabled(false);
        // Installs the slide-in row animation before the adapter is attached, so the first rows
        // come in from the right.
        mLvProcess.setLayoutAnimation(getListInFromRightAnim());
        mTvCleanUp.setOnClickListener(this);
        mWaveHelper = new WaveHelper(mWv);
        mRlClean.setVisibility(View.VISIBLE);
    }


    /**
     * Looks up the views and wires the cards; the init helpers at the top each assign their own
     * card fields before setOnClickListener is called on them.
     */
    private void bindView() {
        initCpu();
        initLock();
        initFileManager();
        initWhats();
        initNetWork(this);
        mCdPrivaty = (CardView) findViewById(R.id.cd_private_include);
        mCdPrivaty.setOnClickListener(this);
        mCdBoostNoti = (CardView) findViewById(R.id.cd_notifi_boost);
        mCdBoostNoti.setOnClickListener(this);
        mCdBoostDepth = (CardView) findViewById(R.id.cd_boost_depth);
        mCdBoostDepth.setOnClickListener(this);
        cdBoostShowAdv= (CardView) findViewById(R.id.cd_include_navtive_250);
        mAdView = (RelativeLayout) findViewById(R.id.fl_include_native_250);
        // Places the native ad view in its container at startup; onResume only toggles the
        // container's visibility.
        getAdZeroItemHolder(mAdView, "YOUR_AD_PLACEMENT_ID");
        mCdBatteryBoost = (CardView) findViewById(R.id.cd_battery_boost);
        mCdAvitrBoost = (CardView) findViewById(R.id.cd_avti_boost);
        mCdAvitrBoost.setOnClickListener(this);
        mCdBatteryBoost.setOnClickListener(this);
        mToolbar = (RelativeLayout) findViewById(R.id.rl_tool);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mRlBoostHead = (RelativeLayout) findViewById(R.id.rl_boost_head);
        mWv = (WaveView) findViewById(R.id.wv);
        mTvMemory = (RiseNumberTextView) findViewById(R.id.tv_memory);
        mTvMemoryMessage = (TextView) findViewById(R.id.tv_memory_message);
        mLvProcess = (ListView) findViewById(R.id.lv_process);
        mRlProcessLoading = (RelativeLayout) findViewById(R.id.rl_process_loading);
        mTvCleanUp = (TextView) findViewById(R.id.tv_clean_up);
        mWaveHelper = new WaveHelper(mWv);
        mRlClean = (RelativeLayout) findViewById(R.id.rl_clean);
        mTvBoostSize = (TextView) findViewById(R.id.tv_boost_size);
        mTvBoostFinish = (TextView) findViewById(R.id.tv_boost_finish);
        mLLBoostFinish = (LinearLayout) findViewById(R.id.ll_boost_finish);
        mFlBoostFinish = (LinearLayout) findViewById(R.id.fl_boost_finish);
        mCheckView = (CheckView) findViewById(R.id.cv_boost);
        mIvIgnore = (ImageView) findViewById(R.id.iv_ignore);
        mIvIgnore.setOnClickListener(this);
        mTvboostShow = (TextView) findViewById(R.id.tv_boot_show);
        // When the check mark animation finishes, the finish header collapses over 1000 ms.
        mCheckView.setEndListener(new CheckView.OnEndListener() {
            @Override
            public void onEnd() {
                changeViewTopHeight(mLLBoostFinish, 1000);
            }
        });
        mTvBoostDepth = (TextView) findViewById(R.id.tv_boost_depth_messageb);
        mTvCleanUp.setBackgroundColor(getResources().getColor(R.color.removeButton));
        // nextDouble is in [0, 1), so randomSize is in [1, 2); "#.00" gives two decimals, e.g.
        // 1.4567 becomes "1.46", and depthSizeText is later sent as the "size" extra.
        double randomSize = new Random().nextDouble() * 1 + 1;
        depthSizeText = new DecimalFormat("#.00").format(randomSize);
        String msg = getResources().getString(R.string.clean_dpth_msg, depthSizeText);
        Log.i("FORMAT", "BOOST" + msg);

        // The string resource takes the size as a format argument and is rendered as HTML, so
        // markup in the resource is styled.
        mTvBoostDepth.setText(Html.fromHtml(msg));
    }
    /**
     * Builds the ad view once and on later calls only asks it to refresh, reusing the same
     * instance.
     */
    private void getAdZeroItemHolder(final RelativeLayout fl_include_advenew, String adID) {

        // Uses the application context so the ad view is not tied to this activity.
        if (zeroAdView==null){
            zeroAdView=new AnimateLoadingView(PhotoClearApplication.getApplication(), new BaseContainerView(PhotoClearApplication.getApplication()), adID, new IAdViewCallBackListener() {
                @Override
                public void adviewLoad(AdBaseView adViewBase) {

                }

                @Override
                public void adviewClick(AdBaseView adViewBase) {

                }

                @Override
                public void adviewLoadError(AdBaseView adViewBase) {

                }
            });
        }else{
            zeroAdView.updateNativeAd();
        }

        // A View can have only one parent, so it is detached from any old container before
        // addView; otherwise addView throws IllegalStateException.
        fl_include_advenew.removeAllViews();
        if (zeroAdView.getParent()!=null){
            ( (ViewGroup) zeroAdView.getParent()).removeView(zeroAdView);
        }
        fl_include_advenew.addView(zeroAdView);
        // Reads back the parameters assigned by addView and adds CENTER_IN_PARENT so the ad sits
        // in the middle of the container.
        RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) zeroAdView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        zeroAdView.setLayoutParams(params);
    }
    private void initCpu() {
        mCdCpuCool = (CardView) findViewById(R.id.cd_cpu_cool);
        // Visibility is decided before the click listener is set, from the stored CPU time checked
        // in isShowCpu.
        isShowCpu();
        mCdCpuCool.setOnClickListener(this);
        mTvCpuMsg = (TextView) findViewById(R.id.tv_cpu_show_num);
        int max = 20;
        int min = 10;
        Random random = new Random();
        // nextInt(20) yields 0 to 19; values under 10 get 10 added, so the shown number is always
        // 10 to 19, e.g. 3 becomes 13 and 15 stays 15.
        int temperature = random.nextInt(max);//生成了0-19以内的随机数
        if (temperature < min) {
            temperature += 10;
        }
        String s = temperature + "";
        String str = getResources().getString(R.string.cpu_card_msg, s);
        mTvCpuMsg.setText(Html.fromHtml(str));
    }


    private void initLock() {
        mCdLock = (CardView) findViewById(R.id.cd_lock_set);
        // The lock card is hidden, but its image and click handler are still set up, so making it
        // visible needs no other change.
        mCdLock.setVisibility(View.GONE);

        mIvLockShow = (ImageView) findViewById(R.id.iv_cd_lock_set_show);
        Glide.with(this).load(R.drawable.lock_in_icon).into(mIvLockShow);
        mCdLock.setOnClickListener(this);

    }


    private void initFileManager() {
        mCdFileManager = (CardView) findViewById(R.id.cd_filemanager_include);
        myGridVIew = (MyGridVIew) findViewById(R.id.mg_include_file);
        // Each navigation card starts its target activity and finishes this one, so Back from
        // there does not return here.
        mCdFileManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BoostActivityNew.this, FileManagerActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The grid shows the photo list kept on the application object through DepthPhotoAdapter.
        myGridVIew.setAdapter(new DepthPhotoAdapter(PhotoClearApplication.showphotoList, PhotoClearApplication.getApplication()));
    }


    private void initWhats() {
        mCdWhats = (CardView) findViewById(R.id.cd_whatsapp_include);
        // The card is shown only when the application object reports the messaging app as
        // installed.
        if (PhotoClearApplication.getApplication().isInstallWhatsApp) {
            mCdWhats.setVisibility(View.VISIBLE);
        } else {
            mCdWhats.setVisibility(View.GONE);
        }
        mCdWhats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BoostActivityNew.this, WhatsAppActivity.class);
                startActivity(intent);
                finish();
            }

        });
    }

    private void initNetWork(final Context context) {
        mCdNetWork = (CardView) findViewById(R.id.cd_network_include);
        // The flag is cleared as soon as the card is shown, so it appears on one creation only and
        // is hidden on the next.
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

    /**
     * 背景淡入淡出动画
     */
    private void changeBackground(View view, Drawable toDrawable, int Duration) {
        // A TransitionDrawable needs a starting layer, so a view with no background is left
        // unchanged; the fade then runs from the current background to toDrawable.
        Drawable fromDrawable = view.getBackground();
        if (fromDrawable != null) {
            TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                    fromDrawable, toDrawable});
            view.setBackgroundDrawable(td);
            td.startTransition(Duration);
        }
    }

    /**
     * Each row fades in over 300 ms and slides in from one row width to the right over 500 ms;
     * AnimationSet(true) shares one interpolator.
     */
    private LayoutAnimationController getListInFromRightAnim() {
        AnimationSet set = new AnimationSet(true);
        Animation animation = null;
        animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(500);
        set.addAnimation(animation);
        // The delay is a fraction of the set's 500 ms duration (its longest child), so each row
        // starts 250 ms after the one before it.
        return new LayoutAnimationController(set, 0.5f);
    }

    private LayoutAnimationController getListOutToLeftAnim() {

        // Row exit effect used by killNormal: fade out over 700 ms while sliding left by seven row
        // widths over 2000 ms.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(700);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -7.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(2000);
        set.addAnimation(animation);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // With the 2000 ms set, a 0.17 delay starts each row 340 ms after the last, and
        // ORDER_REVERSE begins from the bottom row.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.17f);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
        return controller;
    }

    @Override
    public void onClick(View v) {
        // Handles the views registered with this listener; the file manager, messaging and network
        // cards use their own listeners.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_ignore:
                startActivity(new Intent(BoostActivityNew.this, IgnoreActivity.class));
                break;
            case R.id.tv_clean_up:
                //记录boost主动清除 时间
                PhotoClearApplication.getApplication().saveBoostCleanLastTime(System.currentTimeMillis());
                killSelected();
                break;
            case R.id.cd_boost_depth:
                // Marks the deep-clean card as clicked and stamps the time, which
                // judgmentIsDepthShow uses to keep it hidden for 30 minutes.
                PhotoClearApplication.getApplication().saveIsBoolean(IsClick.IS_DEPTH_CLICK, true);
                PhotoClearApplication.getApplication().saveLattime(System.currentTimeMillis());
                Intent depthIntent = new Intent(BoostActivityNew.this, DepthcleanupActivityNew.class);
                depthIntent.putExtra("size", depthSizeText);
                startActivity(depthIntent);
                finish();
                break;

            case R.id.cd_battery_boost:
                PhotoClearApplication.getApplication().saveIsBoolean(IsClick.BOOST_BATTERY_ISCLICK, true);
                // 打开或跳转
                if (AndroidUtils.isInstalled(BoostActivityNew.this, "com.antivirus.battery.saver")) {
                    AndroidUtils.startAPPForPackageName(BoostActivityNew.this, "com.antivirus.battery.saver");
                } else {
                    if (!AndroidUtils.startGooglePlayByMarketUrl(BoostActivityNew.this, "com.antivirus.battery.saver"))
                        AndroidUtils.startGooglePlayByHttpUrl(BoostActivityNew.this, "com.antivirus.battery.saver");
                }
                break;
            case R.id.cd_avti_boost:
                PhotoClearApplication.getApplication().saveIsBoolean(IsClick.BOOST_ANVI_ISCLICK, true);
                // Same open-or-store sequence as the battery card, for a different package.
                if (AndroidUtils.isInstalled(getApplicationContext(), "com.antivirus.secruity")) {
                    AndroidUtils.startAPPForPackageName(this, "com.antivirus.secruity");
                } else {
                    if (!AndroidUtils.startGooglePlayByMarketUrl(this, "com.antivirus.secruity"))
                        AndroidUtils.startGooglePlayByHttpUrl(this, "com.antivirus.secruity");
                }
                break;
            case R.id.cd_cpu_cool://清理降温
                Intent intentCpuCool = new Intent(BoostActivityNew.this, CpuCoolActivity.class);
                startActivity(intentCpuCool);
                finish();
                break;
            case R.id.cd_lock_set:
                Intent intentLock = new Intent(BoostActivityNew.this, ScreenSetActivity.class);
                startActivity(intentLock);
                finish();
                break;
            case R.id.cd_private_include:
                Intent intentPrivate = new Intent(BoostActivityNew.this, PrivacyActivity.class);
                startActivity(intentPrivate);
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Single entry point for the clean button; it delegates to killNormal.
     */
    public void killSelected() {
        killNormal();
    }

    public void killNormal() {
        // Disables the list and the button so no checkbox can change between the kill and the
        // result display.
        mLvProcess.setEnabled(false);
        mTvCleanUp.setEnabled(false);
        //记录清理完成的时间
        ShardUtils.setLastCleanMemoryTime(this, System.currentTimeMillis());
        // The finish panel is shown only when this number animation ends, through the listener set
        // in startDeclineFreeableSize.
        startDeclineFreeableSize(mTvMemory, mUsedPercent, 1500);
        changWaveLevel(0f, 1500);
        // The out-to-left row animation replaces the slide-in one before the list is told its data
        // changed, so the rows are rebuilt with the exit effect attached.
        mLvProcess.setLayoutAnimation(getListOutToLeftAnim());
        if (mAdapter != null) {
            mAdapter.notifyDataSetInvalidated();
        }
        killSelectedNormally();
    }

    /**
     * Starts the number animation and registers its end listener, which opens the finish panel;
     * the listener is attached after start and is relied on to fire at the end.
     */
    public void startDeclineFreeableSize(RiseNumberTextView risenumber, int arg, long duration) {
        risenumber.withNumber(arg);
        risenumber.setDuration(duration);
        risenumber.start();
        risenumber.setOnEnd(new RiseNumberTextView.EndListener() {
            @Override
            public void onEndFinish() {
                showAdViewAnimRightIn();
            }
        });
    }

    /**
     * Replaces the scan panel with the finish panel and starts the check mark, whose end listener
     * collapses the header.
     */
    private void showAdViewAnimRightIn() {
        mRlClean.setVisibility(View.GONE);
        mFlBoostFinish.setVisibility(View.VISIBLE);
        mCheckView.check();
        // A zero total covers both a skipped scan and a clean with nothing checked; both show the
        // repeat-visit text and hide the "cleaned" label.
        if (mFreeableMem == 0) {
            mTvBoostSize.setVisibility(View.VISIBLE);
            String sizeresult = android.text.format.Formatter.formatFileSize(this, mFreeableMem);
            String releaseM = String.format(getApplicationContext().getResources().getString(R.string.clean_memory_success_clean_new), sizeresult);
            mTvBoostSize.setText(R.string.phone_boost_second_in);
            mTvboostShow.setText(R.string.phone_boost_second_in);
            mTvBoostFinish.setText(R.string.cleaned);
            mTvBoostFinish.setVisibility(View.GONE);
        } else {
            mTvBoostSize.setVisibility(View.VISIBLE);
            //取到了释放内存
            String formatFileSize = FileUtils.formatFileSize(mFreeableMem);
            System.out.println("formatFileSize = " + formatFileSize);
            String formatfileSizes = android.text.format.Formatter.formatFileSize(this, mFreeableMem);
            System.out.println("formatfileSizes = " + formatfileSizes);
            // The freed size is inserted into the success string, e.g. 157286400 bytes formats to
            // roughly "150 MB" depending on locale, and the same text goes to both labels.
            String releaseM = String.format(getApplicationContext().getResources().getString(R.string.clean_memory_success_clean_new), formatfileSizes);

            mTvBoostSize.setText(releaseM);
            mTvboostShow.setText(releaseM);
            mTvBoostFinish.setText(R.string.cleaned);
        }
    }

    // 结束进程，关闭应用程序
    public void killSelectedNormally() {
        // Kills every checked package with killBackgroundProcesses, which needs the
        // KILL_BACKGROUND_PROCESSES permission and only affects background processes.
        mIsClean = true;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // The static list is replaced on every run, so it only ever holds the latest kill.
        killedProcessInfos = new ArrayList<ProcessInfo>();
        if (infos != null) {
            for (ProcessInfo info : infos) {
                if (info.isChecked()) {
                    am.killBackgroundProcesses(info.getPackName());
                    killedProcessInfos.add(info);
                }
            }
            // The total is reset only when infos exists; with a null list the old killtotalsize is
            // kept while killedProcessInfos is empty.
            killtotalsize = 0;
            for (ProcessInfo killedInfo : killedProcessInfos) {
                killtotalsize += killedInfo.getMemSize();
            }
        }
    }

    /**
     * Recomputes the freeable total from the checked rows and writes it into the button label;
     * called after the scan and on every checkbox toggle.
     */
    public void initFreeableSize() {
        mFreeableMem = 0;
        if (infos != null && infos.size() > 0) {
            for (ProcessInfo info : infos) {
                if (info.isChecked()) {
                    mFreeableMem += info.getMemSize();
                }
            }
            // Bytes are turned into whole megabytes by integer division, e.g. 157286400 / 1024 /
            // 1024 = 150, giving "(150M)"; anything under 1 MB shows 0M.
            mTvCleanUp.setText(getResources().getString(R.string.release_button)
                    + " (" + (mFreeableMem / 1024 / 1024) + "M)");
        } else {
            // With no list yet or an empty one, the label has no size suffix and mFreeableMem
            // stays 0.
            mTvCleanUp.setText(getResources().getString(R.string.release_button));
        }
    }

    /**
     * 改变View_title 的高度
     *
     * @param view
     */
    public void changeViewTopHeight(final View view, long duration) {
        // Uses the measured height at call time; a view not yet laid out reports 0 and so does not
        // shrink.
        final int height = view.getHeight();
        System.out.println("height = " + height);
        // The animated value goes from 0 to the height and the layout height is set to height
        // minus it, e.g. height 300 and value 120 give 180, ending at 0.
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, height);
        // The fade runs for 500 ms in parallel with the collapse, whose duration comes from the
        // caller.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(500);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) valueAnimator.getAnimatedValue();
                view.getLayoutParams().height = (int) (height - fraction);
                System.out.println("change--height------------->" + view.getLayoutParams().height);
                // Changing LayoutParams.height alone does not resize the view; requestLayout makes
                // the new height take effect on each frame.
                view.requestLayout();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        objectAnimator.start();
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    @Override
    public void onBackPressed() {
        // Back always opens SuperCleanActivity with the isBack extra set and finishes this screen
        // instead of popping the stack.
        Intent intent = new Intent(BoostActivityNew.this, SuperCleanActivity.class);
        intent.putExtra(PhotoClearApplication.isBack, true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        // Cards are re-evaluated on every resume, so a flag set in another screen, such as a
        // battery-card click, shows up on return.
        mAdView.setVisibility(View.VISIBLE);
        judgmentClick();
        judgmentIsDepthShow();
        mCdBoostNoti.setVisibility(View.GONE);
    }

    public void judgmentClick() {
        // The battery card stays visible until its click flag has been stored by onClick.
        boolean isBatteryClicked = PhotoClearApplication.getApplication().preferences.getBoolean(IsClick.BOOST_BATTERY_ISCLICK, false);
        if (!isBatteryClicked) {
            mCdBatteryBoost.setVisibility(View.VISIBLE);
        } else {
            mCdBatteryBoost.setVisibility(View.GONE);
        }
    }

    /**
     * Random deep-clean size text made in bindView; the card message and the extra sent to the
     * deep-clean screen use the same value.
     */
    String depthSizeText;

    public void judgmentIsDepthShow() {
        long currenttime = System.currentTimeMillis();
        boolean isDepthClick = PhotoClearApplication.getApplication().preferences.getBoolean(IsClick.IS_DEPTH_CLICK, false);
        // After more than 30 minutes (1800000 ms) since the stored time, the click flag is reset,
        // the time restamped and the card shown again.
        if ((currenttime - PhotoClearApplication.getApplication().getLastTime()) > 1000 * 60 * 30) {
            //最后点击毫秒大于30分钟则
            PhotoClearApplication.getApplication().saveIsBoolean(IsClick.IS_DEPTH_CLICK, false);
            //保存点击boost时间
            PhotoClearApplication.getApplication().saveLattime(currenttime);
            mCdBoostDepth.setVisibility(View.VISIBLE);

        } else if ((currenttime - PhotoClearApplication.getApplication().getLastTime()) < 1000 * 60 * 30) {
            //最后点击毫秒小于30分 则根据保存的点击事件判断是否显示
            if (isDepthClick) {
                mCdBoostDepth.setVisibility(View.GONE);
            } else {
                mCdBoostDepth.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 是否显示通知卡片
     */
    private void isShowNotifi() {
        // The card is shown only when isVersion is set and notification-listener access is not yet
        // enabled.
        if (PhotoClearApplication.isVersion) {
            if (NotificationService.isNotificationListenEnable(this)) {
                mCdBoostNoti.setVisibility(View.GONE);
            } else {
                mCdBoostNoti.setVisibility(View.VISIBLE);
            }
        } else {
            mCdBoostNoti.setVisibility(View.GONE);
        }
    }

    private void isShowCpu() {
        //30分钟内不显示
        long time = System.currentTimeMillis() - PhotoClearApplication.getApplication().getCpuLastTime();
        // Hides the CPU card for 30 minutes after the stored CPU time; a difference of exactly
        // 1800000 ms still hides it.
        if (time > (1000 * 60 * 30)) {
            mCdCpuCool.setVisibility(View.VISIBLE);
        } else {
            mCdCpuCool.setVisibility(View.GONE);
        }
    }
}

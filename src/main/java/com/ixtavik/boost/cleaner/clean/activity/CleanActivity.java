/*
 * Main cleaning screen: shows storage use, links to feature screens and other apps, and hosts an
 * ad overlay opened with a circular reveal. onCreate binds views, builds the exit dialog and
 * storage figures, then after one second records the centre of the ad icon in mDisplayXY.
 * showAdDisplay and hideAdDisplay grow and shrink the overlay around that point. mIsHide tracks
 * whether the overlay is shown, and it decides whether a back press closes the overlay or opens
 * the exit dialog. Every click, including the dialog's Yes and No, goes through onClick.
 */
package com.ixtavik.boost.cleaner.clean.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.ixtavik.boost.cleaner.adviews.circularreveal.animation.ViewAnimationUtils;
import com.ixtavik.boost.cleaner.adviews.circularreveal.widget.RevealFrameLayout;
import com.ixtavik.boost.cleaner.clean.CleanUtils;
import com.ixtavik.boost.cleaner.clean.SDCardUtil;
import com.ixtavik.boost.cleaner.clean.view.SectorProgressView;
import com.ixtavik.boost.cleaner.cleanphoto.PhotoCleanActivity;
import com.ixtavik.boost.cleaner.depthcleanup.activity.DepthcleanupActivityNew;
import com.ixtavik.boost.cleaner.manager.activity.ManagerActivity;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;

public class CleanActivity extends AppCompatActivity implements View.OnClickListener {

    private SectorProgressView mSpvJunk;
    private ImageView mIvJunkIn;
    private ImageView mIvBoostIn;
    private ImageView mIvDisplay;

    private TextView mTvStorageUsed;
    private ImageView mIvStorageView;
    private RelativeLayout rlAdParent;
    private Animation mAnimation;
    private Toolbar mToolbar;
    private AlertDialog exitDialog;
    private TextView mTvYes;
    private TextView mTvNo;
    private RelativeLayout mAdView;
    private YoYo.YoYoString mYoYoString;
    private TextView tvDepthMsg;
    private CardView cdDepth;
    private CardView cdApp;
    private CardView cdDp;
    private CardView cdBa;
    private CardView cdAv;
    private CardView cdAdcert;
    private CardView cdNotifi;
    private RevealFrameLayout rflAd;
    private RelativeLayout flAdDisplay;
    private ProgressBar pbAd;
    private ImageView ivClose;
    private Runnable mRunnable;

    private long mAvailMemory = 0;
    private long mTotalMemory = 0;
    private long enterTime = -1;
    /**
     * True while the ad overlay is hidden; showAdDisplay sets it false when its reveal starts, and
     * hideAdDisplay sets it true at once.
     */
    private boolean mIsHide = true;
    /**
     * Window coordinates of the ad icon's centre, filled one second after onCreate; until then
     * both entries are 0.
     */
    private int[] mDisplayXY = new int[2];
    /**
     * Single ad view kept across calls to getAdZeroItemHolder; it is created on the first call and
     * refreshed on later ones.
     */
    private AnimateLoadingView zeroAdView;
    /**
     * Two-decimal figure shown in the depth-clean message and passed on to the depth-clean screen.
     */
    public String size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_clean);
        Random ran = new Random();
        // nextDouble() returns a value in [0,1), so randomSize falls in [1,2); "#.00" keeps two
        // decimals, e.g. 1.4567 becomes "1.46".
        double randomSize = ran.nextDouble() + 1;
        DecimalFormat df = new DecimalFormat("#.00");
        size = df.format(randomSize);

        // Order matters: bindView sets the fields that createDialog, initData and initListener
        // use, and bindView itself reads size, which is set just above.
        bindView();
        createDialog();
        initData();
        initListener();

        // get the center of the ad display icon
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Delayed so the icon has been laid out; before layout getWidth and getHeight
                // return 0.
                mIvDisplay.getLocationInWindow(mDisplayXY);
                // Adding half the width and height moves the point from the top-left corner to the
                // centre, e.g. a corner at (900,150) on a 96x96 icon gives (948,198).
                mDisplayXY[0] += mIvDisplay.getWidth() / 2;
                mDisplayXY[1] += mIvDisplay.getHeight() / 2;
            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        FrameLayout.LayoutParams layoutParamsContent = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsContent.gravity = Gravity.CENTER;
        // Clears the ad container and hides the ad card each time the screen returns to the front.
        mAdView.removeAllViews();
        cdAdcert.setVisibility(View.GONE);


    }

    private void initListener() {
        // Only the two entry icons are registered here; the cards and ad controls get their
        // listener in bindView.
        mIvJunkIn.setOnClickListener(this);
        mIvBoostIn.setOnClickListener(this);

    }

    private void initData() {
        mToolbar.setTitle(R.string.clean);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setElevation(0);
        // View.setElevation exists only from API 21.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            mToolbar.setElevation(0);
        }
        mAvailMemory = CleanUtils.getAvailMemory(this);
        mTotalMemory = CleanUtils.getTotalMemory(this);
        long freeSpace = 0;
        long totalSpace = 0;

        List<SDCardUtil.SDCardStat> all = SDCardUtil.getSDCardStats(this);

        // Sums every reported volume; an empty list leaves both sums at 0.
        for (SDCardUtil.SDCardStat stat : all) {
            totalSpace += stat.totalSize;
            freeSpace += stat.freeSize;
        }

        // The +1 keeps the divisor above zero when no volume is reported.
        long total = (totalSpace + 1);
        long actualUsed = total - freeSpace;
        // Multiplying by 1.0D makes the division floating point before the cast truncates it, e.g.
        // totalSpace 99 and freeSpace 25 give total 100, actualUsed 75 and 75 percent.
        long usedPercent = (long) (actualUsed * 100 / (total * 1.0D));
        mSpvJunk.setPercent((int) usedPercent);
        // Drawable levels run from 0 to 10000, so the free share is scaled to that range; the
        // example above gives 25*10000/100 = 2500.
        mIvStorageView.getDrawable().setLevel((int) (freeSpace * 10000 / (total * 1.0D)));

        String availableSpace = Formatter.formatFileSize(this, freeSpace);
        String totalSpaceText = Formatter.formatFileSize(this, total);
        // Shown as free/total, both formatted as readable sizes.
        mTvStorageUsed.setText(availableSpace + "/" + totalSpaceText);
    }

    private void bindView() {
        ivClose = (ImageView) findViewById(R.id.iv_close_ad_display);
        rflAd = (RevealFrameLayout) findViewById(R.id.rfl_ad);
        rlAdParent = (RelativeLayout) findViewById(R.id.rl_ad_parent);
        pbAd = (ProgressBar) findViewById(R.id.pb_ad);
        flAdDisplay = (RelativeLayout) findViewById(R.id.fl_ad_display);
        mIvDisplay = (ImageView) findViewById(R.id.iv_ad_display);
        // The shake keeps its end state through setFillAfter and starts as soon as the icon is
        // bound.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.screen_ad_shake);
        animation.reset();
        animation.setFillAfter(true);
        mIvDisplay.startAnimation(animation);
        mIvDisplay.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        cdApp = (CardView) findViewById(R.id.cd_amanager);
        cdApp.setOnClickListener(this);
        cdDp = (CardView) findViewById(R.id.cd_cl_photo);
        cdDp.setOnClickListener(this);
        cdBa = (CardView) findViewById(R.id.cd_battery);
        cdBa.setOnClickListener(this);
        cdAv = (CardView) findViewById(R.id.cd_cl_safe);
        cdAv.setOnClickListener(this);
        cdDepth = (CardView) findViewById(R.id.cd_depth);
        cdDepth.setOnClickListener(this);
        cdNotifi = (CardView) findViewById(R.id.cd_notifi);
        cdNotifi.setOnClickListener(this);
        cdAdcert = (CardView) findViewById(R.id.cd_advert);
        mSpvJunk = (SectorProgressView) findViewById(R.id.spv_junk_progress);
        mIvJunkIn = (ImageView) findViewById(R.id.iv_junk_in);
        mIvBoostIn = (ImageView) findViewById(R.id.iv_boost_in);
        mIvStorageView = (ImageView) findViewById(R.id.iv_storage);
        mTvStorageUsed = (TextView) findViewById(R.id.tv_storage_used);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        //ad view
        mAdView = (RelativeLayout) findViewById(R.id.ad_view);

        getAdZeroItemHolder(mAdView, "YOUR_AD_PLACEMENT_ID");
        tvDepthMsg = (TextView) findViewById(R.id.tv_depth_messageb);
        // The string resource takes size as its format argument, and the result is parsed as HTML
        // before display.
        String string = getResources().getString(R.string.clean_dpth_msg, size);
        Log.i("FORMAT", "CLEAN" + string);
        tvDepthMsg.setText(Html.fromHtml(string));
        isShowNotifi();
        // Runs after isShowNotifi, so the notification card ends up GONE whatever isVersion holds.
        cdNotifi.setVisibility(View.GONE);
    }

    /**
     * Reuses one ad view: it is built with the application context on the first call and asked to
     * update its native ad on later calls, then moved into adParent.
     */
    private void getAdZeroItemHolder(RelativeLayout adParent, String adPlaceId) {
        if (zeroAdView == null) {
            // The callbacks are empty, so load, click and error events cause nothing on this
            // screen.
            zeroAdView = new AnimateLoadingView(PhotoClearApplication.getApplication(), new BaseContainerView(PhotoClearApplication.getApplication()), adPlaceId, new IAdViewCallBackListener() {
                @Override
                public void adviewLoad(AdBaseView adBaseView) {

                }

                @Override
                public void adviewClick(AdBaseView adBaseView) {

                }


                @Override
                public void adviewLoadError(AdBaseView adBaseView) {

                }
            });
        } else {
            zeroAdView.updateNativeAd();
        }
        adParent.removeAllViews();
        // A view can have only one parent, and addView throws if the child is still attached
        // elsewhere, so it is detached first.
        if (null != zeroAdView.getParent()) {
            ((ViewGroup) zeroAdView.getParent()).removeView(zeroAdView);
        }
        adParent.addView(zeroAdView);
        // The centring rule is added to the params the view holds after being added, then set back
        // so the layout picks up the change.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) zeroAdView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        zeroAdView.setLayoutParams(layoutParams);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the screen; returning false leaves other items
        // unhandled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cd_depth:
                // Saves that the depth card was clicked, and when, before opening the depth-clean
                // screen with the same size shown here.
                PhotoClearApplication.getApplication().saveIsBoolean(IsClick.IS_DEPTH_CLICK, true);
                PhotoClearApplication.getApplication().saveLattime(System.currentTimeMillis());
                Intent intent = new Intent(CleanActivity.this, DepthcleanupActivityNew.class);
                intent.putExtra("size", size);
                startActivity(intent);
                break;
            case R.id.cd_amanager:
                Intent managerIntent = new Intent(CleanActivity.this, ManagerActivity.class);
                startActivity(managerIntent);
                break;
            case R.id.cd_cl_photo:
                Intent photoIntent = new Intent(CleanActivity.this, PhotoCleanActivity.class);
                startActivity(photoIntent);
                break;
            case R.id.cd_battery:

                // If the app is installed it is launched; otherwise the store opens through a
                // market URL, and the http URL is used only when that call returns false.
                if (AndroidUtils.isInstalled(this, "com.antivirus.battery.saver")) {
                    AndroidUtils.startAPPForPackageName(this, "com.antivirus.battery.saver");
                } else {
                    if (!AndroidUtils.startGooglePlayByMarketUrl(this, "com.antivirus.battery.saver")) {
                        AndroidUtils.startGooglePlayByHttpUrl(this, "com.antivirus.battery.saver");
                    }
                }
                break;
            case R.id.cd_cl_safe:
                // Same launch-or-store steps as the battery card, for a different package.
                if (AndroidUtils.isInstalled(this, "com.antivirus.secruity")) {
                    AndroidUtils.startAPPForPackageName(this, "com.antivirus.secruity");
                } else {
                    if (!AndroidUtils.startGooglePlayByMarketUrl(this, "com.antivirus.secruity")) {
                        AndroidUtils.startGooglePlayByHttpUrl(this, "com.antivirus.secruity");
                    }
                }
                break;
            case R.id.iv_junk_in:
            case R.id.iv_boost_in:
                // Both icons play the bounce first; showAnimator switches screens when the bounce
                // ends.
                showAnimator(v);
                break;
            // The exit dialog's buttons also use this listener, which createDialog registers.
            case R.id.tv_cl_no:
                exitDialog.dismiss();
                break;
            case R.id.tv_cl_yes:
                finish();
                break;
            case R.id.iv_ad_display:
                // The mIsHide checks keep a second show or hide from starting while the overlay is
                // already in that state.
                if (mIsHide) {
                    showAdDisplay();
                }
                break;
            case R.id.iv_close_ad_display:
                if (!mIsHide) {
                    hideAdDisplay();
                }
                break;
        }
    }

    public void showAnimator(final View view) {
        // Stops any bounce still running so only one is active; when the new one ends, the id of
        // the view passed in decides which screen opens.
        if (mYoYoString != null)
            mYoYoString.stop(true);
        mYoYoString = YoYo.with(Techniques.RubberBand)
                .duration(500)
                .withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        switch (view.getId()) {
                            case R.id.iv_junk_in:
                                gotoJunkClean();
                                break;
                            case R.id.iv_boost_in:
                                gotoBoost();
                                break;
                        }
                    }
                })
                .interpolate(new AccelerateInterpolator())
                .playOn(view);
    }

    public void gotoJunkClean() {
        startActivity(new Intent(this, JunkActivityNew.class));
    }

    public void gotoBoost() {
        startActivity(new Intent(this, BoostActivityNew.class));
    }

    public void hideAdDisplay() {
        // Set before the animation, so the state reads hidden even while the circle is still
        // shrinking.
        mIsHide = true;
        // Skips the animation when the overlay is already gone; mIsHide is set either way.
        if (rflAd.getVisibility() != View.GONE) {
            // Radius that reaches the corner of rlAdParent farthest from the icon centre, found by
            // joining the larger horizontal and vertical distances to the edges with hypot. For a
            // 1080x1920 parent and centre (948,198): max(948,132)=948, max(198,1722)=1722, radius
            // about 1966.
            float maxRadius = (float) Math.hypot(Math.max(mDisplayXY[0], rlAdParent.getWidth() - mDisplayXY[0]),
                    Math.max(mDisplayXY[1], rlAdParent.getHeight() - mDisplayXY[1]));

            // Shrinks from the full radius to 0 around the icon centre; rflAd is made visible when
            // it starts and GONE when it ends.
            Animator animator = ViewAnimationUtils.createCircularReveal(rlAdParent, mDisplayXY[0], mDisplayXY[1], maxRadius, 0);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(500);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    rflAd.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    rflAd.setVisibility(View.GONE);
                }
            });
            animator.start();
        }
    }

    /**
     * Makes no state check of its own; onClick calls it only while mIsHide is true.
     */
    public void showAdDisplay() {

        float maxRadius = (float) Math.hypot(Math.max(mDisplayXY[0], rlAdParent.getWidth() - mDisplayXY[0]),
                Math.max(mDisplayXY[1], rlAdParent.getHeight() - mDisplayXY[1]));

        // Grows from 0 to the radius covering the whole parent, using the same centre and formula
        // as hideAdDisplay.
        Animator animator = ViewAnimationUtils.createCircularReveal(rlAdParent, mDisplayXY[0], mDisplayXY[1], 0, maxRadius);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The overlay counts as shown from the start of the reveal, so a back press during
                // it starts the hide.
                mIsHide = false;
                rflAd.setVisibility(View.VISIBLE);
                pbAd.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rflAd.setVisibility(View.VISIBLE);

            }
        });
        animator.start();
    }


    @Override
    public void onBackPressed() {
        // Back closes an open ad overlay first; only when the overlay is hidden does back show the
        // exit dialog.
        if (!mIsHide) {
            hideAdDisplay();
        } else {
            exitDialog.show();
        }
    }

    private void createDialog() {
        // Built once in onCreate and reused on each back press.
        exitDialog = new AlertDialog.Builder(this).create();
        View exitMsgView = LayoutInflater.from(this).inflate(R.layout.exit_dialog, null);
        mTvYes = (TextView) exitMsgView.findViewById(R.id.tv_cl_yes);
        mTvNo = (TextView) exitMsgView.findViewById(R.id.tv_cl_no);
        // Zero spacing lets the custom layout fill the dialog without the default inset.
        exitDialog.setView(exitMsgView, 0, 0, 0, 0);
        mTvNo.setOnClickListener(this);
        mTvYes.setOnClickListener(this);
    }

    private void isShowNotifi() {
        // The card is shown only when the application's isVersion flag is set.
        if (PhotoClearApplication.isVersion) {
            cdNotifi.setVisibility(View.VISIBLE);
        } else {
            cdNotifi.setVisibility(View.GONE);
        }
    }


}

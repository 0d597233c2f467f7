/*
 * Builds the main dashboard screen. Two arc gauges animate up to the current memory use and
 * storage use, cards and rows open feature screens or other apps, a side drawer opens the same
 * screens, and an ad view fills a banner slot. onCreate inflates the layout, then initView wires
 * the views to the shared click listener viewCLick and starts the gauge timers, and then
 * initNavigationView hooks up the drawer; that order matters because the drawer toggle needs
 * mToolbar, which initView sets. Drawer picks are stored in flag and acted on only once the drawer
 * has finished closing. Back, with the drawer shut, shows the exit dialog built in createDialog,
 * whose two buttons also route through viewCLick.
 */
package com.ixtavik.boost.cleaner.clean.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.adloadhelper.ads.AnimateLoadingView;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.IAdViewCallBackListener;
import com.elnetro.adloadhelper.ads.bean.AdBaseView;
import com.ixtavik.boost.cleaner.AndroidUtils;
import com.ixtavik.boost.cleaner.IsClick;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.ReadSystemMemory;
import com.ixtavik.boost.cleaner.clean.sdutils.SDCardInfo;
import com.ixtavik.boost.cleaner.clean.sdutils.StorageUtil;
import com.ixtavik.boost.cleaner.clean.view.MyGridVIew;
import com.ixtavik.boost.cleaner.cleanphoto.PhotoCleanActivity;
import com.ixtavik.boost.cleaner.cpucool.CpuCoolActivity;
import com.ixtavik.boost.cleaner.depthcleanup.activity.DepthcleanupActivityNew;
import com.ixtavik.boost.cleaner.depthcleanup.adapter.DepthPhotoAdapter;
import com.ixtavik.boost.cleaner.deviceinfo.DeviceInfoActivity;
import com.ixtavik.boost.cleaner.filemanager.FileManagerActivity;
import com.ixtavik.boost.cleaner.lockscreen.activity.ScreenSetActivity;
import com.ixtavik.boost.cleaner.manager.activity.ManagerActivity;
import com.ixtavik.boost.cleaner.networkcheck.NetWorkCheckActivity;
import com.ixtavik.boost.cleaner.notificationmanager.NotificationManagerActivity;
import com.ixtavik.boost.cleaner.view.circleprogress.ArcProgress;
import com.ixtavik.boost.cleaner.weather.WeatherActivity;
import com.ixtavik.boost.cleaner.whatsappclean.WhatsAppActivity;

import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * desc  : 干净界面
 */
public class CleanActivityNew extends AppCompatActivity {
    private Toolbar mToolbar;
    private ArcProgress mApJunk;
    private TextView mTvShowJunkNew;
    private ArcProgress mApBoost;
    /**
     * Both timers are created in setArcDate and cancel themselves once their gauge reaches its
     * target.
     */
    private Timer mTimerJunk;
    private Timer mTimerBoost;
    private CardView mCdbattery;
    private CardView mCdAntiviru;
    private CardView mCdCpuCool;
    private CardView mCdWhats;
    private CardView mCdFileManager;
    private LinearLayout mLlAdvance;
    private LinearLayout mLlDuplicatePhoto;
    private LinearLayout mLlAppManger;
    private LinearLayout mLlNotification;
    private RelativeLayout mFlAdv;
    private CardView mCardAdv;
    private ImageView mIvWether;
    private ImageView mIvLockScreenIn;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    AlertDialog exitDialog;
    private TextView mTvYes;
    private TextView mTvNo;
    private LinearLayout mllfile;
    private TextView mTvCpuMsg;
    private CardView mCdNetWork;
    private ImageView mIvClNewLast;
    private TextView mTvClNewLast;
    private ReadSystemMemory readSystemMemory;
    /**
     * Target for the boost gauge: the used-memory percentage read once in setArcDate, which the
     * boost timer task compares against on each tick.
     */
    private int percent;
    private MyGridVIew myGridVIew;
    /**
     * Random size text such as "1.37", made in initView and sent as the "size" extra when the
     * advanced clean screen is opened.
     */
    public String size;
    /**
     * Shared by the two drawer listeners: holds the menu item id picked in
     * navigationItemSelectedListener until onDrawerClosed reads it; zero means nothing to open.
     */
    public int flag;
    private AnimateLoadingView zeroAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there depends on it.
        setContentView(R.layout.activity_clean_new);
        initView();
        initNavigationView();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent, so that later getIntent calls return the newest launch
        // intent rather than the one that first created the activity.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * Only records which item was picked and closes the drawer; the screen is started later in
     * onDrawerClosed. Ids outside the listed cases leave flag unchanged. Returning true marks the
     * item as selected.
     */
    NavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
            }
            int itemId = item.getItemId();
            switch (itemId) {
                case R.id.nav_photo:
                    flag = itemId;
                    break;
                case R.id.nav_appmanager:
                    flag = itemId;
                    break;
                case R.id.nav_advanced:
                    flag = itemId;
                    break;
                case R.id.nav_noti:
                    flag = itemId;
                    break;
                case R.id.nav_cpu:
                    flag = itemId;
                    break;
                case R.id.nav_device:
                    flag = itemId;
                    break;
                case R.id.nav_filemanager:
                    flag = itemId;
                    break;
                case R.id.nav_network:
                    flag = itemId;
                    break;
                case R.id.nav_lock:
                    flag = itemId;
                    break;
            }
            return true;
        }
    };

    private void initNavigationView() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the toolbar's menu button to the drawer, and syncState then draws the icon that
        // matches the current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The color state list lets item text change color with each item's state, such as
        // checked.
        ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.navigation_menu_item_color);
        navigationView.setItemTextColor(csl);
        // Passing null turns off the tint, so menu icons keep their own drawable colors.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(navigationItemSelectedListener);
        //禁掉Navigation的滚动条
        disableNavigationViewScrollbars(navigationView);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            // Starting the chosen screen here, after the close has finished, means the new screen
            // opens over a closed drawer. With flag at zero or an unlisted id, nothing is started.
            @Override
            public void onDrawerClosed(View drawerView) {
                switch (flag) {
                    case R.id.nav_photo:
                        myStartActivity(CleanActivityNew.this, PhotoCleanActivity.class);
                        break;
                    case R.id.nav_appmanager:
                        myStartActivity(CleanActivityNew.this, ManagerActivity.class);
                        break;
                    case R.id.nav_advanced:
                        myStartActivity(CleanActivityNew.this, DepthcleanupActivityNew.class);
                        break;
                    case R.id.nav_cpu:
                        myStartActivity(CleanActivityNew.this, CpuCoolActivity.class);
                        break;
                    case R.id.nav_device:
                        myStartActivity(CleanActivityNew.this, DeviceInfoActivity.class);
                        break;
                    case R.id.nav_filemanager:
                        myStartActivity(CleanActivityNew.this, FileManagerActivity.class);
                        break;
                    case R.id.nav_network:
                        myStartActivity(CleanActivityNew.this, NetWorkCheckActivity.class);
                        break;
                    case R.id.nav_lock:
                        myStartActivity(CleanActivityNew.this, ScreenSetActivity.class);
                        break;
                    case R.id.nav_noti:
                        myStartActivity(CleanActivityNew.this, NotificationManagerActivity.class);
                        break;
                }
                // a later close without a pick opens nothing
                flag = 0;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * 禁掉Navigation的滚动条
     */
    private void disableNavigationViewScrollbars(NavigationView navigationView) {
        if (navigationView != null) {
            // Takes the NavigationView's first child to be its menu list view and casts it to
            // NavigationMenuView. The null checks skip the call when either view is absent.
            NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);
            if (navigationMenuView != null) {
                navigationMenuView.setVerticalScrollBarEnabled(false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the file grid is re-bound to the current contents of the shared
        // photo list each time the screen comes back.
        initFileManager();
        FrameLayout.LayoutParams layoutParams;
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // Clears the banner container and hides its card on each resume, so the ad card is not
        // visible after returning to this screen.
        mFlAdv.removeAllViews();
        mCardAdv.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // A first Back press only closes an open drawer. The exit dialog appears only when the
        // drawer is already shut, and it relies on createDialog having run in initView.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            exitDialog.show();
        }
    }

    /**
     * 创建提示框
     */
    private void createDialog() {
        // Built once and reused for every Back press. Yes and No are wired to viewCLick, which
        // finishes the activity or dismisses the dialog.
        exitDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.exit_dialog, null);
        mTvYes = (TextView) view.findViewById(R.id.tv_cl_yes);//是
        mTvNo = (TextView) view.findViewById(R.id.tv_cl_no);//否
        // The zero spacing values let the inflated layout fill the dialog without extra padding.
        exitDialog.setView(view, 0, 0, 0, 0);

        mTvNo.setOnClickListener(viewCLick);

        mTvYes.setOnClickListener(viewCLick);

    }

    /**
     * 初始化
     */
    private void initView() {
        // The dialog is created first, so it exists before any Back press can reach onBackPressed.
        createDialog();
        readSystemMemory = new ReadSystemMemory(this);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(R.string.clean);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setElevation(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbar.setElevation(0);
        }

        Random rd = new Random();
        // nextDouble is in [0, 1), so randomNum falls in [1, 2). For example, 0.2345 gives 1.2345,
        // which the "#.00" pattern formats to "1.23".
        double randomNum = 1d + rd.nextDouble() * (2d - 1d);
        DecimalFormat df = new DecimalFormat("#.00");
        size = df.format(randomNum);

        mIvWether = (ImageView) findViewById(R.id.main_weather);
        mIvWether.setOnClickListener(viewCLick);




        mIvLockScreenIn = (ImageView) findViewById(R.id.iv_lock_screen_in);
        mIvLockScreenIn.setOnClickListener(viewCLick);

        mCdbattery = (CardView) findViewById(R.id.cd_battery_new);
        mCdbattery.setOnClickListener(viewCLick);

        mCdAntiviru = (CardView) findViewById(R.id.cd_cl_safe_new);
        mCdAntiviru.setOnClickListener(viewCLick);
        mCardAdv = (CardView) findViewById(R.id.cd_advert_new);


        mTvShowJunkNew = (TextView) findViewById(R.id.tv_show_junk_new);

        mApJunk = (ArcProgress) findViewById(R.id.ap_Junk);
        mApJunk.setOnClickListener(viewCLick);

        mApBoost = (ArcProgress) findViewById(R.id.ap_boost);
        mApBoost.setOnClickListener(viewCLick);
        // Called only after mApJunk, mApBoost and mTvShowJunkNew have been looked up, because
        // setArcDate writes to all three.
        setArcDate(this);

        mLlAdvance = (LinearLayout) findViewById(R.id.ll_advanced_new);
        mLlAdvance.setOnClickListener(viewCLick);

        mLlDuplicatePhoto = (LinearLayout) findViewById(R.id.ll_photo_new);
        mLlDuplicatePhoto.setOnClickListener(viewCLick);

        mLlAppManger = (LinearLayout) findViewById(R.id.ll_appmanager_new);
        mLlAppManger.setOnClickListener(viewCLick);


        mLlNotification = (LinearLayout) findViewById(R.id.ll_notificatio_new);
        mllfile = (LinearLayout) findViewById(R.id.ll_file_new);
        mllfile.setOnClickListener(viewCLick);
        mLlNotification.setOnClickListener(viewCLick);

        mFlAdv = (RelativeLayout) findViewById(R.id.ad_view_new);
        // Puts the ad view into the banner container, with the given string as the placement id.
        getAdZeroItemHolder(mFlAdv, "YOUR_AD_PLACEMENT_ID");

        mIvClNewLast = (ImageView) findViewById(R.id.iv_cl_new_last);
        mTvClNewLast = (TextView) findViewById(R.id.tv_cl_new_last);
        initCpu();
        initWhats();
        initNetWork(CleanActivityNew.this);

        isShowNotifi();

        // The same flag also picks, in isShowNotifi, which of the notification and file rows is
        // visible, and it decides what the notification row does when tapped.
        if (!PhotoClearApplication.isVersion) {
            mIvClNewLast.setImageDrawable(getResources().getDrawable(R.drawable.comingsoon));
            mTvClNewLast.setText(R.string.coming_soon);
        } else {
            mIvClNewLast.setImageDrawable(getResources().getDrawable(R.drawable.notification_manager_new));
            mTvClNewLast.setText(R.string.clean_notification_title);
        }


    }

    /**
     * Makes the ad view on the first call and on later calls asks the existing one to refresh.
     * Either way, the view is then moved into the given container and centered. The view is built
     * on the application context, so it can outlive this activity.
     */
    private void getAdZeroItemHolder(final RelativeLayout flMainAdDetail, String unitid) {
        if (zeroAdView == null) {
            BaseContainerView zeroImageItem = new BaseContainerView(PhotoClearApplication.getApplication());
            zeroAdView = new AnimateLoadingView(PhotoClearApplication.getApplication(), zeroImageItem, unitid, new IAdViewCallBackListener() {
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
        flMainAdDetail.removeAllViews();
        // A view can belong to only one parent, and addView throws if it still has one, so the
        // view is first detached from any earlier container.
        if (zeroAdView.getParent() != null) {
            ((ViewGroup) zeroAdView.getParent()).removeView(zeroAdView);
        }
        flMainAdDetail.addView(zeroAdView);
        // addView gives the child RelativeLayout parameters when it has none, so after adding, the
        // cast holds and the centering rule applies to this container.
        RelativeLayout.LayoutParams relayout = (RelativeLayout.LayoutParams) zeroAdView.getLayoutParams();
        relayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        zeroAdView.setLayoutParams(relayout);

    }


    /**
     * cpu初始化
     */
    private void initCpu() {
        mCdCpuCool = (CardView) findViewById(R.id.cd_cpu_cool);
        mCdCpuCool.setOnClickListener(viewCLick);
        mTvCpuMsg = (TextView) findViewById(R.id.tv_cpu_show_num);
        Random random = new Random();
        // nextInt(20) returns 0 to 19, and values below 10 get 10 added, so the shown temperature
        // is always 10 to 19. For example, 3 becomes 13 and 15 stays 15.
        int temperature = random.nextInt(20);
        if (temperature < 10) {
            temperature = temperature + 10;
        }
        String s = getResources().getString(R.string.cpu_card_msg, temperature + "");
        // The string resource holds markup, so fromHtml turns it into styled text with the number
        // placed in it.
        mTvCpuMsg.setText(Html.fromHtml(s));
    }

    private void initFileManager() {
        mCdFileManager = (CardView) findViewById(R.id.cd_filemanager_include);
        myGridVIew = (MyGridVIew) findViewById(R.id.mg_include_file);
        mCdFileManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myStartActivity(CleanActivityNew.this, FileManagerActivity.class);
            }
        });
        // The grid shows the application-wide photo list. The adapter gets the list itself, so its
        // contents at bind time decide what appears.
        myGridVIew.setAdapter(new DepthPhotoAdapter(PhotoClearApplication.showphotoList, PhotoClearApplication.getApplication()));
    }

    /**
     * whatsapp图片模块
     */
    private void initWhats() {
        mCdWhats = (CardView) findViewById(R.id.cd_whatsapp_include);
        // The card is shown only when the application reports WhatsApp as installed, but its click
        // listener is set either way.
        if (PhotoClearApplication.getApplication().isInstallWhatsApp) {
            mCdWhats.setVisibility(View.VISIBLE);
        } else {
            mCdWhats.setVisibility(View.GONE);
        }

        mCdWhats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myStartActivity(CleanActivityNew.this, WhatsAppActivity.class);
            }
        });
    }

    /**
     * 网络检测初始化
     */
    private void initNetWork(final Context context) {
        mCdNetWork = (CardView) findViewById(R.id.cd_network_include);
        mCdNetWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NetWorkCheckActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * A single handler for all cards, rows, gauges, header icons and the exit dialog's buttons,
     * dispatched by view id. Ids with no case do nothing.
     */
    private View.OnClickListener viewCLick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cd_cpu_cool:
                    myStartActivity(CleanActivityNew.this, CpuCoolActivity.class);
                    break;
                case R.id.ll_advanced_new:
                    // Before opening the advanced clean screen, records that it was clicked and
                    // stores the current time through the application, and passes the random size
                    // text along as an extra.
                    PhotoClearApplication.getApplication().saveIsBoolean(IsClick.IS_DEPTH_CLICK, true);
                    PhotoClearApplication.getApplication().saveLattime(System.currentTimeMillis());
                    Intent intent = new Intent(CleanActivityNew.this, DepthcleanupActivityNew.class);
                    intent.putExtra("size", size);
                    startActivity(intent);
                    break;
                case R.id.ll_photo_new:
                    myStartActivity(CleanActivityNew.this, PhotoCleanActivity.class);
                    break;
                case R.id.ll_appmanager_new:
                    myStartActivity(CleanActivityNew.this, ManagerActivity.class);
                    break;
                case R.id.ll_notificatio_new:
                    // When the flag is off, the row shows the coming-soon label set in initView,
                    // so a tap shows a toast instead of opening a screen.
                    if (PhotoClearApplication.isVersion) {
                        myStartActivity(CleanActivityNew.this, NotificationManagerActivity.class);
                    } else {
                        Toast.makeText(CleanActivityNew.this, R.string.coming_soon, Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.ll_file_new:
                    myStartActivity(CleanActivityNew.this, FileManagerActivity.class);
                    break;
                case R.id.cd_battery_new:
                    // If the companion app is installed, it is launched directly. If not, the app
                    // store is tried through a market link, and only when that call reports
                    // failure is the web link opened. The safety card below follows the same steps
                    // with its own package.
                    if (AndroidUtils.isInstalled(CleanActivityNew.this, "com.antivirus.battery.saver")) {
                        AndroidUtils.startAPPForPackageName(CleanActivityNew.this, "com.antivirus.battery.saver");
                    } else {
                        boolean opened = AndroidUtils.startGooglePlayByMarketUrl(CleanActivityNew.this, "com.antivirus.battery.saver");
                        if (!opened) {
                            AndroidUtils.startGooglePlayByHttpUrl(CleanActivityNew.this, "com.antivirus.battery.saver");
                        }
                    }
                    break;
                case R.id.cd_cl_safe_new:
                    if (AndroidUtils.isInstalled(CleanActivityNew.this, "com.antivirus.secruity")) {
                        AndroidUtils.startAPPForPackageName(CleanActivityNew.this, "com.antivirus.secruity");
                    } else {
                        boolean opened = AndroidUtils.startGooglePlayByMarketUrl(CleanActivityNew.this, "com.antivirus.secruity");
                        if (!opened) {
                            AndroidUtils.startGooglePlayByHttpUrl(CleanActivityNew.this, "com.antivirus.secruity");
                        }
                    }
                    break;
                case R.id.ap_Junk:
                    myStartActivity(CleanActivityNew.this, JunkActivityNew.class);
                    break;
                case R.id.ap_boost:
                    myStartActivity(CleanActivityNew.this, BoostActivityNew.class);
                    break;

                case R.id.main_weather:
                    myStartActivity(CleanActivityNew.this, WeatherActivity.class);
                    break;


                case R.id.iv_lock_screen_in:
                    myStartActivity(CleanActivityNew.this, ScreenSetActivity.class);
                    break;

                case R.id.tv_cl_no:
                    exitDialog.dismiss();
                    break;
                case R.id.tv_cl_yes:
                    // Finishing the activity closes this screen. The dialog is not dismissed
                    // first.
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 启动Activity
     */
    private void myStartActivity(Activity packageContext, Class<?> cls) {
        Intent intent = new Intent(packageContext, cls);
        startActivity(intent);
    }

    /**
     * 设置仪表盘的数据
     */
    private void setArcDate(final Context context) {
        mTimerJunk = null;
        mTimerBoost = null;
        mTimerJunk = new Timer();
        mTimerBoost = new Timer();
        // Read once, so the boost gauge stops at the memory use measured now, not a live value.
        percent = readSystemMemory.getUsedPercentValue();
        mApBoost.setProgress(0);
        // Starts after 50 ms and runs every 20 ms, adding 1 per tick. For example, a 60 percent
        // target takes about 60 ticks, roughly 1.2 s. Timer tasks run on a background thread, so
        // each step is posted to the UI thread before it touches the view.
        mTimerBoost.schedule(new TimerTask() {
            @Override
            public void run() {
                CleanActivityNew.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (mApBoost.getProgress() >= percent) {
                            mTimerBoost.cancel();
                        } else {
                            mApBoost.setProgress(mApBoost.getProgress() + 1);
                        }
                    }
                });
            }
        }, 50, 20);

        SDCardInfo sdCardInfo = StorageUtil.getSDCardInfo();
        SDCardInfo systemSpaceInfo = StorageUtil.getSystemSpaceInfo(context);
        long sdCardFree;
        long sdCardTotal;
        // When external storage info is present, its free and total sizes are added to the
        // internal ones. Otherwise, only internal storage counts.
        if (sdCardInfo != null) {
            sdCardFree = sdCardInfo.free + systemSpaceInfo.free;
            sdCardTotal = sdCardInfo.total + systemSpaceInfo.total;
        } else {
            sdCardFree = systemSpaceInfo.free;
            sdCardTotal = systemSpaceInfo.total;
        }
        // Used space as a percentage of total. For example, 48 GB total with 12 GB free gives
        // 75.0. If the total is 0, the division gives NaN, which casts to 0, so the timer cancels
        // on its first tick.
        final double usedPercent = ((double) (sdCardTotal - sdCardFree) / (double) sdCardTotal) * 100;

        mTvShowJunkNew.setText(StorageUtil.convertStorage(sdCardTotal - sdCardFree) + "/" + StorageUtil.convertStorage(sdCardTotal));

        mApJunk.setProgress(0);
        mTimerJunk.schedule(new TimerTask() {
            @Override
            public void run() {
                CleanActivityNew.this.runOnUiThread(new Runnable() {
                    public void run() {

                        // Cast to int, so a value of 75.9 stops the gauge at 75.
                        if (mApJunk.getProgress() >= (int) usedPercent) {
                            mTimerJunk.cancel();
                        } else {
                            mApJunk.setProgress(mApJunk.getProgress() + 1);
                        }
                    }
                });
            }

        }, 50, 20);
    }


    /**
     * Shows exactly one of the two rows: the notification row when the flag is on, otherwise the
     * file row.
     */
    private void isShowNotifi() {
        if (PhotoClearApplication.isVersion) {
            mLlNotification.setVisibility(View.VISIBLE);
            mllfile.setVisibility(View.GONE);
        } else {
            mLlNotification.setVisibility(View.GONE);
            mllfile.setVisibility(View.VISIBLE);
        }
    }
}

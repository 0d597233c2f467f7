/*
 * Acts as the home screen of the cleaner app. It shows RAM and storage usage and the antivirus
 * scan status, and links tiles, toolbar items and navigation-drawer entries to the feature
 * screens. onCreate starts the background services, kicks off an APK scan on a worker thread and
 * builds the UI through initUi. initUi chains initToolbar, initNavigationView and initHeader in an
 * order the drawer toggle depends on. Drawer choices are stored in the shared field flag and only
 * acted on once the drawer has finished closing. onResume refreshes the scan-status text each time
 * the screen comes back.
 */
package com.ixtavik.boost.cleaner.clean.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtavik.boost.cleaner.FloatWindowUtils;
import com.ixtavik.boost.cleaner.GetShowFileManagerPhoto;
import com.ixtavik.boost.cleaner.IsClick;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.ReadSystemMemory;
import com.ixtavik.boost.cleaner.antivirus.activity.MD5Activity;
import com.ixtavik.boost.cleaner.antivirus.utils.SharedPreferencesUtils;
import com.ixtavik.boost.cleaner.applock.utils.PreferUtils;
import com.ixtavik.boost.cleaner.clean.sdutils.SDCardInfo;
import com.ixtavik.boost.cleaner.clean.sdutils.StorageUtil;
import com.ixtavik.boost.cleaner.cleanphoto.PhotoCleanActivity;
import com.ixtavik.boost.cleaner.cleanphoto.service.MyIntentService;
import com.ixtavik.boost.cleaner.controller.ExitDialogActivity;
import com.ixtavik.boost.cleaner.controller.SettingsActivity;
import com.ixtavik.boost.cleaner.cpucool.CpuCoolActivity;
import com.ixtavik.boost.cleaner.cpucool.service.CpuTemperatureService;
import com.ixtavik.boost.cleaner.cpuload.MyCpuLoadActivity;
import com.ixtavik.boost.cleaner.dailyreport.service.AlarmService;
import com.ixtavik.boost.cleaner.depthcleanup.activity.DepthcleanupActivityNew;
import com.ixtavik.boost.cleaner.deviceinfo.DeviceInfoActivity;
import com.ixtavik.boost.cleaner.filemanager.FileManagerActivity;
import com.ixtavik.boost.cleaner.gameboost.GameListActivity;
import com.ixtavik.boost.cleaner.gameboost.service.GameBoostService;
import com.ixtavik.boost.cleaner.lockscreen.activity.ScreenSetActivity;
import com.ixtavik.boost.cleaner.manager.activity.ManagerActivity;
import com.ixtavik.boost.cleaner.manager.apkmamager.FileUtilsAPK;
import com.ixtavik.boost.cleaner.manager.appmanager.AppUtils;
import com.ixtavik.boost.cleaner.networkcheck.NetWorkCheckActivity;
import com.ixtavik.boost.cleaner.privacyclean.PrivacyActivity;
import com.ixtavik.boost.cleaner.recyclebin.RecycleActivity;
import com.ixtavik.boost.cleaner.service.LightDetectService;
import com.ixtavik.boost.cleaner.weather.WeatherActivity;
import com.ixtavik.boost.cleaner.whatsappclean.WhatsAppActivity;
import com.ixtavik.boost.cleaner.whatsappclean.utils.AppisInstallUtil;
import com.crashlytics.android.Crashlytics;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.Setting;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Main activity that owns every dashboard widget. The boolean tile flags are set by clicks and
 * cleared in onDestroy. isShown reads them to swap paired tiles.
 */
public class SuperCleanActivity extends AppCompatActivity {
    private LinearLayout mLlSuperHeader;
    private LinearLayout mLlSpuerJunk;
    private LinearLayout mLlSpuerCpu;
    private LinearLayout mLlSpuerAppManger;
    private LinearLayout mLlSpuerAdvance;
    private LinearLayout mLlSuperFileManager;
    private LinearLayout mLlSuperCpuProcess;
    private LinearLayout mLlSuperWhatsApp;
    private RelativeLayout mRlRam;
    private RelativeLayout mRlStorage;
    private TextView mTvShowAnti;
    private TextView mTvShowAntiMsg;
    private ImageView mIvAnimation;
    private LinearLayout mLlShowAntiApp;
    private TextView mTvShowRam;
    private TextView mTvShowRamMsg;
    private TextView mTvShowStorage;
    private TextView mTvShowStorageMsg;
    /**
     * Created in onCreate before initUi runs, because initHeader reads the used percentage, total
     * and available RAM from it.
     */
    private ReadSystemMemory readSystemMemory;
    private Toolbar mToolbar;
    /**
     * Two-decimal string produced by randomNext during initUi, for example "10.50". It is passed
     * as the "size" extra when the advanced-cleanup tile is tapped.
     */
    private String size;
    /**
     * Set to true by the junk tile and to false by the file-manager tile. In isShown, true hides
     * the junk tile and shows the file manager tile instead. isCpu, isAppManager and isAdcance
     * form the same kind of pair for their own tiles.
     */
    private boolean isJunk;
    private boolean isCpu;
    private boolean isAppManager;
    private boolean isAdcance;
    private LinearLayout mLlSuperPhoto;
    private LinearLayout mLlSuperGame;
    /**
     * Kept as a field so the overlay-permission check started in onCreate runs against this
     * activity.
     */
    FloatWindowUtils floatWindowUtils;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    /**
     * Menu item id picked in the drawer, held until onDrawerClosed launches the matching screen; 0
     * means nothing is pending.
     */
    public int flag;
    private LinearLayout mLlDrawerHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_super_clean);
        // The window-permission check runs before any UI is built.
        floatWindowUtils = new FloatWindowUtils(this);
        floatWindowUtils.checkWindowPermission();
        readSystemMemory = new ReadSystemMemory(this);
        initUi();
        // The alarm service is started on every creation of this activity; startService on an
        // already running service only delivers a new start command to it.
        startService(new Intent(this, AlarmService.class));

        // The APK search runs off the main thread because it walks storage. Its result is only
        // visible through the static PhotoClearApplication.path once the thread has finished, so
        // readers must tolerate an unset value until then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PhotoClearApplication.path = FileUtilsAPK.getSpecificTypeOfFile(PhotoClearApplication.getApplication(), new String[]{".apk"});
            }
        }).start();
        // Photo loading for the file manager preview is started here so it is under way before
        // that screen is opened.
        GetShowFileManagerPhoto.LoadPhoto();
        // Records the current launch time in milliseconds in the application object, the same
        // store the advanced-cleanup tile updates.
        PhotoClearApplication.getApplication().saveLattime(System.currentTimeMillis());
        // The "noSelfStar" extra set to true is read by LightDetectService to tell this start
        // apart from other starts.
        Intent intent = new Intent(this, LightDetectService.class);
        intent.putExtra("noSelfStar", true);
        startService(intent);
        // the quick toggle bar, built once per process while the notification setting holds
        PhotoClearApplication.getApplication().getNotificationHelper();
        // Passes the fixed action arguments "start" and "stone" to the intent service helper.
        MyIntentService.startActionFoo(this, "start", "stone");
        startService(new Intent(SuperCleanActivity.this, CpuTemperatureService.class));
        // Crash reporting is initialised after the services are started, so a crash in the calls
        // above is not reported through it.
        Fabric.with(this, new Crashlytics());
        startService(new Intent(this, GameBoostService.class));
        // The theme file is copied into the app root path only when it is absent, so an existing
        // copy, edited or not, is never overwritten.
        File file = new File(AppUtils.getRootPath(), "local_theme.json");
        if(!file.exists()){
            AppUtils.copyFile("local_theme.json");
        }
    }

    /**
     * Binds all dashboard views and attaches the shared click listener viewClick. The order
     * matters: randomNext fills size, initToolbar must assign mToolbar before initNavigationView
     * builds the drawer toggle, and the drawer header lookup needs navigationView, which
     * initNavigationView assigns.
     */
    private void initUi() {
        randomNext();
        initToolbar();
        mLlSuperHeader = (LinearLayout) findViewById(R.id.ll_super_header);
        mRlRam = (RelativeLayout) findViewById(R.id.rl_super_ram);
        mRlStorage = (RelativeLayout) findViewById(R.id.rl_super_storage);
        mTvShowRam = (TextView) findViewById(R.id.tv_show_super_ram);
        mTvShowStorage = (TextView) findViewById(R.id.tv_show_super_storage);
        mTvShowRamMsg = (TextView) findViewById(R.id.tv_show_ram_msg);
        mTvShowStorageMsg = (TextView) findViewById(R.id.tv_show_storage_msg);
        mTvShowAnti = (TextView) findViewById(R.id.tv_show_anti);
        mTvShowAntiMsg = (TextView) findViewById(R.id.tv_show_msg_anti);
        mIvAnimation = (ImageView) findViewById(R.id.iv_animation);
        mLlShowAntiApp = (LinearLayout) findViewById(R.id.ll_show_anti_app);
        mLlSpuerJunk = (LinearLayout) findViewById(R.id.ll_super_junk);
        // All tiles are forced visible at start; only isShown ever hides one of a pair again.
        mLlSpuerJunk.setVisibility(View.VISIBLE);
        mLlSpuerCpu = (LinearLayout) findViewById(R.id.ll_super_cpu);
        mLlSpuerCpu.setVisibility(View.VISIBLE);
        mLlSpuerAppManger = (LinearLayout) findViewById(R.id.ll_super_appmanager);
        mLlSpuerAppManger.setVisibility(View.VISIBLE);
        mLlSpuerAdvance = (LinearLayout) findViewById(R.id.ll_super_advanced);
        mLlSpuerAdvance.setVisibility(View.VISIBLE);
        mLlSuperFileManager = (LinearLayout) findViewById(R.id.ll_super_file);
        mLlSuperFileManager.setVisibility(View.VISIBLE);
        mLlSuperCpuProcess = (LinearLayout) findViewById(R.id.ll_super_cpuload);
        mLlSuperCpuProcess.setVisibility(View.VISIBLE);
        mLlSuperWhatsApp = (LinearLayout) findViewById(R.id.ll_super_whats);
        mLlSuperWhatsApp.setVisibility(View.VISIBLE);
        mLlSuperPhoto = (LinearLayout) findViewById(R.id.ll_super_photo);
        mLlSuperPhoto.setVisibility(View.VISIBLE);

        mLlSuperGame = (LinearLayout) findViewById(R.id.ll_super_gameboost);
        mLlSuperGame.setVisibility(View.VISIBLE);

        mLlSpuerJunk.setOnClickListener(viewClick);
        mLlSpuerCpu.setOnClickListener(viewClick);
        mLlSpuerAppManger.setOnClickListener(viewClick);
        mLlSpuerAdvance.setOnClickListener(viewClick);

        mLlSuperFileManager.setOnClickListener(viewClick);
        mLlSuperCpuProcess.setOnClickListener(viewClick);
        mLlSuperWhatsApp.setOnClickListener(viewClick);
        mLlSuperPhoto.setOnClickListener(viewClick);
        mLlSuperGame.setOnClickListener(viewClick);

        // The RAM card, the rocket icon, the storage card and the antivirus row share the same
        // listener; viewClick tells them apart by view id.
        mRlRam.setOnClickListener(viewClick);
        mRlStorage.setOnClickListener(viewClick);
        mIvAnimation.setOnClickListener(viewClick);
        mLlShowAntiApp.setOnClickListener(viewClick);

        initNavigationView();
        // Header view index 0 is the first header inflated into the navigation view.
        mLlDrawerHeader = (LinearLayout) navigationView.getHeaderView(0).findViewById(R.id.ll_draw_header);
        initHeader(this);
        // The antivirus row starts hidden and is revealed by the end callback of the icon
        // animation that onResume starts.
        mLlShowAntiApp.setVisibility(View.GONE);
    }

    /**
     * Fills the RAM and storage cards once, at creation; the figures are not refreshed in
     * onResume.
     */
    private void initHeader(Context context) {
        //get ram
        int usedPercentValue = readSystemMemory.getUsedPercentValue();
        // Total RAM in bytes; used RAM is shown as total minus available, for example 4 GB total
        // and 1.5 GB available gives "2.5 GB  Used / 4.0 GB".
        long totalMemorySize = readSystemMemory.getTotal(); //byte
        long availableSize = readSystemMemory.getAvailMemory();

        //ram display
        mTvShowRam.setText(usedPercentValue + "");
        mTvShowRamMsg.setText(Formatter.formatFileSize(context, totalMemorySize - availableSize) + "  Used / " + Formatter.formatFileSize(context, totalMemorySize));

        //get storage
        SDCardInfo sdCardInfo = StorageUtil.getSDCardInfo();
        SDCardInfo systemSpaceInfo = StorageUtil.getSystemSpaceInfo(context);
        // When SD card info is present its free and total sizes are added to the system space, so
        // the card shows one combined figure; otherwise only the system partition is counted.
        long freeStorageSize = 0;
        long totalStorageSize = 0;
        if (sdCardInfo != null) {
            // The used figures below are total minus free.
            freeStorageSize = sdCardInfo.free + systemSpaceInfo.free;
            totalStorageSize = sdCardInfo.total + systemSpaceInfo.total;
        } else {
            freeStorageSize = systemSpaceInfo.free;
            totalStorageSize = systemSpaceInfo.total;
        }
        // Used storage percentage, truncated toward zero by the int cast. For example 64 GB total
        // and 16 GB free gives (48 / 64) * 100 = 75. With a total of 0 the double division yields
        // NaN, which the cast turns into 0.
        int usedStoragePercent = (int) (((double) (totalStorageSize - freeStorageSize) / totalStorageSize) * 100);

        //storage display
        mTvShowStorage.setText(usedStoragePercent + "");
        mTvShowStorageMsg.setText(Formatter.formatFileSize(context, totalStorageSize - freeStorageSize) + "  Used / " + Formatter.formatFileSize(context, totalStorageSize));

        // The label is wrapped in u tags and parsed with Html.fromHtml, so it is drawn underlined.
        mTvShowAnti.setText(Html.fromHtml("<u>" + "Antivirus" + "</u>"));
    }

    /**
     * Plays the start-icon animation on the rocket image and reveals the antivirus row when it
     * finishes. It is called from onResume, so the animation replays every time the screen returns
     * to the foreground.
     */
    private void iconAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.start_icon_animation);
        // The one-second duration set here overrides whatever duration the animation resource
        // declares, and fill-after keeps the icon in its final animated position.
        animation.setDuration(1000);
        animation.setFillAfter(true);

        mIvAnimation.startAnimation(animation);
        // The listener is attached after startAnimation; the end callback still fires because the
        // animation only runs on the next frames.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only this callback makes the antivirus row visible again after initUi hid it.
                mLlShowAntiApp.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * 显示杀毒情况
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onResume() {
        // Picks the antivirus status text and colour from the saved scan state every time the
        // activity resumes.
        super.onResume();
        // A stored value of 0 is taken to mean no scan has ever run.
        long lastScanTimeLong = SharedPreferencesUtils.getLastScanTimeLong(this);
        // Whole days since the last scan, truncated by integer division. For example 36 hours ago
        // gives 129,600,000 ms, which becomes 1 day, while 23 hours gives 0.
        int days = (int) ((System.currentTimeMillis() - lastScanTimeLong) / 1000 / 60 / 60 / 24);
        if (lastScanTimeLong == 0) {
            mTvShowAntiMsg.setTextColor(Color.RED);
            mTvShowAntiMsg.setText(R.string.super_no_scan_time);
        } else {
            mTvShowAntiMsg.setTextColor(Color.parseColor("#F5FAFC"));
            // A scan older than one day shows the day count in the light colour; within the same
            // day the text depends on whether the last scan found a virus.
            if (days >= 1) {
                mTvShowAntiMsg.setText(String.format(getString(R.string.super_show_unscanndays), days + ""));
            } else {
                if (!SharedPreferencesUtils.getIsVirusBoolean(this)) {
                    mTvShowAntiMsg.setText(R.string.super_show_scan_safe);
                } else {
                    mTvShowAntiMsg.setTextColor(Color.RED);
                    mTvShowAntiMsg.setText(R.string.super_show_scan_virus);
                }
            }
        }
        // The exit time is saved on resume as well as in onDestroy, so the stored value tracks the
        // latest time the home screen was shown.
        PhotoClearApplication.getApplication().saveExitTime(System.currentTimeMillis());
        iconAnimation();
        // Clears any badge count on the launcher icon whenever the home screen is shown.
        ShortcutBadger.removeCount(this);
    }

    /**
     * Builds a full-width View as tall as the system status bar and filled with the given colour.
     */
    private static View createStatusView(Activity activity, int color) {
        // 通过获取系统的资源id值可以获取到status_bar_height的值即状态栏高度，再给他填充颜色
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getDimensionPixelSize converts the dimension to whole pixels for the current screen
        // density.
        int statusHeight = activity.getResources().getDimensionPixelSize(resourceId);
        View statusView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                statusHeight);
        statusView.setLayoutParams(params);
        statusView.setBackgroundColor(color);
        return statusView;
    }

    /**
     * Installs the toolbar as the support action bar with no shadow, and routes the weather menu
     * item to its screen.
     */
    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.super_toolbar);
        mToolbar.setTitle(R.string.app_name);
        setSupportActionBar(mToolbar);

        // Elevation is cleared on the action bar, and also on the toolbar view itself on Lollipop
        // and later, where view elevation exists.
        getSupportActionBar().setElevation(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbar.setElevation(0);
        }

        // Only the weather item is handled; any other item id falls through and the click is still
        // reported as consumed by returning true.
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_weather:
                        myStartActivity(SuperCleanActivity.this, WeatherActivity.class);
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the weather item handled by the toolbar listener in
        // initToolbar.
        getMenuInflater().inflate(R.menu.menu_super_clean, menu);
        return true;
    }

    /**
     * Wires the drawer toggle to the toolbar, styles the menu, shows or hides the WhatsApp entry
     * and installs the deferred navigation handling.
     */
    private void initNavigationView() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // mToolbar must already be set here, which is why initUi calls initToolbar first.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, mToolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        ColorStateList colorStateList = SuperCleanActivity.this.getBaseContext().getResources().getColorStateList(R.color.navigation_menu_item_color);
        navigationView.setItemTextColor(colorStateList);
        // A null tint list makes the menu icons draw in their own colours instead of a single
        // tint.
        navigationView.setItemIconTintList(null);

        // Visibility of the WhatsApp entry follows the installed check below, and the same result
        // is stored in PhotoClearApplication.isInstallWhatsApp for isShown.
        MenuItem item = navigationView.getMenu().findItem(R.id.nav_whats);
        navigationView.getMenu().findItem(R.id.nav_lock);
        try {
            if (AppisInstallUtil.isInstalled(this, "com.whatsapp")) {
                PhotoClearApplication.isInstallWhatsApp = true;
                item.setVisible(true);
            } else {
                PhotoClearApplication.isInstallWhatsApp = false;
                item.setVisible(false);
            }
        } catch (DeadObjectException e) {
            item.setVisible(false);
            e.printStackTrace();
        }
        navigationView.setNavigationItemSelectedListener(navigationItemListener);

        disableNavigationViewScrollbars(navigationView);

        // The drawer listener is registered with addDrawerListener, in addition to the toggle set
        // earlier with setDrawerListener.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Screens are launched only after the close animation ends, using the id stored by
                // navigationItemListener. Both the app-lock and app-manager entries open
                // ManagerActivity, and ids with no matching case launch nothing.
                switch (flag) {
                    case R.id.nav_applock:
                        myStartActivity(SuperCleanActivity.this, ManagerActivity.class);
                        break;
                    case R.id.nav_device:
                        // Device info needs READ_PHONE_STATE. RuntimeRationale explains the
                        // request first, a grant opens the screen, and a denial shows the settings
                        // dialog.
                        AndPermission.with(SuperCleanActivity.this)
                                .runtime()
                                .permission(Permission.READ_PHONE_STATE)
                                .rationale(new RuntimeRationale())
                                .onGranted(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        myStartActivity(SuperCleanActivity.this, DeviceInfoActivity.class);
                                    }
                                })
                                .onDenied(new Action<List<String>>() {
                                    @Override
                                    public void onAction(@NonNull List<String> permissions) {
                                        showSettingDialog(SuperCleanActivity.this, permissions);
                                    }
                                })
                                .start();
                        break;
                    case R.id.nav_lock:
                        myStartActivity(SuperCleanActivity.this, ScreenSetActivity.class);
                        break;
                    case R.id.nav_cpu:
                        myStartActivity(SuperCleanActivity.this, CpuCoolActivity.class);
                        break;
                    case R.id.nav_privaty:
                        myStartActivity(SuperCleanActivity.this, PrivacyActivity.class);
                        break;
                    case R.id.nav_photo:
                        myStartActivity(SuperCleanActivity.this, PhotoCleanActivity.class);
                        break;
                    case R.id.nav_filemanager:
                        myStartActivity(SuperCleanActivity.this, FileManagerActivity.class);
                        break;
                    case R.id.nav_appmanager:
                        myStartActivity(SuperCleanActivity.this, ManagerActivity.class);
                        break;
                    case R.id.nav_cpuload:
                        myStartActivity(SuperCleanActivity.this, MyCpuLoadActivity.class);
                        break;
                    case R.id.nav_network:
                        myStartActivity(SuperCleanActivity.this, NetWorkCheckActivity.class);
                        break;
                    case R.id.nav_gameboost:
                        myStartActivity(SuperCleanActivity.this, GameListActivity.class);
                        break;
                    case R.id.nav_advanced:
                        myStartActivity(SuperCleanActivity.this, DepthcleanupActivityNew.class);
                        break;
                    case R.id.nav_antivirs:
                        myStartActivity(SuperCleanActivity.this, MD5Activity.class);
                        break;
                    case R.id.nav_whats:
                        myStartActivity(SuperCleanActivity.this, WhatsAppActivity.class);
                        break;
                    case R.id.nav_recovery:
                        myStartActivity(SuperCleanActivity.this, RecycleActivity.class);
                        break;
                    case R.id.nav_settings:
                        myStartActivity(SuperCleanActivity.this, SettingsActivity.class);
                        break;
                }
                //重置记录
                flag = 0;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

    }

    /**
     * Only records the chosen item id in flag and closes the drawer, leaving the launch to
     * onDrawerClosed.
     */
    NavigationView.OnNavigationItemSelectedListener navigationItemListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // closeDrawers is called only when the start drawer is open; onDrawerClosed, and with
            // it the launch, depends on a close actually happening.
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
            }
            int itemId = item.getItemId();
            SuperCleanActivity.this.flag = itemId;
            return true;
        }
    };

    /**
     * Called when a runtime permission is denied. It lists the readable names of the denied
     * permissions, one per line, and offers to open the system settings.
     */
    public void showSettingDialog(Context context, List<String> permissions) {
        // transformText turns permission strings into the readable names used in the message.
        List<String> permissionNames = Permission.transformText(context, permissions);
        String message = context.getString(R.string.message_permission_always_failed, TextUtils.join("\n", permissionNames));
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage(message)
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setPermission();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Opens the app's permission settings through AndPermission and shows a toast when the user
     * comes back. The permission is not requested again automatically after the return.
     */
    private void setPermission() {
        AndPermission.with(this)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        Toast.makeText(SuperCleanActivity.this, R.string.message_setting_comeback, Toast.LENGTH_SHORT).show();
                    }
                })
                .start();
    }

    /**
     * Explains a pending runtime permission before the system prompt is shown. Continue resumes
     * the request through the executor and cancel ends it.
     */
    class RuntimeRationale implements Rationale<List<String>> {

        private RuntimeRationale() {
        }

        @Override
        public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
            List<String> permissionNames = Permission.transformText(context, permissions);
            String message = context.getString(R.string.message_permission_rationale, TextUtils.join("\n", permissionNames));

            new android.app.AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(R.string.title_dialog)
                    .setMessage(message)
                    .setPositiveButton(R.string.resume, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            executor.execute();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            executor.cancel();
                        }
                    })
                    .show();
        }
    }

    /**
     * The first child of a NavigationView is taken to be its NavigationMenuView, whose vertical
     * scrollbar is switched off. Each null check simply skips the step.
     */
    private void disableNavigationViewScrollbars(NavigationView navigationView) {
        if (navigationView != null) {
            NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);
            if (navigationMenuView != null) {
                navigationMenuView.setVerticalScrollBarEnabled(false);
            }
        }
    }

    /**
     * Stores in size a random number in the range [1, 20), formatted to two decimals.
     */
    private void randomNext() {
        Random random = new Random();
        // nextDouble is in [0, 1); scaling by 19 and adding 1 maps it to [1, 20). For example 0.5
        // gives 0.5 * 19 + 1 = 10.5.
        double nextDouble = (random.nextDouble() * (20 - 1)) + 1;
        // The "#.00" pattern always prints two decimals, so 10.5 becomes "10.50", using the
        // default locale's decimal separator.
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        size = decimalFormat.format(nextDouble);
    }

    /**
     * Starts cls from this activity. The launch always goes through this activity's startActivity,
     * whatever activity is passed in.
     */
    private void myStartActivity(Activity activity, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        startActivity(intent);
    }

    /**
     * Routes every dashboard click by view id. It also sets the tile pair flags, where the first
     * tile of a pair sets its flag and the second clears it.
     */
    private View.OnClickListener viewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_super_junk:
                    isJunk = true;
                    myStartActivity(SuperCleanActivity.this, JunkActivityNew.class);
                    break;
                case R.id.ll_super_cpu:
                    isCpu = true;
                    myStartActivity(SuperCleanActivity.this, CpuCoolActivity.class);
                    break;
                case R.id.ll_super_file:
                    isJunk = false;
                    myStartActivity(SuperCleanActivity.this, FileManagerActivity.class);
                    break;
                case R.id.ll_super_cpuload:
                    isCpu = false;
                    myStartActivity(SuperCleanActivity.this, MyCpuLoadActivity.class);
                    break;
                case R.id.ll_super_appmanager:
                    isAppManager = true;
                    // The app-manager tile adds the extra "flag" with the value "noapplock",
                    // unlike the drawer entries that open the same screen.
                    Intent intent = new Intent(SuperCleanActivity.this, ManagerActivity.class);
                    intent.putExtra("flag", "noapplock");
                    SuperCleanActivity.this.startActivity(intent);
                    break;
                case R.id.ll_super_whats:
                    isAppManager = false;
                    myStartActivity(SuperCleanActivity.this, WhatsAppActivity.class);
                    break;
                case R.id.ll_super_photo:
                    isAppManager = false;
                    myStartActivity(SuperCleanActivity.this, PhotoCleanActivity.class);
                    break;
                case R.id.ll_super_advanced:
                    isAdcance = true;
                    // Before the advanced-cleanup screen opens, the depth-click flag is saved, the
                    // launch time is updated and the generated size is passed along.
                    PhotoClearApplication.getApplication().saveIsBoolean(IsClick.IS_DEPTH_CLICK, true);
                    PhotoClearApplication.getApplication().saveLattime(System.currentTimeMillis());
                    Intent depthIntent = new Intent(SuperCleanActivity.this, DepthcleanupActivityNew.class);
                    depthIntent.putExtra("size", size);
                    startActivity(depthIntent);
                    break;
                case R.id.ll_super_gameboost:
                    isAdcance = false;
                    myStartActivity(SuperCleanActivity.this, GameListActivity.class);
                    break;
                // The RAM card and the rocket icon open the same boost screen; the storage card
                // below opens the junk screen, as the junk tile does.
                case R.id.rl_super_ram:
                case R.id.iv_animation:
                    myStartActivity(SuperCleanActivity.this, BoostActivityNew.class);
                    break;
                case R.id.rl_super_storage:
                    myStartActivity(SuperCleanActivity.this, JunkActivityNew.class);
                    break;
                case R.id.ll_show_anti_app:
                    myStartActivity(SuperCleanActivity.this, MD5Activity.class);
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise two presses within 3 seconds are needed to
        // leave: the first sets isExit and the second calls through to the default behaviour.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (isExit) {
            super.onBackPressed();
        } else {
            isExit = true;
            // When the app-lock flag is set and the stored pattern password is empty, the first
            // back press opens the exit dialog instead of the toast, and the flag is cleared so
            // this happens only once.
            if (PhotoClearApplication.getApplication().getIsUserApplock() && "".equals(PreferUtils.getPatternPassword(this))) {
                Intent intent = new Intent(this, ExitDialogActivity.class);
                startActivity(intent);
                PhotoClearApplication.getApplication().saveIsUserApplock(false);
            } else {
                Toast.makeText(this, R.string.click_again_back, Toast.LENGTH_SHORT).show();
            }
            // Resets isExit after 3000 ms, closing the window in which a second back press exits.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 3000);
        }
    }

    /**
     * True only during the 3-second window after the first back press.
     */
    private boolean isExit = false;

    /**
     * Clears all four tile flags and saves the exit time before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        isJunk = false;
        isCpu = false;
        isAppManager = false;
        isAdcance = false;
        PhotoClearApplication.getApplication().saveExitTime(System.currentTimeMillis());
        System.out.println("SuperCleanActivity.onDestroy>>>>>>>>>>");
        super.onDestroy();
    }

    /**
     * Shows one tile of each pair depending on its flag. A true junk, CPU or advanced flag shows
     * the second tile of that pair, and false shows the first.
     */
    private void isShown() {
        if (isJunk) {
            mLlSpuerJunk.setVisibility(View.GONE);
            mLlSuperFileManager.setVisibility(View.VISIBLE);
        } else {
            mLlSuperFileManager.setVisibility(View.GONE);
            mLlSpuerJunk.setVisibility(View.VISIBLE);
        }
        if (isCpu) {
            mLlSpuerCpu.setVisibility(View.GONE);
            mLlSuperCpuProcess.setVisibility(View.VISIBLE);
        } else {
            mLlSuperCpuProcess.setVisibility(View.GONE);
            mLlSpuerCpu.setVisibility(View.VISIBLE);
        }
        // With isAppManager true the app-manager tile is hidden, and the WhatsApp tile is shown
        // when the app is installed, otherwise the photo tile. The other tile of the two is left
        // in whatever visibility it had before.
        if (isAppManager) {
            mLlSpuerAppManger.setVisibility(View.GONE);

            if (PhotoClearApplication.getApplication().isInstallWhatsApp) {
                mLlSuperWhatsApp.setVisibility(View.VISIBLE);
            } else {
                mLlSuperPhoto.setVisibility(View.VISIBLE);
            }
        } else {
            mLlSuperWhatsApp.setVisibility(View.GONE);
            mLlSpuerAppManger.setVisibility(View.VISIBLE);
            mLlSuperPhoto.setVisibility(View.GONE);
        }
        if (isAdcance) {
            mLlSpuerAdvance.setVisibility(View.GONE);
            mLlSuperGame.setVisibility(View.VISIBLE);
        } else {
            mLlSuperGame.setVisibility(View.GONE);
            mLlSpuerAdvance.setVisibility(View.VISIBLE);
        }
    }

}

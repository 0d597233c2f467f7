/*
 * Shows the result screen after a cleaning task and offers cards that lead to other tools.
 * onCreate reads the "flag" and "size" extras to pick one of five task types. That type sets the
 * toolbar title, the success message and which cards show, and later steers the back button. When
 * the CheckView animation ends, the result panel collapses, and only then does initDate start two
 * background threads that load cached apps and photos. Each thread sets its done flag and posts a
 * message to messageHandler, which fills the app list, icon grid and photo grid on the main thread
 * and hides their spinners. Most cards start another activity and finish this one.
 */
package com.ixtavik.boost.cleaner.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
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
import com.ixtavik.boost.cleaner.clean.entity.Appli;
import com.ixtavik.boost.cleaner.clean.view.MyGridVIew;
import com.ixtavik.boost.cleaner.clean.view.MyListview;
import com.ixtavik.boost.cleaner.clean.view.ProgressBarCircularIndeterminate;
import com.ixtavik.boost.cleaner.clean.view.checkview.CheckView;
import com.ixtavik.boost.cleaner.cleanphoto.PhotoCleanActivity;
import com.ixtavik.boost.cleaner.cleanphoto.entry.ChildPhoto;
import com.ixtavik.boost.cleaner.cleanphoto.photoutils.PhotoRepository;
import com.ixtavik.boost.cleaner.cpucool.CpuCoolActivity;
import com.ixtavik.boost.cleaner.depthcleanup.activity.DepthcleanupActivityNew;
import com.ixtavik.boost.cleaner.depthcleanup.adapter.DepthAppAdapter;
import com.ixtavik.boost.cleaner.depthcleanup.adapter.DepthAppIconAdapter;
import com.ixtavik.boost.cleaner.depthcleanup.adapter.DepthPhotoAdapter;
import com.ixtavik.boost.cleaner.filemanager.FileManagerActivity;
import com.ixtavik.boost.cleaner.lockscreen.activity.ScreenSetActivity;
import com.ixtavik.boost.cleaner.manager.activity.ManagerActivity;
import com.ixtavik.boost.cleaner.manager.appmanager.AppCacheUtils;
import com.ixtavik.boost.cleaner.networkcheck.NetWorkCheckActivity;
import com.ixtavik.boost.cleaner.whatsappclean.WhatsAppActivity;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Keeps its view references as fields because messageHandler updates them long after onCreate has
 * returned.
 */
public class FinishActivity extends AppCompatActivity {

    private MyGridVIew myGridVIewapp, myGridVIewphoto, myGridVIew;
    private CardView cdPhone, cdApp, cdUnapp, cdPhoto, mCdFileManager;
    private ProgressBarCircularIndeterminate pBApp, pBphoto, pbAppIcon;
    private MyListview listview;
    private TextView tvShowUnapp, tvPhotoSize, tvPhotoSizes, tvPhotoShow, tvShowJunkMsg;
    private AppCacheUtils appUtils;
    private CardView cdPhotoShowadv;
    private RelativeLayout advView;
    private CardView cdAdv;
    private CardView cdNoti;
    private FrameLayout fladv;
    Handler messageHandler;
    private TextView mTvCpuMsg;
    //加锁控件
    private CardView mCdLock;
    private ImageView mIvLockShow;
    //CPU加速
    private CardView mCdCpuCool;

    private CheckView mCheckView;
    private RelativeLayout llshow;
    /**
     * applis holds every app returned by the cache loader; FourApp holds at most its first four,
     * which the list and icon grid display.
     */
    public List<Appli> applis;
    public List<Appli> FourApp;
    /**
     * childPhotos holds all loaded photos; SIXchildPhoto holds at most the first six, which the
     * photo grid shows, while the size label sums all of them.
     */
    public List<ChildPhoto> childPhotos;
    public List<ChildPhoto> SIXchildPhoto;
    /**
     * Each flag is set to true by its loader thread just before it posts its message;
     * messageHandler hides the advert card only once both are true.
     */
    private boolean isPhotoFlag;
    private boolean isAppFlag;
    //网络结果检测卡片
    private CardView mCdNetWork;
    //WhatsApp
    private CardView mCdWhats;
    private LinearLayout llPhotofinish;
    /**
     * Values for flagType, chosen in onCreate from the "flag" extra; flagType stays 0 if the extra
     * matches none of them.
     */
    final int typePhoto = 1;  //图片
    final int typeNotification = 2;  //通知
    final int typeWhatsApp = 3;//Whatsapp
    final int typeUninstall = 4; //所有应用
    final int typeDepth = 5; //深度清理
    int flagType;
    String titleText = null;
    String flagExtra;
    String sizeExtra;
    String messageFormat;
    public String size;
    /**
     * Message what codes for messageHandler; LOAD_PHOTO and LOAD_APP are posted by the loader
     * threads.
     */
    public static final int LOAD_CACHE = 1;//加载缓存
    public static final int LOAD_PHOTO = 2;//加载图片
    public static final int LOAD_APP = 3; //加载清理的APP

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        // The "size" extra is shown through messageFormat as the amount cleaned; the UNINSTALL
        // branch replaces it.
        sizeExtra = getIntent().getStringExtra("size");
        flagExtra = getIntent().getStringExtra("flag");
        if ("photoclen".equals(flagExtra)) {//图片清理
            titleText = "图片清理";
            flagType = typePhoto;
        } else if ("noti".equals(flagExtra)) {//通知清理
            titleText = "通知清理";
            flagType = typeNotification;
        } else if ("whatsapp".equals(flagExtra)) {//WHATSP清理
            titleText = "whatsApp清理";
            flagType = typeWhatsApp;
        } else if ("UNINSTALL".equals(flagExtra)) {//所有应用清理(UNINSTALL)
            titleText = "UNINSTALL";
            flagType = typeUninstall;
            // For UNINSTALL the size comes from the application-wide countAppSize byte counter,
            // formatted by Formatter (1536 bytes shows as about 1.5 kB). The counter is then reset
            // to 0 so the next uninstall run starts counting from zero.
            sizeExtra = Formatter.formatFileSize(this, PhotoClearApplication.countAppSize);
            PhotoClearApplication.countAppSize = 0;
        } else if ("depth".equals(flagExtra)) {//深度清理
            titleText = "深度清理";
            flagType = typeDepth;
        }
        // Both methods look up views by id, so they must follow setContentView.
        init();
        initView();
    }

    private void init() {
        initCpu();
        initLock();
        initFileManager();
        initWhats();
        initNetWork(FinishActivity.this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was just called
        // with the layout's toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //去掉ActionBar下面的阴影
        getSupportActionBar().setElevation(0);
        // Toolbar.setElevation exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21)
            toolbar.setElevation(0);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        cdNoti = (CardView) findViewById(R.id.cd_notifi);
        cdNoti.setOnClickListener(listeners);
        mCheckView = (CheckView) findViewById(R.id.cv_finish);
        mCheckView.check();
        // The end listener reads llPhotofinish when it fires, so that field, assigned at the end
        // of this method, must be set before the check animation ends. On end, the panel collapses
        // over 1000 ms and then the data load starts.
        mCheckView.setEndListener(new CheckView.OnEndListener() {
            @Override
            public void onEnd() {
                changeViewTopHeight(llPhotofinish, 1000);
            }
        });
        tvPhotoSize = (TextView) findViewById(R.id.tv_photo_size);
        // Each type sets a title and a message format; messageFormat is only assigned inside these
        // five cases, and the String.format calls below expect it to be set.
        switch (flagType) {
            case typePhoto://图片
                getSupportActionBar().setTitle(getResources().getString(R.string.photo_title));
                messageFormat = getResources().getString(R.string.clean_memory_success_clean_new);
                cdNoti.setVisibility(View.GONE);
                initWhats();
                break;
            case typeNotification:  //通知
                messageFormat = getResources().getString(R.string.finish_cleaned);
                getSupportActionBar().setTitle(getResources().getString(R.string.notification_title));
                initWhats();
                break;
            case typeWhatsApp://Whatsapp
                getSupportActionBar().setTitle(getResources().getString(R.string.whatsapp_title));
                messageFormat = getResources().getString(R.string.clean_memory_success_clean_new);
                cdNoti.setVisibility(View.GONE);
                break;
            case typeUninstall: //APP
                getSupportActionBar().setTitle(getResources().getString(R.string.tablyout_title_app));
                messageFormat = getResources().getString(R.string.clean_memory_success_clean_new);
                cdNoti.setVisibility(View.GONE);
                break;
            case typeDepth: //深度清理
                getSupportActionBar().setTitle(getResources().getString(R.string.advanced_title));
                messageFormat = getResources().getString(R.string.clean_memory_success_clean_new);
                cdNoti.setVisibility(View.GONE);
                break;
        }
        // The same formatted message fills both tvPhotoSize and tvPhotoShow.
        tvPhotoSize.setText(String.format(messageFormat, sizeExtra));
        cdPhotoShowadv = (CardView) findViewById(R.id.cd_include_navtive_250);
        advView = (RelativeLayout) findViewById(R.id.fl_include_native_250);
        tvPhotoShow = (TextView) findViewById(R.id.tv_photo_show);
        tvPhotoShow.setText(String.format(messageFormat, sizeExtra));
        llPhotofinish = (LinearLayout) findViewById(R.id.ll_photo_finish);
    }

    private void initCpu() {
        mCdCpuCool = (CardView) findViewById(R.id.cd_cpu_cool);
        // isShowCpu sets mCdCpuCool's visibility, so the card must be looked up first.
        isShowCpu();
        mCdCpuCool.setOnClickListener(listeners);
        mTvCpuMsg = (TextView) findViewById(R.id.tv_cpu_show_num);
        // nextInt(20) gives 0 to 19, and values under 10 get 10 added, so the shown number is
        // always 10 to 19; for example 3 becomes 13 while 15 stays 15.
        Random random = new Random();
        int i = random.nextInt(20);
        if (i < 10) {
            i += 10;
        }
        String format = getResources().getString(R.string.cpu_card_msg, i + "");
        // The resource string is parsed as HTML, so markup inside cpu_card_msg is rendered rather
        // than shown literally.
        mTvCpuMsg.setText(Html.fromHtml(format));
    }

    private void initLock() {
        mCdLock = (CardView) findViewById(R.id.cd_lock_set);
        // The lock card is hidden here, though its image and click listener are still set up.
        mCdLock.setVisibility(View.GONE);
        mIvLockShow = (ImageView) findViewById(R.id.iv_cd_lock_set_show);
        Glide.with(this).load(R.drawable.lock_in_icon).into(mIvLockShow);
        mCdLock.setOnClickListener(listeners);
    }

    private void initFileManager() {
        mCdFileManager = (CardView) findViewById(R.id.cd_filemanager_include);
        myGridVIew = (MyGridVIew) findViewById(R.id.mg_include_file);
        mCdFileManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FinishActivity.this, FileManagerActivity.class));
                finish();
            }
        });
        // The file-manager grid reuses the application-wide showphotoList through
        // DepthPhotoAdapter.
        myGridVIew.setAdapter(new DepthPhotoAdapter(PhotoClearApplication.showphotoList, PhotoClearApplication.getApplication()));
    }

    private void initWhats() {
        mCdWhats = (CardView) findViewById(R.id.cd_whatsapp_include);
        // Shows the WhatsApp card only when the application reports WhatsApp as installed.
        if (PhotoClearApplication.getApplication().isInstallWhatsApp)
            mCdWhats.setVisibility(View.VISIBLE);
        else mCdWhats.setVisibility(View.GONE);
        mCdWhats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FinishActivity.this, WhatsAppActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void initNetWork(final Context context) {
        mCdNetWork = (CardView) findViewById(R.id.cd_network_include);
        // Showing the network card immediately saves false, so later visits hide it until the flag
        // is saved as true again.
        if (PhotoClearApplication.getApplication().getIsShowNetWorkCheck()) {//如需显示网络体检，则显示网络体检卡片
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

    @Override
    protected void onResume() {
        super.onResume();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /**
     * Collapses view from its current height to 0 over duration ms, fades its alpha from 1 to 0
     * over 500 ms, then calls initDate when the height animation ends. The height is read once at
     * the start, so each frame sets height minus the animated value: a 400 px view at an animated
     * value of 100 is 300 px tall.
     */
    public void changeViewTopHeight(final View view, final long duration) {
        final int height = view.getHeight();

        System.out.println("height = " + height);
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,
                height);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float itemHeight = (Float) valueAnimator.getAnimatedValue();
                view.getLayoutParams().height = (int) (height - itemHeight);
                System.out.println("change--height------------->" + view.getLayoutParams().height);
                // requestLayout is needed because changing LayoutParams.height alone does not
                // remeasure the view.
                view.requestLayout();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Data loading waits until the collapse finishes, so the list and grids fill in
                // only after the panel is gone.
                initDate();
            }
        });
        // The fade and the collapse start together but run independently; with the 1000 ms
        // duration passed from init, the fade finishes halfway through.
        objectAnimator.start();
        valueAnimator.setDuration(duration);
        valueAnimator.start();

    }

    @Override
    public void onBackPressed() {
        // Photo and notification results go to SuperCleanActivity with the isBack extra set,
        // WhatsApp only finishes, and depth cleanup opens DepthcleanupActivityNew; UNINSTALL
        // matches no case. super.onBackPressed then runs for every type.
        switch (flagType) {
            case typePhoto: //图片 返回到 清理
            case typeNotification: //通知 推荐去 清理
                Intent intents = new Intent(this, SuperCleanActivity.class);
                intents.putExtra(PhotoClearApplication.isBack, true);
                startActivity(intents);
                finish();
                break;
            case typeWhatsApp://Whatsapp
                finish();
                break;
            case typeDepth:
                startActivity(new Intent(this, DepthcleanupActivityNew.class));
                break;
        }
        super.onBackPressed();
    }

    // Card点击事件
    View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Routes the four include cards by view id; the app and uninstall cards both open
            // ManagerActivity, and each goes through startAc, which also finishes this activity.
            switch (v.getId()) {
                case R.id.cd_phone_include:
                    //跳转到Phone
                    startAc(FinishActivity.this, JunkActivityNew.class);
                    break;
                case R.id.cd_app_include: //跳转到应用管理
                    startAc(FinishActivity.this, ManagerActivity.class);
                    break;
                case R.id.cd_photo_include: //跳转到图片
                    startAc(FinishActivity.this, PhotoCleanActivity.class);
                    break;
                case R.id.cd_unapp_include: //跳转到应用管理
                    startAc(FinishActivity.this, ManagerActivity.class);
                    break;
            }

        }
    };

    private void initView() {
        tvShowJunkMsg = (TextView) findViewById(R.id.tv_show_junkmsg_include);
        cdPhone = (CardView) findViewById(R.id.cd_phone_include);
        cdPhone.setOnClickListener(cardClickListener);
        cdApp = (CardView) findViewById(R.id.cd_app_include);
        cdApp.setOnClickListener(cardClickListener);
        cdPhoto = (CardView) findViewById(R.id.cd_photo_include);
        cdPhoto.setOnClickListener(cardClickListener);
        cdUnapp = (CardView) findViewById(R.id.cd_unapp_include);
        cdUnapp.setOnClickListener(cardClickListener);


        listview = (MyListview) findViewById(R.id.mlv_showapp_include);//应用
        myGridVIewphoto = (MyGridVIew) findViewById(R.id.mgv_show_photo_include); //图片
        myGridVIewapp = (MyGridVIew) findViewById(R.id.mgv_show_icon_include); //图标
        tvPhotoSizes = (TextView) findViewById(R.id.tv_photo_size_include);
        tvShowUnapp = (TextView) findViewById(R.id.tv_show_unapp_include);
        cdAdv = (CardView) findViewById(R.id.cd_advert_include);
        fladv = (FrameLayout) findViewById(R.id.ad_view_include);
        pBApp = (ProgressBarCircularIndeterminate) findViewById(R.id.process_pb_app_include);
        // The three spinners show, and the list, grids and show panel stay hidden, until
        // messageHandler receives the matching load message and swaps them.
        pBApp.setVisibility(View.VISIBLE);
        pBphoto = (ProgressBarCircularIndeterminate) findViewById(R.id.process_pb_photo_include);
        pBphoto.setVisibility(View.VISIBLE);
        pbAppIcon = (ProgressBarCircularIndeterminate) findViewById(R.id.process_pb_app_icon_include);
        pbAppIcon.setVisibility(View.VISIBLE);
        llshow = (RelativeLayout) findViewById(R.id.ll_include_show);
        llshow.setVisibility(View.GONE);
        listview.setVisibility(View.GONE);
        myGridVIewphoto.setVisibility(View.GONE);
        myGridVIewapp.setVisibility(View.GONE);


        // When size is null, a random value in [1, 2) is formatted with "#.00", for example 1.4567
        // becomes "1.46", and shown as the junk amount.
        if (size == null) {
            Random random = new Random();
            double v = random.nextDouble() * 1 + 1;
            DecimalFormat format = new DecimalFormat("#.00");
            size = format.format(v);
        }

        String format = getResources().getString(R.string.advanced_phone_junk_msg, size);
        tvShowJunkMsg.setText(Html.fromHtml(format));

    }


    /**
     * Creates the app cache utility and starts both loaders; it is called only when the collapse
     * animation ends, so the views set up by initView already exist.
     */
    private void initDate() {
        appUtils = new AppCacheUtils(this);
        LoadApp();
        LoadPhoto();
    }

    /**
     * Fresh empty lists let the LOAD_APP branch append to an empty FourApp. The thread then
     * replaces applis with the full getAllCache result and sets isAppFlag before posting LOAD_APP.
     */
    private void LoadApp() {
        FourApp = new ArrayList<>();
        applis = new ArrayList<>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                applis = appUtils.getAllCache(null);
                isAppFlag = true;
                messageHandler.sendEmptyMessage(LOAD_APP);
            }
        });
        thread.start();
    }

    /**
     * Same pattern as LoadApp: reset the lists, load photos from PhotoRepository off the main
     * thread, set isPhotoFlag, then post LOAD_PHOTO.
     */
    private void LoadPhoto() {
        childPhotos = new ArrayList<>();
        SIXchildPhoto = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                childPhotos = PhotoRepository.getPhoto(FinishActivity.this);
                isPhotoFlag = true;
                messageHandler.sendEmptyMessage(LOAD_PHOTO);
            }
        }).start();
    }

    /**
     * Starts cls and finishes this activity, so Back from the new screen does not return to this
     * result screen.
     */
    private void startAc(Activity activity, Class cls) {
        Intent intent = new Intent(activity, cls);
        startActivity(intent);
        finish();
    }


    /**
     * Formats a byte count in steps of 1024 with two decimals via "#.00": 512 gives "512 B", 1536
     * gives "1.50 K", 1048576 gives "1.00 M". Counts below 1024 print as a plain integer.
     */
    public static String getFileSize(long fileS) {
        java.text.DecimalFormat df = new java.text.DecimalFormat("#.00");
        StringBuffer sb = new StringBuffer();
        if (fileS < 1024) {
            sb.append(fileS);
            sb.append(" B");
        } else if (fileS < 1048576) {
            sb.append(df.format((double) fileS / 1024));
            sb.append(" K");
        } else if (fileS < 1073741824) {
            sb.append(df.format((double) fileS / 1048576));
            sb.append(" M");
        } else {
            sb.append(df.format((double) fileS / 1073741824));
            sb.append(" G");
        }
        return sb.toString();
    }

    //分发卡片的按钮点击事件的监听
    private View.OnClickListener listeners = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Handles the CPU and lock cards by id; each starts its activity and finishes this
            // one.
            switch (v.getId()) {
                case R.id.cd_cpu_cool: //进入cpu加速
                    Intent intentCpu = new Intent(FinishActivity.this, CpuCoolActivity.class);
                    startActivity(intentCpu);
                    finish();
                    break;
                case R.id.cd_lock_set://进入加锁
                    Intent intent = new Intent(FinishActivity.this, ScreenSetActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };


    //图片、APP的Handler
    {
        // Built in an instance initializer, which runs during construction on the thread creating
        // the activity. The no-argument Handler therefore binds to that thread's looper, and the
        // loader threads' messages run there, where touching views is allowed.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The advert card is hidden only once both loaders have reported, so whichever
                // message arrives second triggers it.
                if (isAppFlag && isPhotoFlag) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                            .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    cdAdv.setVisibility(View.GONE);
                }
                switch (msg.what) {
                    case LOAD_CACHE:

                        break;
                    case LOAD_PHOTO:
                        int size = childPhotos.size();
                        int index = 0;
                        // Takes the first min(size, 6) photos: 10 loaded photos give 6 thumbnails,
                        // 4 give 4, and 0 leaves the grid without an adapter.
                        if (size < 6) {
                            index = size;
                        } else {
                            index = 6;
                        }
                        for (int i = 0; i < index; i++) {
                            SIXchildPhoto.add(childPhotos.get(i));
                        }
                        myGridVIewphoto.setVisibility(View.VISIBLE);
                        if (SIXchildPhoto.size() > 0 && SIXchildPhoto != null) {
                            DepthPhotoAdapter depthPhotoAdapter = new DepthPhotoAdapter(SIXchildPhoto, FinishActivity.this);
                            myGridVIewphoto.setAdapter(depthPhotoAdapter);
                            // The size label sums getSize over all loaded photos, not only the six
                            // shown.
                            long sizePhoto = 0;
                            for (int i = 0; i < childPhotos.size(); i++) {
                                Log.i("sizePhoto", childPhotos.get(i).getSize() + "sizePhoto");
                                sizePhoto += childPhotos.get(i).getSize();
                            }
                            Log.i("sizePhoto", sizePhoto + "sizephoto");
                            String formatFileSize = Formatter.formatFileSize(FinishActivity.this, sizePhoto);
                            Log.i("sizePhoto", formatFileSize + "sizephoto");
                            tvPhotoSizes.setText(formatFileSize);
                        }
                        pBphoto.setVisibility(View.GONE);
                        break;
                    case LOAD_APP:
                        int sizes = applis.size();
                        int j = 0;
                        // Takes the first min(size, 4) apps, so 7 cached apps show 4 rows and 4
                        // icons.
                        if (sizes < 4) {
                            j = applis.size();
                        } else {
                            j = 4;
                        }
                        for (int i = 0; i < j; i++) {
                            FourApp.add(applis.get(i));
                        }
                        listview.setVisibility(View.VISIBLE);
                        llshow.setVisibility(View.VISIBLE);
                        myGridVIewapp.setVisibility(View.VISIBLE);
                        long memorys = 0;
                        if (FourApp.size() > 0 && FourApp != null) {
                            DepthAppAdapter depthAppAdapter = new DepthAppAdapter(FinishActivity.this, FourApp);
                            listview.setAdapter(depthAppAdapter);
                            DepthAppIconAdapter depthAppIconAdapter = new DepthAppIconAdapter(FourApp, FinishActivity.this);
                            // memorys totals the Size of every cached app, and the message reports
                            // the full app count with that total, so all 7 apps are counted even
                            // though only 4 are listed.
                            for (int i = 0; i < applis.size(); i++) {
                                memorys = memorys + applis.get(i).Size;
                            }
                            String memory = Formatter.formatFileSize(FinishActivity.this, memorys);
                            String format = getResources().getString(R.string.adavanced_uninstall_app_msg_format, "" + applis.size(), memory);
                            tvShowUnapp.setText(Html.fromHtml(format));
                            myGridVIewapp.setAdapter(depthAppIconAdapter);
                        }

                        // Both app spinners hide even when no apps were found.
                        pBApp.setVisibility(View.GONE);
                        pbAppIcon.setVisibility(View.GONE);
                        break;
                }
            }

        };
    }

    private void isShowCpu() {
        // 30 × 60 × 1000 = 1,800,000 ms, or 30 minutes. The CPU card shows only when more than
        // that has passed since the stored last CPU time, so at exactly 30 minutes it stays
        // hidden.
        long time = 30 * 60 * 1000;
        long currentTime = System.currentTimeMillis();
        long lastTime = PhotoClearApplication.getApplication().getCpuLastTime();
        if ((currentTime - lastTime) > time)//大于30分钟才显示
            mCdCpuCool.setVisibility(View.VISIBLE);
        else mCdCpuCool.setVisibility(View.GONE);
    }

}

/*
 * Shows the screen that follows CPU cooling, offering cards that lead to other cleaning screens
 * alongside previews of cleanable apps and photos. onCreate runs init, which sets up the optional
 * cards, the toolbar and a native ad slot, then initView, which finds the content views, shows
 * progress spinners and starts two background threads. One thread loads app cache entries and the
 * other loads photos; each stores its list in a field and posts a message to loadHandler on the
 * main thread. The handler fills the photo grid with the first six photos, or the app list and
 * icon grid with the first four apps, sums the sizes and hides the matching spinners. Tapping a
 * card starts another activity and finishes this one, while back and toolbar navigation return to
 * SuperCleanActivity.
 */
package com.ixtavik.boost.cleaner.cpucool;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnetro.adloadhelper.ads.AnimateLoadingView;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.IAdViewCallBackListener;
import com.elnetro.adloadhelper.ads.bean.AdBaseView;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.JunkActivityNew;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.clean.entity.Appli;
import com.ixtavik.boost.cleaner.clean.view.MyGridVIew;
import com.ixtavik.boost.cleaner.clean.view.MyListview;
import com.ixtavik.boost.cleaner.clean.view.ProgressBarCircularIndeterminate;
import com.ixtavik.boost.cleaner.cleanphoto.PhotoCleanActivity;
import com.ixtavik.boost.cleaner.cleanphoto.entry.ChildPhoto;
import com.ixtavik.boost.cleaner.cleanphoto.photoutils.PhotoRepository;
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
import com.litesuits.common.service.NotificationService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Views are looked up once in init and initView and kept in fields so that loadHandler can update
 * them after the background loads finish.
 */
public class CpuCoolFinishActivity extends AppCompatActivity{
    //定义常量
    public static final int LOAD_CACHE = 1;
    /**
     * Message code the photo thread posts to loadHandler once childPhotos is replaced.
     */
    public static final int LOAD_PHOTO = 2;
    /**
     * Message code the app thread posts to loadHandler once applis is replaced.
     */
    public static final int LOAD_APP = 3;
    /**
     * Number inserted into the junk message; stays null until initView fills it with a random
     * value.
     */
    public String size;

    public List<ChildPhoto> childPhotos;//加载所有照片集合
    public List<ChildPhoto> SIXchildPhoto;//加载前6张照片集合

    public List<Appli> applis;//加载所有应用集合

    public List<Appli> FourApp;//加载4个应用集合

    /**
     * Each flag is set by its own worker thread just before it posts its message, so both are true
     * once both loads have reported.
     */
    private boolean isAppFlag,isPhotoFlag;

    /****************
     * listener功能listener
     **************/
    //卡片点击事件
    private View.OnClickListener listeners = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cd_lock_set:
                    //打开锁屏设置
                    Intent i = new Intent(CpuCoolFinishActivity.this, ScreenSetActivity.class);
                    startActivity(i);
                    // Finishing means back from the settings screen does not return to this result
                    // screen.
                    finish();
                    break;
            }
        }
    };


    private TextView tvShowJunkMsg, tvShowUnapp; //显示用户手机中可以清理的cache
    private CardView cdPhone, cdApp, cdPhoto, cdUnapp, cdAdv;
    private MyListview listview;
    private MyGridVIew myGridVIewphoto, myGridVIewapp,myGridVIew;
    private TextView tvPhotoSizes;
    private FrameLayout fladv; //广告画面
    private AppCacheUtils cacheUtils;

    private CardView mCdLock, mCdFileManager, mCdNetWork, cdNoti, mCdWhats,cdPhotoShowadv;
    private ImageView mIvLockShow;

    private ProgressBarCircularIndeterminate pBApp, pBphoto, pbAppIcon;

    private RelativeLayout llshow, advView;

    private ImageView mIvCloseShow;

    /*
* 广告ui
* */
    private AnimateLoadingView zeroAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cool_finish);
        // init runs before initView so the toolbar, ad and optional cards exist before the data
        // loads start.
        init();
        initView();

    }

    //初始化toolbar
    private void init() {
        initLock();
        initFileManager();
        initWhats();
        initNetWork(this);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_cpucool_finish);
        setSupportActionBar(mToolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar was called on
        // the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        // View.setElevation exists only from API 21, so older devices rely on the action bar call
        // alone.
        if (Build.VERSION.SDK_INT >= 21) {
            mToolbar.setElevation(0);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow goes through the onBackPressed override, so both routes open
                // SuperCleanActivity.
                CpuCoolFinishActivity.this.onBackPressed();
            }
        });
        //初始化通知卡片
        cdNoti = (CardView) findViewById(R.id.cd_notifi_cpu);
        cdNoti.setOnClickListener(listeners);
        // The card starts hidden; isShowNotifi is the only code here that makes it visible.
        cdNoti.setVisibility(View.GONE);
        cdPhotoShowadv = (CardView) findViewById(R.id.cd_include_navtive_250);


        //初始化广告
        advView = (RelativeLayout) findViewById(R.id.fl_include_native_250);
        // Builds or refreshes the native ad view and places it centred in advView.
        getAdZeroItemHolder(advView, "YOUR_FACEBOOK_PLACEMENT_ID");
        mIvCloseShow = (ImageView) findViewById(R.id.iv_cpu_close_show);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotateanim_cpu);
        // Starts the rotation animation on the close icon as soon as the screen is set up.
        mIvCloseShow.startAnimation(anim);
    }


    /*
  * 设置广告
  * */
    private void getAdZeroItemHolder(RelativeLayout advView, String placmentID) {
        // The first call creates the ad view with callbacks that do nothing; later calls keep the
        // same view and only ask it to refresh its ad.
        if (zeroAdView == null) {
            zeroAdView = new AnimateLoadingView(PhotoClearApplication.getApplication(),
                    new BaseContainerView(PhotoClearApplication.getApplication()),
                    placmentID, new IAdViewCallBackListener() {
                @Override
                public void adviewLoad(AdBaseView adview) {

                }

                @Override
                public void adviewClick(AdBaseView adview) {

                }

                @Override
                public void adviewLoadError(AdBaseView adview) {

                }
            });

        } else {
            zeroAdView.updateNativeAd();
        }
        // Empties the container so that only the ad view is shown in it.
        advView.removeAllViews();

        // A View can have only one parent and addView throws IllegalStateException otherwise, so
        // the reused ad view is first detached from any earlier container.
        if (zeroAdView.getParent() != null) {
            ((ViewGroup) zeroAdView.getParent()).removeView(zeroAdView);
        }
        advView.addView(zeroAdView);
        //把广告居中显示
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) zeroAdView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        zeroAdView.setLayoutParams(layoutParams);
    }


    @Override
    public void onBackPressed() {
        // super is not called, so back always opens SuperCleanActivity with the isBack extra set
        // to true instead of simply closing this screen.
        Intent i = new Intent(this, SuperCleanActivity.class);
        i.putExtra(PhotoClearApplication.isBack, true);

        startActivity(i);
        finish();
    }
    /****************
     * 锁屏模块
     **************/

    private void initLock() {
        mCdLock = (CardView) findViewById(R.id.cd_lock_set);
        // The lock card is hidden but still gets its listener, so making it visible is enough to
        // let it open ScreenSetActivity.
        mCdLock.setVisibility(View.GONE);
        mIvLockShow = (ImageView) findViewById(R.id.iv_cd_lock_set_show);
        // Glide loads the drawable into the image view and ties the request to this activity's
        // lifecycle.
        Glide.with(this).load(R.drawable.lock_in_icon).into(mIvLockShow);
        mCdLock.setOnClickListener(listeners);
    }
    /****************
     * 文件模块
     **************/

    private void initFileManager() {
        mCdFileManager = (CardView) findViewById(R.id.cd_filemanager_include);
        myGridVIew=(MyGridVIew)findViewById(R.id.mg_include_file);
        mCdFileManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CpuCoolFinishActivity.this, FileManagerActivity.class));
                finish();
            }
        });
        // The grid is filled from the application-wide showphotoList, not from the photos this
        // screen loads itself.
        myGridVIew.setAdapter(new DepthPhotoAdapter(PhotoClearApplication.showphotoList,PhotoClearApplication.getApplication()));

    }
    /****************
     * 通知权限提示
     **************/

    private void isShowNotifi() {
        // The card is shown only when the isVersion flag is set and notification listener access
        // has not been granted; in every other case it stays hidden.
        if (PhotoClearApplication.isVersion) {
            if (NotificationService.isNotificationListenEnable(this)) {
                cdNoti.setVisibility(View.GONE);
            } else {
                cdNoti.setVisibility(View.VISIBLE);
            }
        } else {
            cdNoti.setVisibility(View.GONE);
        }

    }
    /****************
     * whatsapp清理模块
     **************/

    private void initWhats() {
        mCdWhats = (CardView) findViewById(R.id.cd_whatsapp_include);

    	// Visibility follows the application's stored install flag; the listener is attached
    	// whether or not the card is shown.
    	if (PhotoClearApplication.getApplication().isInstallWhatsApp){
            mCdWhats.setVisibility(View.VISIBLE);
        }else {
            mCdWhats.setVisibility(View.GONE);
        }
        mCdWhats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(CpuCoolFinishActivity.this, WhatsAppActivity.class);
                startActivity(i);
                finish();
            }
        });
    }
    /****************
     * 网络检测模块
     **************/

    private void initNetWork(final Context context) {
        mCdNetWork = (CardView) findViewById(R.id.cd_network_include);
        // The stored flag is cleared as soon as the card is shown, so the card stays hidden on
        // later visits unless something sets the flag again.
        if (PhotoClearApplication.getApplication().getIsShowNetWorkCheck() ) {
            mCdNetWork.setVisibility(View.VISIBLE);
            PhotoClearApplication.getApplication().saveIsShowNetWorkcheck(false);
        } else {
            mCdNetWork.setVisibility(View.GONE);
        }
        mCdNetWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context is this activity, captured by the final parameter for use inside the
                // listener.
                Intent intent = new Intent(context, NetWorkCheckActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        FrameLayout.LayoutParams mFl = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);


    }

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
        listview = (MyListview) findViewById(R.id.mlv_showapp_include);
        myGridVIewphoto = (MyGridVIew) findViewById(R.id.mgv_show_photo_include);
        myGridVIewapp = (MyGridVIew) findViewById(R.id.mgv_show_icon_include);
        tvPhotoSizes = (TextView) findViewById(R.id.tv_photo_size_include);
        //应用icon数量显示
        tvShowUnapp = (TextView) findViewById(R.id.tv_show_unapp_include);
        cdAdv = (CardView) findViewById(R.id.cd_advert_include);
        fladv = (FrameLayout) findViewById(R.id.ad_view_include);

        pBApp = (ProgressBarCircularIndeterminate) findViewById(R.id.process_pb_app_include);
        // Spinners show while loading, and the list, grids and app summary stay hidden until
        // loadHandler has results.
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

        // The value is generated only when size is null, giving a number from 1.00 up to but not
        // including 2.00; for example, nextDouble 0.4567 gives 1.4567, which formats as "1.46".
        if (size == null) {
            Random r = new Random(); // 产生随机数
            double x = 1.00 + r.nextDouble() * (1);
            // Because x is at least 1, the pattern always yields an integer digit before the
            // point, for example 1.0 gives "1.00".
            DecimalFormat decimalFormat = new DecimalFormat("#.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
            size = decimalFormat.format(x);//format 返回的是字符串
        }


        // size is passed as the format argument of the string resource, and the result is parsed
        // as HTML so that markup in the resource is applied.
        String msg = getResources().getString(R.string.advanced_phone_junk_msg, size);
        tvShowJunkMsg.setText(Html.fromHtml(msg));
        // Loading starts only after every view field is assigned, because loadHandler writes to
        // those views.
        initDate();

    }

    //初始化数据
    private void initDate() {
        // cacheUtils has to exist before LoadApp, because the worker thread calls it.
        cacheUtils = new AppCacheUtils(this);
        LoadApp();
        LoadPhoto();


    }

    /**
     * 加载app进程
     */
    private void LoadApp() {


        // FourApp starts empty so that the handler's additions contain only this load; applis is
        // replaced later by the thread's result.
        FourApp = new ArrayList<>();
        applis = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                //加载所有应用
                applis = cacheUtils.getAllCache(null);
                isAppFlag=true;
                // Hands control back to the main thread, where loadHandler may touch views.
                loadHandler.sendEmptyMessage(LOAD_APP);

            }
        }).start();
    }


    /**
     * 加载照片进程
     */
    private void LoadPhoto() {
        childPhotos = new ArrayList<>();
        SIXchildPhoto = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                //加载所有图片
                childPhotos = PhotoRepository.getPhoto(CpuCoolFinishActivity.this);
                isPhotoFlag=true;
                loadHandler.sendEmptyMessage(LOAD_PHOTO);

            }
        }).start();
    }

    //加载handler
    Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            long photoSize = 0 ;
            long appSize = 0 ;
            // Once both flags are set, the advert card is hidden, whichever message arrives
            // second.
            if (isAppFlag&&isPhotoFlag) {
                FrameLayout.LayoutParams mFl = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                  cdAdv.setVisibility(View.GONE);
            }
            switch (msg.what) {
                case LOAD_PHOTO:
                    //只取前6张图片
                    int sizecout;
                    // Caps the preview at six photos: for example, 4 photos give sizecout 4 and 10
                    // photos give 6.
                    if (childPhotos.size()<6) {
                        sizecout=childPhotos.size();
                    }else {
                        sizecout=6;
                    }
                    for (int i = 0; i < sizecout; i++) {
                        SIXchildPhoto.add(childPhotos.get(i));
                    }

                    myGridVIewphoto.setVisibility(View.VISIBLE);
                    // With no photos the grid is made visible but left without an adapter, and the
                    // size text is not changed.
                    if (SIXchildPhoto.size() > 0 && SIXchildPhoto != null) {
                        DepthPhotoAdapter depthPhotoAdapter = new DepthPhotoAdapter(SIXchildPhoto, CpuCoolFinishActivity.this);
                        myGridVIewphoto.setAdapter(depthPhotoAdapter);

                        // Sums the size of every loaded photo, not just the six shown; for
                        // example, 1,000,000, 2,500,000 and 500,000 give 4,000,000.
                        for (int m=0;m<childPhotos.size();m++ ){
                            Log.i("sizePhoto", childPhotos.get(m).getSize() + "sizePhoto");
                            photoSize=photoSize+childPhotos.get(m).getSize();
                        }
                        Log.i("sizePhoto", photoSize + "sizephoto");
                        //照片大小
                        String photoSizeText = Formatter.formatFileSize(CpuCoolFinishActivity.this, photoSize);
                        Log.i("sizePhoto", photoSizeText + "sizephoto");

                        tvPhotoSizes.setText(photoSizeText);

                    }
                    // The spinner is hidden whether or not any photos were found.
                    pBphoto.setVisibility(View.GONE);
                    break;
                case LOAD_APP:
                    //显示详情和应用图标
                    int ctr=4;
                    // Caps the preview at four apps: for example, 2 entries give ctr 2 and 9 give
                    // 4.
                    if (applis.size() < 4) {
                        ctr=applis.size();
                    }
                    for (int i = 0; i < ctr; i++) {
                        FourApp.add(applis.get(i));
                    }

                    listview.setVisibility(View.VISIBLE);
                    llshow.setVisibility(View.VISIBLE);
                    myGridVIewapp.setVisibility(View.VISIBLE);
                    // The list and icon grid show only the first four apps, but the count and
                    // total size in the message cover every entry in applis.
                    if (FourApp.size() > 0 && FourApp != null) {
                        DepthAppAdapter depthAppAdapter = new DepthAppAdapter(CpuCoolFinishActivity.this, FourApp);
                        listview.setAdapter(depthAppAdapter);
                        //显示应用icon
                        DepthAppIconAdapter depthAppIconAdapter = new DepthAppIconAdapter(FourApp, CpuCoolFinishActivity.this);
                        //获取app大小总数
                        for (int i = 0; i < applis.size(); i++) {
                            // Each entry's Size field is added up and then formatted as a byte
                            // count; for example, 10 entries produce a message with "10" and their
                            // combined size.
                            appSize = appSize + applis.get(i).Size;
                        }
                        String result = Formatter.formatFileSize(CpuCoolFinishActivity.this, appSize);
                        //显示应用icon数量
                        String msgapp = getResources().getString(R.string.adavanced_uninstall_app_msg_format, applis.size() + "", result);
                        tvShowUnapp.setText(Html.fromHtml(msgapp));

                        myGridVIewapp.setAdapter(depthAppIconAdapter);
                    }
                    // Both app spinners are hidden even when no apps were loaded.
                    pBApp.setVisibility(View.GONE);
                    pbAppIcon.setVisibility(View.GONE);

                    break;

            }
        }
    };

    /**
     * The app card and the uninstall card both open ManagerActivity; the other two cards open the
     * junk and photo screens.
     */
    private View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cd_phone_include:
                    //点击事件
                    startAc(CpuCoolFinishActivity.this, JunkActivityNew.class);
                    break;
                case R.id.cd_app_include:
                    //点击事件
                    startAc(CpuCoolFinishActivity.this, ManagerActivity.class);
                    break;
                case R.id.cd_photo_include:
                    //点击事件
                    startAc(CpuCoolFinishActivity.this, PhotoCleanActivity.class);
                    break;
                case R.id.cd_unapp_include:
                    //点击事件
                    startAc(CpuCoolFinishActivity.this, ManagerActivity.class);
                    break;
            }
        }
    };

    //封装activity跳转
    private void startAc(Activity ac, Class cls) {
        //封装activity跳转代码
        Intent intent = new Intent(ac, cls);
        // startAc starts the target screen and finishes this one, so this result screen leaves the
        // back stack.
        startActivity(intent);
        finish();
    }

    /**
     * Picks the largest unit the size reaches, in steps of 1024, and prints two decimals: 500
     * gives "500 B", 1536 gives "1.50 K" and 3,221,225,472 gives "3.00 G".
     */
    public static String getFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        StringBuffer sb = new StringBuffer();
        // Bytes below 1024 are printed as a whole number with no decimals.
        if (size < 1024) {
            sb.append(size);
            sb.append(" B");
        } else if (size < 1024 * 1024) {
            sb.append(df.format((double) size / 1024));
            sb.append(" K");
        } else if (size < 1024 * 1024 * 1024) {
            sb.append(df.format((double) size / (1024 * 1024)));
            sb.append(" M");
        } else {
            sb.append(df.format((double) size / (1024 * 1024 * 1024)));
            sb.append(" G");
        }
        return sb.toString();
    }


}

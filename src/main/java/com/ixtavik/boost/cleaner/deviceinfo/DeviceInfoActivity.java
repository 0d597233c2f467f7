/*
 * Shows a screen of device facts (brand, model, Android version, resolution, IMEI, CPU, RAM,
 * storage, battery and GPU) alongside native and interstitial ads. Every resume re-reads all
 * panels synchronously from helper methods and static application values, and swaps in a fresh GL
 * surface view. The GPU panel is filled later. When that view's surface is created on the GL
 * thread, it reads the GL strings, stores them in the activity fields, and posts them through a
 * Handler to the main thread, where initGpu writes the text views. Each pause asks the ad helper
 * to show the interstitial that onCreate set up.
 */
package com.ixtavik.boost.cleaner.deviceinfo;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elnetro.adloadhelper.ads.AnimateLoadingView;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.IAdViewCallBackListener;
import com.elnetro.adloadhelper.ads.bean.AdBaseView;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.deviceinfo.utils.DeviceInfoUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DeviceInfoActivity extends AppCompatActivity {
    private LinearLayout llGroup;

    private TextView mBattery;
    private TextView mTemperature;
    private TextView mTvOem;
    private TextView mTvVersion;
    private TextView mTvClockSpeed;
    private TextView mTvCpuModel;
    private TextView mTvCores;
    private TextView mTvClockRange;
    private TextView mTvRamTotal;
    private TextView mTvRamFree;
    private TextView mTvStorageTotal;
    private TextView mTvStorageFree;
    private TextView mTvCamera;
    private TextView mTvCameraBefore;
    private TextView mTvBrand;
    private TextView mTvModel;
    private TextView mTvAdroid;
    private TextView mTvResolution;
    private TextView mTvImei;
    private ImageView mIvCpu;
    private ImageView mIvGpu;
    private ImageView mIvStorage;
    private ImageView mIvBasic;
    /**
     * Created on the first getAdZeroItemHolder call and kept for the activity's lifetime, so later
     * resumes reuse it instead of building a new one.
     */
    private AnimateLoadingView zeroAdView;
    RelativeLayout adContainer1, adContainer2;
    private ImageView mTvBattery;

    private CardView cdNativeGroup;
    private RelativeLayout flAdv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        initToolBar();

        // llGroup hosts the GL view that onResume inserts; it must be found here because onResume
        // runs after onCreate.
        llGroup = (LinearLayout) findViewById(R.id.llgroup);

        //初始化插屏加载
        AdLoadingHelper.getInstance().initInterstitialAd(DeviceInfoActivity.this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // This runs on every pause, including when the toolbar's back arrow finishes the activity.
        // It relies on the interstitial that onCreate initialised.
        AdLoadingHelper.getInstance().showInterstitialAd();
    }

    /**
     * One zeroAdView is shared. The first call creates it with placementId. Later calls only
     * refresh it, and their placementId is ignored.
     */
    private void getAdZeroItemHolder(final RelativeLayout relativeLayout, String placementId) {
        // Only this branch uses placementId.
        if (zeroAdView == null) {
            zeroAdView = new AnimateLoadingView(PhotoClearApplication.getApplication(), new BaseContainerView(PhotoClearApplication.getApplication()), placementId, new IAdViewCallBackListener() {
                @Override
                public void adviewLoad(AdBaseView view) {
                }

                @Override
                public void adviewClick(AdBaseView view) {
                }

                @Override
                public void adviewLoadError(AdBaseView view) {
                }
            });
        } else {
            zeroAdView.updateNativeAd();
        }

        // The shared view is detached from its current parent first, because a view that still has
        // a parent cannot be added to another container.
        relativeLayout.removeAllViews();
        if (zeroAdView.getParent() != null) {
            ((ViewGroup) zeroAdView.getParent()).removeView(zeroAdView);
        }
        relativeLayout.addView(zeroAdView);
        //改变剧中的方式
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) zeroAdView.getLayoutParams();
        // The container is a RelativeLayout, so the params read back are RelativeLayout params and
        // can take the centring rule.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        zeroAdView.setLayoutParams(layoutParams);

    }

    class DemoGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {

        /**
         * The Handler binds to the looper of the thread that builds the view. onResume builds it
         * on the main thread, so handleMessage, and with it initGpu, runs where views may be
         * touched.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                GpuInfo gpu = (GpuInfo) msg.obj;
                initGpu(gpu);
            }
        };

        public DemoGLSurfaceView(Context context) {
            super(context);
            // Asks for 8-bit red, green, blue and alpha with no depth or stencil buffer; the view
            // only needs a GL context to read strings.
            setEGLConfigChooser(8, 8, 8, 8, 0, 0);
            // Registering the renderer starts the GL thread, which later calls onSurfaceCreated.
            setRenderer(this);
        }

        /**
         * The three getters read the activity fields and return "N/A" until onSurfaceCreated has
         * filled them.
         */
        public String getVendor() {
            if (vendor != null) {
                return vendor;
            }
            return "N/A";
        }

        public String getRenderer() {
            if (renderer != null) {
                return renderer;
            }
            return "N/A";
        }

        public String getVersion() {
            if (version != null) {
                return version;
            }
            return "N/A";
        }


        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // These assignments write the outer activity's fields. A null from glGetString is
            // replaced by "N/A", so the strings posted below are never null.
            renderer = gl.glGetString(GL10.GL_RENDERER) != null ? gl.glGetString(GL10.GL_RENDERER) : "N/A";
            vendor = gl.glGetString(GL10.GL_VENDOR) != null ? gl.glGetString(GL10.GL_VENDOR) : "N/A";
            version = gl.glGetString(GL10.GL_EXTENSIONS) != null ? gl.glGetString(GL10.GL_EXTENSIONS) : "N/A";
            GpuInfo gpuInfo = new GpuInfo(vendor, renderer, version);
            Log.d("SystemInfo", "GL_RENDERER = " + gl.glGetString(GL10.GL_RENDERER));
            Log.d("SystemInfo", "GL_VENDOR = " + gl.glGetString(GL10.GL_VENDOR));
            Log.d("SystemInfo", "GL_VERSION = " + gl.glGetString(GL10.GL_VERSION));
            Log.i("SystemInfo", "GL_EXTENSIONS = " + gl.glGetString(GL10.GL_EXTENSIONS));
            gl.glGetString(260);
            // The GpuInfo object carries the values from the GL thread to the main thread;
            // handleMessage does not check what.
            Message message = handler.obtainMessage();
            message.what = 1;
            message.obj = gpuInfo;
            handler.sendMessage(message);

        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

        }

        /**
         * Nothing is drawn; the view exists only to obtain a GL context for the queries above.
         */
        @Override
        public void onDrawFrame(GL10 gl) {
        }
    }


    /**
     * A plain holder passed inside the Message from the GL thread to the main thread.
     */
    class GpuInfo {
        public GpuInfo() {
        }

        public GpuInfo(String vendor, String renderer, String version) {
            this.renderer = renderer;
            this.vendor = vendor;
            this.version = version;
        }

        public String renderer;
        public String vendor;
        public String version;

        @Override
        public String toString() {
            return "GpuInfo{" +
                    "vendor='" + vendor + '\'' +
                    ", renderer='" + renderer + '\'' +
                    ", version='" + version + '\'' +
                    '}';
        }
    }

    /**
     * A new GL view takes the place of the last resume's one, whose removal ends its GL thread, and
     * all panels are re-read on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DemoGLSurfaceView demoGLSurfaceView = new DemoGLSurfaceView(this);
        llGroup.removeAllViews();
        llGroup.addView(demoGLSurfaceView);
        initBasic();
        initCpu();
        initStotrage();
        initBattery();
        initAdv();
    }

//容纳广告字段及控件初始化
    public void initAdv() {
        cdNativeGroup = (CardView) findViewById(R.id.cd_include_navtive);
        flAdv = (RelativeLayout) findViewById(R.id.fl_include_native);

        adContainer1 = (RelativeLayout) findViewById(R.id.ad_container_1);
        adContainer2 = (RelativeLayout) findViewById(R.id.ad_container_2);

        // Each call moves the one shared ad view. After these three calls it sits in flAdv, and
        // adContainer1 and adContainer2 have been emptied by removeAllViews.
        getAdZeroItemHolder(adContainer1, "YOUR_NATIVE_PLACEMENT_ID_1");
        getAdZeroItemHolder(adContainer2, "YOUR_NATIVE_PLACEMENT_ID_2");

        getAdZeroItemHolder(flAdv, "YOUR_NATIVE_PLACEMENT_ID_3");

    }


    /*
    *初始化标题加返回
    *
    * */
    public void initToolBar() {
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mToolBar.setTitle(R.string.device_info);
        setSupportActionBar(mToolBar);
        // getSupportActionBar returns the toolbar just registered, so the up arrow and zero
        // elevation apply to it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.f);
        // View.setElevation exists only from API 21, so older devices keep just the action bar
        // setting above.
        if (Build.VERSION.SDK_INT >= 21) {
            mToolBar.setElevation(0.f);
        }
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceInfoActivity.this.finish();
            }
        });
    }

    /**
     * Written on the GL thread in onSurfaceCreated and read through the DemoGLSurfaceView getters;
     * they stay null until a surface has been created.
     */
    public String vendor = null;
    public String renderer = null;
    public String version = null;

    /**
     * 初始化基本信息
     */
    private void initBasic() {
        mTvBrand = (TextView) findViewById(R.id.tv_brand);
        mTvBrand.setText(DeviceInfoUtils.getPhoneBrand());

        mTvModel = (TextView) findViewById(R.id.tv_model);
        mTvModel.setText(DeviceInfoUtils.getPhoneModel());

        mTvAdroid = (TextView) findViewById(R.id.tv_android);
        mTvAdroid.setText(DeviceInfoUtils.getPhoneAndroidVersion());

        mTvResolution = (TextView) findViewById(R.id.tv_resolution);
        WindowManager wm = this.getWindowManager();
        String resolution = DeviceInfoUtils.getScreenSize(wm);
        mTvResolution.setText(resolution);

        mTvImei = (TextView) findViewById(R.id.tv_imei);
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        mTvImei.setText(DeviceInfoUtils.getPhoneImei(telephonyManager));
    }

    /**
     * 初始化内存信息
     */
    private void initStotrage() {
        // Both format strings are shared by the RAM rows and the storage rows below.
        String totalSize = getResources().getString(R.string.phone_totalsize);
        String freeSize = getResources().getString(R.string.phone_freesize);

        //内存
        mTvRamTotal = (TextView) findViewById(R.id.tv_ram_total);
        mTvRamFree = (TextView) findViewById(R.id.tv_ram_free);

        mTvRamTotal.setText(String.format(totalSize, DeviceInfoUtils.getRamTotal(DeviceInfoActivity.this)));
        mTvRamFree.setText(String.format(freeSize, DeviceInfoUtils.getRamFree(DeviceInfoActivity.this)));

        //存储空间
        mTvStorageTotal = (TextView) findViewById(R.id.tv_storage_total);
        mTvStorageFree = (TextView) findViewById(R.id.tv_storage_free);

        mTvStorageTotal.setText(String.format(totalSize, DeviceInfoUtils.getStorageTotal(DeviceInfoActivity.this)));
        mTvStorageFree.setText(String.format(freeSize, DeviceInfoUtils.getStorageFree(DeviceInfoActivity.this)));
    }


    /**
     * 初始化CPU信息
     */
    private void initCpu() {
        //cpu信息
        mTvCpuModel = (TextView) findViewById(R.id.tv_cpu_model);
        mTvCpuModel.setText(DeviceInfoUtils.getPhoneCpuModel());

        mTvCores = (TextView) findViewById(R.id.tv_cores);
        mTvCores.setText(DeviceInfoUtils.getPhoneCpuCores() + "");

        mTvClockRange = (TextView) findViewById(R.id.tv_clockrange);
        String cpuSpeed = getResources().getString(R.string.cpu_speed);
        // Only the exact suffixes are stripped before formatting. A minimum of "300 MHz" becomes
        // "300" and a maximum of "2.2 GHz" becomes "2.2".
        String format = String.format(cpuSpeed, DeviceInfoUtils.getMinHz().replace(" MHz", ""), DeviceInfoUtils.getMaxHz().replace(" GHz", ""));
        mTvClockRange.setText(format);
    }

    /**
     * 初始化GPU信息
     */
    private void initGpu(GpuInfo gpu) {
        //GPU信息
        mTvOem = (TextView) findViewById(R.id.tv_oem);
        // Called from the Handler once the GL surface exists, which can be after onResume has
        // already returned.
        mTvOem.setText(gpu.vendor);

        mTvVersion = (TextView) findViewById(R.id.tv_version);
        mTvVersion.setText(gpu.renderer);

        mTvClockSpeed = (TextView) findViewById(R.id.tv_clockspeed);
        mTvClockSpeed.setText(DeviceInfoUtils.getMinHz());
    }

    private void initBattery() {
        mBattery = (TextView) findViewById(R.id.tv_phone_battery);
        // Dividing by 1.0 gives a double, so a level of 85 shows as "85.0%". A stored temperature
        // of 312 divided by 10.0 shows as "31.2℃".
        mBattery.setText(PhotoClearApplication.level / 1.0 + "%");
        mTemperature = (TextView) findViewById(R.id.tv_phone_temperature);
        mTemperature.setText(PhotoClearApplication.myTemperature / 10.0 + "℃");
    }
}

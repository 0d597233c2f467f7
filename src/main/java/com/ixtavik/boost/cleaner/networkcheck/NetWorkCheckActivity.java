/*
 * Shows the current network connection and a live per-app traffic list for installed apps that
 * request the INTERNET permission, apart from this app. On creation it registers a connectivity
 * receiver that updates the network name and icon, and it starts a background scan whose result
 * reaches trafficHandler as message 0. After that, trafficRefresher and trafficHandler alternate:
 * every refreshIntervalSeconds the refresher samples each app's byte counters on a new thread,
 * then message 1 sorts the list, recomputes device-wide speeds and redraws. listApps, the speed
 * fields and the byte baselines are shared between those worker threads and the handler. onDestroy
 * sets isDestroy, cancels a pending refresh and unregisters the receiver.
 */
package com.ixtavik.boost.cleaner.networkcheck;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.TimeUntil;
import com.ixtavik.boost.cleaner.networkcheck.entity.AppTrafficModel;
import com.ixtavik.boost.cleaner.networkcheck.utils.GetTotalBytes;
import com.ixtavik.boost.cleaner.superUtils.ShardUtilsSuper;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NetWorkCheckActivity extends AppCompatActivity {

    /**
     * Request code for startActivityForResult when a row's button opens the app details settings
     * screen; onActivityResult only passes the result to the superclass.
     */
    private final int REQUESTCODE = 100;
    private final String TAG = NetWorkCheckActivity.class.getSimpleName();
    private TextView mTvNetName;
    private ImageView mIvNetIcon;
    private TextView mTvDown;
    private TextView mTvUp;
    private RecyclerView recyclerView;
    private MainAdapter mainAdapter = null;
    /**
     * Source of the per-UID received and sent byte totals, used by both the first scan and each
     * refresh.
     */
    private GetTotalBytes getTotalBytes = new GetTotalBytes();
    /**
     * Rows shown by MainAdapter. The list starts empty and message 0 fills it once; after that it
     * keeps the same entries, which are re-sorted and updated in place on each refresh.
     */
    private List<AppTrafficModel> listApps = new ArrayList<AppTrafficModel>();

    /**
     * Device-wide byte baselines, taken when the activity object is constructed. Each speed
     * calculation takes the difference from them and then moves them to the current counter, so
     * the first speed covers the time since construction.
     */
    private long total_data_down = TrafficStats.getTotalRxBytes();//系统累计下载的数据值
    private long total_data_up = TrafficStats.getTotalTxBytes();//系统累计上传的数据值
    /**
     * Last computed device speeds in bytes per second; case 2 of the handler redraws them without
     * recomputing.
     */
    long netSpeedDown;
    long netSpeedUp;
    /**
     * This value is both the divisor that turns byte changes into per-second speeds and the delay
     * in seconds between refreshes.
     */
    int refreshIntervalSeconds = 3;
    /**
     * Records whether connectivityReceiver is registered, so onDestroy unregisters it at most
     * once.
     */
    private boolean isRegister;
    /**
     * Set in onDestroy. A scan or sample still running then reports back without refreshing the
     * closed screen or scheduling the next sample.
     */
    private boolean isDestroy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_check);
        //记录上次使用流量的时间
        ShardUtilsSuper.setLastNetWorkTime(this, TimeUntil.getNowTimeToInteger());
        // 注册网络状态监听的广播接收器
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver's first onReceive is dispatched later on the main thread, so initUi has
        // already looked up the header views by the time the receiver touches them.
        registerReceiver(connectivityReceiver, filter);
        isRegister = true;
        initUi();

        // Prepares an interstitial ad that onDestroy shows as the screen closes.
        AdLoadingHelper.getInstance().initInterstitialAd(NetWorkCheckActivity.this,
                "YOUR_INTERSTITIAL_PLACEMENT_ID");

    }

    private void initUi() {
        initToobar();
        mTvNetName = (TextView) findViewById(R.id.tv_show_net_name);
        mIvNetIcon = (ImageView) findViewById(R.id.iv_show_net_icon);
        mTvDown = (TextView) findViewById(R.id.tv_wifi_header_down);
        mTvUp = (TextView) findViewById(R.id.tv_wifi_header_up);
        recyclerView = (RecyclerView) findViewById(R.id.rv_main);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mainAdapter = new MainAdapter();
        recyclerView.setAdapter(mainAdapter);

        // Row buttons only build the settings intent; the activity launches it, so the adapter
        // never calls startActivityForResult itself.
        mainAdapter.setIntentListener(new onIntentListener() {
            @Override
            public void intentListener(Intent intent) {
                startActivityForResult(intent, REQUESTCODE);
            }
        });

        // The installed-package scan runs off the main thread, and message 0 then hands the found
        // apps to the list on the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                trafficHandler.obtainMessage(0, trafficMonitorFirst()).sendToTarget();
            }
        }).start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Makes the toolbar the action bar, with an up arrow that finishes the activity and no shadow;
     * setElevation on the Toolbar view needs Lollipop or later, hence the version check.
     */
    private void initToobar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.net_worktitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posted by the handler after each update. It samples on a fresh thread to keep the main
     * thread free, and message 1 brings control back to the handler. Message 0 starts the chain
     * once and each message 1 posts exactly one next run, so only one chain is active.
     */
    Runnable trafficRefresher = new Runnable() {
        @Override
        public void run() {
            //在子线程中统计各应用的流量
            new Thread(new Runnable() {

                @Override
                public void run() {
                    trafficMonitor();
                    trafficHandler.sendEmptyMessage(1);
                }
            }).start();
        }
    };

    /**
     * Created during construction on the main thread without an explicit Looper, so it handles
     * messages there and may touch views.
     */
    @SuppressLint("HandlerLeak")
    Handler trafficHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after onDestroy are dropped, and this also ends the refresh
            // chain because nothing posts the next refresher.
            if (isDestroy) {
                return;
            }
            switch (msg.what) {
                // Case 0 receives the scan result; rows start with zero speeds, and the first
                // sampling pass is scheduled refreshIntervalSeconds later.
                case 0:
                    listApps.addAll((List<AppTrafficModel>) msg.obj);
                    mainAdapter.notifyDataSetChanged();
                    trafficHandler.postDelayed(trafficRefresher, 1000 * refreshIntervalSeconds);
                    break;
                // Case 1 follows each sampling pass on the worker thread.
                case 1:
                    //按流量从大到小对列表进行排序
                    Collections.sort(listApps, new Comparator<AppTrafficModel>() {
                        @Override
                        public int compare(AppTrafficModel lhs, AppTrafficModel rhs) {
                            // The sort is in descending order of combined speed. For example, if
                            // lhs totals 200 and rhs totals 500 bytes/s, 500 compared with 200 is
                            // positive, so lhs sorts after rhs and the busier app comes first.
                            return ((Long) (rhs.getDownload() + rhs.getUpload())).compareTo((lhs
                                    .getDownload() + lhs.getUpload()));
                        }
                    });
                    // With a 3 second interval, a received-byte counter that grew by 900000 since
                    // the baseline gives 300000 bytes per second, and the baseline moves to the
                    // current value for the next pass.
                    netSpeedDown = getNetSpeedDown(total_data_down, refreshIntervalSeconds);
                    netSpeedUp = getNetSpeedUp(total_data_up, refreshIntervalSeconds);
                    mTvDown.setText(Formatter.formatFileSize(NetWorkCheckActivity.this,
                            netSpeedDown) + "/S");
                    mTvUp.setText(Formatter.formatFileSize(NetWorkCheckActivity.this, netSpeedUp)
                            + "/S");
                    mainAdapter.notifyDataSetChanged();
                    // Schedules the next sampling pass, which keeps the cycle running until
                    // onDestroy.
                    trafficHandler.postDelayed(trafficRefresher, 1000 * refreshIntervalSeconds);
                    break;
                // Case 2 only redraws the header from the stored speed fields and takes no new
                // samples.
                case 2:
                    mTvDown.setText(Formatter.formatFileSize(NetWorkCheckActivity.this,
                            netSpeedDown) + "/S");
                    mTvUp.setText(Formatter.formatFileSize(NetWorkCheckActivity.this, netSpeedUp)
                            + "/S");
                    break;
                default:
                    break;
            }
        }
    };

    //网络下载速度的计算
    private long getNetSpeedDown(long total_data_current, int refreshtime) {
        // Subtracts the given baseline from the current received-byte total, stores the counter as
        // the next baseline and divides by the interval; refreshtime must not be zero, or the
        // division throws ArithmeticException.
        long netSpeedDown = TrafficStats.getTotalRxBytes() - total_data_current;
        total_data_down = TrafficStats.getTotalRxBytes();
        return netSpeedDown / refreshtime;
    }

    //网络上传速度的计算
    private long getNetSpeedUp(long total_data_current, int refreshtime) {
        // Works like getNetSpeedDown but for sent bytes, using total_data_up as the baseline.
        long netSpeedUp = TrafficStats.getTotalTxBytes() - total_data_current;
        total_data_up = TrafficStats.getTotalTxBytes();
        return netSpeedUp / refreshtime;
    }

    // 按UID更新每个应用的上传和下载速度
    private void trafficMonitor() {
        // Runs on a worker thread in each cycle. For each row it reads the UID's current totals,
        // sets the speed to the growth since the stored total divided by the interval, and stores
        // the new totals as the next baselines. For example, totals of 10000 and then 16000 with a
        // 3 second interval give 2000 bytes per second.
        for (int index = 0; index < listApps.size(); index++) {
            AppTrafficModel lastModel = listApps.get(index);
            int uid = lastModel.getAppInfo().uid;
            long totalDown = getTotalBytes.getTotalBytesDowm(uid);
            long totalUp = getTotalBytes.getTotalBytesSend(uid);
            if (lastModel.getAppInfo().packageName.equals(listApps.get(index).getAppInfo()
                    .packageName)) {
                AppTrafficModel model = listApps.get(index);
                listApps.get(index).setDownload((totalDown - model.getTotalDownload()) /
                        refreshIntervalSeconds);
                listApps.get(index).setTotalDownload(totalDown);
                listApps.get(index).setUpload((totalUp - model.getTotalUpLoad()) /
                        refreshIntervalSeconds);
                listApps.get(index).setTotalUpLoad(totalUp);
            }
        }
    }

    // 收集申请了网络权限的应用(不含本应用)
    private List<AppTrafficModel> trafficMonitorFirst() {
        // Runs on the scan thread. It records each app's current totals as baselines with zero
        // speeds, so the first refresh measures only traffic that happens after the scan.
        List<AppTrafficModel> found = new ArrayList<AppTrafficModel>();
        // GET_PERMISSIONS is what fills requestedPermissions; without it every package would fail
        // the null check below.
        List<PackageInfo> apps = getPackageManager().getInstalledPackages(PackageManager
                .GET_UNINSTALLED_PACKAGES | PackageManager.GET_PERMISSIONS);
        AppTrafficModel model;
        for (PackageInfo packageinfo : apps) {
            String[] permissions = packageinfo.requestedPermissions;
            // Packages that request no permissions have a null array and are skipped here.
            if (permissions != null && permissions.length > 0) {
                for (String permission : permissions) {
                    if (Manifest.permission.INTERNET.equals(permission)) {
                        model = new AppTrafficModel();
                        int uid = packageinfo.applicationInfo.uid;
                        long totalDown = getTotalBytes.getTotalBytesDowm(uid);
                        long totalUp = getTotalBytes.getTotalBytesSend(uid);
                        model.setAppInfo(packageinfo.applicationInfo);
                        model.setTotalDownload(totalDown);
                        model.setDownload(0);
                        model.setTotalUpLoad(totalUp);
                        model.setUpload(0);
                        // This app's own package is left out of the list.
                        if (!packageinfo.packageName.equals(getPackageName())) {
                            found.add(model);
                        }
                    }
                }
            }
        }
        return found;
    }

    /**
     * 网络状态的监听广播，
     * 1：有网络，显示WiFi名称或者移动网络
     * 2：无网络，隐藏网络图标并显示无网络
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        // On a connectivity change, Wi-Fi shows the SSID reported by WifiManager and mobile shows
        // a fixed label. Other connected types leave the header unchanged, and with no connection
        // the icon is hidden and the no-network text is shown.
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService
                    (Context.CONNECTIVITY_SERVICE);
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        mIvNetIcon.setVisibility(View.VISIBLE);
                        WifiManager wifiManager = (WifiManager) getSystemService(Context
                                .WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        Glide.with(NetWorkCheckActivity.this).load(R.drawable.net_wifi).into
                                (mIvNetIcon);
                        // WifiInfo returns a named network's SSID inside double quotes, and it is
                        // shown that way.
                        mTvNetName.setText(wifiInfo.getSSID().toString());
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {//移动网络
                        mIvNetIcon.setVisibility(View.VISIBLE);
                        Glide.with(NetWorkCheckActivity.this).load(R.drawable.net_data).into
                                (mIvNetIcon);
                        mTvNetName.setText(getString(R.string.mobile_network));
                    }
                } else {
                    mIvNetIcon.setVisibility(View.GONE);
                    mTvNetName.setText(getString(R.string.un_network));
                }
            }
        }
    };

    /**
     * Reads listApps directly, so any change to that list must be followed by a notify call on the
     * main thread.
     */
    class MainAdapter extends RecyclerView.Adapter {

        private static final String SCHEME = "package";
        PackageManager packageManager = getPackageManager();
        /**
         * Package of the most recently bound row; it is used only to tag that row's button.
         */
        String lastPackageName;
        public onIntentListener intentListener;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(NetWorkCheckActivity.this).inflate(R.layout
                    .wifi_item_layout, parent, false);
            return new MainHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AppTrafficModel appInfo = listApps.get(position);
            MainHolder mainHolder = (MainHolder) holder;
            mainHolder.iconView.setImageDrawable(appInfo.getAppInfo().loadIcon(packageManager));
            lastPackageName = appInfo.getAppInfo().packageName.toString();
            mainHolder.nameView.setText((String) packageManager.getApplicationLabel(appInfo
                    .getAppInfo()));
            mainHolder.downloadView.setText(Formatter.formatFileSize(NetWorkCheckActivity.this,
                    appInfo.getDownload())
                    + " /s");
            mainHolder.uploadView.setText(Formatter.formatFileSize(NetWorkCheckActivity.this,
                    appInfo.getUpload())
                    + " /s");
            // The tag carries the package name so the click listener reads the row's package from
            // the clicked view; it is reset on every bind because holders are recycled across
            // rows.
            mainHolder.removeButton.setTag(lastPackageName);
            // Apps with no traffic in the last interval get a disabled button; an enabled button
            // opens the app's system details screen.
            if (appInfo.getDownload() == 0 && appInfo.getUpload() == 0) {
                mainHolder.removeButton.setEnabled(false);
                mainHolder.removeButton.setBackgroundDrawable(getResources().getDrawable(R
                        .drawable.wifi_button_un));
            } else {
                mainHolder.removeButton.setEnabled(true);
                mainHolder.removeButton.setBackgroundDrawable(getResources().getDrawable(R
                        .drawable.wifi_button));
                mainHolder.removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Builds a package-scheme URI from the tagged name, which is the form the
                        // application details settings action expects.
                        intent.setData(Uri.fromParts(SCHEME, v.getTag().toString(), null));
                        System.out.println(v.getTag().toString() +
                                ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>.");
                        // Zeroes the shown speeds of each row with that package; the next sampling
                        // pass recomputes them from the counters.
                        for (int i = 0; i < listApps.size(); i++) {
                            if (listApps.get(i).getAppInfo().packageName.equals(v.getTag()
                                    .toString())) {
                                listApps.get(i).setUpload(0);
                                listApps.get(i).setDownload(0);
                            }
                        }
                        // Without a listener the speeds are still cleared, but nothing is
                        // launched.
                        if (intentListener != null) {
                            intentListener.intentListener(intent);
                        }
                    }
                });
            }
        }

        public void setIntentListener(onIntentListener listener) {
            this.intentListener = listener;
        }

        @Override
        public int getItemCount() {
            return listApps.size();
        }

        /**
         * Holds the row views, looked up once per inflated layout so that binding does not search
         * the view tree again.
         */
        class MainHolder extends RecyclerView.ViewHolder {

            ImageView iconView;
            TextView nameView;
            TextView downloadView;
            TextView uploadView;
            Button removeButton;

            public MainHolder(View view) {
                super(view);
                iconView = (ImageView) view.findViewById(R.id.iv_main_item_laucher);
                nameView = (TextView) view.findViewById(R.id.tv_main_item_name);
                downloadView = (TextView) view.findViewById(R.id.tv_main_item_download);
                uploadView = (TextView) view.findViewById(R.id.tv_main_item_upload);
                removeButton = (Button) view.findViewById(R.id.btn_wifi_remove);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any refresh already posted to the handler; isDestroy stops the ones still to come.
        isDestroy = true;
        trafficHandler.removeCallbacks(trafficRefresher);
        // 解除广播接收器
        if (connectivityReceiver != null && isRegister) {
            isRegister = false;
            unregisterReceiver(connectivityReceiver);
        }
        super.onDestroy();
        // Shows the interstitial prepared in onCreate as the screen closes.
        AdLoadingHelper.getInstance().showInterstitialAd();
    }
}

/*
 * Scans the device's user-installed apps one at a time: a background task lists them, each APK is
 * hashed on a worker thread, the hash is handed to AntiVirusManager together with mHandler, and
 * the reply handled there marks the row, collects infected apps and moves on to the next index.
 * All progress is driven by messages on mHandler, and the shared fields position, mIsCancel and
 * infectedEntities are changed on the main thread, in the handler, in click handlers, in
 * moveOutTop or in onDestroy. When the last row is answered, the infected apps go to
 * Md5ScanFinishActivity; a cancel reply instead leaves the answered rows on this screen, where
 * each can be opened in MD5ResultActivity.
 */
package com.ixtavik.boost.cleaner.antivirus.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.antivirus.ImportantPagckageName;
import com.ixtavik.boost.cleaner.antivirus.MD5;
import com.ixtavik.boost.cleaner.antivirus.UnLockActivity;
import com.ixtavik.boost.cleaner.antivirus.entity.MD5Entity;
import com.ixtavik.boost.cleaner.antivirus.entity.ScanState;
import com.ixtavik.boost.cleaner.antivirus.manager.AntiVirusManager;
import com.ixtavik.boost.cleaner.antivirus.utils.FileUtils;
import com.ixtavik.boost.cleaner.antivirus.utils.SharedPreferencesUtils;
import com.ixtavik.boost.cleaner.antivirus.utils.SpUtilsCX;
import com.ixtavik.boost.cleaner.antivirus.utils.TimeUtils;
import com.ixtavik.boost.cleaner.clean.view.ProgressBarCircularIndeterminate;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MD5Activity extends UnLockActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final int DETAIL_MESSAGE_REQUEST = 222; //查看Md5详细信息的请求码

    private static final int START_SCAN = 111; //开始扫描

    /**
     * Request code for the file chooser started by showChooser; onActivityResult matches it to
     * turn the returned Uri into a file path.
     */
    private static final int CHOOSE_FILE_REQUEST_CODE = 333;

    /**
     * Code the handler posts to itself once the last row is answered; it must not equal START_SCAN
     * or the AntiVirusManager result codes, because the handler takes the first branch whose code
     * matches.
     */
    private static final int SCAN_FINISH = 444;

    public static final String CLICK = "点击";
    private static final String ACTION = "点击";
    private static final String CATEGORY = "APK扫描界面";

    private static final String PASSWORD_LOCK_INTERFACE_GO_TO = "打开提示设置密码锁界面";
    public static final String TWO_DAY_NOT_ANTIVIRUS = "两天没有杀毒的通知";
    private static final String RESIDENT_NOTIFICATION_BAR = "常驻通知栏";
    private static final String CLICK_SCAN = "点击扫描";

    /**
     * Set as soon as any scanned app reports positives above zero, white-listed or not;
     * scanResultAndSetPassword reads it after the scan.
     */
    private boolean mHasAntivius;//是否查杀到病毒
    @Bind(R.id.iv_logo)
    ImageView mIvLogo;
    @Bind(R.id.lv_anti_scan)
    public ListView mLv;
    @Bind(R.id.bt_cancel)
    Button mBtCancel;
    @Bind(R.id.iv_scan_line)
    ImageView mIvScanLine;
    @Bind(R.id.rl_top)
    RelativeLayout mRlTop;
    @Bind(R.id.bt_out)
    Button mBtOut;
    @Bind(R.id.bt_full_scan)
    Button mBtFullScan;
    @Bind(R.id.ll_scan_result)
    LinearLayout mLlScanResult;
    @Bind(R.id.fl_bottom)
    FrameLayout mFlBottom;
    /**
     * Holds only items with positives > 0 whose package is not white-listed. It is passed as a
     * Parcelable list extra.
     */
    List<MD5Entity> infectedEntities = new ArrayList<>(); //记录查完之后需要清理的应用

    /**
     * Index of the row whose result is awaited; START_SCAN sets it from arg1 and each handled
     * result moves it on by one. Results carry no index, so they are applied to whatever row this
     * points at.
     */
    private int position = 0;  //应用列表所在的索引位置

    private ObjectAnimator mObjectAnimator;

    /**
     * Once true, the next START_SCAN or result ends the chain instead of requesting another row.
     */
    private boolean mIsCancel = false; //是否取消了扫描

    private int JUDGESANRESULT = 0; //扫描结果状态,响应码为0或1时置为112

    private int JUSTONCE = 122;

    private ItemMd5Adapter mAdapter;

    private LoadAppInfoTask mLoadAppInfoTask; //查询已安装应用的AsyncTask
    private MD5Entity mShowEntity;

    /**
     * Written under the ONKEYDOWN key in onStart, which clears the 110 that onBackPressed stores.
     */
    private int ONKEYDOWN = 0;
    /**
     * Created on the main thread, so every message runs there and the scan steps never overlap:
     * START_SCAN comes from setMd5's worker thread, the success, failure and cancel codes are the
     * AntiVirusManager codes whose requestApkMd5 and cancelApkMd5 receive this handler, and
     * SCAN_FINISH is posted by this handler itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A result that arrives after the user left the screen is dropped: it would redraw
            // gone views and open the result page.
            if (isFinishing()) {
                return;
            }
            if (msg.what == START_SCAN) {//获取md5并且扫描对应app的md5
                position = msg.arg1;
                // Reaching the end, where position equals the row count, or a cancelled scan only
                // stops the animation in this branch; no result page is opened from here.
                if ((mAdapter != null && position == mAdapter.getCount()) || mIsCancel) {
                    cancelLineAnimator();
                } else {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                        // The item already carries the hash set by setMd5; passing this handler
                        // lets the reply arrive as one of the result codes handled in the next
                        // branch.
                        AntiVirusManager.requestApkMd5(MD5Activity.this, this, mAdapter.getItem(position));
                    }
                }
            } else if (msg.what == AntiVirusManager.SCAN_MD5_FAIL || msg.what == AntiVirusManager.SCAN_MD5_SUCCESS) {//服务器返回扫描结果
                // A failure (100) is handled even though the item has no response, so a network
                // error marks the row failed and the scan goes on; 200 needs the response.
                if ((mAdapter == null || mAdapter.getItem(position) != null) && (msg.what == AntiVirusManager.SCAN_MD5_FAIL || mAdapter.getItem(position).getResponse() != null)) {
                    if (mAdapter != null && msg.what == AntiVirusManager.SCAN_MD5_FAIL) {
                        mAdapter.getItem(position).setScanState(ScanState.SCAN_FAIL);
                    } else {
                        // The current value is stored before the response is read, so once a clean
                        // result with response code 0 or 1 raises it to 112 it stays 112 for this
                        // screen; e.g. rows answering code 1 and then code 2 save 112 both times.
                        SpUtilsCX.putInt("JUDGESANRESULT", MD5Activity.this, JUDGESANRESULT);
                        if (mAdapter != null) {
                            if (mAdapter.getItem(position).getResponse().getPositives() > 0) {//代表查杀成功并且有病毒
                                mHasAntivius = true;
                                MD5Entity item = mAdapter.getItem(position);
                                // An infected but white-listed package still sets mHasAntivius and
                                // is drawn as clean in the list, yet it is kept out of the list
                                // handed to the result page.
                                if (!ImportantPagckageName.whitePackageName(item.getApplicationInfo().packageName)) {

                                    infectedEntities.add(item); //存入需要清理的集合中
                                }
                            } else {
                                int response_code = mAdapter.getItem(position).getResponse().getResponse_code();
                                switch (response_code) {
                                    case 0:
                                        JUDGESANRESULT = 112;
                                        SpUtilsCX.putInt("JUDGESANRESULT", MD5Activity.this, JUDGESANRESULT);
                                        break;

                                    case 1:
                                        JUDGESANRESULT = 112;
                                        SpUtilsCX.putInt("JUDGESANRESULT", MD5Activity.this, JUDGESANRESULT);
                                        break;
                                }
                            }
                            mAdapter.getItem(position).setScanState(ScanState.SCAN_SUCCESS);
                        }
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                        // Scrolls three rows ahead so the next rows come into view, falling back
                        // to the current row near the end; e.g. with 10 rows and position 8, 11 is
                        // past the end, so it scrolls to 8.
                        int scrollPosition = position + 3;
                        if (scrollPosition >= mAdapter.getCount()) {
                            scrollPosition = position;
                        }
                        mLv.smoothScrollToPosition(scrollPosition);

                        position++;
                        // After a cancel, the first result handled lands here and ends the scan
                        // through SCAN_FINISH, so the result page opens with what was found so
                        // far.
                        if (position == mAdapter.getCount() || mIsCancel) {
                            // Posted rather than handled inline, so it runs after this message
                            // returns, once the animation is stopped and moveOutTop has hidden the
                            // top area and trimmed the rows.
                            mHandler.sendEmptyMessage(SCAN_FINISH);
                            cancelLineAnimator();
                            moveOutTop();
                        } else {
                            // Hashes the next row; its START_SCAN then requests that row's result,
                            // and the chain repeats.
                            setMd5(position);
                        }
                    }
                }
            } else if (msg.what == AntiVirusManager.SCAN_MD5_CANCEL) {
                // The cancel reply ends the scan on this screen: no result page is opened, and
                // moveOutTop leaves only the rows that received a response, ready to be tapped.
                cancelLineAnimator();
                moveOutTop();
            } else if (msg.what == SCAN_FINISH) {
                //去结果页面
                Intent intent = new Intent(MD5Activity.this, Md5ScanFinishActivity.class);
                // The cast requires infectedEntities to remain an ArrayList, as it is created.
                intent.putParcelableArrayListExtra("md5List", (ArrayList<MD5Entity>) infectedEntities);
                startActivity(intent);
                // Closing this screen keeps back on the result page from returning to a finished
                // scan.
                finish();
            }
        }
    };

    /**
     * Installs the layout's toolbar as the action bar, without shadow and with an up arrow whose
     * click goes through onBackPressed, so it also stores the back-press flag and returns to
     * SuperCleanActivity.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.antivirus);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().setElevation(0);
        // View.setElevation exists only from API 21, so older devices keep the toolbar's default.
        if (Build.VERSION.SDK_INT >= 21) {
            toolbar.setElevation(0);
        }

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private String NAME = "MD5Activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md5);
        ButterKnife.bind(this);
        initToolbar();
        SpUtilsCX.putInt("Move_One_Open", this, 0);
        mLlScanResult.setVisibility(View.GONE);
        mLv.setEnabled(false);

        if (mLoadAppInfoTask != null) {
            mLoadAppInfoTask.cancel(true);
        }
        mLoadAppInfoTask = new LoadAppInfoTask(this);
        try {
            // Runs on the parallel pool instead of the default serial executor, so the listing
            // does not wait behind other AsyncTasks such as the row icon loaders; execute() is the
            // fallback if that call throws.
            mLoadAppInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            mLoadAppInfoTask.execute();
            e.printStackTrace();
        }
        SharedPreferencesUtils.setLastScanTime(MD5Activity.this, TimeUtils.getHHmmMMdd(System.currentTimeMillis()));
        mBtCancel.setOnClickListener(this);
        mBtOut.setOnClickListener(this);
        mBtFullScan.setOnClickListener(this);
        mLv.setOnItemClickListener(this);

        SharedPreferencesUtils.setLastScanTime(MD5Activity.this, TimeUtils.getHHmmMMdd(System.currentTimeMillis()));
        SharedPreferencesUtils.setLastScanTimeLong(MD5Activity.this, System.currentTimeMillis());
        // onPause calls showInterstitialAd on this same helper each time the screen is paused.
        AdLoadingHelper.getInstance().initInterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");

    }

    /**
     * 读取通知栏入口的标记
     */
    public void equalAN() {
        getIntent().getIntExtra("dispaly_notication", 1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens SuperCleanActivity and closes this screen; returning false leaves every other
        // item to other handlers.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, SuperCleanActivity.class));
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mShowEntity is the row last opened by onItemClick; it is removed from the adapter's own
        // list, while infectedEntities is left as it is.
        if (requestCode == DETAIL_MESSAGE_REQUEST && resultCode == RESULT_OK && mShowEntity != null) {//详细页面返回RESULT_OK时，将该应用移除并刷新ListView
            if (mAdapter != null) {
                mAdapter.mEntities.remove(mShowEntity);
                mAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == CHOOSE_FILE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            String path = null;
            Uri uri = data.getData();
            // From API 19 the chooser can return document URIs, which FileUtils.getPath resolves
            // to a path; older versions use the Uri's path as given.
            if (Build.VERSION.SDK_INT >= 19) {
                path = FileUtils.getPath(this, uri);
            } else {
                path = uri.getPath();
            }
            if (path != null) {
                File file = new File(path);
                // Only a path that exists on disk is passed to gotoManualActivity.
                if (file != null && file.exists()) {
                    gotoManualActivity(path);
                }
            }
        }
    }

    public void gotoManualActivity(String path) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_out:
                startActivity(new Intent(this, SuperCleanActivity.class));
                finish();
                break;
            // Cancelling only sets the flag and asks AntiVirusManager to cancel; the rows are
            // trimmed when the handler receives the cancel code or, if a result arrives first,
            // when that result ends the scan.
            case R.id.bt_cancel:
                mIsCancel = true;
                AntiVirusManager.cancelApkMd5(mHandler);
                break;
        }
    }


    //打开本地文件
    public void showChooser() {
        // Use the GET_CONTENT intent from the utility class
        Intent target = FileUtils.createGetContentIntent();
        // Create the chooser Intent
        Intent intent = Intent.createChooser(
                target, getString(R.string.chooser_title));
        try {
            // The chosen file comes back in onActivityResult under CHOOSE_FILE_REQUEST_CODE.
            startActivityForResult(intent, CHOOSE_FILE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // 没有可以选择文件的应用时忽略
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapter != null) {
            if (mAdapter.getCount() > 0) {
                mShowEntity = mAdapter.getItem(position);
                if (mShowEntity != null) {
                    //MD5详细界面
                    Intent intent = new Intent(this, MD5ResultActivity.class);
                    intent.putExtra("entity", mShowEntity);
                    startActivityForResult(intent, DETAIL_MESSAGE_REQUEST);
                }
            }
        }
    }

    /**
     * Hashes the APK at index off the main thread, then posts START_SCAN with that index in arg1.
     * If reading or hashing throws, a failure (100) is posted, so that item is marked failed and
     * the scan goes on.
     */
    public void setMd5(final int index) {
        if (mAdapter != null && mAdapter.getCount() > index || mIsCancel) {
            final MD5Entity item = mAdapter.getItem(index);
            if (item != null) {
                // A new thread per row keeps the file read and hashing of a possibly large APK off
                // the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            File file = new File(item.getApplicationInfo().sourceDir);
                            String fileMd5 = MD5.getFileMd5(file);
                            // The hash and the scanning state are set on this worker thread; the
                            // row is redrawn as scanning when START_SCAN calls
                            // notifyDataSetChanged.
                            item.setMD5(fileMd5);
                            item.setScanState(ScanState.SCAN_ING);

                            Message msg = mHandler.obtainMessage();
                            msg.what = START_SCAN;
                            msg.arg1 = index;
                            mHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The failure carries no index; the handler applies it to the row at
                            // position, which equals index here because setMd5 is called with the
                            // current position.
                            mHandler.sendEmptyMessage(AntiVirusManager.SCAN_MD5_FAIL);
                        }
                    }
                }.start();

            }
        } else {
            // Reached when index is past the last row; e.g. an empty app list makes setMd5(0) stop
            // the animation here, and the top area stays shown.
            cancelLineAnimator();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        SpUtilsCX.putInt("ONKEYDOWN", this, ONKEYDOWN);
        equalAN();
        equalLAN();
        scanLineAnimator();
    }

    /**
     * 读取防病毒通知入口的标记
     */
    private void equalLAN() {
        getIntent().getIntExtra("long_dispaly_notication_md", 1);
    }

    /**
     * 扫描动画
     */
    public void scanLineAnimator() {
        // Cancelling the previous animator first keeps repeated onStart calls from running several
        // rotations on the same view.
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
        }
        mIvScanLine.setVisibility(View.VISIBLE);
        mIvScanLine.setPivotX(getResources().getDimension(R.dimen.md5_line_width));
        mIvScanLine.setPivotY(getResources().getDimension(R.dimen.md5_line_height));
        // Turns the line a full circle every 3000 ms around the pivot set from the two dimension
        // resources, restarting from 0 until cancelLineAnimator stops it.
        mObjectAnimator = ObjectAnimator.ofFloat(mIvScanLine, "rotation", 0, 360);
        mObjectAnimator.setDuration(3000);
        mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mObjectAnimator.setRepeatMode(ValueAnimator.RESTART);
        mObjectAnimator.start();
    }

    /**
     * 扫描结束后检查是否需要提示设置密码锁,目前不做处理
     */
    public void scanResultAndSetPassword() {
        // 110 is the value onBackPressed stores; onStart resets it to 0.
        int onkeydown = SpUtilsCX.getInt("ONKEYDOWN", MD5Activity.this);
        if (!mHasAntivius && onkeydown != 110) {//没有查杀到病毒并且没有点击Back键
        }

    }


    /**
     * 判断用户是否设置解锁密码
     */
    public static boolean checkLockScreenSwitchEnable(Context context) {
        // From API 16 KeyguardManager answers directly; older versions fall back to isSecured.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            KeyguardManager mKeyguardManager = (KeyguardManager) context
                    .getSystemService(Context.KEYGUARD_SERVICE);
            return mKeyguardManager.isKeyguardSecure();
        } else {
            return isSecured(context);
        }
    }

    /**
     * Looks up the platform's internal LockPatternUtils by reflection, builds it with the context
     * and calls isSecure; any failure, such as a missing class or method, yields false.
     */
    public static boolean isSecured(Context context) {
        try {
            Class<?> lockPatternUtilsCls = Class
                    .forName("com.android.internal.widget.LockPatternUtils");
            Constructor<?> constructor = lockPatternUtilsCls
                    .getConstructor(Context.class);
            Object lockPatternUtils = constructor.newInstance(context);
            Method method = lockPatternUtilsCls.getMethod("isSecure");
            return (Boolean) method.invoke(lockPatternUtils);
        } catch (Exception e) {
            // 反射失败时视为未设置密码
        }
        return false;
    }

    /**
     * 隐藏顶部扫描布局,并移除没有扫描结果的条目
     */
    public void moveOutTop() {
        mRlTop.setVisibility(View.GONE);
        mBtCancel.setVisibility(View.GONE);
        scanResultAndSetPassword();
        mLv.setEnabled(true);
        if (mAdapter != null) {
            if (mAdapter.getEntities() != null) {
                // Rows never reached and rows whose request failed have no response and are
                // dropped, so only answered rows stay; the iterator's remove is used because
                // removing inside a for-each loop would throw ConcurrentModificationException.
                for (Iterator<MD5Entity> iterator = mAdapter.getEntities().iterator(); iterator.hasNext(); ) {
                    MD5Entity entity = iterator.next();
                    if (entity.getResponse() == null) {
                        iterator.remove();
                    }

                }
                mAdapter.notifyDataSetChanged();
            }
        }
        // Setting the flag here makes any START_SCAN still queued stop instead of requesting
        // another row.
        mIsCancel = true;

    }

    /**
     * 隐藏扫描动画
     */
    public void cancelLineAnimator() {
        // Also runs before any animator exists or after it has ended; cancelling an ended animator
        // has no effect.
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
        }
        mIvScanLine.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the rotation while the screen is hidden; onStart builds a new one when it returns.
        cancelLineAnimator();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Shows the ad prepared in onCreate whenever the screen is paused, including when it is
        // left for the detail or result page.
        AdLoadingHelper.getInstance().showInterstitialAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // mIsCancel stops the chain at its next message, and the handler's isFinishing check drops
        // late results. cancel(true) keeps the listing task's onPostExecute, and with it
        // setMd5(0), from running.
        mIsCancel = true;
        if (mLoadAppInfoTask != null) {
            mLoadAppInfoTask.cancel(true);
        }
    }

    /**
     * Lists installed apps and keeps those without FLAG_SYSTEM, so updated system apps, which
     * still carry that flag, are skipped too; on any exception the apps gathered so far are
     * returned, possibly none.
     */
    public List<ApplicationInfo> getAllUserApk(Context context) {
        List<ApplicationInfo> appInfos = new ArrayList<>();
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                List<ApplicationInfo> applicationInfoList = pm.getInstalledApplications(0);
                for (ApplicationInfo info : applicationInfoList) {
                    //过滤系统应用程序
                    if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        appInfos.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appInfos;
    }

    /**
     * 查询已安装应用的AsyncTask
     */
    public class LoadAppInfoTask extends AsyncTask<Void, Void, List<MD5Entity>> {

        /**
         * The activity whose adapter and list are filled on completion; the task also reaches it
         * through MD5Activity.this, which is the same instance when the task is built in onCreate.
         */
        private MD5Activity mActivity;

        public LoadAppInfoTask(MD5Activity activity) {
            this.mActivity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<MD5Entity> doInBackground(Void... params) {

            return loadUserApkEntities(params);
        }

        protected List<MD5Entity> loadUserApkEntities(Void... params) {
            List<ApplicationInfo> infos = mActivity.getAllUserApk(mActivity);
            List<MD5Entity> entities = new ArrayList<>();
            for (ApplicationInfo info : infos) {
                try {
                    // The app's own package is left out of the scan; a failure on one app is
                    // logged and only that app is skipped.
                    if (!MD5Activity.this.getApplication().getPackageName().equals(info.packageName)) {
                        MD5Entity item = new MD5Entity();
                        item.setApplicationInfo(info);
                        entities.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return entities;
        }

        @Override
        protected void onPostExecute(List<MD5Entity> entities) {
            showLoadedEntities(entities);
        }

        protected void showLoadedEntities(List<MD5Entity> entities) {
            // Runs on the main thread; the adapter keeps this very list, so moveOutTop and
            // onActivityResult edit the rows it shows.
            mActivity.mAdapter = new ItemMd5Adapter(mActivity, entities);
            mActivity.mLv.setAdapter(mActivity.mAdapter);
            // The chain starts only once the adapter exists, because setMd5 and the handler read
            // every row through it.
            setMd5(0);
        }
    }

    /**
     * Shows one row per app with its icon, label and scan state; the list it holds is read and
     * trimmed by the activity directly.
     */
    class ItemMd5Adapter extends BaseAdapter {
        private List<MD5Entity> mEntities;
        private LayoutInflater mLayoutInflater;
        private Context mContext;
        private LruCache<String, Drawable> mIconCache;

        public ItemMd5Adapter(Context context, List<MD5Entity> entities) {
            this.mContext = context;
            mLayoutInflater = LayoutInflater.from(context);
            this.mEntities = entities;
            //设置图片缓存
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024); //获取应用最大内存
            int cacheSize = maxMemory / 4; //分配给图片的缓存只有1/4;
            // LruCache's sizeOf is not overridden, so each icon counts as one unit against this
            // limit; e.g. a 256 MB heap limit gives 262144 KB, divided by 4 gives 65536.
            mIconCache = new LruCache<String, Drawable>(cacheSize);
        }

        public LruCache<String, Drawable> getIconCache() {
            return mIconCache;
        }

        @Override
        public int getCount() {
            return mEntities.size();
        }

        public List<MD5Entity> getEntities() {
            return mEntities;
        }

        @Override
        public MD5Entity getItem(int position) {
            // An empty list or an index at or past the end gives null instead of throwing; e.g.
            // with 5 rows getItem(5) is null, which the handler checks once position has passed
            // the end.
            return mEntities != null && mEntities.size() != 0 && mEntities.size() > position ? mEntities.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.item_md5, null);
                // The ViewHolder is kept in the row's tag, so a recycled row skips the
                // findViewById calls.
                convertView.setTag(new ViewHolder(convertView));
            }
            initializeViews(getItem(position), (ViewHolder) convertView.getTag());
            return convertView;
        }

        private void initializeViews(MD5Entity currentItem, final ViewHolder holder) {
            //完成图标和应用程序标签的显示
            if (currentItem != null) {
                final ApplicationInfo info = currentItem.getApplicationInfo();
                // Icons are cached by package name; a miss shows the launcher placeholder first
                // and loads the real icon in the background.
                Drawable originIcon = mIconCache.get(info.packageName);
                final Resources resources = holder.ivIcon.getResources();
                if (info == null || originIcon == null) {
                    try {
                        holder.ivIcon.setImageResource(R.mipmap.ic_launcher_round);
                    } catch (OutOfMemoryError error) {
                        error.printStackTrace();
                    }
                    // The icon view's tag holds the loader last started for it; a recycled row
                    // cancels that loader so its onPostExecute cannot set the icon of an app the
                    // row no longer shows.
                    AsyncTask<String, Void, Drawable> oldTask = (AsyncTask<String, Void, Drawable>) holder.ivIcon.getTag();
                    if (oldTask != null) {
                        oldTask.cancel(true);
                    }
                    AsyncTask<String, Void, Drawable> newTask = new AsyncTask<String, Void, Drawable>() {
                        @Override
                        protected Drawable doInBackground(String... params) {
                            return loadAppIcon(params);
                        }

                        @Override
                        protected void onPostExecute(Drawable drawable) {
                            setLoadedIcon(drawable);
                        }

                        protected Drawable loadAppIcon(String... params) {
                            if (params.length > 0) {
                                String packageName = params[0];
                                PackageManager pm = mContext.getPackageManager();
                                try {
                                    Drawable icon = pm.getApplicationIcon(packageName);
                                    if (icon instanceof BitmapDrawable) {
                                        Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
                                        // Bitmap icons wider or taller than 168 px are scaled to
                                        // exactly 168x168, e.g. 192x144 becomes 168x168; smaller
                                        // and non-bitmap icons are kept as they are.
                                        if (bitmap.getWidth() > 168 || bitmap.getHeight() > 168) {
                                            Bitmap reIcon = Bitmap.createScaledBitmap(bitmap, 168, 168, true);
                                            icon = new BitmapDrawable(resources, reIcon);
                                        }
                                    }
                                    return icon;
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                } catch (OutOfMemoryError error) {
                                    error.printStackTrace();
                                } catch (IllegalArgumentException illegalArgumentException) {
                                    illegalArgumentException.printStackTrace();
                                }
                            }

                            return null;
                        }

                        protected void setLoadedIcon(Drawable icon) {
                            if (icon != null) {
                                holder.ivIcon.setImageDrawable(icon);
                                mIconCache.put(info.packageName, icon);
                            }
                        }
                    };
                    holder.ivIcon.setTag(newTask);
                    try {
                        // The parallel pool lets many rows load icons at once; execute() is the
                        // fallback if that call throws.
                        newTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, info.packageName);
                    } catch (Exception e) {
                        newTask.execute(info.packageName);
                        e.printStackTrace();
                    }
                } else {
                    holder.ivIcon.setImageDrawable(originIcon);
                }
                if (info != null) {
                    PackageManager packageManager = mContext.getPackageManager();
                    ScanState scanState = currentItem.getScanState();
                    // Each state sets both the spinner and the state icon, because a recycled row
                    // can still carry the previous row's visibility.
                    switch (scanState) {
                        case SCAN_READY:
                            holder.circularIndeterminate.setVisibility(View.GONE);
                            holder.circularIndeterminate.setRun(false);
                            holder.ivScanState.setVisibility(View.VISIBLE);
                            holder.ivScanState.setImageResource(R.drawable.ic_scan_ready);
                            break;
                        case SCAN_ING:
                            holder.ivScanState.setVisibility(View.GONE);
                            holder.circularIndeterminate.setVisibility(View.VISIBLE);
                            holder.circularIndeterminate.setRun(true);
                            break;
                        case SCAN_FAIL:
                            holder.ivScanState.setImageResource(R.drawable.ic_scan_fail);
                            holder.circularIndeterminate.setVisibility(View.GONE);
                            holder.circularIndeterminate.setRun(false);
                            holder.ivScanState.setVisibility(View.VISIBLE);
                            break;
                        case SCAN_SUCCESS:
                            holder.circularIndeterminate.setVisibility(View.GONE);
                            holder.circularIndeterminate.setRun(false);
                            holder.ivScanState.setVisibility(View.VISIBLE);
                            // A row marked successful without a response shows the failure icon; a
                            // white-listed package shows the clean mark whatever its positives.
                            if (currentItem.getResponse() != null) {

                                if (ImportantPagckageName.whitePackageName(currentItem.getApplicationInfo().packageName)) {
                                    holder.ivScanState.setImageResource(R.drawable.cb_process_select);
                                } else {
                                    if (currentItem.getResponse().getPositives() > 0) {
                                        holder.ivScanState.setImageResource(R.drawable.ic_antivirus);
                                    } else {
                                        holder.ivScanState.setImageResource(R.drawable.cb_process_select);
                                    }
                                }
                            } else {
                                holder.ivScanState.setImageResource(R.drawable.ic_scan_fail);
                            }

                            break;
                    }
                    // The label is read on every bind; only icons are cached.
                    holder.tvAppName.setText(packageManager.getApplicationLabel(info));
                }
            }
        }

        public class ViewHolder {
            private ImageView ivIcon;
            private TextView tvAppName;
            private ImageView ivScanState;
            private ProgressBarCircularIndeterminate circularIndeterminate;

            public ViewHolder(View itemView) {
                // Found once per inflated row; the four ids must exist in item_md5.
                ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon_anti);
                tvAppName = (TextView) itemView.findViewById(R.id.tv_app_name_anti);
                ivScanState = (ImageView) itemView.findViewById(R.id.iv_scan_state_anti);
                circularIndeterminate = (ProgressBarCircularIndeterminate) itemView.findViewById(R.id.pb_anti);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        SpUtilsCX.putInt("ONKEYDOWN", this, 110);//点击了Back键

        startActivity(new Intent(this, SuperCleanActivity.class));
        finish();
    }


}

/*
 * Boosts a chosen game by listing running processes on a worker thread, then driving a chain of
 * main-thread messages. That chain shows the processes one by one in a floating window, kills
 * their background processes, notifies subscribers and opens the game list. The worker stores two
 * lists and signals MSG_ANALYSE_RUNNING_APP_FINISH; each handler case then posts the next code.
 * The order is analyse, a non-empty check, a one-per-second stop loop, finish-all, and window
 * removal two seconds later. mRunningBlackApp keeps the full set for the kill pass, while
 * mKillBlackApp is consumed entry by entry to drive the on-screen progress.
 */
package com.ixtavik.boost.cleaner.gameboost;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.entity.ProcessInfo;
import com.ixtavik.boost.cleaner.gameboost.eventbus.MessageEvent;
import com.ixtavik.boost.cleaner.gameboost.process.HandlerActivity;
import com.ixtavik.boost.cleaner.gameboost.process.SingleTaskThread;
import com.ixtavik.boost.cleaner.clean.ProcessInfoProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GameBoostNewActivity extends HandlerActivity implements View.OnClickListener {
    
    /**
     * The values only tell handleMessage cases apart. A non-empty list runs 1, 3, then 2 repeated,
     * then 4, then 5; an empty one runs 1, 4, 5.
     */
    private final static int MSG_FINSHALL_PROCESS_OVER=5;
    private final static int MSG_FINSHALL_PROCESS = 4;
    private final static int MSG_RETURN_TO_MAIN_ACTIVITY = 3;
    private final static  int MSG_ANALYSE_RUNNING_APP_FINISH = 1;
    private final static  int MSG_FORCE_STOP_APPS = 2;
    //强制结束的进程列表
    private List<ProcessInfo> mRunningBlackApp;
    //轮询变量
    private List<ProcessInfo> mKillBlackApp;
    /**
     * The game's package from the "packagename" extra. It is passed to the floating window and
     * posted in the MessageEvent when boosting ends.
     */
    private String packageName;
    //分析正在运行的应用, 由单独的线程来完成
    private final SingleTaskThread mAnalysisRunningAppsThread = new SingleTaskThread() {
        
        @Override
        public void run() {
            try {
                // On API 21 and above getTaskInfos1 supplies the lists, below it
                // getRunningProcessInfos. Each list comes from its own call.
                if (IsOver5) {
                    //强制关闭运行应用程序
                    mRunningBlackApp = ProcessInfoProvider.getTaskInfos1(GameBoostNewActivity.this);
                    //轮询结束的进程
                     mKillBlackApp = ProcessInfoProvider.getTaskInfos1(GameBoostNewActivity.this);
                    
                }else{
                    mRunningBlackApp = ProcessInfoProvider.getRunningProcessInfos(GameBoostNewActivity.this);
                    mKillBlackApp=ProcessInfoProvider.getRunningProcessInfos(GameBoostNewActivity.this);
                }
            } catch (Throwable e) {
                // Nothing is stopped when the listing fails; the sequence still runs to its end.
                mRunningBlackApp = new ArrayList<ProcessInfo>();
                mKillBlackApp = new ArrayList<ProcessInfo>();
                System.out.println(e.getMessage());
                System.out.println("GameBoostNewActivity.run>>>>"+e.getMessage());
            } finally {
                
                // Sent in finally, so the chain goes on even after a failure. Both lists are set
                // by this point, from the provider or as empty lists in the catch.
                sendMessageToMainLooper(MSG_ANALYSE_RUNNING_APP_FINISH);
            }
        }
    };
    /**
     * 是否强行停止应用模式?
     */
    private boolean isSettingsActivityOnForceStopMode = false;
    /**
     * Evaluated once when the class loads.
     */
    private static final boolean IsOver5 = Build.VERSION.SDK_INT >= 21 ? true : false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_boost_new);
        //获取加速游戏的包名
         packageName = getIntent().getStringExtra("packagename");
        // The floating window opens before the analysis starts and stays up until
        // MSG_FINSHALL_PROCESS_OVER removes it.
        PhotoClearApplication.getApplication().myWindowManager.showWindowView(packageName);
        analyseRunningApp();
        // The interstitial prepared here is shown from onDestroy.
        AdLoadingHelper.getInstance().initInterstitialAd(this, "YOUR_FB_PLACEMENT_ID");
    }
    
    /*
     * 当 startActivity要启动的Activity的启动格式是
     * singleTask/singleTop, 并且要启动的Activity已经在前台运行
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Later getIntent calls see the newest intent. packageName is read only in onCreate, so it
        // keeps the first game.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    AdLoadingHelper.getInstance().showInterstitialAd();
    }
    
    @Override
    public void onClick(View v) {
    }
    
    private void analyseRunningApp() {
        mAnalysisRunningAppsThread.start();
    }
    
    @Override
    @SuppressWarnings({ "unused", "null", "deprecation" })
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ANALYSE_RUNNING_APP_FINISH:
                // Both branches end at MSG_FINSHALL_PROCESS; a non-empty list first goes through
                // MSG_RETURN_TO_MAIN_ACTIVITY, which starts the stop loop.
                if (mRunningBlackApp.size() > 0) {
                    for (int i = 0; i < mRunningBlackApp.size(); i++) {
                        System.out.println("GameBoostNewActivity.run>>>>>>>>" + mRunningBlackApp.get(i).getPackName());
                    }
                    sendMessageToMainLooper(MSG_RETURN_TO_MAIN_ACTIVITY);
                    System.out.println(">>>>>>>>mRunningBlackApp---Unnull执行");
                } else {
                    System.out.println(">>>>>>>>mRunningBlackApp---null执行");
                    sendMessageToMainLooper(MSG_FINSHALL_PROCESS);
                    
                }
                
                break;
            case MSG_FORCE_STOP_APPS:
                
                System.out.println("GameBoostNewActivity.handleMessage>>>>>notify" + mRunningBlackApp.size());
                // The window's adapter is handed the list before this step removes its head. With
                // 3 entries, steps show 3, 2 and 1 entries; after the third removal the size is 0
                // and the chain moves to finish-all.
                PhotoClearApplication.getApplication().myWindowManager.setViewAdapter(mKillBlackApp);
                if (mKillBlackApp != null && !mKillBlackApp.isEmpty()) {
                    
                    // Each step only consumes one entry for display; the actual kills happen in a
                    // single pass at MSG_FINSHALL_PROCESS.
                    ProcessInfo killBlackApp = mKillBlackApp.remove(0);
                    if (mKillBlackApp.size()<= 0) {
                        sendMessageToMainLooper(MSG_FINSHALL_PROCESS);
                    }else{
                        // The next entry follows one second later, without holding the main
                        // thread; n entries wait n-1 times, e.g. 4 entries give 3 seconds.
                        sendMessageToMainLooperDelay(MSG_FORCE_STOP_APPS, 1000);
                        
                    }
                    
                }
                break;
            case MSG_RETURN_TO_MAIN_ACTIVITY:
                
                if (mRunningBlackApp.size() > 0) {
                    sendMessageToMainLooper(MSG_FORCE_STOP_APPS);
                } else {
                    sendMessageToMainLooper(MSG_FINSHALL_PROCESS);
                }
                
                break;
            case MSG_FINSHALL_PROCESS:
                
                ActivityManager activityManage = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                
                // Walks mRunningBlackApp, which still holds every listed process, because the stop
                // loop only emptied mKillBlackApp.
                for (int i = 0; i < mRunningBlackApp.size(); i++) {
                    activityManage.killBackgroundProcesses(mRunningBlackApp.get(i).getPackName());
                    
                }
                
                // Subscribers receive the boosted game's package once the kills have been issued.
                EventBus.getDefault().post(new MessageEvent(packageName));
    
                // The window stays up two more seconds while the game list opens with the "back"
                // extra set to "ok".
                sendMessageToMainLooperDelay(MSG_FINSHALL_PROCESS_OVER, 2000);
                startActivity(new Intent(this, GameListActivity.class).putExtra("back", "ok"));
                break;
            
            
            case MSG_FINSHALL_PROCESS_OVER:
                PhotoClearApplication.getApplication().myWindowManager.removeWindow();
                
                break;
            default:
                break;
        }
        
    }
    
    
    /**
     * Returns without posting anything when there is nothing to stop; otherwise it enters the same
     * stop loop as MSG_RETURN_TO_MAIN_ACTIVITY.
     */
    private void startForceStoppingRunningApps() {
        if (mRunningBlackApp == null || mRunningBlackApp.isEmpty()) {
            return;
        }
        
        sendMessageToMainLooper(MSG_FORCE_STOP_APPS);
        
    }
    
    /**
     * Opens the system's app-details settings page for the given package, after marking that
     * force-stop mode is active.
     */
    private void forceStopByPackageName(String packageName) {
        isSettingsActivityOnForceStopMode = true;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // 如果凡是要调到指定的页面就要写包名，这样不会乱
        intent.setData(Uri.parse("package:" + packageName));
        startActivity(intent);
    }

}

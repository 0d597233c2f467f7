/*
 * Reloads the launchable apps on a background thread each time the service is started, then splits
 * out the games shown by the game boost screen. The loader thread posts its result to a Handler on
 * the main thread. That handler rebuilds the shared lists PhotoClearApplication.gameApps and
 * appArrayList and records newly found games in the saved game list. A later start interrupts the
 * previous loader thread and starts a fresh one.
 */
package com.ixtavik.boost.cleaner.gameboost.service;

import android.app.Service;
import android.content.Intent;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.clean.activity.ignoreentity.AppItem;
import com.ixtavik.boost.cleaner.gameboost.utils.LoadAppInfo;

import java.util.List;

public class GameBoostService extends Service {

    private Thread mLoadThread;
    LoadAppInfo loadAppInfo;


    public GameBoostService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null refuses binding.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        loadAppInfo = new LoadAppInfo();
        System.out.println("GameBoostService.onStartCommand-------------->");
        // Interrupting only sets a flag on the old thread; a new loader is started on both
        // branches.
        if (mLoadThread != null && !mLoadThread.isInterrupted()) {
            mLoadThread.interrupt();
            startThread();
        } else {
            startThread();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Created without a Looper while the service is constructed on the main thread, so it binds to
     * the main looper and every list change below happens on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2017811:
                    if (msg.obj != null) {
                        PhotoClearApplication.appArrayList = (List<AppItem>) msg.obj;
                    }
                    PhotoClearApplication.gameApps.clear();
                    String gameList = PhotoClearApplication.application.getGameList();
                    System.out.println("GameBoostService.handleMessage>>>>>" + gameList);
                    // Walks from the end so removing index i never shifts an entry not yet
                    // visited, and inserting each match at index 0 keeps gameApps in the order the
                    // apps had in appArrayList.
                    for (int i = PhotoClearApplication.appArrayList.size() - 1; i >= 0; i--) {
                        // A package counts as a game when its name contains "game", and it is then
                        // saved to the game list unless already present; otherwise it counts only
                        // if its package name appears as a substring of the saved list string.
                        if (PhotoClearApplication.appArrayList.get(i).getPackageName().contains("game")) {
                            PhotoClearApplication.gameApps.add(0, PhotoClearApplication.appArrayList.get(i));
                            if (!gameList.contains(PhotoClearApplication.appArrayList.get(i).getPackageName())) {
                                PhotoClearApplication.getApplication().saveGameList(PhotoClearApplication.appArrayList.get(i).getPackageName());
                            }
                            PhotoClearApplication.appArrayList.remove(i);
                        } else if (gameList.contains(PhotoClearApplication.appArrayList.get(i).getPackageName())) {
                            PhotoClearApplication.gameApps.add(0, PhotoClearApplication.appArrayList.get(i));
                            PhotoClearApplication.appArrayList.remove(i);
                        }
                    }
                    System.out.println("GameBoostService.handleMessage>>>>>>>>>>");
                    // The two entries built with 2 and 3 match the adapter's add-game tile and ad
                    // row, which follow every game.
                    PhotoClearApplication.gameApps.add(new AppItem(null, null, 2));
                    PhotoClearApplication.gameApps.add(new AppItem(null, null, 3));
                    break;
            }
        }
    };

    private void startThread() {
        mLoadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<AppItem> apps = null;
                try {
                    apps = loadAppInfo.LoadAppInfo();
                } catch (DeadObjectException e) {
                    e.printStackTrace();
                }
                // The loaded list replaces appArrayList on the handler's thread, so a load still
                // running from an earlier start cannot swap it while the rebuild walks it. The
                // message is sent even if loading threw, so the list is still rebuilt from
                // whatever appArrayList holds.
                handler.obtainMessage(2017811, apps).sendToTarget();
                System.out.println("GameBoostService.run------------->");
            }
        });
        mLoadThread.start();
    }
}

/*
 * Acts as the process-wide Application. onCreate starts the lock screen service, creates the
 * window managers, opens the preference files and initialises the third-party SDKs. The rest of
 * the class is getters and setters over those preference files. Other code reaches it through the
 * static application reference set in onCreate, and through public static lists and flags that
 * screens share and change. Most accessors use a SharedPreferences field assigned in onCreate, so
 * they cannot run before it. Several values are lists packed into one string with '|' or ';'
 * separators, grown by appending and shrunk by string replacement.
 */
package com.ixtavik.boost.cleaner;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elnetro.adloadhelper.AdLoadingHelperConfiguration;
import com.ixtavik.boost.cleaner.applock.service.LockScreenService;
import com.ixtavik.boost.cleaner.clean.activity.ignoreentity.AppItem;
import com.ixtavik.boost.cleaner.clean.entity.Appli;
import com.ixtavik.boost.cleaner.cleanphoto.entry.ChildPhoto;
import com.ixtavik.boost.cleaner.gameboost.windowmanager.MyWindowManager;
import com.ixtavik.boost.cleaner.lockscreen.lockwindowmanager.LockWindowManager;
import com.ixtavik.boost.cleaner.lockscreen.utils.CheckLockUtils;
import com.ixtavik.boost.cleaner.notificationmanager.notifyentity.NotificationEntity;
import com.ixtavik.boost.cleaner.notificationmanager.utils.NotificationManagerUtils;
import com.ixtavik.boost.cleaner.whatsappclean.entity.GroupEnity;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoClearApplication extends MultiDexApplication {

    public static boolean apkIsScan = false;
    public SharedPreferences spDumpPhoto;
    public static List<String> path = new ArrayList<>();
    public static Map<String, Integer> mEntitiesMap = new HashMap<String, Integer>();
    //当前通知栏的数据
    public static List<NotificationEntity> mEntitiesList = new ArrayList<NotificationEntity>();
    //缓存当前来过的推送的标题
    public static Map<String, PendingIntent> mNotificationLockMap = new HashMap<>();
    /**
     * Set to this instance in onCreate and null until then; getApplication() returns it.
     */
    public static PhotoClearApplication application;
    /**
     * This and unInstallCount are reset to zero on each onCreate.
     */
    public static int unInstall = 0;
    public static int unInstallCount = 0;
    public boolean mIsNeedOpenLockScreen;
    public LockWindowManager lockWindowManager;
    public MyWindowManager myWindowManager;
    private NotificationHelper notificationHelper;
    public static List<ChildPhoto> showphotoList = new ArrayList<>();
    public List<Appli> applis;
    public List<ChildPhoto> childPhotos;
    public SharedPreferences preferences;
    public SharedPreferences spUnNotification;
    public SharedPreferences spWhasapp;
    public static boolean isAdEnable = true;
    public SharedPreferences spLockScreen;
    public SharedPreferences cpuSp;
    public static boolean mIsTopActivity = false;
    public static List<AppItem> appArrayList = new ArrayList<>();
    public static boolean isVersion;
    public static List<AppItem> gameApps = new ArrayList<>();
    public SharedPreferences spAppLock;
    public static boolean isMyApp = false;
    public SharedPreferences spSvaeExitTime;
    public static List<AppItem> appList = new ArrayList<>();
    public static List<AppItem> ingoreList = new ArrayList<>();
    public final String GAMELISTSP = "GAMELISTSP";
    public SharedPreferences spSaveGameList;
    public final String GAMELIST = "GAMELIST";
    public final String APP_IGNORE_LIST = "APP_IGNORE_LIST";
    public static int myTemperature;
    public static boolean isInstallWhatsApp;
    public static long countAppSize;
    public static String isBack;
    public static boolean isClickRecent;
    public static String pathRecent;

    public GroupEnity groupEnity;

    public SharedPreferences spSaveJunkFileSize;
    /**
     * Created on the first call to getExecutorService and then shared by every caller.
     */
    private static ExecutorService mExecutorService;
    public static int level;
    public static final String IS_USER = "IS_USER";

    public static String SELECT_THEME_ID = "SELECT_THEME_ID";
    public static String NEXT_THEME_ID = "NEXT_THEME_ID";
    public static String IS_JSON_SOWN = "json_down_ok";
    public static String LAST_TIME_SCREEN = "LAST_TIME_SCREEN";
    public String HOUR_LOCK_SCREEN = "HOUR_LOCK_SCREEN";

    /**
     * Double-checked creation: the outer test avoids locking once the pool exists, and the inner
     * test stops two threads that both saw null from each building a pool; String.class is the
     * lock object and the pool has five threads.
     */
    public static ExecutorService getExecutorService() {
        if (null == mExecutorService) {
            synchronized (String.class) {
                if (null == mExecutorService) {
                    mExecutorService = Executors.newFixedThreadPool(5);
                }
            }
        }
        return mExecutorService;
    }

    /**
     * Does no work in the background; it exists only to be executed once from onCreate, on the
     * main thread.
     */
    class NullAsyTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }
    }

    /**
     * Static accessor over the field set in onCreate; it returns null if called earlier.
     */
    public static PhotoClearApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        lockWindowManager = new LockWindowManager(this);
        // Must come before the getApplication() calls below, which read this static field.
        application = this;
        unInstallCount = 0;
        unInstall = 0;

        mIsNeedOpenLockScreen = true;
        try {
            // A failure to start the service is only printed, and start-up goes on.
            startService(new Intent(this, LockScreenService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs the empty task so that the first AsyncTask execution in the process happens on the
        // main thread.
        NullAsyTask nullAsyTask = new NullAsyTask();
        nullAsyTask.execute();
        applis = new ArrayList<>();
        childPhotos = new ArrayList<>();
        // Each name below opens a separate preference file, so equal keys in different files hold
        // independent values.
        preferences = getApplicationContext().getSharedPreferences("save", MODE_APPEND);
        spUnNotification = getApplicationContext().getSharedPreferences("noti", MODE_APPEND);
        spLockScreen = getApplicationContext().getSharedPreferences("lockscreen", MODE_APPEND);
        cpuSp = getApplicationContext().getSharedPreferences("cpu", MODE_PRIVATE);
        spWhasapp = getApplicationContext().getSharedPreferences("whats", MODE_PRIVATE);
        spDumpPhoto = getApplicationContext().getSharedPreferences("deletedump_photo", MODE_PRIVATE);
        spAppLock = getApplication().getSharedPreferences("applock", MODE_PRIVATE);
        spSvaeExitTime = getApplication().getSharedPreferences("exittime", MODE_PRIVATE);

        // NotificationListenerService exists from API 18, so only there is the listener toggled
        // and isVersion set true.
        if (Build.VERSION.SDK_INT >= 18) {
            isVersion = true;
            NotificationManagerUtils.toggleNotificationListenerService(this);
        } else {
            isVersion = false;
        }
        spSaveJunkFileSize = getApplicationContext().getSharedPreferences("junksize", MODE_APPEND);
        showNotiDailySp = getApplication().getSharedPreferences("shownotidaily", MODE_PRIVATE);
        // Runs once per install, because FIRSTIS defaults to true and is cleared at once. The lock
        // screen switch is turned on only when CheckLockUtils reports neither a lock password nor
        // its lock switch. This needs spLockScreen, opened above.
        if (getIsFirst()) {
            setIsFirst(false);
            if (!CheckLockUtils.checkLockScreenPassword(this) && !CheckLockUtils.checkLockScreenSwitchEnable(this)) {
                setIsLockScreen(true);
            } else {
                setIsLockScreen(false);
            }
        }

        System.out.println("time1--------------------" + System.currentTimeMillis());
        // The current version code is stored on every launch.
        ShardUtils.setVersionCode(this, AndroidUtils.getVersionCode(this));
        // When ShardUtils.isFirst returns false, the install day is stored as today's yyyyMMdd
        // integer minus one; on 2015-10-15 that is 20151014.
        if (!ShardUtils.isFirst(this)) {
            ShardUtils.setFirstInstallTime(this, TimeUntil.formatTimeLongToInteger(System.currentTimeMillis()) - 1);
        }
        // If the stored install day is still 0, today's yyyyMMdd integer is written.
        if (ShardUtils.getFirstInstallTime(this) == 0) {
            ShardUtils.setFirstInstallTime(this, TimeUntil.formatTimeLongToInteger(System.currentTimeMillis()));
        }
        myWindowManager = new MyWindowManager(this);
        System.out.println("PhotoClearApplication.onCreate--------------->");
        // SDK start-up failures here and in the blocks below are swallowed so that onCreate
        // completes.
        try {
            FacebookSdk.sdkInitialize(this);
        } catch (Exception e) {
        }
        /******Android 7.0及以上需要添加********/
        try {
            // On API 24 and newer, the VM policy is replaced by one built with no checks enabled,
            // which drops any VM checks that were in force before.
            if (Build.VERSION.SDK_INT >= 24) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }
        } catch (Exception e) {
        }
        try {
            MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        } catch (Exception e) {

        }
        // The ad helper takes its configuration from the local file ad_config.json and is
        // initialised on its singleton.
        AdLoadingHelperConfiguration configuration = new AdLoadingHelperConfiguration
                .Builder(this)
                .setShowAdMode(null)
                .setLocalAdConfigFileName("ad_config.json")
                .setOnlineAdConfigUrl("").build();
        AdLoadingHelper.getInstance().init(configuration);
    }

    /**
     * 保存布尔类型的值
     */
    public void saveIsBoolean(String key, boolean is) {
        // commit() writes to disk before it returns, and every setter in this class uses it, so a
        // saved value is stored when the call ends.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, is);
        editor.commit();
    }

    /**
     * 保存上一次的IS_CLICK的时间
     */
    public void saveLattime(long time) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(IsClick.LAST_TIME, time);
        editor.commit();
    }

    public Long getLastTime() {
        // Like the other time getters, this returns 0 when nothing has been saved.
        return preferences.getLong(IsClick.LAST_TIME, 0);
    }

    /**
     * 保存cpu的IS_CLICK的时间
     */
    public void saveLastCpu(long time) {
        SharedPreferences.Editor editor = preferences.edit();
        // This uses the same key as saveLastCpuTime but in the "save" file, so the two times are
        // kept apart.
        editor.putLong(IsClick.CPU_LAST_TIME, time);
        editor.commit();
    }

    public long getCpuLastTime() {
        return preferences.getLong(IsClick.CPU_LAST_TIME, 0);
    }

    /**
     * 保存图片的时间
     */
    public void saveNewPhotoTime(long time) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(IsClick.PHOTO_NEWTIME, time);
        editor.commit();
    }

    public Long getNewPhotoTime() {
        return preferences.getLong(IsClick.PHOTO_NEWTIME, 0);
    }

    public void saveIsShowNetWorkcheck(boolean is) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("NETWORK_ISSHOW", is);
        editor.commit();
    }

    public boolean getIsShowNetWorkCheck() {
        // Defaults to true until a value is saved.
        return preferences.getBoolean("NETWORK_ISSHOW", true);
    }

    public String CLEAN_BOOST_TIME = "CLEAN_BOOST_TIME";

    public void saveBoostCleanLastTime(long time) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(CLEAN_BOOST_TIME, time);
        editor.commit();
    }

    public long getBoostCleanLastTime() {
        return preferences.getLong(CLEAN_BOOST_TIME, 0);
    }


    /**
     * spUnNotification的保存
     */

    public void setUnNotification(String pkg) {
        SharedPreferences.Editor editor = spUnNotification.edit();
        String str = spUnNotification.getString(IsClick.UN_NOTIFICATION, "");
        // pkg is appended with no separator, so a caller must add any delimiter itself; "a.b" then
        // "c.d" stores "a.bc.d".
        StringBuffer stringBuffer = new StringBuffer(str).append(pkg);
        editor.putString(IsClick.UN_NOTIFICATION, String.valueOf(stringBuffer));
        editor.commit();
    }

    /**
     * 清空所保存的包名
     */
    public void cleanUnNotification() {
        SharedPreferences.Editor editor = spUnNotification.edit();
        // Clears the whole "noti" file, so the IS_ALL switch also goes back to its default of
        // true.
        editor.clear();
        editor.commit();
    }

    /**
     * 获取保存的包名
     */
    public String getUnNotification() {
        return spUnNotification.getString(IsClick.UN_NOTIFICATION, "");
    }

    /**
     * 保存IS_ALL的开关
     */
    public void setUnIsAll(boolean is) {
        SharedPreferences.Editor editor = spUnNotification.edit();
        editor.putBoolean(IsClick.IS_ALL, is);
        editor.commit();
    }

    /**
     * 获取IS_ALL的开关
     */
    public boolean getUnIsAll() {
        return spUnNotification.getBoolean(IsClick.IS_ALL, true);
    }

    /**
     * spSaveJunkFileSize  的保存使用
     */
    public void saveJunkFileSize(long size) {
        // Adds to the running total: with 100 stored, saving 50 stores 150. cleanJunkFileSize
        // removes the key so the getter returns 0.
        long s = getJunkFileSize() + size;
        SharedPreferences.Editor editor = spSaveJunkFileSize.edit();
        editor.putLong("JUNK_FILE_SIZE", s);
        editor.commit();
    }

    /**
     * 获取JunkFileSize的值
     */
    public long getJunkFileSize() {
        return spSaveJunkFileSize.getLong("JUNK_FILE_SIZE", 0);
    }

    /**
     * 清除JunkFileSize的值
     */
    public void cleanJunkFileSize() {
        SharedPreferences.Editor editor = spSaveJunkFileSize.edit();
        editor.remove("JUNK_FILE_SIZE");
        editor.commit();
    }

    public void setJunkSizeLastTime(long time) {
        SharedPreferences.Editor editor = spSaveJunkFileSize.edit();
        editor.putLong("JUNK_LAST_TIME", time);
        editor.commit();
    }

    public void cleanJunkTime() {
        SharedPreferences.Editor editor = spSaveJunkFileSize.edit();
        editor.remove("JUNK_LAST_TIME");
        editor.commit();
    }

    public long getJunkLastTime() {
        return spSaveJunkFileSize.getLong("JUNK_LAST_TIME", 0);
    }

    /**
     * 设置是否锁屏的开关
     */
    public void setIsLockScreen(boolean is) {
        SharedPreferences.Editor editor = spLockScreen.edit();
        editor.putBoolean(IsClick.IS_LOCK, is);
        editor.commit();
    }

    /**
     * 得到是否锁屏服务
     */
    public boolean getIslockScreen() {
        // Defaults to false; onCreate sets it on the first run.
        return spLockScreen.getBoolean(IsClick.IS_LOCK, false);
    }

    /**
     * 设置是否首次锁屏服务
     */
    public void setIsFirst(boolean is) {
        SharedPreferences.Editor editor = spLockScreen.edit();
        editor.putBoolean("FIRSTIS", is);
        editor.commit();
    }

    /**
     * 得到是首次锁屏服务 (默认为true)
     */
    public boolean getIsFirst() {
        return spLockScreen.getBoolean("FIRSTIS", true);
    }

    /**
     * 保存一个小时之后弹窗的开关
     */
    public void setHourScreen(boolean is) {
        SharedPreferences.Editor editor = spLockScreen.edit();
        editor.putBoolean(HOUR_LOCK_SCREEN, is);
        editor.commit();
    }

    /**
     * 得到一个小时之后弹窗的开关
     */
    public boolean getHourLockScreen() {
        return spLockScreen.getBoolean(HOUR_LOCK_SCREEN, true);
    }

    public void setSelectTheme(String selectTheme) {
        SharedPreferences.Editor editor = spLockScreen.edit();
        editor.putString(SELECT_THEME_ID, selectTheme);
        editor.commit();
    }


    public String getSelectThemeId() {
        return spLockScreen.getString(SELECT_THEME_ID, "");
    }

    public void setSelectNextTheme(String theme) {
        SharedPreferences.Editor editor = spLockScreen.edit();
        editor.putString(NEXT_THEME_ID, theme);
        editor.commit();
    }


    public String getSelectNextTheme() {
        return spLockScreen.getString(NEXT_THEME_ID, "");
    }

    public void setIsJsonDown(boolean is) {
        SharedPreferences.Editor editor = spLockScreen.edit();
        editor.putBoolean(IS_JSON_SOWN, is);
        editor.commit();
    }


    public boolean getIsJsonDown() {
        return spLockScreen.getBoolean(IS_JSON_SOWN, false);
    }

    public void setLastScreenTime(long time) {
        SharedPreferences.Editor editor = spLockScreen.edit();
        editor.putLong(LAST_TIME_SCREEN, time);
        editor.commit();
    }

    public long getLastScreenTime() {
        return spLockScreen.getLong(LAST_TIME_SCREEN, 0);
    }

    public boolean isExceedHours(long time) {
        boolean isTrue = false;
        // 3600000 ms is one hour. With no time stored, the default of 0 makes the first call
        // return true. A true result stamps the current time, so the check starts the next hour
        // itself and returns true at most once per hour.
        if (System.currentTimeMillis() - getLastScreenTime() >= 3600000) {
            setLastScreenTime(System.currentTimeMillis());
            isTrue = true;
        }
        return isTrue;
    }

    /**
     * 保存上次cpu弹窗提示时间
     *
     * @param time
     */
    public void saveLastCpuTime(long time) {
        // Kept in the "cpu" file, apart from saveLastCpu's value under the same key in "save".
        SharedPreferences.Editor editor = cpuSp.edit();
        editor.putLong(IsClick.CPU_LAST_TIME, time);
        editor.commit();
    }

    public long getLastCpuTime() {
        return cpuSp.getLong(IsClick.CPU_LAST_TIME, 0);
    }

    public void setCpuLast38(long time) {
        SharedPreferences.Editor editor = cpuSp.edit();
        String key = "CPU_NOTI_SHOW_LAST_TIME_38";
        editor.putLong(key, time);
        editor.commit();
    }

    public long getCpuLast38() {
        return cpuSp.getLong("CPU_NOTI_SHOW_LAST_TIME_38", 0);
    }

    /**
     * 最近一次的清理时间
     */

    public void setLastWhatsAPPTime(long time) {
        SharedPreferences.Editor editor = spWhasapp.edit();
        String key = "WHATS_JUNK_CLEAN_LASTTIME";
        editor.putLong(key, time);
        editor.commit();
    }

    public long getLastWhatsAppTime() {
        return spWhasapp.getLong("WHATS_JUNK_CLEAN_LASTTIME", 0);
    }

    public void saveGameList(String gameList) {
        // The game list file is reopened on every call, so these three methods use no field set in
        // onCreate.
        spSaveGameList = getSharedPreferences(GAMELISTSP, MODE_PRIVATE);
        SharedPreferences.Editor editor = spSaveGameList.edit();
        // Each entry ends with ';': saving "a" then "b" gives "a;b;", and saving a name twice
        // stores it twice.
        editor.putString(GAMELIST, getGameList() + gameList + ";");
        editor.commit();
    }

    public String getGameList() {
        spSaveGameList = getSharedPreferences(GAMELISTSP, MODE_PRIVATE);
        return spSaveGameList.getString(GAMELIST, "");
    }

    public void removeGame(String game) {
        String games = getGameList();
        // Removes every occurrence of game followed by ';'; removing "a" from "a;b;" leaves "b;".
        String remaining = games.replace(game + ";", "");
        spSaveGameList = getSharedPreferences(GAMELISTSP, MODE_PRIVATE);
        SharedPreferences.Editor editor = spSaveGameList.edit();
        editor.putString(GAMELIST, remaining);
        editor.commit();
    }

    public static String IS_SHOW_NOTI = "ISSHOWNOTI";
    public SharedPreferences showNotiDailySp;
    public static String IS_SHOW_DAILY = "IS_SHOW_DAILY";

    public void saveIsShowNoti(boolean is) {
        SharedPreferences.Editor editor = showNotiDailySp.edit();
        editor.putBoolean(IS_SHOW_NOTI, is);
        editor.commit();
    }

    public void saveIsShowDaily(boolean is) {
        SharedPreferences.Editor editor = showNotiDailySp.edit();
        editor.putBoolean(IS_SHOW_DAILY, is);
        editor.commit();
    }

    public boolean getIsShowNoti() {
        return showNotiDailySp.getBoolean(IS_SHOW_NOTI, true);
    }

    public boolean getIsShowDaily() {
        return showNotiDailySp.getBoolean(IS_SHOW_DAILY, true);
    }

    /**
     * The quick toggle bar's one helper in this process. The first call builds the bar while the
     * notification setting holds; the settings switch kills and builds it on this same instance.
     */
    public NotificationHelper getNotificationHelper() {
        // The helper is built once, and later calls return it whatever the setting holds by then.
        // The setting defaults to true, so a fresh install builds the bar. This needs
        // showNotiDailySp, which onCreate opens.
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper(this);
            if (getIsShowNoti()) {
                notificationHelper.buildNotification();
            }
        }
        return notificationHelper;
    }

    /**
     * 保存dump_photo的值
     */
    public void saveDumpPhoto(String photo) {
        SharedPreferences.Editor editor = spDumpPhoto.edit();
        // Each entry is preceded by '|': "" then "p1" then "p2" gives "|p1|p2".
        editor.putString("PHOTO_DUMP_ALL", getDumpPhoto() + "|" + photo);
        editor.commit();
    }

    /**
     * 获得dump_photo的值
     */
    public String getDumpPhoto() {
        return spDumpPhoto.getString("PHOTO_DUMP_ALL", "");
    }

    /**
     * 删除dump_photo的值
     */
    public void removeDumpPhoto(String photo) {
        SharedPreferences.Editor editor = spDumpPhoto.edit();
        // The whole entry "|photo" is removed; an entry that merely contains photo stays.
        String s = (getDumpPhoto() + "|").replace("|" + photo + "|", "|");
        // Traced: "|p1|p2" becomes "|p1|p2|", then "|p2|", and dropping the trailing '|' stores
        // "|p2"; an empty value stays empty.
        editor.putString("PHOTO_DUMP_ALL", s.substring(0, s.length() - 1));
        editor.commit();
    }

    /**
     * 清除dump_photo的值
     */
    public void clearDumpPhoto() {
        // Clears the whole file, including the delete time stored by saveDumpDeleteTime.
        spDumpPhoto.edit().clear().commit();
    }

    public void saveDumpDeleteTime(long time) {
        SharedPreferences.Editor editor = spDumpPhoto.edit();
        editor.putLong("PHOTO_DUMP_DELETE_TIME", time);
        editor.commit();
    }

    public long getDumpDeleteTime() {
        return spDumpPhoto.getLong("PHOTO_DUMP_DELETE_TIME", 0);
    }

    /**
     * 保存whats的删除文件
     */


    public void saveWhatsAll(String name) {
        SharedPreferences.Editor editor = spWhasapp.edit();
        String key = "WHATS_DELETE_FILE_ALL";
        // Uses the same '|'-prefixed format as saveDumpPhoto.
        editor.putString(key, getWhatsAll() + "|" + name);
        editor.commit();
    }

    public String getWhatsAll() {
        return spWhasapp.getString("WHATS_DELETE_FILE_ALL", "");
    }

    public void removeWhatsFile(String name) {
        SharedPreferences.Editor editor = spWhasapp.edit();
        // Whole entries only, as in removeDumpPhoto.
        String s = (getWhatsAll() + "|").replace("|" + name + "|", "|");
        editor.putString("WHATS_DELETE_FILE_ALL", s.substring(0, s.length() - 1));
        editor.commit();
    }

    public void clearWhatsAll() {
        // Clears the whole "whats" file, so the WhatsApp clean time and delete time also read 0
        // afterwards.
        spWhasapp.edit().clear().commit();
    }

    public void saveDeleteWhatsTime(long time) {
        SharedPreferences.Editor editor = spWhasapp.edit();
        editor.putLong("WHATS_DELETE_TIME", time);
        editor.commit();
    }

    public long getDeleteWhatsTime() {
        return spWhasapp.getLong("WHATS_DELETE_TIME", 0);
    }

    public boolean isMain() {
        // Looks for this process's pid among the running processes. If none matches, the name
        // stays empty and the result is false, so only the process named after the package returns
        // true.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager mActivityManager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) { // 遍历所有的进程
            if (appProcess.pid == pid) { // 通过进程Id 找到有名称的进程
                processName = appProcess.processName; // 获得进程的名称
                break;
            }
        }
        return processName.equals(getPackageName());
    }

    public void svaeIgnoreApp(String pg) {
        SharedPreferences.Editor editor = preferences.edit();
        // Each entry ends with '|': saving "a" then "b" gives "a|b|".
        editor.putString(APP_IGNORE_LIST, getIgnoreApp() + pg + "|");
        editor.commit();
    }

    public String getIgnoreApp() {
        return preferences.getString(APP_IGNORE_LIST, "");
    }

    public void removeIgnoreApp(String pkg) {
        // Traced: with "a|b|" stored, removing "a" turns "|a|b|" into "|b|", and dropping the
        // leading '|' stores "b|".
        SharedPreferences.Editor editor = preferences.edit();
        // The whole entry "pkg|" is removed; an entry that merely starts with pkg stays.
        editor.putString(APP_IGNORE_LIST, ("|" + getIgnoreApp()).replace("|" + pkg + "|", "|").substring(1));
        editor.commit();
    }

    public void saveIsUserApplock(boolean is) {
        SharedPreferences.Editor editor = spAppLock.edit();
        editor.putBoolean(IS_USER, is);
        editor.commit();
    }

    public boolean getIsUserApplock() {
        // Defaults to true until saveIsUserApplock stores a value.
        return spAppLock.getBoolean(IS_USER, true);
    }

    public void saveExitTime(long time) {
        SharedPreferences.Editor editor = spSvaeExitTime.edit();
        editor.putLong("exittime", time);
        editor.commit();
    }

    public long getExitTime() {
        return spSvaeExitTime.getLong("exittime", 0);
    }


}

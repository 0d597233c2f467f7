/*
 * Builds Appli records for installed system apps, installed user apps and running processes, using
 * PackageManager and ActivityManager. Sizes come from the hidden getPackageSizeInfo method called
 * by reflection, and PkgSizeObserver later writes the total into Appli.Size, so a returned record
 * may not yet have its size. getRunSoft calls getUserApp without a listener, matches each running
 * process to one of those apps by process name, and adds its memory use. Static helpers resolve
 * the app files directory and copy an asset file into it.
 */
package com.ixtavik.boost.cleaner.manager.appmanager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.Debug;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.entity.Appli;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    private PackageManager packageManager;
    public ActivityManager activityManager;
    public Context context;

    public AppUtils(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

    }
    public interface OnDataListener {
        void onUpdate(List<Appli> list);

        void onUpdateEnd(List<Appli> list);
    }
   /**
    * Each system package is passed to format, which skips apps without a launch intent; onUpdate
    * fires after every installed package, system or not, with the same growing list object.
    */
   public List<Appli> getSystemApp(OnDataListener dataListener){
       List<Appli> list = new ArrayList<>();
       List<PackageInfo> installedPackages = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
       for (PackageInfo packageInfo : installedPackages) {
           if ((packageInfo.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)!=0) {
                Appli appli = format(packageInfo);
                if (appli!=null)list.add(appli);
           }
           if (dataListener!=null)dataListener.onUpdate(list);
       }
       if (dataListener!=null)dataListener.onUpdateEnd(list);
       return list;
   }
    public List<Appli> getUserApp(OnDataListener dataListener){
        List<Appli> list = new ArrayList<>();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo packageInfo : installedPackages) {
            // FLAG_SYSTEM is bit 0, so this selects user apps; unlike format, apps without a
            // launch intent are kept, and their openIntent is null.
            if ((packageInfo.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)<=0) {
                Intent intentForPackage = packageManager.getLaunchIntentForPackage(packageInfo.packageName);
                Appli appli = new Appli();
                appli.packName = packageInfo.packageName;
                appli.version = packageInfo.versionCode;
                appli.versionName = packageInfo.versionName;
                try {
                    // Sends the size request and goes on; Size is filled in later by the observer.
                    queryPacakgeSize(appli.packName, appli);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                appli.firstInstallTime = packageInfo.firstInstallTime;
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                Drawable icon = applicationInfo.loadIcon(packageManager);
                appli.pic=icon;
                appli.appName = applicationInfo.loadLabel(packageManager)
                            .toString();
                    appli.openIntent = intentForPackage;
                appli.processName = applicationInfo.processName;
                // Leaves out any app whose label equals this app's own app_name string.
                if (appli!=null&&!appli.appName .equals(context.getResources().getString(R.string.app_name)))list.add(appli);
            }
        }
        // Both callbacks fire once, after the whole list is built.
        if (dataListener!=null)dataListener.onUpdate(list);
        if (dataListener!=null)dataListener.onUpdateEnd(list);
        return list;
    }

    public List<Appli> getRunSoft(OnDataListener dataListener){
        List<Appli> list = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        // User apps are the only candidates, so system processes and unmatched processes are
        // skipped.
        List<Appli> userApps = getUserApp(null);
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
            Appli appli = format(runningAppProcess.processName,userApps);
            if (appli!=null) {
                // One pid is passed, so the result array has one element.
                Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(new int[]{runningAppProcess.pid});
                // dalvikPrivateDirty is in kilobytes; times 1024 gives bytes, e.g. 2048 KB becomes
                // 2,097,152 bytes.
                appli.occupyRam= processMemoryInfo[0].dalvikPrivateDirty*1024;
                list.add(appli);
            }
            if (dataListener!=null){
                dataListener.onUpdate(list);
                try {
                    // With a listener the scan pauses 300 ms per running process, e.g. 20
                    // processes take about 6 s.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (dataListener!=null)dataListener.onUpdateEnd(list);
        return list;
    }

    /**
     * Linear search returning the first user app with the same process name, or null; the returned
     * object is the one in userApps, so later changes to it show in that list.
     */
    public Appli format(String processName , List<Appli>  userApps) {
        Appli appli = null;
        for (int i = 0; i < userApps.size(); i++) {
            if (processName.equals(userApps.get(i).processName)) {
                appli = userApps.get(i); break;
            }
        }
        return appli;
    }

    public Appli format(PackageInfo packageInfo) {
        Appli appli = null;
        Intent intentForPackage = packageManager.getLaunchIntentForPackage(packageInfo.packageName);
        // Apps with no launch intent get no record.
        if (intentForPackage==null)return null;
        appli = new Appli();
        appli.packName = packageInfo.packageName;
        try {
            queryPacakgeSize(appli.packName, appli);
        } catch (Exception e) {
            e.printStackTrace();
        }
        appli.version = packageInfo.versionCode;
        appli.versionName = packageInfo.versionName;
        appli.firstInstallTime = packageInfo.firstInstallTime;
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        Drawable icon = applicationInfo.loadIcon(packageManager);
        appli.pic=icon;
        appli.appName = applicationInfo.loadLabel(packageManager)
                .toString();
        appli.openIntent = intentForPackage;
        appli.processName = applicationInfo.processName;
        return appli;
    }

    /**
     * Delegates to ActivityManager.killBackgroundProcesses, which needs the
     * KILL_BACKGROUND_PROCESSES permission.
     */
    public void killProcess(String processName){
        activityManager.killBackgroundProcesses(processName);
    }

    public void queryPacakgeSize(String pkgName, Appli appli) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // A null package name does nothing and sends no request.
        if (pkgName != null) {
            // 1. 获取系统的PackageManager
            PackageManager pManager = this.packageManager;
            try {
                // 2. 获取PackageManager中一些对外的方法， 包括隐藏的方法
                Method method = pManager.getClass().getMethod(
                        "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                // 3. 执行指定隐藏方法， PackageManager隐藏的方法本质上都是执行aidl的远程接口
                method.invoke(pManager, pkgName, new PkgSizeObserver(appli));
            } catch (Exception ex) {
                ex.printStackTrace();
                // The error is printed and rethrown; getUserApp and format catch it and keep the
                // record without a size.
                throw ex;
            }
        }
    }

    /**
     * Runs when the system answers the size request and stores cache plus data plus code into the
     * Appli it was given.
     */
    public class PkgSizeObserver extends IPackageStatsObserver.Stub {
        Appli appli;
        public PkgSizeObserver(Appli appli) {
            this.appli = appli;
        }
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            // 4. pStats.cacheSize 该应用的缓存大小
            long cacheSize = pStats.cacheSize;
            // 4. pStats.dataSize 该应用的数据大小
            long dataSize = pStats.dataSize;
            // 4. pStats.codeSize 该应用的程序大小
            long codeSize = pStats.codeSize;
            appli.Size = cacheSize+dataSize+codeSize;
            System.out.println(dataSize+"---"+cacheSize+"----"+codeSize+"=----"+appli.Size);
        }
    }

    /**
     * 得到本程序的ROOT路径(getFilesDir())
     */
    public static String getRootPath() {

        // Adding "" turns the File into its path string.
        return PhotoClearApplication.getApplication().getFilesDir() + "";
    }

    /**
     * 复制assets下的文件到包路径下
     */
    public static void copyFile(String file) {

        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = PhotoClearApplication.getApplication().getAssets().open(file);
            // The target keeps the asset's relative name under the files directory and overwrites
            // any file already there.
            String path = getRootPath() + "/" + file;
            out = new FileOutputStream(path);
            byte[] buffer = new byte[1024];
            int temp = 0;
            // read returns -1 at end of stream; each pass writes only the bytes just read, using a
            // 1 KB buffer.
            while ((temp = in.read(buffer)) != -1) {
                out.write(buffer, 0, temp);
            }
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            // A failure, such as a missing asset or missing parent directory, is printed and not
            // passed to the caller.
            e.printStackTrace();
        } finally {
            // Closes the streams when an exception skipped the closes inside the try block.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

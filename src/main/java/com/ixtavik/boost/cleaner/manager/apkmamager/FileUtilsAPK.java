/*
 * Finds files by suffix through the media store and turns apk paths into MyFile entries carrying
 * label, icon, size, package name and install state. getSpecificTypeOfFile returns paths newest
 * first. getMyfile then parses each apk archive with PackageManager, keeps the list sorted by
 * size, and reports progress through OnDataListenerApk after each apk and once at the end.
 * getInstalledStatus checks each package name against the installed list.
 */
package com.ixtavik.boost.cleaner.manager.apkmamager;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.entity.MyFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtilsAPK {

    /**
     * Queries the media store for files whose path ends with one of the given suffixes,
     * most recently modified first.
     *
     * @param context  context
     * @param typepath file suffixes to search for
     * @return list of path
     */
    public static List<String> getSpecificTypeOfFile(Context context, String[] typepath) {
        List<String> pathsList = new ArrayList<>();
        Uri fileUri = MediaStore.Files.getContentUri("external");
        String[] filePathColumn = {MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.TITLE};
        StringBuilder sb = new StringBuilder();
        // One "_data LIKE ?" clause per suffix is joined by OR; for example {".apk", ".zip"} gives
        // "_data LIKE ? OR _data LIKE ?" with arguments "%.apk" and "%.zip", matching paths ending
        // in either.
        String[] selectionArgs = new String[typepath.length];
        for (int ind = 0; ind < typepath.length; ind++) {
            if (ind != 0) {
                sb.append(" OR ");
            }
            sb.append("_data LIKE ?");
            selectionArgs[ind] = "%" + typepath[ind];//文件类型
        }
        Cursor cursor;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            context.grantUriPermission(context.getPackageName(), fileUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Rows come back sorted ascending by modification time, so reading from the last row
            // back to the first yields newest first.
            cursor = contentResolver.query(fileUri, filePathColumn, sb.toString(), selectionArgs,
                    MediaStore.Files.FileColumns.DATE_MODIFIED);
            if (cursor != null) {
                if (cursor.moveToLast()) {
                    do {
                        // 输出文件的完整路径
                        String data = cursor.getString(0);
                        Log.i("tag", data);
                        pathsList.add(data);
                    } while (cursor.moveToPrevious());
                }
                cursor.close();
            }
        } catch (NullPointerException e) {
        }

        return pathsList;
    }


    public static List<MyFile> getMyfile(List<String> pathsList, Context context, OnDataListenerApk onDataListener) {
        List<MyFile> list = new ArrayList<>();
        for (final String filePath : pathsList) {
            synchronized (list) {
                final File file = new File(filePath);
                // Paths that are not regular files, or whose names do not end in .apk in any
                // letter case, are skipped without a callback.
                if (file.isFile()) {
                    String fileName = file.getName();
                    MyFile myFile = new MyFile();
                    if (fileName.toLowerCase().endsWith(".apk")) {
                        String path = file.getAbsolutePath();
                        // The file name minus its extension is the fallback name, kept only when
                        // the archive cannot be parsed.
                        myFile.setName(fileName.substring(0, fileName.lastIndexOf('.')));
                        myFile.setSize(file.length());
                        myFile.setFilePath(file.getAbsolutePath());
                        PackageManager pm = context.getPackageManager();
                        PackageInfo packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                        if (packageInfo != null) {
                            ApplicationInfo app = packageInfo.applicationInfo;
                            // loadIcon and loadLabel read resources from these directories, so
                            // pointing both at the apk lets them load its own icon and label.
                            app.sourceDir = path;
                            app.publicSourceDir = path;
                            try {
                                Drawable icon = app.loadIcon(pm);
                                myFile.setApk_icon(icon);
                            } catch (OutOfMemoryError e) {
                                myFile.setApk_icon(null);
                            }

                            String packageName = packageInfo.packageName;
                            myFile.setPackagename(packageName);

                            boolean isInstalled = getInstalledStatus(pm,packageName);
                            myFile.isInstalled = isInstalled;
                            CharSequence label = app.loadLabel(pm);
                            myFile.setName(label.toString());
                        } else {
                            // An archive that fails to parse is shown as not installed, with the
                            // launcher icon and no package name.
                            myFile.isInstalled = false;
                            myFile.setApk_icon(context.getResources().getDrawable(R.mipmap.ic_launcher_round));
                        }
                        list.add(myFile);

                        // 根据文件大小倒序排列
                        Collections.sort(list, new Comparator<MyFile>() {
                            @Override
                            public int compare(MyFile lhs, MyFile rhs) {
                                return Long.valueOf(rhs.getSize()).compareTo(Long.valueOf(lhs.getSize()));
                            }
                        });
                        if (onDataListener != null) {
                            // The listener receives the same live list object after each apk, not
                            // a copy.
                            onDataListener.onUpdate(list);
                        }
                    }

                }

            }
        }
        // Called once even when no apk was found, in which case it receives an empty list.
        if (onDataListener != null) {
            onDataListener.onUpdateEnd(list);
        }
        return list;
    }

    /**
     * Fetches the full installed list on each call. It reports a match when PkgName equals an
     * installed package name. GET_UNINSTALLED_PACKAGES also lists packages removed with their data
     * kept.
     */
    public static boolean getInstalledStatus(PackageManager packageManager, String PkgName) {
        boolean isInstalled = false;
        // PkgName must be non-null, as equals is called on it.
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo info : packageInfos) {
            if (PkgName.equals(info.packageName)) {
                isInstalled = true;
                break;
            }
        }
        return isInstalled;
    }


    /**
     * onUpdate may fire many times with a growing list; onUpdateEnd fires once per getMyfile call.
     */
    public interface OnDataListenerApk {

        public void onUpdate(List<MyFile> myFiles);

        public void onUpdateEnd(List<MyFile> myFiles);

    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so reaching
     * the next line means it is installed.
     */
    private static boolean isAppInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}

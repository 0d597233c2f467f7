/*
 * Both public methods first build a map from each package name to the set of its process ids, then
 * pass it to buildInfos. buildInfos drops this app, the ignored packages, uninstalled packages and
 * system packages, builds one ProcessInfo per remaining package, and sorts the list by memory. A
 * package's memory is the summed proportional set size of all its pids, so an app running in
 * several processes is counted as one. A package seen only without a positive pid still gets an
 * entry, showing 0 bytes.
 */
package com.ixtavik.boost.cleaner.clean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.clean.entity.ProcessInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lists the running user apps that a boost may stop: each with icon, name and memory, all ticked,
 * largest first. This app and the packages on the ignore list are left out.
 */
public class ProcessInfoProvider {

    /**
     * For 5.0 and later, where the process list may hold only a few entries: the packages of the
     * running processes and of the running services together.
     */
    public static List<ProcessInfo> getTaskInfos1(Context context) {
        // Processes and services go into the same map, so a package found in both gets a single
        // entry holding the union of their pids.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Map<String, Set<Integer>> packagePids = new LinkedHashMap<>();
        addProcesses(packagePids, am.getRunningAppProcesses());
        // Integer.MAX_VALUE asks for every running service rather than a capped number.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                // A service whose pid is 0 is not running in any process; addPid then records the
                // package with no pid.
                addPid(packagePids, service.service.getPackageName(), service.pid);
            }
        }
        return buildInfos(context, am, packagePids);
    }

    /**
     * The packages of the running processes.
     */
    public static List<ProcessInfo> getRunningProcessInfos(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Map<String, Set<Integer>> packagePids = new LinkedHashMap<>();
        addProcesses(packagePids, am.getRunningAppProcesses());
        return buildInfos(context, am, packagePids);
    }

    /**
     * A process lists every package it hosts in pkgList, and each of those packages gets the
     * process's pid, so a shared process counts toward each of them.
     */
    private static void addProcesses(Map<String, Set<Integer>> packagePids, List<ActivityManager.RunningAppProcessInfo> processes) {
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pkgList != null && process.pkgList.length > 0) {
                for (String pkg : process.pkgList) {
                    addPid(packagePids, pkg, process.pid);
                }
            } else if (process.processName != null) {
                // "com.example:remote" runs in package com.example
                addPid(packagePids, process.processName.split(":")[0], process.pid);
            }
        }
    }

    /**
     * The package is added even when the pid is not positive, so it still appears in the list with
     * no memory counted; the set ignores repeats of the same pid.
     */
    private static void addPid(Map<String, Set<Integer>> packagePids, String pkg, int pid) {
        Set<Integer> pids = packagePids.get(pkg);
        if (pids == null) {
            pids = new HashSet<>();
            packagePids.put(pkg, pids);
        }
        if (pid > 0) {
            pids.add(pid);
        }
    }

    private static List<ProcessInfo> buildInfos(Context context, ActivityManager am, Map<String, Set<Integer>> packagePids) {
        List<ProcessInfo> infos = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        // The ignore list is stored as "pkg|pkg|"; entries are compared whole.
        Set<String> ignored = new HashSet<>(Arrays.asList(PhotoClearApplication.getApplication().getIgnoreApp().split("\\|")));
        String selfName = context.getPackageName();
        // LinkedHashMap keeps packages in first-seen order, and Collections.sort is stable, so
        // packages with equal sizes stay in that order after sorting.
        for (Map.Entry<String, Set<Integer>> entry : packagePids.entrySet()) {
            String pkg = entry.getKey();
            if (pkg.equals(selfName) || ignored.contains(pkg)) {
                continue;
            }
            ApplicationInfo appInfo;
            try {
                appInfo = pm.getApplicationInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // a process that belongs to no installed package
                continue;
            }
            // Only user apps remain here; any package flagged as a system app is skipped.
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            ProcessInfo info = new ProcessInfo();
            info.setPackName(pkg);
            info.setAppName(appInfo.loadLabel(pm).toString());
            // If loading the icon throws or runs out of memory, the entry is kept with a null icon
            // rather than dropped.
            try {
                info.setAppIcon(appInfo.loadIcon(pm));
            } catch (Exception | OutOfMemoryError e) {
                info.setAppIcon(null);
            }
            info.setMemSize(getMemSize(am, entry.getValue()));
            info.setChecked(true);
            infos.add(info);
        }
        Collections.sort(infos, new Comparator<ProcessInfo>() {
            @Override
            public int compare(ProcessInfo lhs, ProcessInfo rhs) {
                // Comparing rhs with lhs gives descending order, e.g. 314572800 bytes sorts before
                // 125829120 bytes.
                return Long.valueOf(rhs.getMemSize()).compareTo(lhs.getMemSize());
            }
        });
        return infos;
    }

    /**
     * Proportional set size of the given processes, in bytes.
     */
    private static long getMemSize(ActivityManager am, Set<Integer> pids) {
        // A package with no pid reports 0 without querying ActivityManager.
        if (pids.isEmpty()) {
            return 0;
        }
        int[] pidArray = new int[pids.size()];
        int i = 0;
        for (Integer pid : pids) {
            pidArray[i++] = pid;
        }
        long size = 0;
        try {
            Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(pidArray);
            if (memoryInfos != null) {
                for (Debug.MemoryInfo memoryInfo : memoryInfos) {
                    if (memoryInfo != null) {
                        // getTotalPss is in kilobytes, so multiplying by 1024 gives bytes, e.g.
                        // 51200 becomes 52428800; the long literal keeps the product from
                        // overflowing int.
                        size += memoryInfo.getTotalPss() * 1024L;
                    }
                }
            }
        } catch (RuntimeException e) {
            // If the query throws, the package shows 0 rather than a partial sum.
            size = 0;
        }
        return size;
    }
}

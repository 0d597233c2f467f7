package com.ixtavik.boost.cleaner.deviceinfo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ixtavik.boost.cleaner.clean.sdutils.StorageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * The values DeviceInfoActivity shows. Every text is non-null.
 */
public class DeviceInfoUtils {
    private static final String CPU_DIR = "/sys/devices/system/cpu";

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The full display size in pixels as "W x H", e.g. "1080 x 1920".
     */
    public static String getScreenSize(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 17) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics.widthPixels + " x " + metrics.heightPixels;
    }

    /**
     * The IMEI, or "" when READ_PHONE_STATE is refused or the system gives none (Android 10 and
     * later give it to system apps only).
     */
    public static String getPhoneImei(TelephonyManager telephonyManager) {
        try {
            String imei = telephonyManager.getDeviceId();
            return imei != null ? imei : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getRamTotal(Context context) {
        return Formatter.formatFileSize(context, getMemoryInfo(context).totalMem);
    }

    public static String getRamFree(Context context) {
        return Formatter.formatFileSize(context, getMemoryInfo(context).availMem);
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * Size of the internal data volume.
     */
    public static String getStorageTotal(Context context) {
        return Formatter.formatFileSize(context, StorageUtil.getSystemSpaceInfo(context).total);
    }

    public static String getStorageFree(Context context) {
        return Formatter.formatFileSize(context, StorageUtil.getSystemSpaceInfo(context).free);
    }

    /**
     * The "Hardware" line of /proc/cpuinfo, else its "model name" line, else Build.HARDWARE.
     */
    public static String getPhoneCpuModel() {
        String modelName = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (key.equals("Hardware") && value.length() > 0) {
                    return value;
                }
                if (key.equals("model name") && modelName == null) {
                    modelName = value;
                }
            }
        } catch (IOException e) {
        } finally {
            close(reader);
        }
        return modelName != null ? modelName : Build.HARDWARE;
    }

    /**
     * Count of the cpuN folders under /sys/devices/system/cpu, which includes cores switched off
     * at the moment; the processors the VM sees when the folder cannot be listed.
     */
    public static int getPhoneCpuCores() {
        File[] files = new File(CPU_DIR).listFiles();
        int cores = 0;
        if (files != null) {
            for (File file : files) {
                if (file.getName().matches("cpu[0-9]+")) {
                    cores++;
                }
            }
        }
        return cores > 0 ? cores : Runtime.getRuntime().availableProcessors();
    }

    /**
     * The lowest clock of all cores, e.g. "300 MHz"; "0 MHz" when the kernel does not tell.
     */
    public static String getMinHz() {
        long min = 0;
        for (int i = 0; i < getPhoneCpuCores(); i++) {
            long khz = readKhz(CPU_DIR + "/cpu" + i + "/cpufreq/cpuinfo_min_freq");
            if (khz > 0 && (min == 0 || khz < min)) {
                min = khz;
            }
        }
        return min / 1000 + " MHz";
    }

    /**
     * The highest clock of all cores with one decimal, e.g. "1.8 GHz"; "0.0 GHz" when the kernel
     * does not tell.
     */
    public static String getMaxHz() {
        long max = 0;
        for (int i = 0; i < getPhoneCpuCores(); i++) {
            max = Math.max(max, readKhz(CPU_DIR + "/cpu" + i + "/cpufreq/cpuinfo_max_freq"));
        }
        return String.format("%.1f", max / 1000000.0) + " GHz";
    }

    /**
     * A frequency file holds kHz as one number; 0 when it is missing or unreadable.
     */
    private static long readKhz(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            return Long.parseLong(reader.readLine().trim());
        } catch (IOException | NumberFormatException | NullPointerException e) {
            return 0;
        } finally {
            close(reader);
        }
    }

    private static void close(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
    }
}

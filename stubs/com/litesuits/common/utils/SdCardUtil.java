/*
 * Stand-in for com.litesuits.common.utils.SdCardUtil from litesuits-common, which no registry
 * serves. Only the member the app calls: the SD card path, read from /proc/mounts (a line naming
 * "sdcard" that also holds ".android_secure"), else the primary external storage path, without a
 * trailing slash.
 */
package com.litesuits.common.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SdCardUtil {

    public static String getSDCardPath() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/mounts"));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.contains("sdcard") && line.contains(".android_secure")) {
                    String[] items = line.split(" ");
                    if (items.length >= 5) {
                        // "tmpfs /mnt/sdcard/.android_secure tmpfs ro,relatime 0 0" gives "/mnt/sdcard"
                        return items[1].replace("/.android_secure", "");
                    }
                }
            }
        } catch (IOException e) {
            // no /proc/mounts: fall back below
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return Environment.getExternalStorageDirectory().getPath();
    }
}

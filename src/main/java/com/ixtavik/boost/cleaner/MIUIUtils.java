package com.ixtavik.boost.cleaner;

import java.lang.reflect.Method;

/**
 * Tells a Xiaomi MIUI system by its version property.
 */
public class MIUIUtils {
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    public static boolean isMIUI() {
        try {
            // SystemProperties is hidden, so it is reached by reflection.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            String version = (String) get.invoke(null, KEY_MIUI_VERSION_NAME, "");
            return version != null && version.length() > 0;
        } catch (Exception e) {
            return false;
        }
    }
}

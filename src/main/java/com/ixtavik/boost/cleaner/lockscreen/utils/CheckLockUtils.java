/*
 * Reports whether the device has a secure lock screen and whether the lock screen is turned off,
 * using KeyguardManager on API 16 and above and reflection on the hidden LockPatternUtils class
 * otherwise. checkLockScreenSwitchEnable picks between the two paths and falls back to isSecured,
 * while checkLockScreenPassword works on its own. Each reflective path swallows its exceptions and
 * answers false.
 */
package com.ixtavik.boost.cleaner.lockscreen.utils;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

// 判断是否有设置手机锁屏密码或者手势
public class CheckLockUtils {
    public static boolean checkLockScreenSwitchEnable(Context context) {
        boolean result = false;
        // API 16 is where KeyguardManager.isKeyguardSecure appears, so older releases go through
        // reflection instead.
        if (Build.VERSION.SDK_INT >= 16) {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            result = km.isKeyguardSecure();
        } else {
            result = isSecured(context);
        }

        return result;
    }

    /**
     * 没有设置锁屏密码时，返回锁屏是否被禁用
     */
    public static boolean checkLockScreenPassword(Context context) {
        try {
            Class lockPatternUtilsCls = Class.forName("com.android.internal.widget.LockPatternUtils");
            Object lockPatternUtils = lockPatternUtilsCls.getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});

            Method method = lockPatternUtilsCls.getMethod("getActivePasswordQuality");
            Integer mode = (Integer) method.invoke(lockPatternUtils);
            System.out.println("mode=" + mode);


            Method getBooleanMethod = lockPatternUtilsCls.getDeclaredMethod("getBoolean", String.class, boolean.class);
            getBooleanMethod.setAccessible(true);
            boolean disabled = (Boolean) getBooleanMethod.invoke(lockPatternUtils, new Object[]{"lockscreen.disabled", false});
            System.out.println("disabled=" + disabled);

            // The lockscreen.disabled flag is returned only when no password quality is set; any
            // other quality, a null quality that fails unboxing, or a failed reflective call ends
            // at false below.
            if (mode == DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED) {
                return disabled;
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return false;
    }

    @SuppressLint("NewApi")
    public static boolean isSecured(Context context) {
        boolean secured = false;

        try {
            Class lockPatternUtilsCls = Class.forName("com.android.internal.widget.LockPatternUtils");
            Object lockPatternUtils = lockPatternUtilsCls.getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
            Method method = lockPatternUtilsCls.getMethod("isSecure");
            // Any failure, including a class or method absent on this release, leaves secured
            // false.
            secured = (Boolean) method.invoke(lockPatternUtils);
        } catch (Exception e) {
        }

        return secured;
    }
}

package com.ixtavik.boost.cleaner.whatsappclean.utils;

import android.content.Context;
import android.os.DeadObjectException;

import com.ixtavik.boost.cleaner.AndroidUtils;

/**
 * Whether a package such as com.whatsapp is installed.
 */
public class AppisInstallUtil {

    /**
     * Declares DeadObjectException, which the package manager raises when its service has died;
     * callers hide the WhatsApp entry then.
     */
    public static boolean isInstalled(Context context, String packageName) throws DeadObjectException {
        return AndroidUtils.isInstalled(context, packageName);
    }
}

/*
 * Checks whether the app may draw overlay windows and, through checkWindowPermission, asks the
 * user to grant it when it may not. Both check methods test branches in the same order: MIUI
 * first, then a Meizu manufacturer, then API 23 and up, and on any other older device the answer
 * stays true. MIUI and Meizu use AndroidUtils.isFloatWindowOpAllowed and a dialog whose confirm
 * button calls AndroidUtils.openSetting; the API 23 path uses Settings.canDrawOverlays and a
 * dialog that opens the system overlay screen for this package. One dialog field is shared, so
 * each new dialog dismisses the one before it.
 */
package com.ixtavik.boost.cleaner;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.applock.utils.AndroidUtils;

public class FloatWindowUtils {
    /**
     * Dialogs are built with this context, so showing them needs a context that can host a window,
     * such as an Activity.
     */
    private Context context;
    /**
     * The dialog most recently shown by this instance; each show method dismisses it before
     * replacing it, so at most one of these permission dialogs is on screen.
     */
    private AlertDialog mWindowPermissionDilgo;

    public FloatWindowUtils(Context contexts) {
        context = contexts;
    }

    /**
     * Returns false right after showing the matching dialog when the permission is missing,
     * otherwise true; the value does not change if the user grants the permission from the dialog,
     * so callers must check again later.
     */
    public boolean checkWindowPermission() {
        boolean canDrawOverlays = true;
        if (MIUIUtils.isMIUI()) {
            canDrawOverlays = AndroidUtils.isFloatWindowOpAllowed(context);
            if (!canDrawOverlays) {
                showWindowPermissionDialogXiaomi();
                return false;
            }
        } else if ("Meizu".equals(Build.MANUFACTURER)) {
            canDrawOverlays = AndroidUtils.isFloatWindowOpAllowed(context);
            if (!canDrawOverlays) {
                showWindowPermissionDialogMeizhu();
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canDrawOverlays = Settings.canDrawOverlays(context);
            if (!canDrawOverlays) {
                showWindowPermissionDialog6();
                return false;
            }
        }
        return canDrawOverlays;
    }

    /**
     * 判断是否有权限
     */
    public boolean isCheckWindowPermission() {
        boolean canDrawOverlays = true;

        if (MIUIUtils.isMIUI()) {
            canDrawOverlays = AndroidUtils.isFloatWindowOpAllowed(context);
        } else if ("Meizu".equals(Build.MANUFACTURER)) {
            canDrawOverlays = AndroidUtils.isFloatWindowOpAllowed(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canDrawOverlays = Settings.canDrawOverlays(context);
        }
        return canDrawOverlays;
    }

    /**
     * 检查权限框
     */
    private void showWindowPermissionDialog6() {
        if (mWindowPermissionDilgo != null) {
            mWindowPermissionDilgo.dismiss();
        }
        mWindowPermissionDilgo = new AlertDialog.Builder(context)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_can_draw_overlay)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        // NEW_TASK lets the settings screen start even when the stored context is
                        // not an Activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The package: URI opens the overlay settings at this app's own entry
                        // instead of the general list.
                        i.setData(Uri.parse("package:" + context.getPackageName()));
                        try {
                            // If no activity handles the intent or the start is refused, the
                            // exception is swallowed and the dialog still closes.
                            context.startActivity(i);
                        } catch (SecurityException | ActivityNotFoundException e) {
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 检查权限框
     */
    private void showWindowPermissionDialogXiaomi() {
        if (mWindowPermissionDilgo != null) {
            mWindowPermissionDilgo.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The localized message is a format string whose placeholder is filled with the app name.
        builder.setTitle(R.string.permission_title)
                .setMessage(String.format(context.getString(R.string.permission_message_xiaomi), context.getString(R.string.app_name)))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog closes on any button click by default, so no explicit
                        // dismiss is needed before opening settings.
                        AndroidUtils.openSetting(context);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        mWindowPermissionDilgo = builder.create();
        mWindowPermissionDilgo.show();
        // The colours can only be set after show, because getButton and the message view are
        // available only once the dialog has been shown.
        mWindowPermissionDilgo.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.gray_normal));
        mWindowPermissionDilgo.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        // android.R.id.message is the standard message text view inside the AlertDialog layout.
        TextView textView = (TextView) mWindowPermissionDilgo.findViewById(android.R.id.message);
        textView.setTextColor(context.getResources().getColor(R.color.gray_deep));
    }

    /**
     * 检查权限框
     */
    private void showWindowPermissionDialogMeizhu() {
        if (mWindowPermissionDilgo != null) {
            mWindowPermissionDilgo.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Matches the MIUI dialog step for step and differs only in the message string resource.
        builder.setTitle(R.string.permission_title)
                .setMessage(String.format(context.getString(R.string.permission_message_meizhu), context.getString(R.string.app_name)))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AndroidUtils.openSetting(context);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        mWindowPermissionDilgo = builder.create();
        mWindowPermissionDilgo.show();
        mWindowPermissionDilgo.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.gray_normal));
        mWindowPermissionDilgo.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        TextView textView = (TextView) mWindowPermissionDilgo.findViewById(android.R.id.message);
        textView.setTextColor(context.getResources().getColor(R.color.gray_deep));

    }
}

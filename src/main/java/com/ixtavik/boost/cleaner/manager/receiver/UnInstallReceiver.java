package com.ixtavik.boost.cleaner.manager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.controller.DeleteAppActivity;
import com.ixtavik.boost.cleaner.manager.activity.UnInstallActivity;

/**
 * Follows package removals. While the app manager's uninstalls are under way (isMyApp), each
 * removal is counted in unInstall; when unInstallCount is reached, UnInstallActivity opens and
 * leads to the result screen with countAppSize. A removal the app did not start opens
 * DeleteAppActivity, which offers to clean the junk left behind.
 */
public class UnInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            // An update removes and adds the package again: nothing was uninstalled.
            return;
        }
        if (PhotoClearApplication.isMyApp) {
            PhotoClearApplication.unInstall++;
            if (PhotoClearApplication.unInstall >= PhotoClearApplication.unInstallCount) {
                PhotoClearApplication.isMyApp = false;
                PhotoClearApplication.unInstall = 0;
                PhotoClearApplication.unInstallCount = 0;
                Intent unInstall = new Intent(context, UnInstallActivity.class);
                unInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(unInstall);
            }
        } else {
            Intent deleteApp = new Intent(context, DeleteAppActivity.class);
            deleteApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(deleteApp);
        }
    }
}

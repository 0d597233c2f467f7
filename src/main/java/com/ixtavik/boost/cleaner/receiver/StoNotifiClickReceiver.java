package com.ixtavik.boost.cleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtavik.boost.cleaner.clean.activity.JunkActivityNew;
import com.ixtavik.boost.cleaner.service.LightDetectService;

/**
 * Tap on the storage notification of LightDetectService: closes the shade and opens the junk clean.
 */
public class StoNotifiClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LightDetectService.collapsingNotification(context);
        Intent junk = new Intent(context, JunkActivityNew.class);
        junk.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(junk);
    }
}

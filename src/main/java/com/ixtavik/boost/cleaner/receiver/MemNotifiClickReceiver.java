package com.ixtavik.boost.cleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtavik.boost.cleaner.clean.activity.BoostActivityNew;
import com.ixtavik.boost.cleaner.service.LightDetectService;

/**
 * Tap on the memory notification of LightDetectService: closes the shade and opens the boost.
 */
public class MemNotifiClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LightDetectService.collapsingNotification(context);
        Intent boost = new Intent(context, BoostActivityNew.class);
        boost.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(boost);
    }
}

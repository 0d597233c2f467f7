package com.ixtavik.boost.cleaner.whatsappclean.adapter;

import android.app.Activity;
import android.content.Context;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.whatsappclean.entity.Video;

import java.util.List;

/**
 * Three-column grid of WhatsApp videos with a frame of each as its thumbnail.
 */
public class VideoAdapter extends WhatsGridAdapter {
    public VideoAdapter(List<Video> videos, Context context, Activity activity) {
        super(context, videos, activity, R.layout.item_whats_video, R.id.iv_item_video_whats,
                R.id.cb_check_video_whats);
    }
}

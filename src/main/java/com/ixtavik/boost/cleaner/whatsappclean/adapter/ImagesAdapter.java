/*
 * Hands WhatsGridAdapter the image row layout plus the ids of its picture view and check box; the
 * base class does all the binding.
 */
package com.ixtavik.boost.cleaner.whatsappclean.adapter;

import android.app.Activity;
import android.content.Context;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.whatsappclean.entity.Images;

import java.util.List;

/**
 * Three-column grid of WhatsApp images.
 */
public class ImagesAdapter extends WhatsGridAdapter {
    public ImagesAdapter(Context context, List<Images> images, Activity activity) {
        super(context, images, activity, R.layout.item_whats_image, R.id.iv_item_photo_whats,
                R.id.cb_check_photo_whats);
    }
}

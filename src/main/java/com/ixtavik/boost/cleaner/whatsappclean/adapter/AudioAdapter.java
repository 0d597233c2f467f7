/*
 * Plugs the audio list and the music file icon into WhatsFileAdapter, which does all the binding
 * and check handling.
 */
package com.ixtavik.boost.cleaner.whatsappclean.adapter;

import android.content.Context;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.whatsappclean.entity.Audio;

import java.util.List;

/**
 * List of WhatsApp audio files.
 */
public class AudioAdapter extends WhatsFileAdapter {
    public AudioAdapter(List<Audio> items, Context context) {
        super(items, context, R.drawable.file_icon_mp3);
    }
}

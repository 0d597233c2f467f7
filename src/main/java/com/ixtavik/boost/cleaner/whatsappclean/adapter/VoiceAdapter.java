/*
 * Binds voice notes through WhatsFileAdapter with their own icon; all row and check box logic
 * lives in the base class.
 */
package com.ixtavik.boost.cleaner.whatsappclean.adapter;

import android.content.Context;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.whatsappclean.entity.Voice;

import java.util.List;

/**
 * List of WhatsApp voice notes.
 */
public class VoiceAdapter extends WhatsFileAdapter {
    public VoiceAdapter(List<Voice> items, Context context) {
        super(items, context, R.drawable.recover_voice);
    }
}

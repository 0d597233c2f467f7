/*
 * Binds WhatsApp documents through WhatsFileAdapter; it differs from the other file lists only in
 * its office file icon.
 */
package com.ixtavik.boost.cleaner.whatsappclean.adapter;

import android.content.Context;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.whatsappclean.entity.Document;

import java.util.List;

/**
 * List of WhatsApp documents.
 */
public class DocumentAdapter extends WhatsFileAdapter {
    public DocumentAdapter(List<Document> items, Context context) {
        super(items, context, R.drawable.file_icon_office);
    }
}

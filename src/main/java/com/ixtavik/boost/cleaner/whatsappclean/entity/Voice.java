package com.ixtavik.boost.cleaner.whatsappclean.entity;

import java.io.File;

/**
 * A WhatsApp voice file.
 */
public class Voice extends WhatsFile {
    public Voice(File file) {
        super(file);
    }
}

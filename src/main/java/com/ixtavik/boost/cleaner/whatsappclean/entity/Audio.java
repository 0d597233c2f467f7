package com.ixtavik.boost.cleaner.whatsappclean.entity;

import java.io.File;

/**
 * A WhatsApp audio file.
 */
public class Audio extends WhatsFile {
    public Audio(File file) {
        super(file);
    }
}

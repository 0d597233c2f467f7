package com.ixtavik.boost.cleaner.whatsappclean.entity;

import java.io.File;

/**
 * A WhatsApp video file.
 */
public class Video extends WhatsFile {
    public Video(File file) {
        super(file);
    }
}

package com.ixtavik.boost.cleaner.whatsappclean.entity;

import java.io.File;

/**
 * A WhatsApp image; getPath() is its absolute path.
 */
public class Images extends WhatsFile {
    public Images(File file) {
        super(file);
    }

    public String getPath() {
        return getFile().getAbsolutePath();
    }
}

package com.ixtavik.boost.cleaner.whatsappclean.entity;

import java.io.File;

/**
 * A WhatsApp document, its size in bytes when scanned and whether it is checked for removal.
 */
public class Document {
    private File file;
    private long size;
    private boolean ischeck;

    public Document(File file) {
        this.file = file;
        this.size = file.length();
    }

    public File getFile() {
        return file;
    }

    public long getSize() {
        return size;
    }

    public boolean ischeck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}

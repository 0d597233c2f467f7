package com.ixtavik.boost.cleaner.whatsappclean.entity;

/**
 * A WhatsApp image: its path, its size in bytes and whether it is checked for removal.
 */
public class Images {
    private String path;
    private long size;
    private boolean check;

    public Images(String path, long size) {
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

package com.ixtavik.boost.cleaner.depthcleanup.entity;

/**
 * One document file: path, file name, size in bytes, and whether it is selected for deletion.
 */
public class DepthDocument {
    private String path;
    private String name;
    private long size;
    private boolean check;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

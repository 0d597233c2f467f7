package com.ixtavik.boost.cleaner.depthcleanup.entity;

/**
 * One audio file from MediaStore: row id, path, display name, MIME type, size in bytes,
 * DATE_MODIFIED in seconds, and whether it is selected for deletion.
 */
public class DepthAudio {
    private long id;
    private String path;
    private String name;
    private String mimetype;
    private long size;
    private long date;
    private boolean check;

    public void setId(long id) {
        this.id = id;
    }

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

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

/*
 * Plain holder filled through setters. Id and MIME type have setters but no getters, so outside
 * this class they show up only in toString(). The check flag is the one field that
 * PhotoGroupAdapter writes when the user taps a box.
 */
package com.ixtavik.boost.cleaner.cleanphoto.entry;

/**
 * One image from MediaStore: its row id, file path, display name, MIME type, size in bytes and
 * DATE_TAKEN in milliseconds, plus whether the user selected it.
 */
public class ChildPhoto {
    private long id;
    private String path;
    private String name;
    private String mimetype;
    private long size;
    private long date;
    /**
     * False by default, so a new photo starts unselected.
     */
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

    public long getDate() {
        return date;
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

    @Override
    public String toString() {
        // Lists every field, including the id and MIME type that have no getters.
        return getClass().getSimpleName() + "{" +
                "id=" + id +
                ", path='" + path + '\'' +
                ", name='" + name + '\'' +
                ", mimetype='" + mimetype + '\'' +
                ", size=" + size +
                ", date=" + date +
                ", check=" + check +
                '}';
    }
}

/*
 * Mutable holder for one recycle-bin entry: a file path, a selection flag that the photo grid
 * reads and toggles, a numeric type, and a deletion time kept both as a number and as its original
 * text. The constructors differ only in how many fields they set, and the rest keep their defaults
 * (false, 0, null).
 */
package com.ixtavik.boost.cleaner.recyclebin.entity;

public class MyFile {
    private String path;
    private boolean isCheck;
    /**
     * FragmentPhoto uses 1 for real dump entries and 2 for the single placeholder cell it adds to
     * the grid.
     */
    private int type;
    private long deleteTime;
    /**
     * Raw time text from the dump entry, kept so the exact "time*path" key can be rebuilt even
     * when parsing fails and deleteTime stays 0.
     */
    private String strDeleteTime;

    public String getStrDeleteTime() {
        return strDeleteTime;
    }

    public void setStrDeleteTime(String strDeleteTime) {
        this.strDeleteTime = strDeleteTime;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public MyFile(String path, boolean isCheck) {
        this.path = path;
        this.isCheck = isCheck;
    }

    public MyFile(String path, boolean isCheck, int type) {
        this.path = path;
        this.isCheck = isCheck;
        this.type = type;
    }

    public MyFile(String path, boolean isCheck, int type, long deleteTime) {
        this.path = path;
        this.isCheck = isCheck;
        this.type = type;
        this.deleteTime = deleteTime;
    }

    public MyFile(String path, boolean isCheck, int type, long deleteTime, String strDeleteTime) {
        this.path = path;
        this.isCheck = isCheck;
        this.type = type;
        this.deleteTime = deleteTime;
        this.strDeleteTime = strDeleteTime;
    }
}

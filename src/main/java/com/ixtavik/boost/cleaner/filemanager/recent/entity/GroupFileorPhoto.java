package com.ixtavik.boost.cleaner.filemanager.recent.entity;

import com.ixtavik.boost.cleaner.cleanphoto.entry.ChildPhoto;

import java.util.List;

/**
 * One group of recent photos: a title (ScreenShot, Camera, DCIM), the photos, the time window it
 * was queried for and the path of one of its photos, whose folder the group stands for.
 */
public class GroupFileorPhoto {
    private String title;
    private List<ChildPhoto> childFileorPhoto;
    /**
     * 0 marks a photo group that takes part in counting and deleting.
     */
    private int type;
    /**
     * The GetFile code the group was queried with: 0 today, 1 the last 7 days, 2 the last 30 days,
     * 3 earlier.
     */
    private int tImeLimit;
    private String path;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ChildPhoto> getChildFileorPhoto() {
        return childFileorPhoto;
    }

    public void setChildFileorPhoto(List<ChildPhoto> childFileorPhoto) {
        this.childFileorPhoto = childFileorPhoto;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTImeLimit() {
        return tImeLimit;
    }

    public void setTImeLimit(int tImeLimit) {
        this.tImeLimit = tImeLimit;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

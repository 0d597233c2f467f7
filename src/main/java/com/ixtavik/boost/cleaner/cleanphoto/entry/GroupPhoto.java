package com.ixtavik.boost.cleaner.cleanphoto.entry;

import java.util.List;

/**
 * One row of the similar-photo list. Type 0 is a group of photos that look alike; any other type is
 * a row without photos (PhotoCleanActivity puts one at the top), and its child list may be null.
 */
public class GroupPhoto {
    private long id;
    public int type;
    private List<ChildPhoto> childPhotos;

    public GroupPhoto(long id, int type, List<ChildPhoto> childPhotos) {
        this.id = id;
        this.type = type;
        this.childPhotos = childPhotos;
    }

    public List<ChildPhoto> getChildPhotos() {
        return childPhotos;
    }
}

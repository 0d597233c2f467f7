package com.ixtavik.boost.cleaner.depthcleanup.entity;

import com.ixtavik.boost.cleaner.cleanphoto.entry.ChildPhoto;

/**
 * One video from MediaStore, as a ChildPhoto (date: DATE_TAKEN in milliseconds).
 */
public class DepthVideo extends ChildPhoto {
}

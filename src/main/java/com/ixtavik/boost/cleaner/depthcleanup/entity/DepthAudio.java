package com.ixtavik.boost.cleaner.depthcleanup.entity;

import com.ixtavik.boost.cleaner.cleanphoto.entry.ChildPhoto;

/**
 * One audio file from MediaStore, as a ChildPhoto whose date is DATE_MODIFIED in seconds.
 */
public class DepthAudio extends ChildPhoto {
}

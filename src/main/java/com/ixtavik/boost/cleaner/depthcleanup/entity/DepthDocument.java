package com.ixtavik.boost.cleaner.depthcleanup.entity;

import com.ixtavik.boost.cleaner.cleanphoto.entry.ChildPhoto;

/**
 * One document file, as a ChildPhoto of which only path, name, size and the check are set.
 */
public class DepthDocument extends ChildPhoto {
}

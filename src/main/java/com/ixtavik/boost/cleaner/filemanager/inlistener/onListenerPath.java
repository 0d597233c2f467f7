package com.ixtavik.boost.cleaner.filemanager.inlistener;

/**
 * Passes on the path of a photo group whose folder the user wants to open.
 */
public interface onListenerPath {
    void setPath(String path);
}

package com.ixtavik.boost.cleaner;

import android.database.Cursor;
import android.provider.MediaStore;

import com.ixtavik.boost.cleaner.cleanphoto.entry.ChildPhoto;

/**
 * Fills PhotoClearApplication.showphotoList, which the file manager cards show, with the newest
 * photos.
 */
public class GetShowFileManagerPhoto {
    /**
     * One row of the cards' four-column grid.
     */
    private static final int SHOW_COUNT = 4;
    private static final String[] STORE_IMAGES = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_TAKEN,
    };

    /**
     * Refills the shared list in place, so adapters that hold it see the new photos: the newest
     * photos by DATE_TAKEN whose size is not 0, at most SHOW_COUNT.
     */
    public static void LoadPhoto() {
        PhotoClearApplication.showphotoList.clear();
        Cursor cursor = PhotoClearApplication.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES,
                MediaStore.Images.Media.SIZE + " > ?", new String[]{"0"},
                MediaStore.Images.Media.DATE_TAKEN + " desc");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext() && PhotoClearApplication.showphotoList.size() < SHOW_COUNT) {
                ChildPhoto photo = new ChildPhoto();
                photo.setId(cursor.getLong(0));
                photo.setPath(cursor.getString(1));
                photo.setName(cursor.getString(2));
                photo.setMimetype(cursor.getString(3));
                photo.setSize(cursor.getLong(4));
                photo.setDate(cursor.getLong(5));
                PhotoClearApplication.showphotoList.add(photo);
            }
        } finally {
            cursor.close();
        }
    }
}

package com.ixtavik.boost.cleaner.cleanphoto.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the fingerprint computed for each photo, so a photo is decoded only once. A row is keyed
 * by the file path and remembers the size and date the photo had when it was fingerprinted.
 */
public class PhotoDao {
    private static final String DB_NAME = "similar_photo.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "photo_fingerprint";

    /**
     * One helper for the whole process, so the screen and MyIntentService share one connection.
     */
    private static PhotoDbHelper helper;

    public PhotoDao(Context context) {
        synchronized (PhotoDao.class) {
            if (helper == null) {
                helper = new PhotoDbHelper(context.getApplicationContext());
            }
        }
    }

    /**
     * Every stored row as path -> {size, date, hash, color}.
     */
    public Map<String, long[]> getFingerprints() {
        Map<String, long[]> fingerprints = new HashMap<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT path, size, date, hash, color FROM " + TABLE, null);
        try {
            while (cursor.moveToNext()) {
                fingerprints.put(cursor.getString(0), new long[]{cursor.getLong(1),
                        cursor.getLong(2), cursor.getLong(3), cursor.getLong(4)});
            }
        } finally {
            cursor.close();
        }
        return fingerprints;
    }

    /**
     * Stores the fingerprint of one photo, replacing an older row for the same path.
     */
    public void saveFingerprint(String path, long size, long date, long hash, long color) {
        helper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO " + TABLE
                        + " (path, size, date, hash, color) VALUES (?, ?, ?, ?, ?)",
                new Object[]{path, size, date, hash, color});
    }

    private static class PhotoDbHelper extends SQLiteOpenHelper {

        PhotoDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (path TEXT PRIMARY KEY, size INTEGER,"
                    + " date INTEGER, hash INTEGER, color INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

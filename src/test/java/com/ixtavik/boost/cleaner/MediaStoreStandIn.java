/*
 * Serves the MediaStore authority in tests from an in-memory SQLite table named files. add writes
 * a real file through AppDriver.plant and inserts its row. query and delete both turn the URI path
 * into a filter on media_type and _id with where, then append the caller's selection. delete
 * removes each matched file from disk before dropping the rows. install creates the provider and
 * runs onCreate, so it must come before add or count, which both use db.
 */
package com.ixtavik.boost.cleaner;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test stand-in for the host's MediaStore provider: one in-memory table of the files a test plants,
 * answering the image, video, audio and files queries and deletes the app makes.
 */
public class MediaStoreStandIn extends ContentProvider {
    /** media_type values, also the index of the uri's table name in "file", "images", "audio", "video". */
    public static final int FILE = 0, IMAGE = 1, AUDIO = 2, VIDEO = 3;
    /**
     * Created in onCreate with a null path, so the table lives only in memory.
     */
    private SQLiteDatabase db;

    public static MediaStoreStandIn install() {
        // setupContentProvider builds the provider, calls onCreate and registers it under
        // MediaStore.AUTHORITY.
        return Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** Plants the file under external storage and indexes it, as the media scanner would. */
    public File add(int mediaType, String path, byte[] data, long dateMillis) throws IOException {
        File file = AppDriver.plant(path, data);
        ContentValues row = new ContentValues();
        // _data holds the full path; delete reads it back to remove the file, and count matches on
        // it.
        row.put("_data", file.getPath());
        row.put("_display_name", file.getName());
        row.put("title", file.getName());
        row.put("mime_type", "application/octet-stream");
        row.put("_size", data.length);
        // datetaken stays in milliseconds while date_modified is in seconds, so 90500 ms stores
        // 90.
        row.put("datetaken", dateMillis);
        row.put("date_modified", dateMillis / 1000);
        row.put("media_type", mediaType);
        db.insert("files", null, row);
        return file;
    }

    public int count(String path) {
        // Counts only rows whose _data equals the path exactly, which lets a test confirm a delete
        // also removed the row.
        return (int) DatabaseUtils.queryNumEntries(db, "files", "_data = ?", new String[]{path});
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, _size INTEGER, datetaken INTEGER, date_modified INTEGER,"
                + " media_type INTEGER, bucket_display_name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<String> all = new ArrayList<>();
        // where fills all in the same order as its placeholders, so the array lines up with the ?
        // marks.
        return db.query("files", projection, where(uri, selection, args, all), all.toArray(new String[0]), null, null, order);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<String> all = new ArrayList<>();
        String where = where(uri, selection, args, all);
        String[] whereArgs = all.toArray(new String[0]);
        // as on a device, the files of the deleted rows go with them
        Cursor rows = db.query("files", new String[]{"_data"}, where, whereArgs, null, null, null);
        while (rows.moveToNext()) {
            new File(rows.getString(0)).delete();
        }
        rows.close();
        // Returns the number of rows deleted.
        return db.delete("files", where, whereArgs);
    }

    /** content://media/external/{images|audio|video}/media[/id] or content://media/external/file[/id]. */
    private static String where(Uri uri, String selection, String[] args, List<String> all) {
        List<String> seg = uri.getPathSegments();
        // The clause 1 is always true, so each later clause can begin with AND.
        String where = "1";
        int idAt = 2;
        // file maps to 0 and adds no media_type filter, with its id at index 2; a name not in the
        // list gives -1 and likewise adds no type filter.
        int type = Arrays.asList("file", "images", "audio", "video").indexOf(seg.get(1));
        if (type > 0) {
            where = "media_type = ?";
            all.add(String.valueOf(type));
            idAt = 3;
        }
        if (seg.size() > idAt) {
            where += " AND _id = ?";
            all.add(seg.get(idAt));
        }
        if (selection != null) {
            where += " AND (" + selection + ")";
            if (args != null) {
                all.addAll(Arrays.asList(args));
            }
        }
        return where;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}

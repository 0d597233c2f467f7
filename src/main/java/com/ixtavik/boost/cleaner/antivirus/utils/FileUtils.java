/*
 * getPath tries the Uri kinds in order: the file scheme, then DocumentsContract documents chosen
 * by authority, then any other content Uri through its _data column. Each document provider maps
 * its id differently: primary storage ids become a path under the external storage root, download
 * ids are either raw: paths or numbers appended to the public downloads Uri, and media ids become
 * an _id query on the matching media table. getDataColumn does every provider query and yields
 * null when no row is found or the query throws.
 */
package com.ixtavik.boost.cleaner.antivirus.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file picker's intent, and the file path behind the Uri it returns.
 */
public class FileUtils {

    /**
     * ACTION_GET_CONTENT for any openable file.
     */
    public static Intent createGetContentIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /**
     * The file path of a file:// Uri, of a document from the external storage, downloads or media
     * providers, or of a content:// Uri whose provider has a _data column; null otherwise.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // For example "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg".
            String[] split = docId.split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // The length check covers a bare "primary" id; ids of other volumes return
                    // null.
                    if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                    return null;
                case "com.android.providers.downloads.documents":
                    // For "raw:/storage/emulated/0/Download/a.pdf" the path after the 4-character
                    // prefix is returned.
                    if (docId.startsWith("raw:")) {
                        return docId.substring(4);
                    }
                    // A non-numeric id makes Long.parseLong throw NumberFormatException, which is
                    // not caught here and reaches the caller.
                    Uri downloads = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, downloads, null, null);
                case "com.android.providers.media.documents":
                    Uri media = null;
                    if ("image".equals(split[0])) {
                        media = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        media = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        media = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    // For "image:42" the images table is queried with _id=42; any other type
                    // prefix gives null.
                    return media == null ? null : getDataColumn(context, media, "_id=?", new String[]{split[1]});
                default:
                    return null;
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider has no _data column; the catch
                // below turns that into a null result.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path, including the early return of a
            // found row.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}

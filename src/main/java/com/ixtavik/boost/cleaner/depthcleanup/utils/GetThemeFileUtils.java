/*
 * Reads the device's media index through the content resolver and turns its rows into entry
 * objects for the cleanup screens. The three media methods share one pattern. Each queries
 * external images, videos or audio with a fixed column list, copies every row into a new entry,
 * keeps entries whose size is not zero, and closes the cursor before returning. The two file
 * methods build an OR of DATA LIKE clauses from an extension array and read the files table sorted
 * by modification date, walking it backwards so the newest file comes first. No state is kept
 * between calls; each method opens and closes its own cursor.
 */
package com.ixtavik.boost.cleaner.depthcleanup.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.ixtavik.boost.cleaner.cleanphoto.entry.ChildPhoto;
import com.ixtavik.boost.cleaner.cleanphoto.photoutils.PhotoRepository;
import com.ixtavik.boost.cleaner.depthcleanup.entity.DepthAudio;
import com.ixtavik.boost.cleaner.depthcleanup.entity.DepthDocument;
import com.ixtavik.boost.cleaner.depthcleanup.entity.DepthVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GetThemeFileUtils {
    private static final String TAG = PhotoRepository.class.getSimpleName();

    /**
     * getPhoto reads each of these columns by name through getColumnIndexOrThrow, so dropping one
     * here makes every row throw, be skipped, and leaves an empty list.
     */
    private static final String[] STORE_IMAGES = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_TAKEN
    };

    private static final String[] STORE_VIDEO = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_TAKEN
    };

    /**
     * Audio uses DATE_MODIFIED where images and video use DATE_TAKEN; getAudio both sorts on it
     * and stores it as the entry's date.
     */
    private static final String[] STORE_AUDIO = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DATE_MODIFIED
    };

    public static List<ChildPhoto> getPhoto(Context context) {
        Uri PHOTO_URL = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // A null selection asks for every image row, newest date taken first; a null cursor skips
        // the loop and yields an empty list.
        Cursor cursor = context.getContentResolver().query(PHOTO_URL, STORE_IMAGES, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " desc");
        List<ChildPhoto> photos = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            // The catch is inside the loop, so a row that fails while being read is dropped and
            // the scan goes on with the next row.
            try {
                ChildPhoto photo = new ChildPhoto();
                photo.setId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
                photo.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                photo.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)));
                photo.setMimetype(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)));
                photo.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)));
                photo.setDate(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)));
                Log.i("image", photo.toString());
                // Rows reporting size 0 are left out of the result.
                if (photo.getSize() != 0) {
                    photos.add(photo);
                }
            } catch (OutOfMemoryError e) {
            } catch (NullPointerException e) {
            } catch (Exception e) {
            }
        }

        // The cursor is closed only after the loop ends, whether rows were added or skipped.
        if (cursor != null) {
            cursor.close();
        }
        return photos;
    }

    public static List<DepthVideo> getVideo(Context context) {
        Uri VIDEO_URL = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(VIDEO_URL, STORE_VIDEO, null, null, MediaStore.Video.VideoColumns.DATE_TAKEN + " desc");
        List<DepthVideo> videos = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            try {
                DepthVideo video = new DepthVideo();
                video.setId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
                video.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                video.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
                video.setMimetype(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)));
                video.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
                video.setDate(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN)));
                Log.i("image", video.toString());
                if (video.getSize() != 0) {
                    videos.add(video);
                }
            } catch (OutOfMemoryError e) {
            } catch (NullPointerException e) {
            } catch (Exception e) {
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return videos;
    }

    public static List<DepthAudio> getAudio(Context context) {
        Uri AUDIO_URL = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Same flow as getPhoto, but ordered by modification date, newest first.
        Cursor cursor = context.getContentResolver().query(AUDIO_URL, STORE_AUDIO, null, null, MediaStore.Audio.AudioColumns.DATE_MODIFIED + " desc");
        List<DepthAudio> audios = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            try {
                DepthAudio audio = new DepthAudio();
                audio.setId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
                audio.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                audio.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));
                audio.setMimetype(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE)));
                audio.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)));
                audio.setDate(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED)));
                if (audio.getSize() != 0) {
                    audios.add(audio);
                }
            } catch (OutOfMemoryError e) {
            } catch (NullPointerException e) {
            } catch (Exception e) {
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return audios;
    }

    public static List<DepthDocument> getDoc(Context context, String[] extension) {
        List<DepthDocument> depthDocuments = new ArrayList<DepthDocument>();
        // 创建一个Uri来扫描外部存储

        Uri contentUri = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE};
        String selection = "";
        // For extensions {".pdf", ".doc"} the loop builds "_data LIKE ? OR _data LIKE ?" with
        // arguments "%.pdf" and "%.doc". The leading % matches any path that ends in that
        // extension.
        String[] selectionArgs = new String[extension.length];
        for (int i = 0; i < extension.length; i++) {
            if (i != 0) selection = selection + " OR ";
            selection = selection + MediaStore.Files.FileColumns.DATA + " LIKE ?";
            selectionArgs[i] = "%" + extension[i];
        }
        // The NullPointerException catch wraps the whole scan. For example, a null path makes new
        // File throw, which ends the loop and returns the documents gathered so far.
        try {
            // No direction is given, so rows come sorted by modification date ascending; that is
            // why the loop below starts at the last row.
            Cursor cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, MediaStore.Files.FileColumns.DATE_MODIFIED);
            if (cursor != null) {
                // moveToLast is false on an empty result, so nothing is read and the list stays
                // empty.
                if (cursor.moveToLast()) {
                    do {
                        String path = cursor.getString(0);
                        File file = new File(path);
                        DepthDocument document = new DepthDocument();
                        // The size comes from the file on disk rather than the media index.
                        // File.length gives 0 for a missing file, so the check below drops rows
                        // whose file is gone or empty.
                        document.setSize(file.length());
                        document.setPath(path);
                        document.setName(file.getName());
                        document.setCheck(false);
                        if (file.length() > 0) {
                            depthDocuments.add(document);
                        }
                    } while (cursor.moveToPrevious());

                }
                cursor.close();
            }
        } catch (NullPointerException e) {
        }
        return depthDocuments;
    }

    /**
     * Same query and newest-first walk as getDoc, but returns bare paths with no size check, so
     * empty or missing files are included.
     */
    public static List<String> getSpecificTypeOfFile(Context context, String[] extension) {
        List<String> pathArr = new ArrayList<>();

        // 创建一个Uri来扫描外部存储

        Uri contentUri = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE};
        String selection = "";
        String[] selectionArgs = new String[extension.length];
        for (int i = 0; i < extension.length; i++) {
            if (i != 0) selection = selection + " OR ";
            selection = selection + MediaStore.Files.FileColumns.DATA + " LIKE ?";
            selectionArgs[i] = "%" + extension[i];
        }
        try {
            Cursor cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, MediaStore.Files.FileColumns.DATE_MODIFIED);
            if (cursor != null) {
                if (cursor.moveToLast()) {
                    do {
                        String path = cursor.getString(0);
                        Log.i("tag", path);
                        pathArr.add(path);
                    } while (cursor.moveToPrevious());
                }
                cursor.close();
            }
        } catch (NullPointerException e) {
        }
        return pathArr;
    }


}

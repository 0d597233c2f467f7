/*
 * Maps a path to a MIME type through a static table keyed by lower-case extension, filled once
 * when the class loads. getExtension produces the key and getMimeType looks it up. The image,
 * video and audio checks test the MIME prefix, while the document and office checks compare the
 * extension itself. An extension missing from the table gives a null MIME type, and then every
 * prefix check returns false.
 */
package com.ixtavik.boost.cleaner.filemanager.download.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Tells the kind of a file from the extension of its path, case-insensitively.
 */
public class MediaFileUtil {
    /**
     * Keys are lower-case and carry no dot, matching what getExtension returns, so a new type
     * needs a key in that form to be found.
     */
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("bmp", "image/bmp");
        MIME_TYPES.put("webp", "image/webp");
        MIME_TYPES.put("mp4", "video/mp4");
        MIME_TYPES.put("3gp", "video/3gpp");
        MIME_TYPES.put("mkv", "video/x-matroska");
        MIME_TYPES.put("avi", "video/x-msvideo");
        MIME_TYPES.put("mov", "video/quicktime");
        MIME_TYPES.put("wmv", "video/x-ms-wmv");
        MIME_TYPES.put("flv", "video/x-flv");
        MIME_TYPES.put("webm", "video/webm");
        MIME_TYPES.put("mp3", "audio/mpeg");
        MIME_TYPES.put("wav", "audio/x-wav");
        MIME_TYPES.put("m4a", "audio/mp4");
        MIME_TYPES.put("aac", "audio/aac");
        MIME_TYPES.put("amr", "audio/amr");
        MIME_TYPES.put("ogg", "audio/ogg");
        MIME_TYPES.put("opus", "audio/ogg");
        MIME_TYPES.put("flac", "audio/flac");
        MIME_TYPES.put("mid", "audio/midi");
        MIME_TYPES.put("wma", "audio/x-ms-wma");
        MIME_TYPES.put("txt", "text/plain");
        MIME_TYPES.put("doc", "application/msword");
        MIME_TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MIME_TYPES.put("xls", "application/vnd.ms-excel");
        MIME_TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        MIME_TYPES.put("ppt", "application/vnd.ms-powerpoint");
        MIME_TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        MIME_TYPES.put("pdf", "application/pdf");
        MIME_TYPES.put("zip", "application/zip");
        MIME_TYPES.put("rar", "application/x-rar-compressed");
        MIME_TYPES.put("7z", "application/x-7z-compressed");
        MIME_TYPES.put("apk", "application/vnd.android.package-archive");
    }

    /**
     * The lower-case extension after the last dot of the file name, or "" when there is none.
     * For example "/sdcard/a.b/Song.MP3" gives "mp3".
     */
    public static String getExtension(String path) {
        // A null path gives "", which has no entry, so getMimeType returns null.
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder name: in "/sdcard/a.b/readme" the dot is
        // at 9 and the slash at 11, so there is no extension. A hidden name such as ".nomedia"
        // yields "nomedia".
        if (dot < 0 || dot < slash) {
            return "";
        }
        // Locale.ENGLISH keeps lowering stable; under a Turkish default locale "MID" would become
        // "mıd" and miss the table.
        return path.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    /**
     * The MIME type for the path's extension, or null for an extension not in the table.
     */
    public static String getMimeType(String path) {
        // Extensions not listed in the table return null here.
        return MIME_TYPES.get(getExtension(path));
    }

    public static boolean isImageFileType(String path) {
        // Only extensions listed in the table can count as image, video or audio.
        return startsWith(getMimeType(path), "image/");
    }

    public static boolean isVideoFileType(String path) {
        return startsWith(getMimeType(path), "video/");
    }

    public static boolean isAudioFileType(String path) {
        return startsWith(getMimeType(path), "audio/");
    }

    /**
     * Text, office and pdf documents.
     */
    public static boolean isDocFileType(String path) {
        String ext = getExtension(path);
        // txt and pdf are matched by extension here, not through the table.
        return ext.equals("txt") || ext.equals("pdf") || isOfficeFileType(path);
    }

    public static boolean isOfficeFileType(String path) {
        String ext = getExtension(path);
        return ext.equals("doc") || ext.equals("docx") || ext.equals("xls") || ext.equals("xlsx")
                || ext.equals("ppt") || ext.equals("pptx");
    }

    private static boolean startsWith(String mimeType, String prefix) {
        // The null check makes an unknown extension yield false instead of throwing.
        return mimeType != null && mimeType.startsWith(prefix);
    }
}

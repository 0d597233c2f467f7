package com.ixtavik.boost.cleaner.filemanager.download.entitiy;

import com.ixtavik.boost.cleaner.filemanager.download.utils.MediaFileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One row of the file list: a file, or (typeValue other than 0) the ad row.
 */
public class ChildTypeFile {
    /**
     * Icon kind: 0 audio, 1 video, 2 image, 4 text, 5 office, 6 pdf, 7 archive, 8 apk, 9 unknown.
     */
    private int type;
    /**
     * 0 for a file row, anything else for the ad row.
     */
    private int typeValue;
    private File file;
    private boolean check;

    public ChildTypeFile(File file, int typeValue) {
        this.file = file;
        this.typeValue = typeValue;
        if (file != null) {
            type = getType(file.getAbsolutePath());
        }
    }

    private static int getType(String path) {
        String ext = MediaFileUtil.getExtension(path);
        if (MediaFileUtil.isAudioFileType(path)) {
            return 0;
        } else if (MediaFileUtil.isVideoFileType(path)) {
            return 1;
        } else if (MediaFileUtil.isImageFileType(path)) {
            return 2;
        } else if (ext.equals("txt")) {
            return 4;
        } else if (MediaFileUtil.isOfficeFileType(path)) {
            return 5;
        } else if (ext.equals("pdf")) {
            return 6;
        } else if (ext.equals("zip") || ext.equals("rar") || ext.equals("7z")) {
            return 7;
        } else if (ext.equals("apk")) {
            return 8;
        }
        return 9;
    }

    public int getType() {
        return type;
    }

    public int getTypeValue() {
        return typeValue;
    }

    public File getFile() {
        return file;
    }

    public String getFileName() {
        return file.getName();
    }

    /**
     * The last-modified time as "yyyy-MM-dd HH:mm" in the default time zone.
     */
    public String getLastTimeS() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(file.lastModified()));
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

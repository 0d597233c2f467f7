/*
 * Reads the two stored recycle-bin record strings, from getWhatsAll and getDumpPhoto, into MyFile
 * lists and purges entries at least seven days old. Records are separated by '|' and each is
 * "deleteTime*path". For each old entry, exceed7dayDelete removes its stored record and deletes
 * its file. The single instance is created on the first getDeleteSpFileUtil call.
 */
package com.ixtavik.boost.cleaner.recyclebin.utils;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.recyclebin.entity.MyFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeleteSpFileUtil {
    public static DeleteSpFileUtil deleteSpFileUtil;

    public static DeleteSpFileUtil getDeleteSpFileUtil() {
        if (deleteSpFileUtil == null)
            deleteSpFileUtil = new DeleteSpFileUtil();
        return deleteSpFileUtil;

    }

    /**
     * Parses the same way as the recycle-bin fragment: empty records are skipped, and a time that
     * cannot be parsed becomes 0 while the raw text is kept for the removal key.
     */
    public List<MyFile> scanSpFileWhats() {
        List<MyFile> scanFileWhats = new ArrayList<>();
        String whatsAll = PhotoClearApplication.getApplication().getWhatsAll();
        String[] records = whatsAll.split("\\|");

        for (int i = 0; i < records.length; i++) {
            if (!records[i].isEmpty()) {
                String[] split = records[i].split("\\*");

                long deleteTime = 0L;
                try {
                    deleteTime = Long.parseLong(split[0]);
                } catch (NumberFormatException e) {
                } catch (Exception e) {
                }

                scanFileWhats.add(new MyFile(split[1], false, 1, deleteTime, split[0]));
            }
        }
        return scanFileWhats;
    }

    public List<MyFile> scanSpFilePhoto() {
        List<MyFile> scanFilePhoto = new ArrayList<>();
        String dumpPhoto = PhotoClearApplication.getApplication().getDumpPhoto();

        String[] records = dumpPhoto.split("\\|");

        for (int i = 0; i < records.length; i++) {
            if (!records[i].isEmpty()) {
                String[] split = records[i].split("\\*");

                long deleteTime = 0L;
                try {
                    deleteTime = Long.parseLong(split[0]);
                } catch (NumberFormatException e) {

                } catch (Exception e) {
                }
                scanFilePhoto.add(new MyFile(split[1], false, 1, deleteTime, split[0]));
            }
        }
        return scanFilePhoto;
    }

    /**
     * The threshold is 7*24*60*60*1000 = 604,800,000 ms, which still fits in int. A time that
     * parsed to 0 is always past it, so such entries are purged on every run. Both lists are
     * parsed before any removal, so removing records does not change the loop bounds.
     */
    public void exceed7dayDelete() {
        long time = System.currentTimeMillis();

        List<MyFile> scanFileWhats = scanSpFileWhats();
        List<MyFile> scanFilePhoto = scanSpFilePhoto();
        if (scanFileWhats != null && !scanFileWhats.isEmpty()) {
            for (int i = 0; i < scanFileWhats.size(); i++) {
                long deleteTime = scanFileWhats.get(i).getDeleteTime();
                if ((time - deleteTime) >= 7 * 24 * 60 * 60 * 1000) {
                    deleteFileRemoveSpFileWhats(scanFileWhats.get(i));
                }
            }
        }
        if (scanFilePhoto != null && !scanFilePhoto.isEmpty()) {
            for (int i = 0; i < scanFilePhoto.size(); i++) {
                long deleteTime = scanFilePhoto.get(i).getDeleteTime();
                if ((time - deleteTime) >= 7 * 24 * 60 * 60 * 1000) {
                    deleteFileRemoveSpFilePhoto(scanFilePhoto.get(i));
                }
            }
        }

    }

    /**
     * The key is rebuilt as strDeleteTime + "*" + path to match the stored record text; the file
     * is deleted after its record is removed.
     */
    private void deleteFileRemoveSpFileWhats(MyFile file) {
        // 删除原文件 and 持久化移除信息
        String path = file.getPath();
        String strDeleteTime = file.getStrDeleteTime();
        PhotoClearApplication.getApplication().removeWhatsFile(strDeleteTime + "*" + path);
        File wpFile = new File(path);
        wpFile.delete();
    }

    /**
     * Same steps as the method above, but for the photo store through removeDumpPhoto.
     */
    private void deleteFileRemoveSpFilePhoto(MyFile file) {
        // 删除原文件 and 持久化移除信息
        String path = file.getPath();
        String strDeleteTime = file.getStrDeleteTime();
        PhotoClearApplication.getApplication().removeDumpPhoto(strDeleteTime + "*" + path);
        File wpFile = new File(path);
        wpFile.delete();
    }
}

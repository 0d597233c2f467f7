/*
 * Fetches images taken between two hours and one hour ago from MediaStore, newest first, and keeps
 * only rows with a non-zero size. It returns them with every photo except the first one checked.
 */
package com.ixtavik.boost.cleaner.filemanager.recent.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.ixtavik.boost.cleaner.cleanphoto.entry.ChildPhoto;

import java.util.ArrayList;
import java.util.List;

public class PhotoRepository {
    private static final String TAG = PhotoRepository.class.getSimpleName();
    private static final String[] STORE_IMAGES = {
            MediaStore.Images.Media._ID,//id
            MediaStore.Images.Media.DATA,//地址
            MediaStore.Images.Media.DISPLAY_NAME,//名字
            MediaStore.Images.Media.MIME_TYPE,//类型
            MediaStore.Images.Media.SIZE,//尺寸
            MediaStore.Images.Media.DATE_TAKEN,//拍摄日期,13位
    };

    /**
     * The result is a flat list with no grouping. It is empty when the query returns no rows or a
     * null cursor.
     */
    public static List<ChildPhoto> getPhoto(Context context){
        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        // 60 * 60 * 1000 = 3,600,000 ms. maxDate is the upper bound and minDate (7,200,000 ms back)
        // the lower, and the query arguments take them in the order minDate, maxDate.
        String maxDate = String.valueOf(System.currentTimeMillis() - 60 * 60 * 1000);//1小时
        Log.i("photo", "getPhoto:time "+maxDate);
        String minDate = String.valueOf(System.currentTimeMillis() - 120 * 60 * 1000);
        // Both comparisons are strict, so a photo taken exactly on a bound is excluded. Example:
        // at a clock of 10,000,000 ms the window is 2,800,000 < DATE_TAKEN < 6,400,000.
        Cursor cursor = contentResolver.query(external, STORE_IMAGES, MediaStore.Images.Media.DATE_TAKEN + "> ? and "+MediaStore.Images.Media.DATE_TAKEN+"< ?", new String[]{minDate,maxDate}, MediaStore.Images.Media.DATE_TAKEN + " desc");
        List<ChildPhoto> phototList = new ArrayList<>();
        Log.d(TAG, "getPhoto: size="+phototList.size());
        while (cursor != null && cursor.moveToNext()) {
            ChildPhoto beanChild = new ChildPhoto();
            beanChild.setId(cursor.getLong(0));
            beanChild.setPath(cursor.getString(1));
            beanChild.setName(cursor.getString(2));
            beanChild.setMimetype(cursor.getString(3));
            beanChild.setSize(cursor.getLong(4));
            beanChild.setDate(cursor.getLong(5));
            Log.i("image", beanChild.toString());
            // Rows with size 0 are read and logged but never added to the list.
            if (beanChild.getSize() !=0) {
                phototList.add(beanChild);
            }
            // The marks are redone over the whole list after each row, so the end state is index 0
            // unchecked and every other index checked. With three kept photos that gives false,
            // true, true, which leaves the newest one unchecked.
            for (int i = 0; i < phototList.size(); i++) {
                if (i != 0){

                    phototList.get(i).setCheck(true);
                } else {
                    phototList.get(i).setCheck(false);
                }
            }

            Log.i("photo", "getPhoto:secend "+beanChild.toString() );


        }
        if (cursor != null && cursor.isClosed()){
            cursor.close();
        }
        if (cursor != null) {
            cursor.close();
        }
        return phototList;

    }
}

/*
 * Reads images from MediaStore newest first and sorts them into up to three groups, ScreenShot,
 * Camera and DCIM, by substrings of each file path. Both overloads build a ChildPhoto per row from
 * the six STORE_IMAGES columns and test the screenshot rule first, then camera, then DCIM, so a
 * path matching several rules goes to the first one and a path matching none is skipped. Only
 * groups that received at least one photo are returned, always in the order ScreenShot, Camera,
 * DCIM. The first overload takes a caller's selection and keeps every match. The second picks a
 * date selection from a code, tags the groups with type and time limit, and keeps at most nine
 * photos per group.
 */
package com.ixtavik.boost.cleaner.filemanager.recent.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.ixtavik.boost.cleaner.cleanphoto.entry.ChildPhoto;
import com.ixtavik.boost.cleaner.filemanager.recent.entity.GroupFileorPhoto;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GetFile {
    /**
     * Column order fixes the cursor indexes read below: 0 id, 1 path, 2 display name, 3 MIME type,
     * 4 size in bytes, 5 date taken.
     */
    private static final String[] STORE_IMAGES = {
            MediaStore.Images.Media._ID,//id
            MediaStore.Images.Media.DATA,//地址
            MediaStore.Images.Media.DISPLAY_NAME,//名字
            MediaStore.Images.Media.MIME_TYPE,//类型
            MediaStore.Images.Media.SIZE,//尺寸
            MediaStore.Images.Media.DATE_TAKEN,//拍摄日期,13位
    };

    public static List<GroupFileorPhoto> getPhoto(Context context, String selection, String[] selectionArgs){
        List<GroupFileorPhoto> groupList = new ArrayList<>();
        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        // Sorting by DATE_TAKEN descending puts the newest photo first in each group's list.
        Cursor cursor = contentResolver.query(external, STORE_IMAGES, selection, selectionArgs, MediaStore.Images.Media.DATE_TAKEN+ " desc");
        List<ChildPhoto> screenShot = new ArrayList<>();
        List<ChildPhoto> camera = new ArrayList<>();
        List<ChildPhoto> dcim = new ArrayList<>();
        GroupFileorPhoto screenShotGroup = new GroupFileorPhoto();
        GroupFileorPhoto cameraGroup = new GroupFileorPhoto();
        GroupFileorPhoto dcimGroup = new GroupFileorPhoto();
        // A null cursor ends the loop at once and gives an empty result.
        while (cursor != null && cursor.moveToNext()) {
            ChildPhoto beanChild = new ChildPhoto();
            beanChild.setId(cursor.getLong(0));
            beanChild.setPath(cursor.getString(1));
            beanChild.setName(cursor.getString(2));
            beanChild.setMimetype(cursor.getString(3));
            beanChild.setSize(cursor.getLong(4));
            beanChild.setDate(cursor.getLong(5));
            Log.i("image", beanChild.toString());
            String path = beanChild.getPath();
            if(path != null){
                try {

                    // Only the third alternative requires a non-zero size, so a path containing
                    // "screenshot" in any case joins the group even with size 0. Example:
                    // ".../DCIM/Screenshots/a.png" lands here and not in DCIM, because this test
                    // runs first.
                    if (path.toLowerCase().contains("screenshot") || path.contains("截屏") || (path.contains("截图") && beanChild.getSize() > 0)) {
                        screenShotGroup.setTitle("ScreenShot");
                        screenShot.add(beanChild);

                        if(screenShot.size() > 0){
                            screenShotGroup.setChildFileorPhoto(screenShot);
                        }
                    } else if (path.toLowerCase().contains("camera")|| (path.contains("相机") && beanChild.getSize() > 0)) {
                        cameraGroup.setTitle("Camera");
                        camera.add(beanChild);
                        if(camera.size() > 0){
                            cameraGroup.setChildFileorPhoto(camera);
                        }

                    } else if (path.toLowerCase(Locale.ENGLISH).contains("dcim")&& beanChild.getSize() > 0) {
                        dcimGroup.setTitle("DCIM");
                        dcim.add(beanChild);
                        if(dcim.size() > 0){
                            dcimGroup.setChildFileorPhoto(dcim);
                        }

                    }
                }catch (NullPointerException e){

                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        // A group whose list was never set or stayed empty is left out, so the result holds
        // anywhere from zero to three groups.
        if(screenShotGroup.getChildFileorPhoto() != null && screenShotGroup.getChildFileorPhoto().size() > 0){
            groupList.add(screenShotGroup);
        }
        if(cameraGroup.getChildFileorPhoto() != null && cameraGroup.getChildFileorPhoto().size() > 0){
            groupList.add(cameraGroup);
        }
        if(dcimGroup.getChildFileorPhoto() != null && dcimGroup.getChildFileorPhoto().size() > 0){
            groupList.add(dcimGroup);
        }

        for (int i = 0; i < groupList.size(); i++) {
            Log.i("getphoto", "getPhoto: "+groupList.get(i).getTitle());
            for (int j = 0; j < groupList.get(i).getChildFileorPhoto().size(); j++) {
                Log.i("getphoto", "getPhoto: "+groupList.get(i).getChildFileorPhoto().get(j).toString());
            }
        }

        return groupList;
    }


    /**
     * code selects the DATE_TAKEN filter and the time limit recorded on all three groups. Code 0
     * uses one lower bound, 1 and 2 use a lower and an upper bound, and 3 uses one upper bound.
     * selectionArgs must supply one value per placeholder, in that order. Any other code leaves
     * selection null and sets no time limit.
     */
    public static List<GroupFileorPhoto> getPhoto(Context context, int code, String[] selectionArgs){
        List<GroupFileorPhoto> groupList = new ArrayList<>();
        List<ChildPhoto> screenShot = new ArrayList<>();
        List<ChildPhoto> camera = new ArrayList<>();
        List<ChildPhoto> dcim = new ArrayList<>();
        GroupFileorPhoto screenShotGroup = new GroupFileorPhoto();
        GroupFileorPhoto cameraGroup = new GroupFileorPhoto();
        GroupFileorPhoto dcimGroup = new GroupFileorPhoto();
        String selection = null;
        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        // All three groups get type 0, the type that RecentFileFragment counts and deletes from.
        screenShotGroup.setType(0);
        cameraGroup.setType(0);
        dcimGroup.setType(0);
        switch (code){
            case 0:
                selection = MediaStore.Images.Media.DATE_TAKEN + " > ?";
                screenShotGroup.setTImeLimit(0);
                cameraGroup.setTImeLimit(0);
                dcimGroup.setTImeLimit(0);
                break;
            case 1:
                selection = MediaStore.Images.Media.DATE_TAKEN + " > ? and "+ MediaStore.Images.Media.DATE_TAKEN +" < ?";
                screenShotGroup.setTImeLimit(1);
                cameraGroup.setTImeLimit(1);
                dcimGroup.setTImeLimit(1);
                break;
            case 2:
                selection = MediaStore.Images.Media.DATE_TAKEN + " > ? and "+ MediaStore.Images.Media.DATE_TAKEN +" < ?";
                screenShotGroup.setTImeLimit(2);
                cameraGroup.setTImeLimit(2);
                dcimGroup.setTImeLimit(2);
                break;
            case 3:
                selection = MediaStore.Images.Media.DATE_TAKEN + " < ?";
                screenShotGroup.setTImeLimit(3);
                cameraGroup.setTImeLimit(3);
                dcimGroup.setTImeLimit(3);
                break;
        }

        Cursor cursor = contentResolver.query(external, STORE_IMAGES, selection, selectionArgs, MediaStore.Images.Media.DATE_TAKEN+ " desc");
        while (cursor != null && cursor.moveToNext()) {
            ChildPhoto beanChild = new ChildPhoto();
            beanChild.setId(cursor.getLong(0));
            beanChild.setPath(cursor.getString(1));
            beanChild.setName(cursor.getString(2));
            beanChild.setMimetype(cursor.getString(3));
            beanChild.setSize(cursor.getLong(4));
            beanChild.setDate(cursor.getLong(5));
            Log.i("image", beanChild.toString());
            String path = beanChild.getPath();
            if(path != null){
                try {

                    if (path.toLowerCase().contains("screenshot") || path.contains("截屏") || (path.contains("截图") && beanChild.getSize() > 0)) {
                        screenShotGroup.setTitle("ScreenShot");
                        // setPath runs for every matching row, even past the cap, so the group
                        // keeps the path of the last match read, which is the oldest one under the
                        // descending order. Example: with 12 screenshots, the list holds the 9
                        // newest while the path is that of the 12th.
                        screenShotGroup.setPath(path);
                        // Each group keeps at most nine photos. Later, older matches only update
                        // the title and path.
                        if(screenShot.size() < 9){
                            screenShot.add(beanChild);
                        }
                        if(screenShot.size() > 0){
                            screenShotGroup.setChildFileorPhoto(screenShot);
                        }

                    } else if (path.toLowerCase().contains("camera")|| (path.contains("相机") && beanChild.getSize() > 0)) {
                        cameraGroup.setTitle("Camera");
                        cameraGroup.setPath(path);
                        if (camera.size() <9){
                            camera.add(beanChild);
                        }

                        if(camera.size() > 0){
                            cameraGroup.setChildFileorPhoto(camera);
                        }
                    } else if (path.toLowerCase(Locale.ENGLISH).contains("dcim") && beanChild.getSize() > 0) {
                        dcimGroup.setTitle("DCIM");
                        dcimGroup.setPath(path);
                        if(dcim.size() < 9){
                            dcim.add(beanChild);
                        }

                        if(dcim.size() > 0){
                            dcimGroup.setChildFileorPhoto(dcim);
                        }
                    }

                }catch (NullPointerException e){

                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        if(screenShotGroup.getChildFileorPhoto() != null && screenShotGroup.getChildFileorPhoto().size() > 0){
            groupList.add(screenShotGroup);
        }
        if(cameraGroup.getChildFileorPhoto() != null && cameraGroup.getChildFileorPhoto().size() > 0){
            groupList.add(cameraGroup);
        }
        if(dcimGroup.getChildFileorPhoto() != null && dcimGroup.getChildFileorPhoto().size() > 0){
            groupList.add(dcimGroup);
        }

        for (int i = 0; i < groupList.size(); i++) {
            Log.i("getphoto"+code, "getPhoto: "+groupList.get(i).getTitle());
            for (int j = 0; j < groupList.get(i).getChildFileorPhoto().size(); j++) {
                Log.i("getphoto"+code, "getPhoto: "+groupList.get(i).getChildFileorPhoto().get(j).toString());
            }
        }

        return groupList;
    }
}

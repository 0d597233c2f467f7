package com.ixtavik.boost.cleaner.cleanphoto.photoutils;

import android.content.Context;

import com.ixtavik.boost.cleaner.cleanphoto.entry.ChildPhoto;
import com.ixtavik.boost.cleaner.depthcleanup.utils.GetThemeFileUtils;

import java.util.List;

public class PhotoRepository {

    /**
     * Images on external storage, newest first (DATE_TAKEN descending), rows of size 0 left out.
     * The query itself lives in GetThemeFileUtils.getPhoto, which the deep-clean screens call.
     */
    public static List<ChildPhoto> getPhoto(Context context) {
        return GetThemeFileUtils.getPhoto(context);
    }
}

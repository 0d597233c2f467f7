/*
 * Shows ChildPhoto thumbnails in a list-style widget. Each row inflates depth_photo_item, and
 * Glide loads the photo's file path into the row's image as a bitmap cropped to fill the view.
 * Glide loads asynchronously, so getView returns before the picture appears. If starting the load
 * throws OutOfMemoryError, the row loads the default file icon instead.
 */
package com.ixtavik.boost.cleaner.depthcleanup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.cleanphoto.entry.ChildPhoto;
import com.bumptech.glide.Glide;

import java.util.List;

public class DepthPhotoAdapter extends BaseAdapter {


    /**
     * The caller's list, read by index in getCount, getItem and getView.
     */
    public List<ChildPhoto> childPhotos;
    public Context context;


    public DepthPhotoAdapter(List<ChildPhoto> childPhotos, Context context) {
        this.childPhotos = childPhotos;
        this.context = context;
    }

    @Override
    public int getCount() {
        return childPhotos.size();
    }

    @Override
    public Object getItem(int i) {
        return childPhotos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions and are not tied to a particular photo.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HolderView holderView = null;
        if (holderView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.depth_photo_item, viewGroup, false);
            holderView = new HolderView(view);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        ChildPhoto photo = childPhotos.get(i);
        try {
            // asBitmap forces a still bitmap, and centerCrop scales the image to cover the square
            // slot and trims the overflow, so wide and tall photos both keep their aspect ratio.
            Glide.with(context).load(photo.getPath()).asBitmap().centerCrop().into(holderView.ivPhoto);
        } catch (OutOfMemoryError error) {
            // Fallback uses the same bitmap and crop settings, so the default icon fills the slot
            // the same way a photo would.
            Glide.with(context).load(R.drawable.file_icon_default).asBitmap().centerCrop().into(holderView.ivPhoto);

        }
        return view;
    }

    /**
     * Caches the row's ImageView for the load call.
     */
    class HolderView {
        ImageView ivPhoto;

        public HolderView(View view) {
            ivPhoto = (ImageView) view.findViewById(R.id.iv_depth_photo);
        }

    }

}

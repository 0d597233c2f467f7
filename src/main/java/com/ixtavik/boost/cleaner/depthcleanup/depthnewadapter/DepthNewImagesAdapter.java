/*
 * RecyclerView adapter that shows ChildPhoto images as square tiles, each with a check box. The
 * tile width is computed once in the constructor from the screen width, so three tiles fit across
 * after a 12dp allowance. Every bind forces the image view to that square size and has Glide load
 * the photo path into it, cropped. Toggling a box stores the state in the caller's ChildPhoto
 * entry and calls setList on the shared static listener.
 */
package com.ixtavik.boost.cleaner.depthcleanup.depthnewadapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.TouchRect;
import com.ixtavik.boost.cleaner.cleanphoto.entry.ChildPhoto;
import com.ixtavik.boost.cleaner.whatsappclean.interfacemy.MyListener;
import com.ixtavik.boost.cleaner.filemanager.DeviceUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class DepthNewImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ChildPhoto> photos;
    Activity activity;
    /**
     * Pixel side of a square tile; set once in the constructor and reused by every bind.
     */
    int itemWidth;
    /**
     * Static, so all instances share one listener and setListener on any instance replaces it.
     */
    public static MyListener listener;

    public DepthNewImagesAdapter(Context context, List<ChildPhoto> photos, Activity activity) {
        this.context = context;
        this.photos = photos;
        this.activity=activity;
        // Example: with a 1080-pixel screen and 36 pixels from dip2px, itemWidth is (1080 - 36) /
        // 3 = 348. Integer division drops the remainder, so a 1000-pixel screen gives 321.
        int screenWidth = DeviceUtils.getScreenWidth(activity);
        int dp = DeviceUtils.dip2px(context, 12);
        itemWidth = (screenWidth - dp) / 3;


    }


    @Override
    public HolderChildView onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_whats_image, parent, false);
        return new HolderChildView(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HolderChildView) {
            ChildPhoto photo = photos.get(position);
            // Edits the existing params object and sets it back; setLayoutParams requests a new
            // layout so the new size takes effect.
            ViewGroup.LayoutParams linearParams = ((HolderChildView) holder).ivShow.getLayoutParams();
            linearParams.width = itemWidth;
            linearParams.height = itemWidth;
            ((HolderChildView) holder).ivShow.setLayoutParams(linearParams);

            TouchRect touchRect = new TouchRect(((HolderChildView) holder).cBBox, 200);
            ((HolderChildView) holder).cBBox.setChecked(photo.isCheck());
            // Glide's into replaces any earlier request on this view, so a recycled tile does not
            // end up showing an older photo.
            Glide.with(context).load(photo.getPath()).asBitmap().centerCrop().into(((HolderChildView) holder).ivShow);
            ((HolderChildView) holder).cBBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox box = (CheckBox) v;
                    // Uses the position captured at bind time; the box has already toggled, so
                    // isChecked is the new state.
                    photos.get(position).setCheck(box.isChecked());
                    if (listener != null) {
                        listener.setList();
                    }
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Writes the static field, so the listener applies to every instance.
     */
    public void setListener(MyListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the tile image, its check box and the container.
     */
    class HolderChildView extends RecyclerView.ViewHolder {
        ImageView ivShow;
        CheckBox cBBox;
        RelativeLayout rlShowImg;

        public HolderChildView(View view) {
            super(view);
            ivShow = (ImageView) view.findViewById(R.id.iv_item_photo_whats);
            cBBox = (CheckBox) view.findViewById(R.id.cb_check_photo_whats);
            rlShowImg = (RelativeLayout) view.findViewById(R.id.rl_show_images_whats);
        }
    }
}

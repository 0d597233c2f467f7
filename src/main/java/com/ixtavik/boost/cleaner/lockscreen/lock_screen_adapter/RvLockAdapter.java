/*
 * Binds the theme list to grid rows: row 0 is the built-in default theme and row n shows list
 * entry n−1. The selected theme id lives in the application object. Tapping a row stores that
 * row's id, or an empty string for the default row, and then redraws every row. setData compares
 * each row against the stored id to decide which row shows the check mark.
 */
package com.ixtavik.boost.cleaner.lockscreen.lock_screen_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.lockscreen.lock_screen_entity.ScreenThemeEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

import java.util.ArrayList;

/**
 * RecyclerView中的列表适配器
 *
 */
public class RvLockAdapter extends RecyclerView.Adapter<RvLockAdapter.ListHoldewer> {


    private Context mContext;
    /**
     * The constructor replaces this with the caller's list, which may be null or empty;
     * getItemCount then yields only the default row.
     */
    private ArrayList<ScreenThemeEntity> list = new ArrayList<>();



    public RvLockAdapter(Context mContext, ArrayList<ScreenThemeEntity> themes) {
        list = themes;
        this.mContext = mContext;
    }

    @Override
    public RvLockAdapter.ListHoldewer onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.lock_item, parent, false);
        return new ListHoldewer(itemView);
    }

    @Override
    public void onBindViewHolder(RvLockAdapter.ListHoldewer holder, int position) {
        // 第0项为默认主题
        if (position == 0) {
            holder.setTag(null);
        } else {
            // Stored on the holder so its click listener knows which id to save; for example,
            // position 3 stores list entry 2.
            holder.setTag(list.get(position-1));
        }
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
       // One extra row is added for the default theme: 4 themes give 5 rows, and a null or empty
       // list gives 1.
       if(list == null||list.size() == 0||list.size() ==0){
           return 1;
       }else {
           return list.size()+1;
       }


    }

    public class ListHoldewer extends RecyclerView.ViewHolder {
        private final ImageView mIv_lock_item;
        private final ImageView mChecked;
        /**
         * Null means the default row. It is set on every bind because holders are reused for other
         * positions.
         */
        private ScreenThemeEntity mItem;


        public void setTag(ScreenThemeEntity theme) {
            mItem = theme;
        }

        public ListHoldewer(View itemView) {
            super(itemView);
            mIv_lock_item = (ImageView) itemView.findViewById(R.id.iv_lock_item);
            mChecked = (ImageView) itemView.findViewById(R.id.iv_checked);

            mIv_lock_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItem == null) {
                        PhotoClearApplication.getApplication().setSelectTheme("");
                    } else {
                        PhotoClearApplication.getApplication().setSelectTheme(mItem.getThemeId());
                    }

                    // Redraws all rows so the previous check mark is cleared and the new one is
                    // shown.
                    notifyDataSetChanged();
                }
            });
        }

        public void setData(int position) {


            // With a null list nothing is updated, so the single default row keeps whatever the
            // inflated layout shows.
            if (list != null) {
                String selectedTheme = PhotoClearApplication.getApplication().getSelectThemeId();
                System.out.println(list.isEmpty() + "---->>>>>>" + list.size());
               for(int i=0;i<list.size();i++){
                    System.out.println(list.get(i).toString()+">>>>>>>>>>>>>");
                }

                // Hidden first because a recycled holder may still show the mark from its previous
                // position.
                mChecked.setVisibility(View.GONE);

                // The default row is checked when no theme id is stored; any other row is checked
                // when its entry's id equals the stored id.
                if(TextUtils.isEmpty(selectedTheme) && position == 0){
                    mChecked.setVisibility(View.VISIBLE);
                } else if(position > 0 && list.get(position-1).getThemeId().equals(selectedTheme)){
                    mChecked.setVisibility(View.VISIBLE);
                }

                if (list.size() == 0) {
                    Glide.with(mContext).load(R.drawable.lock_default).into(mIv_lock_item);
                } else if (list.size() != 0) {
                    if (position == 0) {
                        Glide.with(mContext).load(R.drawable.lock_default).into(mIv_lock_item);
                    } else {
                        // DiskCacheStrategy.ALL keeps both the downloaded source and the resized
                        // result on disk, so rebinding a row does not refetch the image.
                        Glide.with(mContext).load(list.get(position-1).getImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(new ViewTarget<ImageView, GlideDrawable>(mIv_lock_item) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                mIv_lock_item.setImageDrawable(resource);
                            }
                        });
                    }


                }

            }

        }
    }

}

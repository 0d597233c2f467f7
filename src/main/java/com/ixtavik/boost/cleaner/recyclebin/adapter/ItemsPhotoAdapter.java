/*
 * Binds a list of MyFile entries into a grid where each entry's getType() picks its row: type 1 is
 * a square photo cell with a checkbox, and any other type is an ad row. Checkbox clicks write the
 * check state back into the MyFile in the shared list and then call the registered
 * OnChangeCheckBoxListener, so the owner reads selections from that list. One ad view is created
 * lazily and moved into whichever ad row is bound, and onAttachedToRecyclerView makes every
 * non-photo row span the full grid width.
 */
package com.ixtavik.boost.cleaner.recyclebin.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnetro.adloadhelper.ads.AnimateLoadingView;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.IAdViewCallBackListener;
import com.elnetro.adloadhelper.ads.bean.AdBaseView;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.TouchRect;
import com.ixtavik.boost.cleaner.filemanager.DeviceUtils;
import com.ixtavik.boost.cleaner.recyclebin.entity.MyFile;
import com.bumptech.glide.Glide;

import java.util.List;

public class ItemsPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference: the item count, view types and check states are read from it and written
     * to it directly.
     */
    private List<MyFile> myFiles;
    private Context context;
    Activity activity;
    /**
     * Side length in pixels of every photo cell, computed once in the constructor.
     */
    int cellSize;
    public OnChangeCheckBoxListener onChangeCheckBoxListener;
    /**
     * One ad view shared by all ad rows of this adapter; it stays null until the first ad row
     * binds.
     */
    private AnimateLoadingView zeroAdView;

    public ItemsPhotoAdapter(List<MyFile>myFiles, Context context, Activity activity) {
        this.myFiles=myFiles;
        this.context=context;
        this.activity=activity;
        // Screen width minus DeviceUtils.dip2px(context, 44), split across three columns; e.g. a
        // 1080px screen where dip2px returns 132 gives (1080 - 132) / 3 = 316px cells.
        cellSize=(DeviceUtils.getScreenWidth(activity)- DeviceUtils.dip2px(context,44))/3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only type 1 gets a photo cell; every other value, including -1 from getItemViewType,
        // falls through to the ad layout.
        if (viewType == 1) {
            //这里加载对应的条目布局
            View view = LayoutInflater.from(context).inflate(R.layout.item_photo_children, parent, false);
            holder = new HolderChildView(view);
        } else {
            // 广告条目
            View view = LayoutInflater.from(context).inflate(R.layout.include_add_adv_180,parent,false);
            holder=new MyViewholderAdv(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HolderChildView) {
            MyFile myFile=myFiles.get(position);

            // Both dimensions are forced to cellSize, so every cell is square whatever the item
            // layout declares.
            ViewGroup.LayoutParams params=((HolderChildView) holder).imageView.getLayoutParams();
            params.width=cellSize;
            params.height=cellSize;
            ((HolderChildView) holder).imageView.setLayoutParams(params);
            // The model's check state is applied before the click listener is set, so a recycled
            // holder shows this item's tick, and that restore never triggers onClick.
            new TouchRect(((HolderChildView) holder).checkBox,200);
            ((HolderChildView) holder).checkBox.setChecked(myFiles.get(position).isCheck());
            ((HolderChildView) holder).checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox=(CheckBox)v;
                    // By the time onClick runs the checkbox has already toggled, so isChecked is
                    // the new state; it is stored on the MyFile before the listener is told.
                    myFiles.get(position).setCheck(checkBox.isChecked());
                    if (onChangeCheckBoxListener!=null){
                        onChangeCheckBoxListener.setChange();
                    }
                }
            });
            // Glide decodes the file path as a bitmap straight into the sized ImageView.
            Glide.with(context).load(myFile.getPath()).asBitmap().into(((HolderChildView) holder).imageView);
        } else if (holder instanceof MyViewholderAdv) {
            getAdZeroItemHolder(((MyViewholderAdv) holder).nativeAdLayout, "YOUR_PHOTO_NATIVE_PLACEMENT_ID");
        }
    }
    /**
     * The first call builds the shared ad view with the application context and empty callbacks;
     * later calls refresh the existing one through updateNativeAd. The view is then detached from
     * any previous parent before it is added, because a View may have only one parent and addView
     * throws otherwise.
     */
    private void getAdZeroItemHolder(RelativeLayout nativeAdLayout,String adKey) {
        if (zeroAdView == null) {
            zeroAdView = new AnimateLoadingView(PhotoClearApplication.getApplication(), new BaseContainerView(PhotoClearApplication.getApplication()), adKey, new IAdViewCallBackListener() {
                @Override
                public void adviewLoad(AdBaseView adBaseView) {
                }

                @Override
                public void adviewClick(AdBaseView adBaseView) {
                }

                @Override
                public void adviewLoadError(AdBaseView adBaseView) {
                }
            });

        } else {
            zeroAdView.updateNativeAd();
        }
        nativeAdLayout.removeAllViews();
        if (zeroAdView.getParent() != null) {
            ((ViewGroup) zeroAdView.getParent()).removeView(zeroAdView);
        }
        nativeAdLayout.addView(zeroAdView);
        // addView gives the child RelativeLayout params, so this cast holds and the view can be
        // centred in the row.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) zeroAdView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        zeroAdView.setLayoutParams(params);
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager is adjusted, and only one already set on the RecyclerView when
        // this adapter is attached, because the lookup is installed here just once.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Photo cells take one span; any other type, 2 included, takes the whole span
                    // count, so with 3 spans an ad row fills a line and the next photos start a
                    // new row.
                    if (getItemViewType(position) != 1) {
                        if (getItemViewType(position) == 2) {
                            return gridLayoutManager.getSpanCount();
                        }else {
                            return gridLayoutManager.getSpanCount();
                        }
                    } else {
                        return 1;
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return myFiles.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each MyFile's getType() is the view type; the -1 branch applies only when the list is
        // empty.
        return myFiles.size()>0?myFiles.get(position).getType():-1;
    }



    class HolderChildView extends RecyclerView.ViewHolder {
        ImageView imageView;
        CheckBox checkBox;
        public HolderChildView(View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.iv_item_photo);
            checkBox=itemView.findViewById(R.id.cb_check_photo);
        }
    }
    class MyViewholderAdv extends RecyclerView.ViewHolder{
        CardView cardView;
        RelativeLayout nativeAdLayout;
        public MyViewholderAdv(View itemView) {
            super(itemView);
            cardView=(CardView)itemView.findViewById(R.id.cd_include_navtive);
            nativeAdLayout=(RelativeLayout)itemView.findViewById(R.id.fl_include_native);
        }
    }
    /**
     * Only one listener is held; a later call replaces it, and passing null stops notifications.
     */
    public void setOnChangeCheckBoxListener(OnChangeCheckBoxListener onChangeCheckBoxListener){
        this.onChangeCheckBoxListener=onChangeCheckBoxListener;
    }
    public interface  OnChangeCheckBoxListener{
        void setChange();
    }
}

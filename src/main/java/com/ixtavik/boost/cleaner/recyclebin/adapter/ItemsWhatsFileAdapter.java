/*
 * Shows MyFile entries from the WhatsApp side in a grid: a getType() value of 1 makes a square
 * selectable cell, and any other value an ad row that spans the grid. Cells preview images and
 * videos from their path, and every other file shows a fixed drawable chosen by isVoice and
 * MediaFileUtil's type checks. Checkbox clicks update the entry in the shared list and notify
 * OnChangeCheckBoxListener. One lazily created ad view is moved into each ad row as it is bound.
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
import com.ixtavik.boost.cleaner.filemanager.download.utils.MediaFileUtil;
import com.ixtavik.boost.cleaner.recyclebin.entity.MyFile;
import com.bumptech.glide.Glide;

import java.util.List;

public class ItemsWhatsFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used by reference: its size, each entry's type and each entry's check flag drive counts,
     * layouts and selection.
     */
    private List<MyFile> myFiles;
    private Context context;
    Activity activity;
    /**
     * Pixel side of each square cell, set once in the constructor.
     */
    int cellSize;
    public OnChangeCheckBoxListener onChangeCheckBoxListener;
    /**
     * Single ad view for all ad rows; null until an ad row is first bound.
     */
    private AnimateLoadingView zeroAdView;

    public ItemsWhatsFileAdapter(List<MyFile>myFiles, Context context, Activity activity) {
        this.myFiles=myFiles;
        this.context=context;
        this.activity=activity;
        // Width less DeviceUtils.dip2px(context, 44), over three columns; e.g. a 720px screen
        // where dip2px returns 88 gives (720 - 88) / 3 = 210px.
        cellSize=(DeviceUtils.getScreenWidth(activity)- DeviceUtils.dip2px(context,44))/3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any viewType other than 1 becomes an ad row.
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

            // Setting both dimensions to cellSize keeps every preview square.
            ViewGroup.LayoutParams params=((HolderChildView) holder).imageView.getLayoutParams();
            params.width=cellSize;
            params.height=cellSize;
            ((HolderChildView) holder).imageView.setLayoutParams(params);
            // The check state comes from the model before the listener is attached, so recycled
            // holders show the right tick and the restore does not count as a click.
            new TouchRect(((HolderChildView) holder).checkBox,200);
            ((HolderChildView) holder).checkBox.setChecked(myFiles.get(position).isCheck());
            ((HolderChildView) holder).checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox=(CheckBox)v;
                    // onClick sees the state after the toggle; it is saved on the MyFile and then
                    // reported through setChange if a listener is registered.
                    myFiles.get(position).setCheck(checkBox.isChecked());
                    if (onChangeCheckBoxListener!=null){
                        onChangeCheckBoxListener.setChange();
                    }
                }
            });
            // Images and videos are decoded from the path by Glide. Other files get a fixed icon.
            // isVoice is tested before isAudioFileType, so an .opus file gets the voice icon even
            // if MediaFileUtil also counts it as audio. Anything else falls back to the document
            // icon.
            if (!MediaFileUtil.isImageFileType(myFile.getPath())&&!MediaFileUtil.isVideoFileType(myFile.getPath())){
                if (isVoice(myFile.getPath())){
                    Glide.with(context).load(R.drawable.recover_voice).asBitmap().into(((HolderChildView) holder).imageView);
                }else if (MediaFileUtil.isAudioFileType(myFile.getPath())){
                    Glide.with(context).load(R.drawable.recovery_music).asBitmap().into(((HolderChildView) holder).imageView);
                }else {
                    Glide.with(context).load(R.drawable.recovery_doc).asBitmap().into(((HolderChildView) holder).imageView);
                }
            }else {
                Glide.with(context).load(myFile.getPath()).asBitmap().into(((HolderChildView) holder).imageView);
            }
        } else if (holder instanceof MyViewholderAdv) {
            getAdZeroItemHolder(((MyViewholderAdv) holder).nativeAdLayout, "YOUR_WHATS_NATIVE_PLACEMENT_ID");
        }
    }
    /**
     * The first call builds the ad view with the application context and no-op callbacks; later
     * calls refresh it through updateNativeAd. It must leave its old parent before addView, which
     * rejects a View that already has a parent.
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
        // Once the view sits in nativeAdLayout its params are RelativeLayout ones, so the cast and
        // the centring rule apply.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) zeroAdView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        zeroAdView.setLayoutParams(params);
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span lookup is installed only for a GridLayoutManager already set when the adapter
        // is attached.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Type 1 cells occupy one span; every other type takes getSpanCount(), so an
                    // ad row always stands on its own line.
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
        // Each entry's getType() is the view type; -1 is returned only for an empty list.
        return myFiles.size()>0?myFiles.get(position).getType():-1;
    }

    /**
     * Takes everything from the last dot to the end and tests it for "opus"; e.g. "a/b.opus" gives
     * ".opus" and true, "x.opus.bak" gives ".bak" and false, and a path with no dot gives false.
     */
    public boolean isVoice(String path){
        int dotIndex=path.lastIndexOf(".");
        if (dotIndex<0){
            return false;
        }
        String last=path.substring(dotIndex,path.length());
        return last.contains("opus");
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
     * Holds a single listener; a later call replaces it, and null turns notifications off.
     */
    public void setOnChangeCheckBoxListener(OnChangeCheckBoxListener onChangeCheckBoxListener){
        this.onChangeCheckBoxListener=onChangeCheckBoxListener;
    }
    public interface  OnChangeCheckBoxListener{
        void setChange();
    }
}

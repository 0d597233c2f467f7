package com.ixtavik.boost.cleaner.whatsappclean.adapter;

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
import com.ixtavik.boost.cleaner.filemanager.DeviceUtils;
import com.ixtavik.boost.cleaner.whatsappclean.entity.Video;
import com.ixtavik.boost.cleaner.whatsappclean.interfacemy.MyListener;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Three-column grid of WhatsApp videos with a frame of each as its square thumbnail and a check
 * box whose state is stored in its Video item.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Video> videos;
    Activity activity;
    int itemWidth;
    private MyListener listener;

    public VideoAdapter(List<Video> videos, Context context, Activity activity) {
        this.videos = videos;
        this.context = context;
        this.activity = activity;
        itemWidth = (DeviceUtils.getScreenWidth(activity) - DeviceUtils.dip2px(context, 12)) / 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_whats_video, parent, false);
        return new HolderChildView(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        HolderChildView childView = (HolderChildView) holder;
        Video video = videos.get(position);
        ViewGroup.LayoutParams params = childView.ivShow.getLayoutParams();
        params.width = itemWidth;
        params.height = itemWidth;
        childView.ivShow.setLayoutParams(params);
        new TouchRect(childView.cBBox, 200);
        childView.cBBox.setChecked(video.isCheck());
        Glide.with(context).load(video.getFile().getAbsolutePath()).asBitmap().centerCrop().into(childView.ivShow);
        childView.cBBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videos.get(position).setCheck(((CheckBox) v).isChecked());
                if (listener != null) {
                    listener.setList();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setListener(MyListener listener) {
        this.listener = listener;
    }

    class HolderChildView extends RecyclerView.ViewHolder {
        ImageView ivShow;
        CheckBox cBBox;
        RelativeLayout rlShowImg;

        public HolderChildView(View view) {
            super(view);
            ivShow = (ImageView) view.findViewById(R.id.iv_item_video_whats);
            cBBox = (CheckBox) view.findViewById(R.id.cb_check_video_whats);
            rlShowImg = (RelativeLayout) view.findViewById(R.id.rl_show_vidoe_whats);
        }
    }
}

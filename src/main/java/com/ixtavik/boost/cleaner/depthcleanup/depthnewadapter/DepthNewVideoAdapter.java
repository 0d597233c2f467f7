/*
 * RecyclerView adapter that shows DepthVideo entries as square tiles with check boxes, matching
 * the image grid's layout math. The constructor computes itemWidth once, as the screen width minus
 * 12dp split into three. Each bind resizes the image view to that square and has Glide decode a
 * still frame from the video path into it. Toggling a box writes the state into the caller's
 * DepthVideo and calls setList on the shared static listener.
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
import com.ixtavik.boost.cleaner.depthcleanup.entity.DepthVideo;
import com.ixtavik.boost.cleaner.whatsappclean.interfacemy.MyListener;
import com.ixtavik.boost.cleaner.filemanager.DeviceUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class DepthNewVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Caller's list, read by position; its entries hold the check state that the screen reads
     * back.
     */
    private List<DepthVideo> vidoes;
    Activity activity;
    int itemWidth;
    /**
     * Static and shared by all instances; the last setListener call decides who is notified, and
     * null means taps only update the entry.
     */
    public static MyListener listener;

    public DepthNewVideoAdapter(List<DepthVideo> vidoes, Context context, Activity activity) {
        this.vidoes = vidoes;
        this.context = context;
        this.activity = activity;
        int screenWidth = DeviceUtils.getScreenWidth(activity);
        int dp = DeviceUtils.dip2px(context, 12);
        // Example: a 1440-pixel screen with 48 pixels from dip2px gives (1440 - 48) / 3 = 464; the
        // remainder of any uneven division is dropped.
        itemWidth = (screenWidth - dp) / 3;


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_whats_video, parent, false);
        return new HolderChildView(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HolderChildView) {
            DepthVideo video = vidoes.get(position);
            // Reuses the view's params object and sets it back so the tile is laid out at the
            // square size.
            ViewGroup.LayoutParams linearParams = ((HolderChildView) holder).ivShow.getLayoutParams();
            linearParams.width = itemWidth;
            linearParams.height = itemWidth;
            ((HolderChildView) holder).ivShow.setLayoutParams(linearParams);

            TouchRect touchRect = new TouchRect(((HolderChildView) holder).cBBox, 200);
            ((HolderChildView) holder).cBBox.setChecked(video.isCheck());
            Glide.with(context).load(R.mipmap.ic_launcher).into(((HolderChildView) holder).ivShow);
            // asBitmap with a video path makes Glide produce a single frame, cropped to fill the
            // square tile.
            Glide.with(context).load(video.getPath()).asBitmap().centerCrop().into(((HolderChildView) holder).ivShow);
            ((HolderChildView) holder).cBBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox box = (CheckBox) v;
                    // The box has already toggled when onClick fires, so isChecked is the value to
                    // store at this bound position.
                    vidoes.get(position).setCheck(box.isChecked());
                    if (listener != null) {
                        listener.setList();
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return vidoes.size();
    }


    /**
     * Sets the static field, so every instance of this adapter notifies the same listener.
     */
    public void setListener(MyListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the tile image, check box and container, found once when the row is inflated.
     */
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

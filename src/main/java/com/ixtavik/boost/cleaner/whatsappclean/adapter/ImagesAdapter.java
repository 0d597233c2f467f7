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
import com.ixtavik.boost.cleaner.whatsappclean.entity.Images;
import com.ixtavik.boost.cleaner.whatsappclean.interfacemy.MyListener;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Three-column grid of WhatsApp images. Each cell has a check box whose state is stored in its
 * Images item.
 */
public class ImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Images> images;
    Activity activity;
    int itemWidth;
    private MyListener listener;

    public ImagesAdapter(Context context, List<Images> images, Activity activity) {
        this.context = context;
        this.images = images;
        this.activity = activity;
        // The row width, minus 12 dp of spacing, is split into three square cells.
        itemWidth = (DeviceUtils.getScreenWidth(activity) - DeviceUtils.dip2px(context, 12)) / 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_whats_image, parent, false);
        return new HolderChildView(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        HolderChildView childView = (HolderChildView) holder;
        Images image = images.get(position);
        ViewGroup.LayoutParams params = childView.ivShow.getLayoutParams();
        params.width = itemWidth;
        params.height = itemWidth;
        childView.ivShow.setLayoutParams(params);
        new TouchRect(childView.cBBox, 200);
        childView.cBBox.setChecked(image.isCheck());
        Glide.with(context).load(image.getPath()).asBitmap().centerCrop().into(childView.ivShow);
        childView.cBBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has toggled already, so isChecked is the state just chosen.
                images.get(position).setCheck(((CheckBox) v).isChecked());
                if (listener != null) {
                    listener.setList();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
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
            ivShow = (ImageView) view.findViewById(R.id.iv_item_photo_whats);
            cBBox = (CheckBox) view.findViewById(R.id.cb_check_photo_whats);
            rlShowImg = (RelativeLayout) view.findViewById(R.id.rl_show_images_whats);
        }
    }
}

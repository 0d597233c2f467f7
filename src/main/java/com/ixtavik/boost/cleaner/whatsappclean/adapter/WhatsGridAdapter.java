/*
 * Binds a list of WhatsFile items to grid cells inflated from a layout the caller supplies, and
 * finds each cell's image and check box by ids the caller also passes in. Each bind sizes the
 * image to a square whose side the constructor computes once. It then mirrors the item's check
 * flag into the box and loads a center-cropped bitmap of the file through Glide. A tap on the box
 * writes the new state back into the caller's own list and then notifies the optional MyListener,
 * so the screen can recount its selection.
 */
package com.ixtavik.boost.cleaner.whatsappclean.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ixtavik.boost.cleaner.TouchRect;
import com.ixtavik.boost.cleaner.filemanager.DeviceUtils;
import com.ixtavik.boost.cleaner.whatsappclean.entity.WhatsFile;
import com.ixtavik.boost.cleaner.whatsappclean.interfacemy.MyListener;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Three-column grid of WhatsApp files of one kind, each shown by its square thumbnail in a cell
 * of the given layout with a check box whose state is stored in its item.
 */
public class WhatsGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<? extends WhatsFile> items;
    Activity activity;
    int itemWidth;
    /**
     * Resource ids come from the caller, so one adapter class can serve several cell layouts;
     * HolderChildView looks its views up with imageId and checkId.
     */
    private int layout, imageId, checkId;
    /**
     * Stays null until setListener is called; taps still update the item but tell no one.
     */
    private MyListener listener;

    /**
     * With a screen 1080 px wide and 12 dp converted to 36 px, each cell side is (1080 - 36) / 3 =
     * 348 px.
     */
    public WhatsGridAdapter(Context context, List<? extends WhatsFile> items, Activity activity,
                            int layout, int imageId, int checkId) {
        this.context = context;
        this.items = items;
        this.activity = activity;
        this.layout = layout;
        this.imageId = imageId;
        this.checkId = checkId;
        // The row width, minus 12 dp of spacing, is split into three square cells.
        itemWidth = (DeviceUtils.getScreenWidth(activity) - DeviceUtils.dip2px(context, 12)) / 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new HolderChildView(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        HolderChildView childView = (HolderChildView) holder;
        WhatsFile item = items.get(position);
        // The square size is applied on every bind, so each recycled view keeps the computed side.
        ViewGroup.LayoutParams params = childView.ivShow.getLayoutParams();
        params.width = itemWidth;
        params.height = itemWidth;
        childView.ivShow.setLayoutParams(params);
        new TouchRect(childView.cBBox, 200);
        // setChecked does not fire a click listener, so binding never writes back into the item.
        childView.cBBox.setChecked(item.isCheck());
        // Glide reads the file by its path and center-crops the bitmap, so media that are not
        // square still fill the cell.
        Glide.with(context).load(item.getFile().getAbsolutePath()).asBitmap().centerCrop().into(childView.ivShow);
        childView.cBBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has toggled already, so isChecked is the state just chosen.
                items.get(position).setCheck(((CheckBox) v).isChecked());
                if (listener != null) {
                    listener.setList();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(MyListener listener) {
        this.listener = listener;
    }

    class HolderChildView extends RecyclerView.ViewHolder {
        ImageView ivShow;
        CheckBox cBBox;

        public HolderChildView(View view) {
            super(view);
            ivShow = (ImageView) view.findViewById(imageId);
            cBBox = (CheckBox) view.findViewById(checkId);
        }
    }
}

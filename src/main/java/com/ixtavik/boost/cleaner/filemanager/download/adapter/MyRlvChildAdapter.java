/*
 * Feeds a RecyclerView from a Vector of ChildTypeFile items, showing each item as either a file
 * row or an ad slot according to the item's type value. File rows show an icon picked by file
 * type, the name, the time text and the formatted size. Each file row has a checkbox that writes
 * the selection back into its item and then notifies the registered MyListener, and tapping the
 * row tries to open the file in another app. All ad rows reuse one lazily built ad view, which
 * moves into whichever ad slot was bound most recently.
 */
package com.ixtavik.boost.cleaner.filemanager.download.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.adloadhelper.ads.AnimateLoadingView;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.IAdViewCallBackListener;
import com.elnetro.adloadhelper.ads.bean.AdBaseView;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.TouchRect;
import com.ixtavik.boost.cleaner.filemanager.download.entitiy.ChildTypeFile;
import com.ixtavik.boost.cleaner.filemanager.download.utils.GetIntent;
import com.bumptech.glide.Glide;

import java.util.Vector;

public class MyRlvChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private Vector<ChildTypeFile> childTypeFiles;

    public MyRlvChildAdapter(Context context, Vector<ChildTypeFile> childTypeFiles) {
        this.context = context;
        this.childTypeFiles = childTypeFiles;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only view type 0 gets the file row layout; every other value gets the ad layout. This
        // lets onBindViewHolder tell the two kinds of row apart by holder class alone.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_down_file_layout, parent, false);
            holder = new HolderChildView(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.include_add_adv_180, parent, false);
            holder = new MyViewholderAdv(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof HolderChildView) {
            // pick the icon by file type
            switch (childTypeFiles.get(position).getType()) {
                case 0:
                    Glide.with(context).load(R.drawable.file_icon_mp3).into(((HolderChildView) holder).ivShow);
                    break;
                case 1:
                // Types 1 and 3 share the video icon.
                case 3:
                    Glide.with(context).load(R.drawable.file_icon_video).into(((HolderChildView) holder).ivShow);
                    break;
                // Type 2 hands the file's own path to Glide, so the row shows a thumbnail of the
                // file itself instead of a fixed drawable.
                case 2:
                    Glide.with(context).load(childTypeFiles.get(position).getFile().getAbsolutePath()).into(((HolderChildView) holder).ivShow);
                    break;
                case 4:
                    Glide.with(context).load(R.drawable.file_icon_text).into(((HolderChildView) holder).ivShow);
                    break;
                case 5:
                    Glide.with(context).load(R.drawable.file_icon_office).into(((HolderChildView) holder).ivShow);
                    break;
                case 6:
                    Glide.with(context).load(R.drawable.file_icon_pdf).into(((HolderChildView) holder).ivShow);
                    break;
                case 7:
                    Glide.with(context).load(R.drawable.file_icon_zip).into(((HolderChildView) holder).ivShow);
                    break;
                case 8:
                    Glide.with(context).load(R.drawable.apk).into(((HolderChildView) holder).ivShow);
                    break;
                case 9:
                    Glide.with(context).load(R.drawable.unknowfile).into(((HolderChildView) holder).ivShow);
                    break;
            }
            ((HolderChildView) holder).tvShowName.setText(childTypeFiles.get(position).getFileName());
            ((HolderChildView) holder).tvShowTime.setText(childTypeFiles.get(position).getLastTimeS());
            ((HolderChildView) holder).tvShowSize.setText(Formatter.formatFileSize(context, childTypeFiles.get(position).getFile().length()));
            new TouchRect(((HolderChildView) holder).cBBox, 80);
            ((HolderChildView) holder).cBBox.setChecked(childTypeFiles.get(position).isCheck());
            ((HolderChildView) holder).cBBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click arrives after the checkbox has already toggled, so isChecked holds
                    // the new state. Storing it in the item keeps the tick correct when this row
                    // is recycled and bound again.
                    CheckBox cb = (CheckBox) v;
                    childTypeFiles.get(position).setCheck(cb.isChecked());
                    if (listener != null) {
                        //触发接口
                        listener.setList();
                    }
                }
            });
            ((HolderChildView) holder).llDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // There are three failure paths: a null intent, no activity that can
                        // handle it, or a NullPointerException while building it. All three end in
                        // the same toast instead of propagating out of the click.
                        Intent intent = GetIntent.openFile(childTypeFiles.get(position).getFile().getAbsolutePath());
                        if (intent != null) {
                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(context, "Unknown file cannot be opened", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "Unknown file cannot be opened", Toast.LENGTH_SHORT).show();
                        }
                    } catch (NullPointerException npe) {
                        Toast.makeText(context, "Unknown file cannot be opened", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } else {
            getAdZeroItemHolder(((MyViewholderAdv) holder).mFlv, "YOUR_AD_PLACEMENT_ID");

        }

    }

    /**
     * One ad view is shared by every ad row; it is created on the first ad bind and kept for as
     * long as the adapter lives.
     */
    private AnimateLoadingView zeroAdView;

    private void getAdZeroItemHolder(RelativeLayout flView, String adId) {
        if (zeroAdView == null) {
            // The view is built with the application object rather than the adapter's context,
            // with callbacks that do nothing on load, error or click.
            zeroAdView = new AnimateLoadingView(PhotoClearApplication.getApplication(), new BaseContainerView(PhotoClearApplication.getApplication()),
                    adId, new IAdViewCallBackListener() {
                @Override
                public void adviewLoad(AdBaseView baseView) {

                }

                @Override
                public void adviewLoadError(AdBaseView baseView) {
                }

                @Override
                public void adviewClick(AdBaseView baseView) {
                }
            });
        } else {
            // Binds after the first refresh the native ad in the existing view instead of building
            // a new one.
            zeroAdView.updateNativeAd();
        }
        flView.removeAllViews();
        // A view can have only one parent, so the shared ad view is detached from the slot it last
        // sat in before joining this one. As a result, only the most recently bound ad row
        // actually shows it.
        if (zeroAdView.getParent() != null) {
            ((ViewGroup) zeroAdView.getParent()).removeView(zeroAdView);
        }
        flView.addView(zeroAdView);
        // After addView the child carries layout params suited to its RelativeLayout parent, which
        // is what this cast relies on. Adding the rule then centres the ad in the slot.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) zeroAdView.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        zeroAdView.setLayoutParams(lp);

    }

    @Override
    public int getItemCount() {
        // Ad slots are entries in the same Vector, so the count includes them.
        return childTypeFiles.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type value doubles as the view type. The -1 branch is only reached for an
        // empty list, where getItemCount is zero and no position is asked for.
        return childTypeFiles.size() > 0 ? childTypeFiles.get(position).getTypeValue() : -1;

    }

    /**
     * Holds the ad slot views from the ad layout.
     */
    class MyViewholderAdv extends RecyclerView.ViewHolder {


        CardView mCd;
        /**
         * Container the shared ad view is placed into and centred within.
         */
        RelativeLayout mFlv;

        public MyViewholderAdv(View itemView) {
            super(itemView);

            mCd = itemView.findViewById(R.id.cd_include_navtive);

            mFlv = itemView.findViewById(R.id.fl_include_native);
        }
    }

    /**
     * Caches the file row's views, looked up once when the row is inflated so that binding only
     * sets their content.
     */
    class HolderChildView extends RecyclerView.ViewHolder {
        LinearLayout llDown;
        ImageView ivShow;
        TextView tvShowName;
        TextView tvShowTime;
        TextView tvShowSize;
        CheckBox cBBox;

        public HolderChildView(View itemView) {
            super(itemView);
            ivShow = itemView.findViewById(R.id.iv_down_show_icon);
            cBBox = itemView.findViewById(R.id.cb_check_down);
            tvShowName = itemView.findViewById(R.id.tv_down_show_name);
            tvShowTime = itemView.findViewById(R.id.tv_down_show_time);
            tvShowSize = itemView.findViewById(R.id.tv_down_show_size);
            llDown = itemView.findViewById(R.id.ll_down);


        }


    }

    /**
     * Called after a checkbox changes an item's check state, so the owner can react to the new
     * selection.
     */
    public interface MyListener {
        public void setList();
    }

    /**
     * This field may stay null; checkbox changes are then still stored in the items, but no one is
     * notified.
     */
    public MyListener listener;

    public void setListener(MyListener listener) {
        this.listener = listener;
    }
}

/*
 * Shows recent photo groups as a vertical list, with a nested three-column grid in each row. Each
 * bind creates a fresh ChildAdapter over that group's own ChildPhoto list, so check changes land
 * in the same ChildPhoto objects the caller holds. The cell side is computed once in the
 * constructor from the screen width. Check box clicks write back into the photo and notify
 * GroupListener, and the more link hands the group's path to onListenerPath. Both listeners are
 * optional and null-checked at click time.
 */
package com.ixtavik.boost.cleaner.filemanager.recent.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.TouchRect;
import com.ixtavik.boost.cleaner.cleanphoto.entry.ChildPhoto;
import com.ixtavik.boost.cleaner.filemanager.DeviceUtils;
import com.ixtavik.boost.cleaner.filemanager.inlistener.onListenerPath;
import com.ixtavik.boost.cleaner.filemanager.recent.entity.GroupFileorPhoto;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * One row per photo group: its title, its time window, a "more" link that passes the group's path
 * on, and a three-column grid of its photos with check boxes.
 */
public class MyRlvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<GroupFileorPhoto> groups;
    Activity activity;
    /**
     * Side of each square photo cell in pixels. On a 1080 px wide screen at density 3, 44dp is 132
     * px, so the side is (1080 - 132) / 3 = 316.
     */
    int cellSize;
    private GroupListener listener;
    private onListenerPath pathListener;

    public MyRlvAdapter(Context context, List<GroupFileorPhoto> groups, Activity activity) {
        this.context = context;
        // Kept by reference, so removals from the caller's list show after notifyDataSetChanged.
        this.groups = groups;
        this.activity = activity;
        // Three square cells per row once 44dp of padding is taken off the screen width.
        cellSize = (DeviceUtils.getScreenWidth(activity) - DeviceUtils.dip2px(context, 44)) / 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached, since RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recent_group, parent, false);
        return new HolderGroupView(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GroupFileorPhoto group = groups.get(position);
        HolderGroupView groupView = (HolderGroupView) holder;
        groupView.tvTitle.setText(group.getTitle());
        String[] timeLimits = context.getResources().getStringArray(R.array.recent_time_limit);
        // tImeLimit indexes the recent_time_limit array; a value outside it leaves the time text
        // as it was.
        if (group.getTImeLimit() >= 0 && group.getTImeLimit() < timeLimits.length) {
            groupView.tvTime.setText(timeLimits[group.getTImeLimit()]);
        }
        // The listener is set again on every bind, so a recycled row passes the path of the group
        // it now shows.
        groupView.tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pathListener != null) {
                    // The path belongs to one photo in the group; FileManagerActivity's receiver
                    // opens its parent folder.
                    pathListener.setPath(group.getPath());
                }
            }
        });
        // Each bind makes a new grid layout manager and adapter. Nested scrolling is off so the
        // grid moves with the outer list instead of scrolling on its own.
        groupView.rlvChild.setLayoutManager(new GridLayoutManager(context, 3));
        groupView.rlvChild.setNestedScrollingEnabled(false);
        // The inner adapter gets the group's own list, not a copy, so checks written there are
        // seen by whoever holds the groups.
        groupView.rlvChild.setAdapter(new ChildAdapter(group.getChildFileorPhoto()));
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Not static, so it reads the outer context, cellSize and listener.
     */
    class ChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ChildPhoto> photos;

        ChildAdapter(List<ChildPhoto> photos) {
            this.photos = photos;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_photo_children, parent, false);
            return new HolderChildView(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            HolderChildView childView = (HolderChildView) holder;
            ChildPhoto photo = photos.get(position);
            ViewGroup.LayoutParams params = childView.imageView.getLayoutParams();
            // Width and height both take cellSize, giving square cells.
            params.width = cellSize;
            params.height = cellSize;
            childView.imageView.setLayoutParams(params);
            new TouchRect(childView.checkBox, 200);
            // Set from the photo on every bind because the holder may come from another photo;
            // setChecked does not fire the click listener.
            childView.checkBox.setChecked(photo.isCheck());
            childView.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box has toggled already; its state goes back into the photo and the
                    // owner recounts.
                    photos.get(position).setCheck(((CheckBox) v).isChecked());
                    if (listener != null) {
                        listener.setGroupLis();
                    }
                }
            });
            // Glide loads the file path as a bitmap and center-crops it to fill the square.
            Glide.with(context).load(photo.getPath()).asBitmap().centerCrop().into(childView.imageView);
        }

        @Override
        public int getItemCount() {
            // A group with a null photo list shows an empty grid.
            return photos == null ? 0 : photos.size();
        }
    }

    class HolderGroupView extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvMore;
        RecyclerView rlvChild;

        public HolderGroupView(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_recent_group_title);
            tvTime = itemView.findViewById(R.id.tv_recent_group_time);
            tvMore = itemView.findViewById(R.id.tv_recent_group_more);
            rlvChild = itemView.findViewById(R.id.rlv_recent_group_child);
        }
    }

    class HolderChildView extends RecyclerView.ViewHolder {
        ImageView imageView;
        CheckBox checkBox;

        public HolderChildView(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_item_photo);
            checkBox = itemView.findViewById(R.id.cb_check_photo);
        }
    }

    /**
     * Called after every photo check box toggle.
     */
    public interface GroupListener {
        void setGroupLis();
    }

    /**
     * The field is read at click time, so grids bound before this call use the new listener too.
     */
    public void setListener(GroupListener listener) {
        this.listener = listener;
    }

    /**
     * Also read at click time, so it may be set after rows are bound.
     */
    public void setPathListener(onListenerPath pathListener) {
        this.pathListener = pathListener;
    }
}

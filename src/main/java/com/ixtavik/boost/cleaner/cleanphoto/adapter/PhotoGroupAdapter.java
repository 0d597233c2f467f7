/*
 * Each group row gets a new ChildAdapter for its GridView, which loads the photos with Glide and
 * binds one check box per photo. A tick is written into that ChildPhoto, so the selection lives in
 * the same objects as the caller's list and survives view recycling. GroupListener is then told
 * that something changed, with no details, so the receiver has to read the check flags again.
 */
package com.ixtavik.boost.cleaner.cleanphoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.cleanphoto.entry.ChildPhoto;
import com.ixtavik.boost.cleaner.cleanphoto.entry.GroupPhoto;
import com.ixtavik.boost.cleaner.filemanager.DeviceUtils;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * ListView adapter for the similar-photo groups. A row of type 0 shows its photos in a
 * three-column grid, each with a check box; any other row is the tip header. Ticking a box stores
 * the state in its ChildPhoto and calls the GroupListener.
 */
public class PhotoGroupAdapter extends BaseAdapter {
    /**
     * View types must run from 0 to getViewTypeCount() - 1 for ListView recycling.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_HEADER = 1;

    /**
     * Held by reference, so the adapter shows the caller's current list, header rows included.
     */
    private List<GroupPhoto> groupPhotos;
    private Context context;
    /**
     * Pixel side of one square grid cell, e.g. a 1080 px screen at density 3 gives (1080 - 36) / 3
     * = 348.
     */
    private int itemWidth;
    /**
     * May stay null; clicks then only update the ChildPhoto.
     */
    private GroupListener listener;

    public PhotoGroupAdapter(List<GroupPhoto> groupPhotos, Context context, Activity activity) {
        this.groupPhotos = groupPhotos;
        this.context = context;
        // Three square cells per row after 12 dp of spacing, as in the other photo grids.
        itemWidth = (DeviceUtils.getScreenWidth(activity) - DeviceUtils.dip2px(context, 12)) / 3;
    }

    public void setListener(GroupListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return groupPhotos.size();
    }

    @Override
    public Object getItem(int position) {
        return groupPhotos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With separate types, ListView never hands a header view to a group row, so the
        // GroupHolder cast in getView cannot hit a header.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 0, not just 1, is shown as the header.
        return groupPhotos.get(position).type == 0 ? TYPE_GROUP : TYPE_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The header layout has nothing to bind, so a recycled view is returned as is.
        if (getItemViewType(position) == TYPE_HEADER) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_group_header, parent, false);
            }
            return convertView;
        }
        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_group, parent, false);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // Reached only for type 0 rows, whose child list is expected to be set.
        List<ChildPhoto> childPhotos = groupPhotos.get(position).getChildPhotos();
        // The count goes into the string resource as text, not as a number.
        holder.tvCount.setText(String.format(context.getString(R.string.photo_group_count), childPhotos.size() + ""));
        // A new adapter on every bind makes a recycled row show this group's photos instead of the
        // previous ones.
        holder.gvPhotos.setAdapter(new ChildAdapter(childPhotos));
        return convertView;
    }

    class GroupHolder {
        TextView tvCount;
        GridView gvPhotos;

        GroupHolder(View view) {
            tvCount = (TextView) view.findViewById(R.id.tv_photo_group_count);
            gvPhotos = (GridView) view.findViewById(R.id.gv_photo_group);
        }
    }

    /**
     * The photos of one group.
     */
    class ChildAdapter extends BaseAdapter {
        private List<ChildPhoto> childPhotos;

        ChildAdapter(List<ChildPhoto> childPhotos) {
            this.childPhotos = childPhotos;
        }

        @Override
        public int getCount() {
            return childPhotos.size();
        }

        @Override
        public Object getItem(int position) {
            return childPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChildHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_group_child, parent, false);
                holder = new ChildHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            final ChildPhoto photo = childPhotos.get(position);
            // The cell height is forced to itemWidth on every bind so each image is square
            // whatever the layout file says.
            ViewGroup.LayoutParams params = holder.ivPhoto.getLayoutParams();
            params.height = itemWidth;
            holder.ivPhoto.setLayoutParams(params);
            Glide.with(context).load(photo.getPath()).asBitmap().centerCrop().into(holder.ivPhoto);
            // setChecked does not fire an OnClickListener, so restoring the state here leaves the
            // model untouched.
            holder.cbCheck.setChecked(photo.isCheck());
            // A new listener replaces the one from the view's previous use, so a recycled box
            // writes to the photo it now shows.
            holder.cbCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box has already toggled, so isChecked is the state the user chose.
                    photo.setCheck(((CheckBox) v).isChecked());
                    // Called after the model is updated, so the receiver already sees the new
                    // state.
                    if (listener != null) {
                        listener.setGroupLis();
                    }
                }
            });
            return convertView;
        }
    }

    class ChildHolder {
        ImageView ivPhoto;
        CheckBox cbCheck;

        ChildHolder(View view) {
            ivPhoto = (ImageView) view.findViewById(R.id.iv_photo_group_child);
            cbCheck = (CheckBox) view.findViewById(R.id.cb_photo_group_child);
        }
    }

    /**
     * Fired after every tick or untick made in any group.
     */
    public interface GroupListener {
        void setGroupLis();
    }
}

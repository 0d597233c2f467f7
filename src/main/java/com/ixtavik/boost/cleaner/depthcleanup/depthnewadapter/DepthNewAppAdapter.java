/*
 * Adapter that shows the icon of each Appli in a depth_app_item row. When an entry has no pic, it
 * shows the round launcher icon so the slot is never blank. The list is the caller's own, read by
 * position each time the widget asks for a count or a view.
 */
package com.ixtavik.boost.cleaner.depthcleanup.depthnewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.entity.Appli;

import java.util.List;

public class DepthNewAppAdapter extends BaseAdapter {

    /**
     * Owned by the caller; getCount and getView read it live.
     */
    public List<Appli> applis;
    public Context context;

    public DepthNewAppAdapter(Context context, List<Appli> applis) {
        this.context = context;
        this.applis = applis;
    }

    @Override
    public int getCount() {
        return applis.size();
    }

    @Override
    public Object getItem(int position) {
        return applis.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so ids move with insertions and removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        if (holderView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.depth_app_item, parent, false);
            holderView = new HolderView(convertView);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        Appli appli = applis.get(position);
        // A missing pic is common for entries without a loaded icon; without this branch the
        // ImageView would show nothing.
        if (appli.pic != null) {

            holderView.ivIcon.setImageDrawable(appli.pic);
        } else {
            // Fetched from resources on every bind that hits this branch.
            holderView.ivIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_launcher_round));
        }

        return convertView;
    }

    /**
     * Holds the icon view found once in the inflated row.
     */
    class HolderView {

        ImageView ivIcon;

        public HolderView(View view) {

            ivIcon = (ImageView) view.findViewById(R.id.iv_depth_icon_app);
        }

    }
}

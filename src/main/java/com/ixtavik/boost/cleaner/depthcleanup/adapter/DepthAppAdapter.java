/*
 * Feeds a ListView-style widget from a list of Appli entries. Each row shows the entry's drawable
 * and its Size as a readable byte count. The adapter keeps the caller's list reference instead of
 * copying it, so the row count and row contents follow whatever that list holds when the widget
 * next asks. After changing the list, the caller has to notify the widget itself. Rows inflate
 * advan_item_app, and HolderView binds the views.
 */
package com.ixtavik.boost.cleaner.depthcleanup.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.entity.Appli;

import java.util.List;

public class DepthAppAdapter extends BaseAdapter {

    /**
     * Shared with the caller; getCount and getView index into it directly, so a position is only
     * meaningful while the list is unchanged.
     */
    public List<Appli> applis;
    public Context context;


    public DepthAppAdapter(Context context, List<Appli> applis) {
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
        // Ids are plain positions, so they do not stay attached to an entry when the list is
        // reordered or shrunk.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        if (holderView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.advan_item_app, parent, false);
            holderView = new HolderView(convertView);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        Appli appli = applis.get(position);
        holderView.ivIcon.setImageDrawable(appli.pic);
        // formatFileSize expects a byte count and returns a short localized string with a unit, so
        // Size must hold bytes for the label to be right.
        holderView.tvSize.setText(Formatter.formatFileSize(context, appli.Size));

        return convertView;
    }

    /**
     * Looks up the row's size label and icon once and keeps them on the row as its tag.
     */
    class HolderView {
        TextView tvSize;
        ImageView ivIcon;

        public HolderView(View view) {
            tvSize = (TextView) view.findViewById(R.id.tv_size_de);
            ivIcon = (ImageView) view.findViewById(R.id.iv_icon_de);
        }

    }


}

/*
 * Icon-only list adapter over Appli entries: each row inflates depth_icon_item and shows just the
 * entry's pic drawable, with no text. Like the other adapters here it reads the caller's list in
 * place, so the count and contents reflect that list at the time the widget asks. The constructor
 * takes the list first and the context second.
 */
package com.ixtavik.boost.cleaner.depthcleanup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.entity.Appli;

import java.util.List;

public class DepthAppIconAdapter extends BaseAdapter {

    /**
     * Read in place by getCount and getView; not copied, so edits by the owner show up on the next
     * layout pass.
     */
    public List<Appli> applis;
    public Context context;

    public DepthAppIconAdapter(List<Appli> applis, Context context) {
        this.applis = applis;
        this.context = context;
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
        // Position doubles as the id, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        if (holderView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.depth_icon_item, parent, false);
            holderView = new HolderView(convertView);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        Appli appli = applis.get(position);
        // setImageDrawable with a null pic clears the image, leaving an empty slot rather than a
        // placeholder.
        holderView.ivPhoto.setImageDrawable(appli.pic);
        return convertView;
    }

    /**
     * Holds the single ImageView found in the inflated row.
     */
    class HolderView {
        ImageView ivPhoto;

        public HolderView(View view) {
            ivPhoto = (ImageView) view.findViewById(R.id.iv_depth_icon);
        }

    }


}

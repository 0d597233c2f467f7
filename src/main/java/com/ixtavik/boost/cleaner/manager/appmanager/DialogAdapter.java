/*
 * Binds Appli entries, given through addBottom, to recycled rows: a row is inflated only when the
 * ListView has none to reuse, and its child views are kept in a HolderView tag so later binds skip
 * findViewById.
 */
package com.ixtavik.boost.cleaner.manager.appmanager;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.entity.Appli;
import com.ixtavik.boost.cleaner.manager.adapter.MyBaseAdapter;

/**
 * Rows of the uninstall confirm dialog: icon, name and size of each app about to be removed.
 */
public class DialogAdapter extends MyBaseAdapter<Appli> {

    public DialogAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView2(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            // Passing the parent with false takes its layout params without attaching the row,
            // which the ListView does itself.
            convertView = inflater.inflate(R.layout.dialog_app_item, parent, false);
            holderView = new HolderView(convertView);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        Appli appli = list.get(position);
        holderView.iconView.setImageDrawable(appli.pic);
        holderView.nameView.setText(appli.appName);
        // Size is a byte count, shown with a unit such as KB or MB for the current locale.
        holderView.sizeView.setText(Formatter.formatFileSize(context, appli.Size));
        return convertView;
    }

    class HolderView {
        ImageView iconView;
        TextView nameView;
        TextView sizeView;

        public HolderView(View view) {
            iconView = (ImageView) view.findViewById(R.id.iv_dialog_app_icon);
            nameView = (TextView) view.findViewById(R.id.tv_dialog_app_name);
            sizeView = (TextView) view.findViewById(R.id.tv_dialog_app_size);
        }
    }
}

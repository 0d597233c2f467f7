/*
 * RecyclerView adapter for the ignore list, where each row shows an app's stored icon and name
 * with a delete button. It keeps the list reference it was given rather than a copy. Its owner
 * therefore edits that list and calls notifyDataSetChanged. A delete click does not change the
 * list itself. It only passes the row's package name to the registered onDeleteClickListener, and
 * does nothing when none is set.
 */
package com.ixtavik.boost.cleaner.clean.activity.ignoreadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.ignoreentity.AppItem;

import java.util.List;

public class IgnoreAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AppItem> list;
    private Context context;

    public IgnoreAppAdapter(Context context, List<AppItem> list) {
        this.context = context;
        this.list = list;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteButton;
        TextView name;
        public ImageView mIvIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete_app);
            name = (TextView) itemView.findViewById(R.id.tv_app_name);
            mIvIcon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_applist_delete, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AppItem item = list.get(position);
        // The icon comes from item.drawable, loaded when the item was built. A null drawable there
        // leaves the image empty.
        if (item != null) {
            ((ViewHolder) holder).mIvIcon.setImageDrawable(item.drawable);
        } else {
            ((ViewHolder) holder).mIvIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_android));
        }
        ((ViewHolder) holder).name.setText(item.getName());
        //删除列表
        ((ViewHolder) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured at bind time, so the package name passed is that of the app
                // this row showed when it was last bound.
                if(deleteClickListener != null){
                    deleteClickListener.onClickListener(item.getPackageName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public onDeleteClickListener deleteClickListener;
    public interface onDeleteClickListener {
        void onClickListener(String name);
    }

    public void setOnDeleteClickListener(onDeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }
}

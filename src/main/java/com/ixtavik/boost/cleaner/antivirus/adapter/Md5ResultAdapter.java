/*
 * Shows scanned apps in a RecyclerView, one row per MD5Entity, with the app's icon and label
 * loaded from its ApplicationInfo through the PackageManager. Each holder is inflated once and
 * then rebound per position. A single registered listener gets the position and entity when a row
 * is tapped.
 */
package com.ixtavik.boost.cleaner.antivirus.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.antivirus.entity.MD5Entity;

import java.util.List;

/**
 * 普通扫描结果显示Adapter
 */

public class Md5ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied, so the caller's later changes to this list show up once the
     * adapter is notified; getItemCount and clicks read it directly.
     */
    List<MD5Entity> entities;
    LayoutInflater inflater;
    Context context;
    PackageManager packageManager;

    public Md5ResultAdapter(List<MD5Entity> entities, Context context) {
        this.entities = entities;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // Kept once here because every bind uses it to load icons and labels.
        packageManager = context.getPackageManager();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.result_item_md5, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MD5Entity entity = entities.get(position);
        ApplicationInfo applicationInfo = entity.getApplicationInfo();
        // Nothing in the row is set when the entity has no ApplicationInfo.
        if (applicationInfo != null) {
            // If loading throws an Exception, the row falls back to the launcher icon and the
            // fixed label "UnNo App".
            try {
                ((MyViewHolder) holder).mIvIcon.setImageDrawable(applicationInfo.loadIcon(packageManager));
                ((MyViewHolder) holder).mTvName.setText(packageManager.getApplicationLabel(applicationInfo));
            } catch (OutOfMemoryError error) {
                ((MyViewHolder) holder).mIvIcon.setImageDrawable(applicationInfo.loadIcon(packageManager));
                ((MyViewHolder) holder).mTvName.setText(packageManager.getApplicationLabel(applicationInfo));
            } catch (Exception e) {
                ((MyViewHolder) holder).mIvIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_launcher_round));
                ((MyViewHolder) holder).mTvName.setText("UnNo App");
            }
        }

        // The listener field is read at click time, so a listener registered after binding still
        // fires; the entity is re-read from the list at the bound position, so it is whatever that
        // index holds when the row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null)
                    onItemClickListener.onClickListener(position, entities.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvIcon;
        public TextView mTvName;

        public MyViewHolder(View itemView) {
            super(itemView);
            mIvIcon = (ImageView) itemView.findViewById(R.id.iv_result_icon_anti);
            mTvName = (TextView) itemView.findViewById(R.id.tv_result_app_name_anti);
        }
    }


    /**
     * Only one listener is kept: addOnItemClicklistener replaces any earlier one, and null turns
     * click reporting off.
     */
    private OnItemClickListener onItemClickListener;

    public void addOnItemClicklistener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClickListener(int pos, MD5Entity entity);
    }
}

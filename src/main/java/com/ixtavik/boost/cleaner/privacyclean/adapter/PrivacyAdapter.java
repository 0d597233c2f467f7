/*
 * Binds the caller's list of PrivacyEntity into RecyclerView rows and passes row taps to an
 * optional listener. The adapter keeps the caller's list reference rather than a copy, so whoever
 * changes that list must notify the adapter.
 */
package com.ixtavik.boost.cleaner.privacyclean.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.privacyclean.entity.PrivacyEntity;

import java.util.ArrayList;

/**
 * Rows of one privacy tier: icon, name and the number of dangerous and normal permissions.
 */
public class PrivacyAdapter extends RecyclerView.Adapter<PrivacyAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<PrivacyEntity> mEntities;
    /**
     * Optional: while it is null, taps on rows do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public PrivacyAdapter(Context context, ArrayList<PrivacyEntity> entities) {
        mContext = context;
        mEntities = entities;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent for layout params, without attaching; the RecyclerView adds
        // the row itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_privacy, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        PrivacyEntity entity = mEntities.get(position);
        holder.ivIcon.setImageDrawable(entity.appIcon);
        holder.tvName.setText(entity.appName);
        // Null permission lists count as zero. The format gets the dangerous count first, then the
        // normal count.
        holder.tvCount.setText(mContext.getString(R.string.privacy_permission_count,
                entity.appDangerP == null ? 0 : entity.appDangerP.size(),
                entity.appNormalP == null ? 0 : entity.appNormalP.size()));
        // The click listener is set again on each bind. The position is read when the tap happens,
        // through getAdapterPosition, so it stays correct after items are inserted or removed; it
        // is NO_POSITION (-1) while a row is being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEntities.size();
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding only sets their
     * values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvCount;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_privacy_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_privacy_name);
            tvCount = (TextView) itemView.findViewById(R.id.tv_privacy_count);
        }
    }

    /**
     * Receives the tapped row view and its current adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}

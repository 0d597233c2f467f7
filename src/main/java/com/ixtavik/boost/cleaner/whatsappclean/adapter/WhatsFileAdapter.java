/*
 * Shows a list of WhatsApp files in a RecyclerView, with every row using one layout and one fixed
 * icon chosen by a subclass. The adapter holds the caller's list itself, not a copy. The check box
 * on each row writes the checked state straight into its WhatsFile, so the caller reads the
 * selection from that same list. After each toggle, the optional MyListener is told through
 * setList.
 */
package com.ixtavik.boost.cleaner.whatsappclean.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.TouchRect;
import com.ixtavik.boost.cleaner.whatsappclean.entity.WhatsFile;
import com.ixtavik.boost.cleaner.whatsappclean.interfacemy.MyListener;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * List of WhatsApp files of one kind: the kind's icon, name, size and a check box whose state is
 * stored in its item.
 */
public class WhatsFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Shared with the caller; rows show what the list holds when they are bound, so a caller that
     * changes the list must notify the adapter.
     */
    private List<? extends WhatsFile> items;
    private int icon;
    private MyListener listener;

    public WhatsFileAdapter(List<? extends WhatsFile> items, Context context, int icon) {
        this.items = items;
        this.context = context;
        this.icon = icon;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_voice_audio_doc_junk, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        WhatsFile item = items.get(position);
        Glide.with(context).load(icon).centerCrop().into(viewHolder.mIcon);
        viewHolder.mTvName.setText(item.getFile().getName());
        viewHolder.mTvSize.setText(Formatter.formatFileSize(context, item.getSize()));
        new TouchRect(viewHolder.mCbBox, 200);
        // Rows are recycled, so the box is set from the item on every bind; otherwise it would
        // keep the state of whichever file used the row before.
        viewHolder.mCbBox.setChecked(item.isCheck());
        viewHolder.mCbBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has toggled already, so isChecked is the state just chosen.
                items.get(position).setCheck(((CheckBox) v).isChecked());
                // Null until setListener is called; in that case only the item's flag changes.
                if (listener != null) {
                    listener.setList();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(MyListener listener) {
        this.listener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIcon;
        private TextView mTvName, mTvSize;
        private CheckBox mCbBox;
        private RelativeLayout mRlShowCb;

        public MyViewHolder(View view) {
            super(view);
            mIcon = (ImageView) view.findViewById(R.id.iv_whats_show_icon);
            mTvName = (TextView) view.findViewById(R.id.tv_whats_show_name);
            mTvSize = (TextView) view.findViewById(R.id.tv_whats_show_size);
            mCbBox = (CheckBox) view.findViewById(R.id.cb_check_whats);
            mRlShowCb = (RelativeLayout) view.findViewById(R.id.rl_showcb);
        }
    }
}

/*
 * RecyclerView adapter for DepthDocument files, built the same way as the audio adapter but with
 * an office icon on every row. Each bind fills the name, the byte size formatted for display and
 * the check box from the document entry. A tap stores the box's new state back into that entry in
 * the caller's list and then calls setList on the shared static listener, if one is set. The
 * screen that owns the list reads the selection from the entries themselves.
 */
package com.ixtavik.boost.cleaner.depthcleanup.depthnewadapter;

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
import com.ixtavik.boost.cleaner.depthcleanup.entity.DepthDocument;
import com.ixtavik.boost.cleaner.whatsappclean.interfacemy.MyListener;
import com.bumptech.glide.Glide;

import java.util.List;

public class DepthNewDocumentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The caller's list; the entries' check flags are the selection state, and this adapter
     * changes them in place.
     */
    private List<DepthDocument> documents;
    /**
     * One listener for every instance of this class; a later setListener replaces it, and null
     * means taps only update the entry.
     */
    public static MyListener listener;

    public DepthNewDocumentAdapter(List<DepthDocument> documents, Context context) {
        this.documents = documents;
        this.context = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_voice_audio_doc_junk, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only MyViewHolder is ever created, so the guard just protects the casts.
        if (holder instanceof MyViewHolder) {
            DepthDocument document = documents.get(position);

                // All documents show the same office drawable regardless of file type.
                Glide.with(context).load(R.drawable.file_icon_office).centerCrop().into(((MyViewHolder) holder).mIcon);



            ((MyViewHolder) holder).mTvName.setText(document.getName());
            ((MyViewHolder) holder).mTvSize.setText(Formatter.formatFileSize(context, document.getSize()));
            TouchRect touchRect = new TouchRect(((MyViewHolder) holder).mCbBox, 200);
            ((MyViewHolder) holder).mCbBox.setChecked(document.isCheck());
            ((MyViewHolder) holder).mCbBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox box = (CheckBox) v;
                    // The box has already toggled when onClick fires, so isChecked is the new
                    // state to store.
                    documents.get(position).setCheck(box.isChecked());
                    if (listener != null) {
                        // Notifies after the entry is updated, so the receiver sees the new value
                        // when it rereads the list.
                        listener.setList();
                    }

                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    /**
     * Although it is an instance method, it sets the static field shared by all instances.
     */
    public void setListener(MyListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the row's icon, name, size, check box and container views, looked up once when the row
     * is created.
     */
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

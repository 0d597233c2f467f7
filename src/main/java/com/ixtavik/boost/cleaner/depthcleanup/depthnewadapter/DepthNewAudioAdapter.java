/*
 * RecyclerView adapter for DepthAudio files. Each row shows a fixed mp3 icon, the name, the
 * formatted size and a check box. Tapping a box writes the new state straight into the matching
 * DepthAudio in the caller's list, then calls setList on the static listener so the registered
 * screen can recompute from that list. The listener is static, so one registration serves every
 * instance and replaces earlier ones. Register it before rows can be tapped, or those taps update
 * the entries silently. The row layout item_voice_audio_doc_junk is shared with
 * DepthNewDocumentAdapter.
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
import com.ixtavik.boost.cleaner.depthcleanup.entity.DepthAudio;
import com.ixtavik.boost.cleaner.whatsappclean.interfacemy.MyListener;
import com.bumptech.glide.Glide;

import java.util.List;

public class DepthNewAudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Caller's list; check state lives in these entries, not in the views, so it survives row
     * recycling.
     */
    private List<DepthAudio> audios;
    /**
     * Static, so every instance of this class shares it and the latest setListener call wins; null
     * means taps only update the entry.
     */
    public static MyListener listener;

    public DepthNewAudioAdapter(List<DepthAudio> audios, Context context) {
        this.audios = audios;
        this.context = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_voice_audio_doc_junk, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever returns MyViewHolder, so this check guards the casts below.
        if (holder instanceof MyViewHolder) {
            DepthAudio audio = audios.get(position);

                // Every row gets the same mp3 drawable whatever the file is.
                Glide.with(context).load(R.drawable.file_icon_mp3).centerCrop().into(((MyViewHolder) holder).mIcon);
            ((MyViewHolder) holder).mTvName.setText(audio.getName());
            ((MyViewHolder) holder).mTvSize.setText(Formatter.formatFileSize(context, audio.getSize()));
            TouchRect touchRect = new TouchRect(((MyViewHolder) holder).mCbBox, 200);
            ((MyViewHolder) holder).mCbBox.setChecked(audio.isCheck());
            ((MyViewHolder) holder).mCbBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox box = (CheckBox) v;
                    // By the time onClick runs the box has already toggled, so isChecked gives the
                    // new value to store.
                    audios.get(position).setCheck(box.isChecked());
                    if (listener != null) {
                        listener.setList();
                    }

                }
            });

        }
    }



    @Override
    public int getItemCount() {
        return audios.size();
    }

    /**
     * Writes the static field, so calling it on any instance changes the listener for all of them.
     */
    public void setListener(MyListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row's icon, labels, check box and container so binding does no lookups.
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

/*
 * Shows video files in a three-column grid, tracks which ones are checked, and deletes the checked
 * videos after the user confirms in a dialog. A loader thread fills videos and posts
 * LOAD_VIDEO_OVER. handler then binds the adapter and hooks up the select-all box and the
 * adapter's selection callback. Confirming starts RemoveVideo, whose thread posts
 * REMOVE_VIDEO_OVER with the freed size. Each checked video is deleted both as a MediaStore row
 * and as a file, and it is counted as freed only if the file is gone afterwards.
 */
package com.ixtavik.boost.cleaner.depthcleanup.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.controller.FinishActivity;
import com.ixtavik.boost.cleaner.depthcleanup.depthnewadapter.DepthNewVideoAdapter;
import com.ixtavik.boost.cleaner.depthcleanup.entity.DepthVideo;
import com.ixtavik.boost.cleaner.depthcleanup.utils.GetThemeFileUtils;
import com.ixtavik.boost.cleaner.whatsappclean.interfacemy.MyListener;

import java.io.File;
import java.util.List;

/**
 * 深度清理-----Video
 */
public class DepthVideoActivity extends AppCompatActivity {

    /**
     * Assigned by the loader thread and read by handler and the remove thread; a null or empty
     * result leaves the screen without a grid.
     */
    private List<DepthVideo> videos;
    /**
     * Distinct codes that route each worker thread's completion through handler's switch.
     */
    private final int LOAD_VIDEO_OVER = 10012;
    private final int REMOVE_VIDEO_OVER = 10121;
        private RecyclerView mRlvTypeShow;
    private Button mBtnRemove;
    private AlertDialog dialog;
    /**
     * Set only when the load returns at least one video.
     */
    DepthNewVideoAdapter adapterVideo;
    private CheckBox mCbBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depth_default);
        // init comes first, so the views and dialog that handler uses exist before the load
        // message can arrive.
        init();
        new Thread(new Runnable() {
            @Override
            public void run() {
                videos = GetThemeFileUtils.getVideo(PhotoClearApplication.getApplication());
                // Only completion is signalled; the list travels through the videos field.
                handler.sendEmptyMessage(LOAD_VIDEO_OVER);
            }
        }).start();
    }

    private void init() {
        initToobar();
        dialog = getDialog(this);
        mRlvTypeShow = (RecyclerView) findViewById(R.id.rlv_depth_new_show);
        mBtnRemove = (Button) findViewById(R.id.bt_depth_new_type_remove);
        mCbBox = (CheckBox) findViewById(R.id.cb_check_depth_new_all);
        mBtnRemove.setOnClickListener(viewListenr);
        setRemoveButton();
    }

    /**
     * Binds the toolbar as the action bar, removes its shadow, and makes its up arrow close the
     * activity.
     */
    private void initToobar() {
        Toolbar toolbar = findViewById(R.id.toolbar_depth_new);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private AlertDialog getDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.whats_dialog_photo, null);
        TextView tvTip = view.findViewById(R.id.tv_dialog_whats);
        tvTip.setText("Confirm to delete the selected files?");
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel_whats);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm_whats);
        FrameLayout frameLayout = view.findViewById(R.id.fl_include_native_dialog_180);
        // The dialog layout's FrameLayout slot is hidden so that it takes no space in this dialog.
        frameLayout.setVisibility(View.GONE);
        tvCancel.setOnClickListener(viewListenr);
        tvConfirm.setOnClickListener(viewListenr);
        AlertDialog alertDialog = builder.create();
        // Zero spacing makes the inflated view fill the dialog.
        alertDialog.setView(view, 0, 0, 0, 0);
        return alertDialog;
    }

    /**
     * Dispatches on view id. Remove opens the dialog, cancel just closes it, and confirm closes
     * it, disables the button before RemoveVideo starts, and then starts it.
     */
    View.OnClickListener viewListenr = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bt_depth_new_type_remove:
                    dialog.show();
                    break;
                case R.id.tv_cancel_whats:
                    dialog.dismiss();
                    break;
                case R.id.tv_confirm_whats:
                    dialog.dismiss();
                    setRemoveButton();
                    RemoveVideo();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created on the main thread, so its messages are handled there and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_VIDEO_OVER:
                    // A null or empty list binds nothing and keeps the remove button disabled.
                    if (videos != null && videos.size() > 0) {
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(DepthVideoActivity.this, 3);
                        gridLayoutManager.setAutoMeasureEnabled(true);
                        gridLayoutManager.setSmoothScrollbarEnabled(true);
                        mRlvTypeShow.setHasFixedSize(true);
                        mRlvTypeShow.setNestedScrollingEnabled(false);
                        mRlvTypeShow.setLayoutManager(gridLayoutManager);
                        adapterVideo = new DepthNewVideoAdapter(videos, DepthVideoActivity.this, DepthVideoActivity.this);
                        mRlvTypeShow.setAdapter(adapterVideo);

                        // Applies the box's new state to every video, refreshes the grid, then
                        // recomputes the label. Example: videos of 10,000,000 and 30,000,000 bytes
                        // give setRemoveButtons(2, 40000000) when ticked, and (0, 0) when cleared.
                        mCbBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                boolean isChecked = ((CheckBox) view).isChecked();
                                long size = 0;
                                int i = 0;
                                if (isChecked) {
                                    for (int j = 0; j < videos.size(); j++) {
                                        DepthVideo video = videos.get(j);
                                        video.setCheck(true);
                                    }
                                    adapterVideo.notifyDataSetChanged();
                                    for (int k = 0; k < videos.size(); k++) {
                                        DepthVideo video = videos.get(k);
                                        if (video.isCheck()) {
                                            size += video.getSize();
                                            i++;
                                        }
                                    }
                                    setRemoveButtons(i, size);
                                } else {
                                    for (int j = 0; j < videos.size(); j++) {
                                        DepthVideo video = videos.get(j);
                                        video.setCheck(false);
                                    }
                                    adapterVideo.notifyDataSetChanged();
                                    setRemoveButtons(0, 0);
                                }
                            }
                        });
                        // Recounts the checked videos and their bytes on every setList call, so
                        // the label always matches the flags.
                        adapterVideo.setListener(new MyListener() {
                            @Override
                            public void setList() {
                                long size = 0;
                                int i = 0;
                                for (int j = 0; j < videos.size(); j++) {
                                    DepthVideo video = videos.get(j);
                                    if (video.isCheck()) {
                                        size += video.getSize();
                                        i++;
                                    }
                                }
                                // Mirrors whether every video is checked: 5 of 5 ticks the box and
                                // 4 of 5 unticks it.
                                if (i == videos.size()) {
                                    mCbBox.setChecked(true);


                                } else {
                                    mCbBox.setChecked(false);
                                }
                                if (i == 0) {
                                    setRemoveButton();
                                } else {
                                    setRemoveButtons(i, size);
                                }
                            }
                        });
                    }
                    break;
                case REMOVE_VIDEO_OVER:
                    // Asks the media scanner to rescan the external storage root after the
                    // deletes.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(Environment.getExternalStorageDirectory())));
                    String totalSize = (String) msg.obj;
                    // Iterates from the end so that a removal does not skip the element after it.
                    for (int i = videos.size() - 1; i >= 0; i--) {
                        DepthVideo video = videos.get(i);
                        if (video.isCheck()) {
                            videos.remove(video);
                        }
                    }
                    // Hands the freed size to the finish screen; startFinishActivity also finishes
                    // this activity.
                    startFinishActivity(DepthVideoActivity.this, totalSize, "DEPTH_VIDEO");
                    adapterVideo.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Deletes the checked videos on a worker thread and posts the formatted freed total to
     * handler.
     */
    private void RemoveVideo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String totalSize;
                long size = 0;
                // The freed total includes every checked video that is gone from disk after both
                // delete calls.
                for (int i = 0; i < videos.size(); i++) {
                    DepthVideo video = videos.get(i);
                    if (video.isCheck()) {
                        // Whether the delete succeeded is judged by the file check below, not by
                        // this call's result.
                        deleteVideo(DepthVideoActivity.this, video.getPath());
                        File file = new File(video.getPath());
                        // Deletes the file directly in case the resolver call left it on disk; a
                        // file that is already gone just makes this return false.
                        file.delete();
                        // Example: a 25,000,000-byte video whose file is gone adds 25,000,000 to
                        // size, and one still on disk adds nothing.
                        if (!file.exists()) {
                            size += video.getSize();
                        }
                    }
                }
                // Formatted on the worker thread, so handler forwards a ready string.
                totalSize = Formatter.formatFileSize(DepthVideoActivity.this, size);
                Message message = Message.obtain();
                message.what = REMOVE_VIDEO_OVER;
                message.obj = totalSize;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * A nonzero count enables the button, with a label from the whats_remove_nodefault format
     * filled with the count and then the formatted size. A count of zero yields the disabled
     * default label.
     */
    private void setRemoveButtons(int count, long totalSize) {
        String buttonText;
        if (count == 0) {
            mBtnRemove.setEnabled(false);
            mBtnRemove.setBackgroundColor(getResources().getColor(R.color.removeButton));
            buttonText = getResources().getString(R.string.whats_remove_default);
        } else {
            mBtnRemove.setEnabled(true);
            mBtnRemove.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            String removeItem = getResources().getString(R.string.whats_remove_nodefault);
            String countText = String.valueOf(count);
            String totalSizeText = Formatter.formatFileSize(this, totalSize);
            buttonText = String.format(removeItem, countText, totalSizeText);
        }
        mBtnRemove.setText(buttonText);
    }

    /**
     * The disabled default state, shown before any selection, when the last video is unchecked,
     * and right after a delete is confirmed.
     */
    private void setRemoveButton() {
        mBtnRemove.setEnabled(false);
        mBtnRemove.setBackgroundColor(getResources().getColor(R.color.removeButton));
        mBtnRemove.setText(getResources().getString(R.string.whats_remove_default));
    }

    /**
     * Matches on the DATA column of the external Files table, which holds every media type.
     * Returns true when at least one row was deleted, false when none was or the resolver refused.
     */
    public boolean deleteVideo(Context context, String filePath) {
        int rows;
        try {
            rows = context.getContentResolver().delete(
                    MediaStore.Files.getContentUri("external"),
                    MediaStore.Files.FileColumns.DATA + "=?", new String[]{filePath});
        } catch (RuntimeException e) {
            return false;
        }
        return rows > 0 ? true : false;
    }

    /**
     * Starts FinishActivity with the size string under "size" and "depth" under "flag", then
     * closes this screen so going back skips the emptied list.
     */
    private void startFinishActivity(Activity activity, String removeSize, String flag) {
        Intent intentFinish = new Intent(activity, FinishActivity.class);
        intentFinish.putExtra("size", removeSize);
        intentFinish.putExtra("flag", "depth");
        startActivity(intentFinish);
        finish();
    }
}

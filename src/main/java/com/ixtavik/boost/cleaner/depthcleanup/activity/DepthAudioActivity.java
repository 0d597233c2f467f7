/*
 * Lists audio entries loaded on a background thread, lets the user tick them one by one or all at
 * once, and deletes the ticked ones after a confirmation dialog. Loading and deleting each run on
 * a new thread and report back through the handler field with LOAD_AUDIO_OVER or
 * REMOVE_AUDIO_OVER. The handler then binds the adapter or opens the finish screen on the main
 * thread. The audios list is shared by the loader thread, the click listeners, the adapter and the
 * delete thread, and each tick lives in its DepthAudio entry. The remove button's label and
 * enabled state are recomputed from those entries whenever the selection changes.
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
import android.support.v7.widget.LinearLayoutManager;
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
import com.ixtavik.boost.cleaner.depthcleanup.depthnewadapter.DepthNewAudioAdapter;
import com.ixtavik.boost.cleaner.depthcleanup.entity.DepthAudio;
import com.ixtavik.boost.cleaner.depthcleanup.utils.GetThemeFileUtils;
import com.ixtavik.boost.cleaner.whatsappclean.interfacemy.MyListener;

import java.io.File;
import java.util.List;

public class DepthAudioActivity extends AppCompatActivity {
    private AlertDialog dialog;
    private Button mBtnRemove;
    private RecyclerView mRlvTypeShow;
    private CheckBox mCbBox;
    /**
     * Null until the loader thread assigns it. After that, the adapter, both listeners, the delete
     * thread and the handler all read and change this same list instance.
     */
    private List<DepthAudio> audios;
    /**
     * Message codes for handler. The two values differ, so handleMessage can tell the load reply
     * from the remove reply.
     */
    private final int LOAD_AUDIO_OVER = 100121;
    private final int REMOVE_AUDIO_OVER = 1012_11;
    DepthNewAudioAdapter adapterAudio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depth_default);
        // init runs first, on the main thread, so the views, dialog and button state exist before
        // the loader's message can be handled. The loader thread only fills audios and posts
        // LOAD_AUDIO_OVER, and leaves all view work to handler.
        init();
        new Thread(new Runnable() {
            @Override
            public void run() {
                audios = GetThemeFileUtils.getAudio(PhotoClearApplication.getApplication());
                handler.sendEmptyMessage(LOAD_AUDIO_OVER);
            }
        }).start();
    }

    private void init() {
        initToobar();
        // viewListenr is set by a field initializer when the activity is constructed, so it
        // already exists when getDialog attaches it to the dialog's buttons here.
        dialog = getDialog(this);
        mRlvTypeShow = (RecyclerView) findViewById(R.id.rlv_depth_new_show);
        mBtnRemove = (Button) findViewById(R.id.bt_depth_new_type_remove);
        mCbBox = (CheckBox) findViewById(R.id.cb_check_depth_new_all);
        // The button is found before setRemoveButton touches it. It starts disabled with the
        // default label until something is ticked.
        mBtnRemove.setOnClickListener(viewListenr);
        setRemoveButton();
    }

    private void initToobar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_depth_new);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        // View.setElevation exists only from Lollipop (API 21), so the toolbar call is guarded.
        // The action bar call above goes through the support library.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * One listener serves the remove button and both dialog buttons, and tells them apart by view
     * id. Confirming resets the button to its disabled default before the delete thread starts, so
     * the button cannot be pressed again while files are being removed.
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
                    RemoveAudio();
                    break;
                default:
                    break;
            }
        }
    };

    private AlertDialog getDialog(Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        final View view = LayoutInflater.from(ctx).inflate(R.layout.whats_dialog_photo, null);
        TextView dialogInfo = (TextView) view.findViewById(R.id.tv_dialog_whats);
        dialogInfo.setText("Confirm to delete the selected files?");
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel_whats);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm_whats);
        // The FrameLayout in the dialog layout is hidden, so the dialog shows only the message and
        // the two buttons.
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl_include_native_dialog_180);
        frameLayout.setVisibility(View.GONE);
        tvCancel.setOnClickListener(viewListenr);
        tvConfirm.setOnClickListener(viewListenr);
        AlertDialog dialog = builder.create();
        // Zero spacing on every side lays the custom view out without the dialog's default padding
        // around it.
        dialog.setView(view, 0, 0, 0, 0);
        return dialog;
    }

    private void RemoveAudio() {
        // Runs on a new thread so the media-store deletes and file deletes stay off the main
        // thread. For each ticked entry, the media-store row is removed first and the file second.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // For example, ticked entries of 2000 and 6000 bytes that are both absent
                // afterwards give an 8000-byte total. A ticked file that was already missing
                // before its delete still adds its stored size.
                long tempSize = 0;
                // Sizes come from the stored entries; the total counts every ticked file that is
                // gone from disk after its delete.
                for (int i = 0; i < audios.size(); i++) {
                    DepthAudio audio = audios.get(i);
                    if (audio.isCheck()) {
                        deleteAudio(DepthAudioActivity.this, audio.getPath());
                        File file = new File(audio.getPath());
                        file.delete();
                        if (!file.exists()) {
                            tempSize += audio.getSize();
                        }
                    }
                }
                // The total is formatted on this thread and sent as message.obj. The
                // REMOVE_AUDIO_OVER case casts it back to String.
                Message message = Message.obtain();
                message.what = REMOVE_AUDIO_OVER;
                message.obj = Formatter.formatFileSize(DepthAudioActivity.this, tempSize);
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Deletes rows in the external Files table whose DATA column equals path. Returns true only if
     * at least one row was removed; a delete the resolver refuses returns false.
     */
    public boolean deleteAudio(Context context, String path) {
        int result;
        try {
            result = context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.Files.FileColumns.DATA + "=?", new String[]{path});
        } catch (RuntimeException e) {
            return false;
        }
        return result > 0;
    }

    /**
     * count is the number ticked, and zero restores the disabled default state. For example, two
     * ticked files of 3000 and 5000 bytes pass "2" and the formatted 8000-byte total into the
     * label.
     */
    private void setRemoveButtons(int count, long tempSize) {
        String result = "";
        if (count == 0) {
            mBtnRemove.setEnabled(false);
            mBtnRemove.setBackgroundColor(getResources().getColor(R.color.removeButton));
            result = getResources().getString(R.string.whats_remove_default);
        } else {
            mBtnRemove.setEnabled(true);
            mBtnRemove.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            String sizeText = Formatter.formatFileSize(this, tempSize);
            String btnString = getResources().getString(R.string.whats_remove_nodefault);
            result = String.format(btnString, String.valueOf(count), sizeText);
        }
        mBtnRemove.setText(result);
    }

    /**
     * Has the same effect on the button as setRemoveButtons(0, 0), without counting anything. It
     * is used at startup and right after a delete is confirmed.
     */
    private void setRemoveButton() {
        mBtnRemove.setEnabled(false);
        mBtnRemove.setBackgroundColor(getResources().getColor(R.color.removeButton));
        mBtnRemove.setText(getResources().getString(R.string.whats_remove_default));
    }

    /**
     * Sends the formatted freed size to FinishActivity under "size" and the text "depth" under
     * "flag", then finishes this activity.
     */
    private void startFinishActivity(Activity activity, String size, String flag) {
        Intent intent = new Intent(activity, FinishActivity.class);
        intent.putExtra("size", size);
        intent.putExtra("flag", "depth");
        startActivity(intent);
        this.finish();
    }

    //------------------------------------------------------处理消息-----------------------------------------------------

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The no-argument Handler binds to the Looper of the thread that builds this activity,
            // which is the main thread. Both cases therefore run where view calls are allowed.
            switch (msg.what) {
                case LOAD_AUDIO_OVER:
                    if (audios == null && !audios.isEmpty() && audios.size() <= 0) {
                        break;
                    }
                    // The list is bound only after loading has finished. The select-all box and
                    // the adapter callback are also attached here, so before this point they do
                    // nothing.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DepthAudioActivity.this);
                    mRlvTypeShow.setHasFixedSize(true);
                    mRlvTypeShow.setNestedScrollingEnabled(false);
                    mRlvTypeShow.setLayoutManager(linearLayoutManager);
                    adapterAudio = new DepthNewAudioAdapter(audios, DepthAudioActivity.this);
                    mRlvTypeShow.setAdapter(adapterAudio);

                    //----------------------------------------接口回调--------------------------------------------
                    mCbBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            long temSize = 0;
                            int Count = 0;
                            // Checking the select-all box ticks every entry, so the count equals
                            // the list size. For example, three files of 1000, 2000 and 4000 bytes
                            // label the button with 3 and a 7000-byte total. Unchecking the box
                            // clears every tick and restores the disabled default.
                            boolean isCheck = ((CheckBox) view).isChecked();
                            if (isCheck) {
                                for (int i = 0; i < audios.size(); i++) {
                                    DepthAudio audio = audios.get(i);
                                    audio.setCheck(true);
                                }
                                adapterAudio.notifyDataSetChanged();
                                for (int i = 0; i < audios.size(); i++) {
                                    DepthAudio audio = audios.get(i);
                                    if (audio.isCheck()) {
                                        temSize += audio.getSize();
                                        Count++;
                                    }
                                }
                                setRemoveButtons(Count, temSize);
                            } else {
                                for (int i = 0; i < audios.size(); i++) {
                                    DepthAudio audio = audios.get(i);
                                    audio.setCheck(false);
                                }
                                adapterAudio.notifyDataSetChanged();
                                setRemoveButtons(0, 0);
                            }
                        }
                    });
                    //----------------------------------------适配器接口回调---------------------------------------
                    adapterAudio.setListener(new MyListener() {

                        @Override
                        public void setList() {
                            // Runs when the adapter calls back. It recounts every tick from
                            // scratch instead of tracking changes, and keeps the select-all box
                            // checked only while each entry is ticked.
                            int Count = 0;
                            long temSize = 0;
                            for (int i = 0; i < audios.size(); i++) {
                                DepthAudio audio = audios.get(i);
                                if (audio.isCheck()) {
                                    temSize += audio.getSize();
                                    Count++;
                                }
                            }
                            if (Count == audios.size()) {
                                mCbBox.setChecked(true);
                            } else {
                                mCbBox.setChecked(false);
                            }
                            if (Count == 0) {
                                setRemoveButtons(0, 0);
                            } else {
                                setRemoveButtons(Count, temSize);
                            }
                        }
                    });
                    break;
                case REMOVE_AUDIO_OVER:
                    // Asks the media scanner to scan the external storage root, so media listings
                    // catch up with the removed files.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(Environment.getExternalStorageDirectory())));
                    String size = (String) msg.obj;
                    // Walks backwards, so removing an entry does not shift the indexes still to be
                    // visited. For example, [A ticked, B, C ticked] drops C at index 2, keeps B,
                    // then drops A at index 0, leaving [B]. Each ticked entry leaves the list
                    // whether or not its file was deleted.
                    for (int i = audios.size() - 1; i >= 0; i--) {
                        DepthAudio audio = audios.get(i);
                        if (audio.isCheck()) {
                            audios.remove(audio);
                        }
                    }
                    startFinishActivity(DepthAudioActivity.this, size, "DEPTH_AUDIO");
                    adapterAudio.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
}

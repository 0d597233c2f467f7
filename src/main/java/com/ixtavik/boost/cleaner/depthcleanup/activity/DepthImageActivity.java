/*
 * Lists image files in a three-column grid, lets the user check some or all of them, and deletes
 * the checked ones once the user confirms in a dialog. Loading and deleting each run on a worker
 * thread, which reports back to handler on the main thread by message code. LOAD_IMAGE_OVER binds
 * the grid and sets up the select-all box and the adapter callback. REMOVE_IMAGE_OVER drops the
 * checked entries and opens the finish screen. photoList is the shared state: the loader assigns
 * it, and the click handlers, the remove thread and handler all read the check flags on its
 * ChildPhoto items.
 */
package com.ixtavik.boost.cleaner.depthcleanup.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import com.ixtavik.boost.cleaner.cleanphoto.entry.ChildPhoto;
import com.ixtavik.boost.cleaner.controller.FinishActivity;
import com.ixtavik.boost.cleaner.depthcleanup.depthnewadapter.DepthNewImagesAdapter;
import com.ixtavik.boost.cleaner.depthcleanup.utils.GetThemeFileUtils;
import com.ixtavik.boost.cleaner.whatsappclean.interfacemy.MyListener;

import java.io.File;
import java.util.List;

/**
 * 深度清理-----Image
 */

public class DepthImageActivity extends AppCompatActivity {

    /**
     * Assigned by the loader thread; a null or empty result leaves the grid unbound and the
     * select-all box with no listener.
     */
    private List<ChildPhoto> photoList;
    /**
     * Message codes that handler's switch uses to tell which worker thread finished; they only
     * need to differ from each other.
     */
    private final int LOAD_IMAGE_OVER = 100;
    private final int REMOVE_IMAGE_OVER = 1012;
    private RecyclerView mRlvTypeShow;
    private Button mBtnRemove;
    /**
     * Built once in init and reused for every remove request; its confirm button is what starts
     * deletion.
     */
    private AlertDialog dialog;
    /**
     * Created only when the load returns at least one image, so it stays null otherwise.
     */
    DepthNewImagesAdapter adapterImage;
    private CheckBox mCbBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depth_default);
        // init runs before the loader thread starts, because handler touches mRlvTypeShow and
        // mCbBox when the load message arrives.
        init();
        // The image query stays off the main thread, and the result comes back through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                photoList = GetThemeFileUtils.getPhoto(PhotoClearApplication.getApplication());
                // The empty message only signals completion; the list itself reaches handler
                // through the photoList field.
                handler.sendEmptyMessage(LOAD_IMAGE_OVER);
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
        // The remove button starts disabled with the default label until something is checked.
        setRemoveButton();
    }

    private void initToobar() {
        Toolbar toolbar = findViewById(R.id.toolbar_depth_new);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        // View elevation exists only from Lollipop, so the toolbar's own shadow is cleared only
        // there; the action bar's is cleared on every version.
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

    /**
     * Inflates the confirm layout and points both of its buttons at viewListenr, so their view ids
     * choose the action in that listener's switch.
     */
    private AlertDialog getDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.whats_dialog_photo, null);
        TextView tvTip = view.findViewById(R.id.tv_dialog_whats);
        tvTip.setText("Confirm to delete the selected files?");

        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel_whats);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm_whats);

        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl_include_native_dialog_180);

        tvCancel.setOnClickListener(viewListenr);
        tvConfirm.setOnClickListener(viewListenr);

        AlertDialog alertDialog = builder.create();
        // Zero spacing lets the inflated layout fill the dialog.
        alertDialog.setView(view, 0, 0, 0, 0);
        return alertDialog;
    }

    /**
     * One click handler serves the remove button and both dialog buttons. Remove opens the dialog,
     * cancel only closes it, and confirm closes it, disables the button and starts RemoveImages.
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
                    RemoveImages();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Created on the main thread with the no-argument constructor, so these messages are handled
     * there and may update views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_IMAGE_OVER:
                    // With no images nothing is bound. The remove button keeps its disabled state,
                    // and tapping select-all only toggles the box itself.
                    if (photoList != null && photoList.size() > 0) {
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(DepthImageActivity.this, 3);
                        gridLayoutManager.setAutoMeasureEnabled(true);
                        gridLayoutManager.setSmoothScrollbarEnabled(true);
                        mRlvTypeShow.setHasFixedSize(true);
                        mRlvTypeShow.setNestedScrollingEnabled(false);
                        mRlvTypeShow.setLayoutManager(gridLayoutManager);
                        adapterImage = new DepthNewImagesAdapter(DepthImageActivity.this, photoList, DepthImageActivity.this);
                        mRlvTypeShow.setAdapter(adapterImage);

                        // The box's state after the tap decides whether every photo is checked or
                        // cleared. The grid is then redrawn and the label recomputed. Example:
                        // four photos of 2,000,000 bytes each give setRemoveButtons(4, 8000000).
                        mCbBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                boolean isChecked = ((CheckBox) view).isChecked();
                                long size = 0;
                                int i = 0;
                                if (isChecked) {
                                    for (int j = 0; j < photoList.size(); j++) {
                                        ChildPhoto photo = photoList.get(j);
                                        photo.setCheck(true);
                                    }
                                    adapterImage.notifyDataSetChanged();
                                    for (int k = 0; k < photoList.size(); k++) {
                                        ChildPhoto photo = photoList.get(k);
                                        if (photo.isCheck()) {
                                            size += photo.getSize();
                                            i++;
                                        }
                                    }
                                    setRemoveButtons(i, size);
                                } else {
                                    for (int j = 0; j < photoList.size(); j++) {
                                        ChildPhoto photo = photoList.get(j);
                                        photo.setCheck(false);
                                    }
                                    adapterImage.notifyDataSetChanged();
                                    // Clearing everything passes zero and zero, which disables the
                                    // button with the default label.
                                    setRemoveButtons(0, 0);
                                }
                            }
                        });
                        // Each time the adapter calls setList, the count and byte total are
                        // rebuilt from scratch from the check flags.
                        adapterImage.setListener(new MyListener() {
                            @Override
                            public void setList() {
                                long size = 0;
                                int i = 0;
                                for (int j = 0; j < photoList.size(); j++) {
                                    ChildPhoto photo = photoList.get(j);
                                    if (photo.isCheck()) {
                                        size += photo.getSize();
                                        i++;
                                    }
                                }
                                // The box is ticked only when every photo is checked. For example,
                                // 3 of 5 checked leaves it unticked and labels the button with 3
                                // and their summed size.
                                if (i == photoList.size()) {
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
                case REMOVE_IMAGE_OVER:
                    // The formatted freed size produced by RemoveImages.
                    String totalSize = (String) msg.obj;
                    // Walks from the end so that removing an element does not shift the indexes
                    // still to be visited.
                    for (int i = photoList.size() - 1; i >= 0; i--) {
                        ChildPhoto photo = photoList.get(i);
                        if (photo.isCheck()) {
                            photoList.remove(photo);
                        }
                    }
                    // The finish screen gets the freed size, and startFinishActivity also closes
                    // this activity.
                    startFinishActivity(DepthImageActivity.this, totalSize, "DEPTH_IMAGE");
                    adapterImage.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Deletes on a worker thread, then hands the formatted freed total to handler as a
     * REMOVE_IMAGE_OVER message.
     */
    private void RemoveImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String totalSize;
                long size = 0;
                // The reported total counts only the checked photos that DeleteImage removed.
                for (int i = 0; i < photoList.size(); i++) {
                    ChildPhoto photo = photoList.get(i);
                    if (photo.isCheck() && DeleteImage(photo.getPath())) {
                        size += photo.getSize();
                    }
                }
                // Formatted here, so handler only passes a ready string on to the finish screen.
                totalSize = Formatter.formatFileSize(DepthImageActivity.this, size);
                // Message.obtain takes a message from the platform pool rather than allocating a
                // new one.
                Message message = Message.obtain();
                message.what = REMOVE_IMAGE_OVER;
                message.obj = totalSize;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * A nonzero count enables the button and fills the whats_remove_nodefault format with the
     * count as text first and the formatted byte total second. A count of zero gives the same
     * disabled state as setRemoveButton.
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
            String totalSizeText = Formatter.formatFileSize(DepthImageActivity.this, totalSize);
            buttonText = String.format(removeItem, countText, totalSizeText);
        }
        mBtnRemove.setText(buttonText);
    }

    /**
     * The disabled default state, used before any selection, when the last item is unchecked, and
     * as soon as a delete is confirmed.
     */
    private void setRemoveButton() {
        mBtnRemove.setEnabled(false);
        mBtnRemove.setBackgroundColor(getResources().getColor(R.color.removeButton));
        mBtnRemove.setText(getResources().getString(R.string.whats_remove_default));
    }

    /**
     * Deletes by path. If a MediaStore row matches DATA, it is removed through the content
     * resolver, and this counts as success only when exactly one row goes. With no matching row
     * the file is deleted directly. A null cursor, or a delete the resolver refuses, ends in the
     * RuntimeException catch and returns false.
     */
    private boolean DeleteImage(String path) {
        Cursor cursor = MediaStore.Images.Media.query(
                getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{path},
                null);
        boolean result = false;
        try {
            if (cursor.moveToFirst()) {
                // 查询到数据库有路径,使用ContentProvider删除
                long id = cursor.getLong(0);
                Uri contentUri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                int deleteRows = getContentResolver().delete(contentUri, null,
                        null);
                result = deleteRows == 1;
            } else {
                // 没有在Media的数据库找到,直接使用File的api进行删除
                File file = new File(path);
                result = file.delete();
            }
            // The cursor is closed on the normal path here and again in the catch, so neither path
            // leaves it open.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (RuntimeException e) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Opens FinishActivity with the size string under "size" and the constant "depth" under
     * "flag". It then finishes this activity, so going back does not return to this list.
     */
    private void startFinishActivity(Activity activity, String removeSize, String flag) {
        Intent intentFinish = new Intent(activity, FinishActivity.class);
        intentFinish.putExtra("size", removeSize);
        intentFinish.putExtra("flag", "depth");
        startActivity(intentFinish);
        finish();
    }
}

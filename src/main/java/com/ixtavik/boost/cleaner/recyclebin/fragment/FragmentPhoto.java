/*
 * Shows photos from the application's dump list in a three-column grid and lets the user restore
 * or permanently delete the checked ones. initView parses the dump string into MyFile entries,
 * adds one placeholder cell, and wires the select-all box and buttons to actionClickListener.
 * Restoring renames each selected file in turn through recoveryFile, while deleting goes through a
 * confirmation dialog and deleteImage. Both end by posting a message to resultHandler, which drops
 * checked entries from the shared files list and refreshes the adapter. files, selectedFiles and
 * recoverIndex are fragment state shared by these steps.
 */
package com.ixtavik.boost.cleaner.recyclebin.fragment;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.manager.fragment.BaseFragment;
import com.ixtavik.boost.cleaner.recyclebin.adapter.ItemsPhotoAdapter;
import com.ixtavik.boost.cleaner.recyclebin.entity.MyFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentPhoto extends BaseFragment {

    private CheckBox mCbSelectAll;
    private RecyclerView mRlv;
    private Button mBtnRecover;
    private Button mBtnDelete;
    private AlertDialog dialog;

    /**
     * Factory that stores the given text in the arguments bundle under the key "info".
     */
    public static FragmentPhoto Instance(String info) {
        FragmentPhoto fr = new FragmentPhoto();
        Bundle bundle = new Bundle();
        bundle.putString("info", info);
        fr.setArguments(bundle);
        return fr;
    }

    /**
     * Inflates the recycle layout and fills it through initView, which also builds files, so the
     * list exists only after this runs.
     */
    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycle, container, false);
        initView(view);
        return view;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    /**
     * Message codes for resultHandler: RENAME_OVER ends a restore and DELETE_IMAGE_OVER ends a
     * delete.
     */
    public static final int RENAME_OVER = 1000;
    public static final int DELETE_IMAGE_OVER = 1001;
    /**
     * Static, so it is shared by all instances and replaced by each call to initView.
     */
    public static ItemsPhotoAdapter itemsAdapter;
    ItemsPhotoAdapter.OnChangeCheckBoxListener checkBoxChangeListener = new ItemsPhotoAdapter.OnChangeCheckBoxListener() {
        @Override
        public void setChange() {
            // Select-all is ticked only when the checked count equals all entries but one, which
            // leaves out the type-2 placeholder; with 4 photos plus the placeholder the size is 5,
            // so all 4 checked ticks it.
            int count = 0;
            for (int j = 0; j < files.size(); j++) {
                if (files.get(j).isCheck()) {
                    count++;
                }
            }
            if (count == files.size() - 1) {
                mCbSelectAll.setChecked(true);
            } else {
                mCbSelectAll.setChecked(false);
            }
        }
    };


    public void initView(View view) {
        files = new ArrayList<>();
        String dumpPhoto = PhotoClearApplication.getApplication().getDumpPhoto();
        String[] photoArray = dumpPhoto.split("\\|");
        System.out.println("FragmentPhoto.initViewsssd" + PhotoClearApplication.getApplication().getDumpPhoto());
        for (int i = 0; i < photoArray.length; i++) {
            // Empty pieces, such as those from a leading, trailing or doubled "|", are skipped.
            if (!photoArray[i].isEmpty()) {
                String[] temp = photoArray[i].split("\\*");
                // If the time text is not a number, time stays 0 while the raw text is still kept
                // as strDeleteTime.
                long time = 0;
                try {
                    time = Long.parseLong(temp[0]);
                } catch (NumberFormatException n) {

                } catch (Exception e) {

                }
                String path = temp[1];
                files.add(new MyFile(path, false, 1, time, temp[0]));
            }


        }
        // Exactly one type-2 placeholder is added: at the end when there are fewer than six
        // photos, otherwise at index 6, the first cell of the third row in the three-column grid;
        // with 10 photos it sits between the sixth and seventh.
        if (files.size() < 6) {
            files.add(new MyFile("", false, 2));
        } else {
            files.add(6, new MyFile("", false, 2));
        }
        for (int i = 0; i < files.size(); i++) {
            System.out.println("FragmentPhoto.initView" + files.get(i).getPath() + photoArray.length);
        }
        // The dialog is built before the listeners are attached, because the delete button shows
        // it.
        getDialog();
        mCbSelectAll = view.findViewById(R.id.cb_recover_fr);
        mRlv = view.findViewById(R.id.rlv_recycle);
        mBtnRecover = view.findViewById(R.id.btn_recover);
        mBtnDelete = view.findViewById(R.id.btn_delete);
        itemsAdapter = new ItemsPhotoAdapter(files, getActivity(), getActivity());
        GridLayoutManager girdManager = new GridLayoutManager(PhotoClearApplication.getApplication(), 3);
        girdManager.setAutoMeasureEnabled(true);
        girdManager.setSmoothScrollbarEnabled(true);
        mRlv.setHasFixedSize(true);
        mRlv.setNestedScrollingEnabled(false);
        mRlv.setLayoutManager(girdManager);
        mRlv.setAdapter(itemsAdapter);
        itemsAdapter.setOnChangeCheckBoxListener(checkBoxChangeListener);
        mCbSelectAll.setOnClickListener(actionClickListener);
        mBtnRecover.setOnClickListener(actionClickListener);
        mBtnDelete.setOnClickListener(actionClickListener);
        // More than one entry means at least one real photo besides the placeholder; otherwise
        // select-all is hidden.
        if (files.size() > 1) {
            mCbSelectAll.setVisibility(View.VISIBLE);
            mCbSelectAll.setChecked(false);
        } else {
            mCbSelectAll.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化弹出框
     */
    private void getDialog() {
        // Builds but does not show the delete confirmation dialog, and routes both of its text
        // views to dialogClickListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(PhotoClearApplication.getApplication()).inflate(R.layout.dialog_recovery, null);
        TextView tvCancel = view.findViewById(R.id.recover_tv_cancel);
        TextView tvConfirm = view.findViewById(R.id.recover_tv_confirm);
        tvCancel.setOnClickListener(dialogClickListener);
        tvConfirm.setOnClickListener(dialogClickListener);
        dialog = builder.create();
        // Zero spacing lets the custom layout fill the dialog.
        dialog.setView(view, 0, 0, 0, 0);
    }

    /**
     * The same list object is handed to the adapter, so removals here followed by
     * notifyDataSetChanged update the grid.
     */
    List<MyFile> files;
    /**
     * 点击监听器
     */
    View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cb_recover_fr:
                    // Only type-1 entries change, so select-all never checks the placeholder.
                    if (mCbSelectAll.isChecked()) {
                        for (int i = 0; i < files.size(); i++) {
                            if (files.get(i).getType() == 1) {
                                files.get(i).setCheck(true);
                            }
                        }
                    } else {
                        for (int i = 0; i < files.size(); i++) {
                            if (files.get(i).getType() == 1) {
                                files.get(i).setCheck(false);
                            }
                        }
                    }
                    itemsAdapter.notifyDataSetChanged();
                    break;
                case R.id.btn_recover:
                    // Entries are collected from the end backwards, so selectedFiles holds them in
                    // reverse grid order; recoverIndex is reset so the chain starts at index 0.
                    selectedFiles.clear();
                    for (int i = files.size() - 1; i >= 0; i--) {
                        if (files.get(i).isCheck()) {
                            //进行还原操作
                            selectedFiles.add(files.get(i));
                        }
                    }
                    if (selectedFiles.size() > 0) {
                        recoverIndex = 0;
                        recoveryFile(selectedFiles);
                    } else {
                        Toast.makeText(getActivity(), "Please select the file", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btn_delete:
                    // Delete only gathers the selection and asks for confirmation here; the files
                    // are removed by the dialog's confirm action.
                    selectedFiles.clear();
                    for (int i = files.size() - 1; i >= 0; i--) {
                        if (files.get(i).isCheck()) {
                            selectedFiles.add(files.get(i));
                        }
                    }
                    if (selectedFiles.size() > 0) {
                        dialog.show();
                    } else {
                        Toast.makeText(getActivity(), "Please select the file", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
    View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.recover_tv_cancel:
                    dialog.dismiss();
                    break;
                case R.id.recover_tv_confirm:
                    // Deletes every checked entry straight from files, then posts
                    // DELETE_IMAGE_OVER whatever each deleteImage returned, so all checked entries
                    // leave the grid.
                    for (int i = files.size() - 1; i >= 0; i--) {
                        if (files.get(i).isCheck()) {
                            deleteImage(files.get(i));
                        }
                    }
                    dialog.dismiss();
                    resultHandler.sendEmptyMessage(DELETE_IMAGE_OVER);
                    break;
            }
        }
    };
    /**
     * Checked entries gathered by the recover and delete buttons; cleared at the start of each
     * gathering.
     */
    List<MyFile> selectedFiles = new ArrayList<>();
    int deleteIndex = 0;

    private void deleteFileOver(List<MyFile> selectedFiles) {
        boolean isDeleteSuccess = deleteImage(selectedFiles.get(deleteIndex));
        if (isDeleteSuccess) {
            deleteIndex++;
            deleteFileOver(selectedFiles);
            if (deleteIndex == selectedFiles.size() - 1) {
                resultHandler.sendEmptyMessage(DELETE_IMAGE_OVER);
            }
        }
    }

    /**
     * The dump entry is removed first, using the same "time*path" key built in initView, so it
     * leaves the dump even if the file delete then fails. A matching MediaStore image row is
     * deleted through its content URI and counts as success only if exactly one row goes; with no
     * row the file is deleted directly. If the query returns null, the call on the cursor throws
     * NullPointerException, which is caught, and false is returned.
     */
    private boolean deleteImage(MyFile myFile) {
        String path = myFile.getPath();
        String time = myFile.getStrDeleteTime();
        PhotoClearApplication.getApplication().removeDumpPhoto(time + "*" + path);
        Cursor cursor = MediaStore.Images.Media.query(PhotoClearApplication.getApplication().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{path}, null);
        boolean result = false;
        try {
            if (cursor.moveToFirst()) {
                // 如果是多媒体文件，可以通过内容处理器删除
                // 拿到该文件的id
                long id = cursor.getLong(0);
                Uri contentUri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                int count = PhotoClearApplication.getApplication().getContentResolver().delete(contentUri, null, null);
                result = count == 1;
            } else {
                // 删除非多媒体文件，直接使用传统的文件删除方式
                File file = new File(path);
                result = file.delete();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        } catch (NullPointerException e) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Position in the list being restored by recoveryFile; reset to 0 before each restore and
     * after RENAME_OVER.
     */
    int recoverIndex = 0;

    /**
     * Files are renamed one at a time starting at recoverIndex, and each dump entry is removed
     * only once its file is renamed. The first failed rename stops the chain, and RENAME_OVER is
     * posted only after the last item succeeds.
     */
    public void recoveryFile(List<MyFile> list) {
        boolean isRenameSuccess = renameFile(list.get(recoverIndex).getPath());
        if (isRenameSuccess) {
            PhotoClearApplication.getApplication().removeDumpPhoto(list.get(recoverIndex).getStrDeleteTime() + "*" + list.get(recoverIndex).getPath());
            // With a list of 3, RENAME_OVER is posted after index 2 succeeds; a failure at index 1
            // leaves recoverIndex at 1 and posts nothing.
            if (recoverIndex == list.size() - 1) {
                resultHandler.sendEmptyMessage(RENAME_OVER);
            } else {
                recoverIndex++;
                recoveryFile(list);
            }
        }
    }

    /**
     * Restores a file by dropping the first character of its name in the same directory, so
     * "xb.jpg" becomes "b.jpg". The new path replaces the old name inside the absolute path, and
     * the result is whatever File.renameTo reports.
     */
    private boolean renameFile(String oldPath) {
        boolean result = false;
        File f = new File(oldPath);
        String oldName = f.getName();
        String newName = f.getName().substring(1, f.getName().length());
        String newPath = f.getAbsolutePath().replace(oldName, newName);
        File newFile = new File(newPath);
        //修改文件路径
        result = f.renameTo(newFile);
        return result;
    }


    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * constructs the fragment. Both codes remove checked entries from files, refresh the adapter
     * and the select-all box, and show a toast.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RENAME_OVER:
                    //更新外存卡文件信息
                    PhotoClearApplication.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(Environment.getExternalStorageDirectory())));
                    // Going from the end keeps the remaining indices valid while entries are
                    // removed.
                    for (int i = files.size() - 1; i >= 0; i--) {
                        if (files.get(i).isCheck()) {
                            files.remove(i);
                        }
                    }
                    itemsAdapter.notifyDataSetChanged();
                    if (files.size() > 1) {
                        mCbSelectAll.setVisibility(View.VISIBLE);
                        mCbSelectAll.setChecked(false);
                    } else {
                        mCbSelectAll.setVisibility(View.GONE);
                    }
                    Toast.makeText(getActivity(), "Completed", Toast.LENGTH_SHORT).show();
                    recoverIndex = 0;
                    break;
                // Unlike RENAME_OVER, this case requests no media scan and does not touch
                // recoverIndex.
                case DELETE_IMAGE_OVER:
                    for (int i = files.size() - 1; i >= 0; i--) {
                        if (files.get(i).isCheck()) {
                            files.remove(i);
                        }
                    }
                    itemsAdapter.notifyDataSetChanged();
                    if (files.size() > 1) {
                        mCbSelectAll.setVisibility(View.VISIBLE);
                        mCbSelectAll.setChecked(false);
                    } else {
                        mCbSelectAll.setVisibility(View.GONE);
                    }
                    Toast.makeText(getActivity(), "Completed", Toast.LENGTH_SHORT).show();

                    break;
            }
        }
    };
}

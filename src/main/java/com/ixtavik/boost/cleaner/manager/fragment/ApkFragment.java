/*
 * Lists APK files and deletes the checked ones. initViews builds the list and the button, then
 * initData, which BaseFragment runs once, reads the files on a worker thread that posts LOAD_ITEM
 * for each update and LOAD_END at the end. The handler is the one place apkList changes: it
 * replaces the rows, adds the ad row and updates the header. Deleting goes the same way, from the
 * confirm dialog to a worker thread and back as REMOVE.
 */
package com.ixtavik.boost.cleaner.manager.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.entity.MyFile;
import com.ixtavik.boost.cleaner.clean.view.ProgressBarCircularIndeterminate;
import com.ixtavik.boost.cleaner.manager.apkmamager.ApkAdapter;
import com.ixtavik.boost.cleaner.manager.apkmamager.FileUtilsAPK;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the APK files the home screen found (PhotoClearApplication.path) with their installed
 * state, and deletes the checked files after a confirm dialog.
 */
public class ApkFragment extends BaseFragment {

    /**
     * Values of msg.what; obj is a List<MyFile> for each of them.
     */
    public static final int REMOVE = 100;//files deleted
    public static final int LOAD_ITEM = 110;//one more file read
    public static final int LOAD_END = 120;//all files read

    /**
     * Static, so it is shared by every instance; each initViews replaces it with a new adapter.
     */
    public static ApkAdapter apkAdapter;

    /**
     * The rows last shown: type 0 is an APK file and type 1 the ad row that LOAD_END inserts.
     */
    List<MyFile> apkList = new ArrayList<>();
    TextView headerText;
    ListView apkListView;
    Button removeButton;
    ProgressBarCircularIndeterminate loadingProgress;
    ImageView emptyImage;

    public static ApkFragment Instance(String info) {
        ApkFragment apkFragment = new ApkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("info", info);
        apkFragment.setArguments(bundle);
        return apkFragment;
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_fragment, parent, false);
        // The sort bar belongs to the apps tab.
        view.findViewById(R.id.ll_sort_bar).setVisibility(View.GONE);
        emptyImage = (ImageView) view.findViewById(R.id.iv_nomatcher);
        // The empty image is loaded now but stays hidden until a load or a delete leaves no file.
        Glide.with(getActivity()).load(R.drawable.nophotoshow).into(emptyImage);
        emptyImage.setVisibility(View.GONE);
        loadingProgress = (ProgressBarCircularIndeterminate) view.findViewById(R.id.process_pb_loadingfm);
        headerText = (TextView) view.findViewById(R.id.tv_showas);
        removeButton = (Button) view.findViewById(R.id.bt_remove);
        removeButton.setText(R.string.apk_remove_default);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list from the adapter the click does nothing.
                List<MyFile> checked = apkAdapter.getList();
                if (checked.size() != 0) {
                    showDeleteDialog(checked);
                }
            }
        });
        apkListView = (ListView) view.findViewById(R.id.lv_show_apk);
        apkAdapter = new ApkAdapter(PhotoClearApplication.getApplication());
        apkListView.setAdapter(apkAdapter);
        // Each report from the adapter redraws the remove button.
        apkAdapter.setListener(new ApkAdapter.MyListener() {
            @Override
            public void setList(List<MyFile> checked) {
                setRemoveButton(checked);
            }
        });
        // apkList is still empty here, so the header starts at 0 files and 0 bytes.
        setHeaderShow();
        return view;
    }

    @Override
    protected void initData() {
        loadingProgress.setVisibility(View.VISIBLE);
        // The worker reads a copy, so REMOVE can change PhotoClearApplication.path on the
        // handler's thread while files are being read.
        final List<String> paths = new ArrayList<>(PhotoClearApplication.path);
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtilsAPK.getMyfile(paths, PhotoClearApplication.getApplication(), new FileUtilsAPK.OnDataListenerApk() {
                    @Override
                    public void onUpdate(List<MyFile> myFiles) {
                        // A copy is posted, so later changes the loader makes to myFiles do not
                        // reach the list the handler stores.
                        handler.obtainMessage(LOAD_ITEM, new ArrayList<>(myFiles)).sendToTarget();
                    }

                    @Override
                    public void onUpdateEnd(List<MyFile> myFiles) {
                        handler.obtainMessage(LOAD_END, new ArrayList<>(myFiles)).sendToTarget();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    /**
     * Count and size of the APK files listed, the ad row left out.
     */
    private void setHeaderShow() {
        int count = 0;
        long size = 0;
        for (MyFile file : apkList) {
            // Only type 0 rows count: three 2 MB files and the ad row give 3 and 6 MB.
            if (file.type == 0) {
                count++;
                size += file.getSize();
            }
        }
        headerText.setText(String.format(PhotoClearApplication.getApplication().getString(R.string.manager_apk_header), count + "",
                Formatter.formatFileSize(PhotoClearApplication.getApplication(), size)));
    }

    /**
     * Grey with the default label when nothing is checked; otherwise red with the count and total
     * size, e.g. 2 files of 1.5 MB show 2 and 3 MB.
     */
    private void setRemoveButton(List<MyFile> checked) {
        if (checked.size() == 0) {
            removeButton.setBackgroundColor(Color.parseColor("#DFDFDF"));
            removeButton.setText(R.string.apk_remove_default);
        } else {
            removeButton.setBackgroundColor(Color.parseColor("#F34433"));
            removeButton.setText(String.format(PhotoClearApplication.getApplication().getString(R.string.manager_clean_apk), checked.size() + "",
                    Formatter.formatFileSize(PhotoClearApplication.getApplication(), sizeOf(checked))));
        }
    }

    private long sizeOf(List<MyFile> files) {
        long size = 0;
        for (MyFile file : files) {
            size += file.getSize();
        }
        return size;
    }

    private void showDeleteDialog(final List<MyFile> checked) {
        // Cancel has no listener and only closes the dialog; confirm starts the delete.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.tablyout_title_apk)
                .setMessage(String.format(PhotoClearApplication.getApplication().getString(R.string.apk_delete_message), checked.size() + "",
                        Formatter.formatFileSize(PhotoClearApplication.getApplication(), sizeOf(checked))))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFiles(checked);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Deletes the files off the UI thread; REMOVE then drops the rows of the files that are gone.
     */
    private void deleteFiles(final List<MyFile> checked) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MyFile> deleted = new ArrayList<>();
                for (MyFile file : checked) {
                    File apk = new File(file.getFilePath());
                    // A file counts as gone when delete succeeds or it no longer exists, so one
                    // removed elsewhere still leaves the list; one that fails and remains stays
                    // listed.
                    if (apk.delete() || !apk.exists()) {
                        deleted.add(file);
                    }
                }
                handler.obtainMessage(REMOVE, deleted).sendToTarget();
            }
        }).start();
    }

    /**
     * Created without a looper, the handler runs on the thread that constructs the fragment; the
     * worker threads reach the views only through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_ITEM:
                    // Each update replaces the whole list with the loader's latest snapshot; the
                    // ad row is added only at the end.
                    apkList = (List<MyFile>) msg.obj;
                    apkAdapter.addBottom(apkList, true);
                    setHeaderShow();
                    break;
                case LOAD_END:
                    apkList = (List<MyFile>) msg.obj;
                    loadingProgress.setVisibility(View.GONE);
                    if (apkList.size() == 0) {
                        emptyImage.setVisibility(View.VISIBLE);
                    } else {
                        // One ad row, fourth at most.
                        MyFile ad = new MyFile();
                        ad.type = 1;
                        // With two files the ad goes to index 2, the end; with ten it goes to
                        // index 3, the fourth row.
                        apkList.add(Math.min(3, apkList.size()), ad);
                    }
                    apkAdapter.addBottom(apkList, true);
                    setHeaderShow();
                    break;
                case REMOVE:
                    List<MyFile> deleted = (List<MyFile>) msg.obj;
                    for (MyFile file : deleted) {
                        apkList.remove(file);
                        // The path is also dropped from the shared list, so a later initData copy
                        // no longer includes it.
                        PhotoClearApplication.path.remove(file.getFilePath());
                    }
                    boolean hasFile = false;
                    for (MyFile file : apkList) {
                        if (file.type == 0) {
                            hasFile = true;
                        }
                    }
                    // When only the ad row is left it is cleared too and the empty image shows.
                    if (!hasFile) {
                        apkList.clear();
                        emptyImage.setVisibility(View.VISIBLE);
                    }
                    apkAdapter.addBottom(apkList, true);
                    setHeaderShow();
                    // The button is redrawn from what the adapter reports after its rows were
                    // replaced.
                    setRemoveButton(apkAdapter.getList());
                    break;
            }
        }
    };
}

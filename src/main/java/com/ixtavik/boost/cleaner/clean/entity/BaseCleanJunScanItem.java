package com.ixtavik.boost.cleaner.clean.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.CacheCleanUtils;
import com.ixtavik.boost.cleaner.clean.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One kind of junk on the junk screen: the row (mRootView) with its size, a tick for cleaning and
 * an expandable list of what was found (exlyt). scan() runs on the scan thread of the shared
 * CacheCleanUtils and cleanJunk() on a worker thread; update() and scanFinish() refresh the row on
 * the UI thread.
 */
public abstract class BaseCleanJunScanItem {
    public View mRootView;
    public ExpandableLayout exlyt;
    public ImageView ivCleanJunkDetailIcon;
    protected Context mContext;
    protected CacheCleanUtils mCacheCleanUtils;
    private TextView mTvSize;
    private ProgressBar mPbScanning;
    private CheckBox mCbSelect;
    private final List<Junk> mJunks = new ArrayList<>();
    private volatile boolean mSelected = true;

    public BaseCleanJunScanItem(Context context, CacheCleanUtils cacheCleanUtils) {
        mContext = context;
        mCacheCleanUtils = cacheCleanUtils;
        mRootView = LayoutInflater.from(context).inflate(R.layout.item_junk_scan, null);
        ((ImageView) mRootView.findViewById(R.id.iv_clean_junk_icon)).setImageResource(getIconRes());
        ((TextView) mRootView.findViewById(R.id.tv_clean_junk_title)).setText(getTitleRes());
        mTvSize = (TextView) mRootView.findViewById(R.id.tv_clean_junk_size);
        mPbScanning = (ProgressBar) mRootView.findViewById(R.id.pb_clean_junk_scanning);
        mCbSelect = (CheckBox) mRootView.findViewById(R.id.cb_clean_junk);
        ivCleanJunkDetailIcon = (ImageView) mRootView.findViewById(R.id.iv_clean_junk_detail);
        exlyt = (ExpandableLayout) mRootView.findViewById(R.id.exlyt_clean_junk);
        mTvSize.setText(FileUtils.formatFileSize(0));
        mCbSelect.setChecked(true);
        mCbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSelected = isChecked;
            }
        });
        mRootView.findViewById(R.id.rl_clean_junk_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exlyt.isOpened()) {
                    exlyt.hide();
                    ivCleanJunkDetailIcon.setImageResource(R.drawable.junk_details_open);
                } else {
                    exlyt.show();
                    ivCleanJunkDetailIcon.setImageResource(R.drawable.junk_details_close);
                }
            }
        });
        cacheCleanUtils.addScanItem(this);
    }

    protected abstract int getIconRes();

    protected abstract int getTitleRes();

    /**
     * Looks for this kind of junk; runs on the scan thread and reports each find with addJunk.
     */
    public abstract void scan();

    /**
     * Records one piece of junk: its name in the list, its size, and the files that cleaning
     * deletes (none for junk that clean() removes another way).
     */
    protected void addJunk(String name, long size, File... files) {
        synchronized (mJunks) {
            mJunks.add(new Junk(name, size, files));
        }
        mCacheCleanUtils.onJunkFound(size);
    }

    /**
     * Bytes found so far.
     */
    public long getJunkSize() {
        long size = 0;
        synchronized (mJunks) {
            for (Junk junk : mJunks) {
                size += junk.size;
            }
        }
        return size;
    }

    /**
     * Bytes that cleaning removes: all found when the row is ticked, else 0.
     */
    public long getCleanJunkSize() {
        return mSelected ? getJunkSize() : 0;
    }

    public void update() {
        mTvSize.setText(FileUtils.formatFileSize(getJunkSize()));
    }

    public void scanFinish() {
        update();
        mPbScanning.setVisibility(View.GONE);
        mCbSelect.setVisibility(View.VISIBLE);
        exlyt.removeAllViews();
        synchronized (mJunks) {
            for (Junk junk : mJunks) {
                View detail = LayoutInflater.from(mContext).inflate(R.layout.item_junk_scan_detail, exlyt, false);
                ((TextView) detail.findViewById(R.id.tv_junk_detail_name)).setText(junk.name);
                ((TextView) detail.findViewById(R.id.tv_junk_detail_size)).setText(FileUtils.formatFileSize(junk.size));
                exlyt.addView(detail);
            }
        }
    }

    /**
     * Removes the found junk when the row is ticked; runs on a worker thread and touches no view.
     */
    public void cleanJunk() {
        if (!mSelected) {
            return;
        }
        List<Junk> junks;
        synchronized (mJunks) {
            junks = new ArrayList<>(mJunks);
            mJunks.clear();
        }
        for (Junk junk : junks) {
            for (File file : junk.files) {
                deleteFile(file);
            }
        }
        clean(junks);
    }

    /**
     * For junk that is not removed by deleting its files; the found junk is passed in.
     */
    protected void clean(List<Junk> junks) {
    }

    /**
     * Adds up the sizes of the files under dir, reporting each file as being scanned. Stops early
     * when the scan is stopped.
     */
    protected long getFolderSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (mCacheCleanUtils.isStopped()) {
                break;
            }
            if (file.isDirectory()) {
                size += getFolderSize(file);
            } else {
                mCacheCleanUtils.onScanningFile(file.getAbsolutePath());
                size += file.length();
            }
        }
        return size;
    }

    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    protected static class Junk {
        final String name;
        final long size;
        final File[] files;

        Junk(String name, long size, File[] files) {
            this.name = name;
            this.size = size;
            this.files = files;
        }
    }
}

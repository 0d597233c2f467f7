package com.ixtavik.boost.cleaner.clean;

import android.app.Activity;
import android.content.Context;

import com.ixtavik.boost.cleaner.clean.entity.BaseCleanJunScanItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The junk scan shared by the scan items. Each item registers itself when it is built;
 * getAllRubbishFile then runs the items one after another on a scan thread and reports through
 * the observer, from that thread: cacheChange when junk is found, scanningFileChange when the
 * file being looked at changes, and scanFinish at the end (also after stopScan).
 */
public class CacheCleanUtils {
    private final Context mContext;
    private final List<BaseCleanJunScanItem> mScanItems = new ArrayList<>();
    private final AtomicLong mCurrentCacheSize = new AtomicLong();
    private volatile CacheChangeObservor mObservor;
    private volatile String mScanningFile = "";
    private volatile boolean mStopped;
    private boolean mFinished;

    public CacheCleanUtils(Activity activity) {
        mContext = activity.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    public void addScanItem(BaseCleanJunScanItem item) {
        mScanItems.add(item);
    }

    /**
     * Starts the scan on its own thread and returns at once.
     */
    public void getAllRubbishFile() {
        mStopped = false;
        mFinished = false;
        mCurrentCacheSize.set(0);
        new Thread() {
            @Override
            public void run() {
                for (BaseCleanJunScanItem item : mScanItems) {
                    if (mStopped) {
                        break;
                    }
                    item.scan();
                }
                CacheChangeObservor observor;
                synchronized (CacheCleanUtils.this) {
                    mFinished = true;
                    observor = mObservor;
                }
                if (observor != null) {
                    observor.scanFinish();
                }
            }
        }.start();
    }

    public void stopScan() {
        mStopped = true;
    }

    public boolean isStopped() {
        return mStopped;
    }

    /**
     * The observer may be set after the scan has started; a scan that already ended reports its
     * end here.
     */
    public void setCacheChangeObservor(CacheChangeObservor observor) {
        boolean finished;
        synchronized (this) {
            mObservor = observor;
            finished = mFinished;
        }
        if (finished) {
            observor.scanFinish();
        }
    }

    public String getScanningFile() {
        return mScanningFile;
    }

    /**
     * Bytes of junk found so far, over all items.
     */
    public long getCurrentCacheSize() {
        return mCurrentCacheSize.get();
    }

    /**
     * Called by the items on the scan thread for each file or package they look at.
     */
    public void onScanningFile(String path) {
        mScanningFile = path;
        CacheChangeObservor observor = mObservor;
        if (observor != null) {
            observor.scanningFileChange();
        }
    }

    /**
     * Called by the items on the scan thread for each piece of junk they find.
     */
    public void onJunkFound(long size) {
        mCurrentCacheSize.addAndGet(size);
        CacheChangeObservor observor = mObservor;
        if (observor != null) {
            observor.cacheChange();
        }
    }

    public interface CacheChangeObservor {
        void cacheChange();

        void scanningFileChange();

        void scanFinish();
    }
}

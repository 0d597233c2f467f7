/*
 * Runs a two-tab screen: the Recent tab hosts RecentFileFragment, and the Files tab lists one
 * folder with check boxes. onCreate fills the static groupFileorPhotoList with four time windows
 * of photos, wires the file list and remove button, adds or recovers the fragment, and only then
 * builds the tabs. Every tab change goes through showTab, which swaps the two containers and
 * reloads the list. It reads PhotoClearApplication.pathRecent when isClickRecent is set and
 * Download otherwise. Reloads, deletions and the adapter's setList callback all recompute the
 * remove button, and back presses follow onBackPressed's three-step order.
 */
package com.ixtavik.boost.cleaner.filemanager;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.TimeUntil;
import com.ixtavik.boost.cleaner.filemanager.download.adapter.MyRlvChildAdapter;
import com.ixtavik.boost.cleaner.filemanager.download.entitiy.ChildTypeFile;
import com.ixtavik.boost.cleaner.filemanager.recent.entity.GroupFileorPhoto;
import com.ixtavik.boost.cleaner.filemanager.recent.fragment.RecentFileFragment;
import com.ixtavik.boost.cleaner.filemanager.recent.utils.GetFile;
import com.ixtavik.boost.cleaner.superUtils.ShardUtilsSuper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * File manager: a "Recent" tab with the recent photos grouped by RecentFileFragment, and a "Files"
 * tab listing the files of one folder (Download, or the folder of a photo group) where files are
 * opened with their viewer or deleted.
 */
public class FileManagerActivity extends AppCompatActivity {
    /**
     * The recent photo groups, shared with RecentFileFragment, which removes deleted photos from
     * them.
     */
    public static List<GroupFileorPhoto> groupFileorPhotoList = new ArrayList<>();
    /**
     * Milliseconds in a day, 86,400,000. The long suffix matters because 30 * DAY is
     * 2,592,000,000, which is beyond the int maximum of 2,147,483,647.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private TabLayout mTabLayout;
    private View mRecentContainer;
    private LinearLayout mLlFileList;
    private TextView mTvFilePath;
    private Button mBtnFileRemove;
    private MyRlvChildAdapter childAdapter;
    /**
     * Rows of the Files tab. The list is handed to the adapter once and afterwards only changed in
     * place by clear, add and remove, each time followed by notifyDataSetChanged.
     */
    private Vector<ChildTypeFile> childTypeFiles = new Vector<>();
    /**
     * Holds the fragment so onBackPressed can offer it the back key first.
     */
    private IBackPressedListener backPressedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);
        ShardUtilsSuper.setLastFileTime(this, TimeUntil.getNowTimeToInteger());
        // The flag is static on the application, so it is reset here; otherwise a folder chosen in
        // an earlier visit would open instead of Download.
        PhotoClearApplication.isClickRecent = false;
        initToolbar();
        // Runs before the fragment is added below, so the shared static list already holds this
        // visit's groups.
        loadRecentGroups();

        mRecentContainer = findViewById(R.id.fl_file_recent);
        mLlFileList = (LinearLayout) findViewById(R.id.ll_file_list);
        mTvFilePath = (TextView) findViewById(R.id.tv_file_path);
        mBtnFileRemove = (Button) findViewById(R.id.bt_file_remove);
        RecyclerView rlvFileList = (RecyclerView) findViewById(R.id.rlv_file_list);
        rlvFileList.setLayoutManager(new LinearLayoutManager(this));
        childAdapter = new MyRlvChildAdapter(this, childTypeFiles);
        rlvFileList.setAdapter(childAdapter);
        childAdapter.setListener(new MyRlvChildAdapter.MyListener() {
            @Override
            public void setList() {
                setRemoveButton();
            }
        });
        mBtnFileRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        RecentFileFragment recentFragment;
        // After a recreation the fragment manager has restored the fragment, so it is looked up
        // rather than added a second time.
        if (savedInstanceState == null) {
            recentFragment = RecentFileFragment.newInstance(1);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_file_recent, recentFragment).commit();
        } else {
            recentFragment = (RecentFileFragment) getSupportFragmentManager().findFragmentById(R.id.fl_file_recent);
        }
        // Set in both branches; the cast above means the fragment implements IBackPressedListener.
        backPressedListener = recentFragment;
        // "More" on a photo group opens that group's folder in the Files tab.
        recentFragment.setOnPathListener(new RecentFileFragment.onSetPathListenerVp() {
            @Override
            public void setPath(String path) {
                // A group without a path names no folder, so nothing happens.
                if (path == null) {
                    return;
                }
                PhotoClearApplication.isClickRecent = true;
                // The flag and folder are stored before the tab switch because showTab reads them;
                // for example, a photo at /sdcard/DCIM/Camera/a.jpg opens /sdcard/DCIM/Camera.
                PhotoClearApplication.pathRecent = new File(path).getParent();
                // Selecting a different tab fires onTabSelected and so showTab(1); a reselect does
                // nothing because onTabReselected is empty.
                mTabLayout.getTabAt(1).select();
            }
        });

        mTabLayout = (TabLayout) findViewById(R.id.tl_file_tab);
        // Positions matter: 0 is Recent and 1 is Files, as showTab and onBackPressed assume.
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.file_tab_recent));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.file_tab_files));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // TabLayout selects the first tab as it is added, before this listener exists, so
        // showTab(0) sets the starting visibility itself.
        showTab(0);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        // The up arrow goes through onBackPressed, so it follows the same back rules instead of
        // just finishing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Fills groupFileorPhotoList with the photo groups of four time windows: today, the 7 days
     * before today, the 30 days before today down to 7, and earlier.
     */
    private void loadRecentGroups() {
        Calendar calendar = Calendar.getInstance();
        // Truncating to midnight in the default time zone makes today start at 00:00:00.000 rather
        // than at the current moment.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        String today = String.valueOf(calendar.getTimeInMillis());
        // With midnight at T, week is T minus 604,800,000 ms and month is T minus 2,592,000,000
        // ms; GetFile.getPhoto takes the bounds as strings.
        String week = String.valueOf(calendar.getTimeInMillis() - 7 * DAY);
        String month = String.valueOf(calendar.getTimeInMillis() - 30 * DAY);
        // The list is static and outlives the activity, so it is cleared first; otherwise a second
        // visit would append duplicate groups.
        groupFileorPhotoList.clear();
        // Codes 0 to 3 are the window codes the groups carry. Appending in this order keeps
        // today's groups first and the earliest last.
        groupFileorPhotoList.addAll(GetFile.getPhoto(this, 0, new String[]{today}));
        groupFileorPhotoList.addAll(GetFile.getPhoto(this, 1, new String[]{week, today}));
        groupFileorPhotoList.addAll(GetFile.getPhoto(this, 2, new String[]{month, week}));
        groupFileorPhotoList.addAll(GetFile.getPhoto(this, 3, new String[]{month}));
    }

    private void showTab(int position) {
        if (position == 0) {
            // Returning to Recent clears the flag, so a later manual switch to Files shows
            // Download again.
            PhotoClearApplication.isClickRecent = false;
            mRecentContainer.setVisibility(View.VISIBLE);
            mLlFileList.setVisibility(View.GONE);
        } else {
            mRecentContainer.setVisibility(View.GONE);
            mLlFileList.setVisibility(View.VISIBLE);
            // Both the flag and a non-null folder are required; otherwise the public Download
            // folder is listed.
            if (PhotoClearApplication.isClickRecent && PhotoClearApplication.pathRecent != null) {
                loadFiles(new File(PhotoClearApplication.pathRecent));
            } else {
                loadFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
            }
        }
    }

    /**
     * Lists the visible files of the folder, newest first, with the ad row after the sixth file
     * or at the end.
     */
    private void loadFiles(File dir) {
        mTvFilePath.setText(dir.getAbsolutePath());
        childTypeFiles.clear();
        // listFiles returns null when the folder is missing, is not a directory or cannot be read.
        // The list then holds only the ad row.
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    // The arguments are swapped to sort by lastModified descending, and
                    // Long.compare avoids the overflow that a subtraction cast to int could give.
                    return Long.compare(f2.lastModified(), f1.lastModified());
                }
            });
            for (File file : files) {
                // Subfolders and dot-prefixed hidden files are left out, so the list never shows
                // folders.
                if (file.isFile() && !file.getName().startsWith(".")) {
                    childTypeFiles.add(new ChildTypeFile(file, 0));
                }
            }
        }
        // With 4 files the ad row becomes index 4, the last row. With 10 files it goes to index 6:
        // rows 0 to 5 are files, 6 is the ad and 7 to 10 are the other four. Exactly 6 files also
        // puts it last.
        if (childTypeFiles.size() < 6) {
            childTypeFiles.add(new ChildTypeFile(null, 1));
        } else {
            childTypeFiles.add(6, new ChildTypeFile(null, 1));
        }
        // New rows start unchecked, so the recount after a reload disables the button.
        childAdapter.notifyDataSetChanged();
        setRemoveButton();
    }

    /**
     * Disabled with the default label while nothing is checked, otherwise shows the checked count
     * and size.
     */
    private void setRemoveButton() {
        int count = 0;
        long size = 0;
        for (ChildTypeFile childTypeFile : childTypeFiles) {
            // The ad row has a null file, so testing typeValue first keeps length() from being
            // called on it.
            if (childTypeFile.getTypeValue() == 0 && childTypeFile.isCheck()) {
                count++;
                // length() is in bytes and is read at recount time, not stored in the row.
                size += childTypeFile.getFile().length();
            }
        }
        if (count == 0) {
            mBtnFileRemove.setEnabled(false);
            mBtnFileRemove.setBackgroundColor(getResources().getColor(R.color.removeButton));
            mBtnFileRemove.setText(R.string.file_remove_default);
        } else {
            mBtnFileRemove.setEnabled(true);
            mBtnFileRemove.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            // The label receives the count as a string and the byte total formatted by
            // Formatter.formatFileSize for the current locale.
            mBtnFileRemove.setText(String.format(getString(R.string.file_remove), String.valueOf(count),
                    Formatter.formatFileSize(this, size)));
        }
    }

    private void showDeleteDialog() {
        // Files are deleted only when the positive button is pressed; the negative button has no
        // listener and just closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(R.string.file_delete_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCheckedFiles();
                    }
                })
                .show();
    }

    /**
     * Deletes the checked files, tells the media scanner about each one and drops their rows.
     */
    private void deleteCheckedFiles() {
        // Walking from the end means remove(i) shifts only rows already visited. With checked rows
        // at 2 and 3, removing 3 and then 2 keeps every index still to visit valid.
        for (int i = childTypeFiles.size() - 1; i >= 0; i--) {
            ChildTypeFile childTypeFile = childTypeFiles.get(i);
            if (childTypeFile.getTypeValue() == 0 && childTypeFile.isCheck()) {
                File file = childTypeFile.getFile();
                // A file that fails to delete keeps its row and its check, so the recount below
                // still counts it.
                if (file.delete()) {
                    // Broadcasting the now-missing path to the media scanner lets the media store
                    // update its entry for it.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    childTypeFiles.remove(i);
                }
            }
        }
        childAdapter.notifyDataSetChanged();
        setRemoveButton();
    }

    @Override
    public void onBackPressed() {
        // A folder opened from a photo group goes back to the Recent tab.
        if (mLlFileList.getVisibility() == View.VISIBLE && PhotoClearApplication.isClickRecent) {
            // Selecting tab 0 runs showTab(0), which clears isClickRecent, so the next back press
            // reaches the checks below.
            mTabLayout.getTabAt(0).select();
            return;
        }
        // On the Files tab showing Download, neither check holds and the activity closes.
        if (mRecentContainer.getVisibility() == View.VISIBLE && backPressedListener != null
                && backPressedListener.onBack()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Lets the shown fragment take the back key first; it returns true when it used it.
     */
    public interface IBackPressedListener {
        /**
         * True keeps the activity open; false lets the default back handling run.
         */
        boolean onBack();
    }
}

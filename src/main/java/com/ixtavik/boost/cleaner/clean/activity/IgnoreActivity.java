/*
 * Shows the apps the user has excluded, backed by the shared in-memory list
 * PhotoClearApplication.ingoreList. onCreate builds the RecyclerView and, when that list is empty,
 * refills it from the saved bar-separated package string. The adapter wraps the same list object,
 * so changes made to it here or elsewhere show after notifyDataSetChanged. Deleting a row removes
 * it from both the list and saved storage. The add panel opens AppListActivity, and onResume
 * refreshes the rows and the empty-state panel on return.
 */
package com.ixtavik.boost.cleaner.clean.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.ignoreadapter.IgnoreAppAdapter;
import com.ixtavik.boost.cleaner.clean.activity.ignoreentity.AppItem;

public class IgnoreActivity extends AppCompatActivity {
    private RecyclerView mRlv;
    private Toolbar mToolbar;
    private IgnoreAppAdapter mAppAdapter;
    private LinearLayout mLlShowNoContent;
    private LinearLayout mLlAddApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ignore);
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate, so mAppAdapter already exists; rechecking here catches entries
        // added to the shared list while another screen was on top, as the add button in
        // AppListAdapter does.
        if (PhotoClearApplication.ingoreList != null && PhotoClearApplication.ingoreList.size() > 0) {
            mLlShowNoContent.setVisibility(View.GONE);
        } else {
            mLlShowNoContent.setVisibility(View.VISIBLE);
        }
        mAppAdapter.notifyDataSetChanged();
    }

    private void initUI() {
        initToolbar();
        mRlv = (RecyclerView) findViewById(R.id.rlv_ignore);
        mRlv.setLayoutManager(new LinearLayoutManager(this));
        mLlShowNoContent = (LinearLayout) findViewById(R.id.ll_show_no_content);
        // The list lives in memory only; after a restart it is rebuilt from the saved ignore list.
        if (PhotoClearApplication.ingoreList.isEmpty()) {
            PackageManager pm = getPackageManager();
            // The bar is escaped because split takes a regex. Each package is inserted at index 0,
            // so saved order ends up reversed: "a|b" gives [b, a].
            for (String pkg : PhotoClearApplication.getApplication().getIgnoreApp().split("\\|")) {
                try {
                    ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                    AppItem item = new AppItem(info.loadLabel(pm).toString(), pkg, 1);
                    item.drawable = info.loadIcon(pm);
                    PhotoClearApplication.ingoreList.add(0, item);
                } catch (PackageManager.NameNotFoundException e) {
                    // no longer installed, or an empty entry
                }
            }
        }
        // The adapter keeps this exact list, so the removals below and additions made elsewhere
        // reach it without building a new adapter.
        mAppAdapter = new IgnoreAppAdapter(this, PhotoClearApplication.ingoreList);
        mRlv.setAdapter(mAppAdapter);
        mAppAdapter.setOnDeleteClickListener(new IgnoreAppAdapter.onDeleteClickListener() {
            @Override
            public void onClickListener(String packageName) {
                // Walking backwards keeps the remaining indices valid after each remove, so every
                // entry with this package name is dropped, duplicates included, and each one is
                // also removed from saved storage.
                for (int i = PhotoClearApplication.ingoreList.size() - 1; i >= 0; i--) {
                    if (PhotoClearApplication.ingoreList.get(i).getPackageName().equals(packageName)) {
                        PhotoClearApplication.ingoreList.remove(i);
                        PhotoClearApplication.getApplication().removeIgnoreApp(packageName);
                    }
                }
                // The empty-state panel shows once the last entry is gone.
                mAppAdapter.notifyDataSetChanged();
                if (PhotoClearApplication.ingoreList.isEmpty()) {
                    mLlShowNoContent.setVisibility(View.VISIBLE);
                }
            }
        });

        mLlAddApp = (LinearLayout) findViewById(R.id.ll_add_to_app);
        mLlAddApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IgnoreActivity.this, AppListActivity.class);
                startActivity(intent);

            }
        });
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.ignore_toolbar);
        mToolbar.setTitle("App Ignore List");
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        // View.setElevation exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbar.setElevation(0);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

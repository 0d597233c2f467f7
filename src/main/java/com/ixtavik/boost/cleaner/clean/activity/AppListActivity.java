/*
 * Shows the app list in a ListView, filled from the shared list held in
 * PhotoClearApplication.appList. When that list already has entries it goes to the adapter at
 * once. Otherwise a background thread loads it and posts LOAD to loadHandler, which fills the
 * adapter on the main thread. The adapter's delete callback removes entries from the same shared
 * list by package name, so other code reading that list sees the change.
 */
package com.ixtavik.boost.cleaner.clean.activity;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.ignoreadapter.AppListAdapter;
import com.ixtavik.boost.cleaner.clean.activity.utils.LoadAppInfo;

public class AppListActivity extends AppCompatActivity {

    AppListAdapter adapter;

    LoadAppInfo appInfoLoader;

    /**
     * Message code that loadHandler matches; the loader thread sends it as an empty message.
     */
    private final int LOAD = 0x1;

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        initUI();
    }

    private void initUI() {
        appInfoLoader = new LoadAppInfo();
        initToolBar();
        adapter = new AppListAdapter(this);
        listView = (ListView) findViewById(R.id.lv_applist);
        listView.setAdapter(adapter);
        // The adapter calls this with a package name, and every matching entry is removed from the
        // shared list; a null or empty list is left untouched.
        adapter.setOnDeleteItem(new AppListAdapter.deleteItem() {
            @Override
            public void setItem(String pkName) {
                if (PhotoClearApplication.appList != null
                        && PhotoClearApplication.appList.size() > 0) {
                    // Walks backwards so remove(i) does not shift entries that have not been
                    // checked yet. Every entry with a matching package name goes, duplicates
                    // included.
                    for (int i = PhotoClearApplication.appList.size() - 1; i >= 0; i--) {
                        if (PhotoClearApplication.appList.get(i).getPackageName()
                                .equals(pkName)) {
                            PhotoClearApplication.appList.remove(i);
                        }
                    }
                }
            }
        });
        // reuse the already loaded app list, otherwise load it in the background
        if (PhotoClearApplication.appList.size() > 0) {
            adapter.addBottom(PhotoClearApplication.appList, true);
            adapter.notifyDataSetChanged();
        } else {

            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Loading runs off the main thread, and its result replaces the shared
                        // list.
                        PhotoClearApplication.appList = appInfoLoader.LoadAppInfo();
                    } catch (DeadObjectException e) {
                        e.printStackTrace();
                    }
                    // Sent whether or not loading threw, so the list view is refreshed in either
                    // case with whatever list is then stored.
                    loadHandler.sendEmptyMessage(LOAD);
                }
            }).start();
        }

    }

    public void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_applist);
        toolbar.setTitle("App Ignore List");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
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
     * Created on the main thread along with the activity, so the no-argument Handler binds to the
     * main Looper and handleMessage may touch the adapter and views.
     */
    Handler loadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD:
                    adapter.addBottom(
                            PhotoClearApplication.appList, true);
                    adapter.notifyDataSetChanged();
                    break;
            }

        }

    };
}

/*
 * Shows a two-column grid of lock-screen themes, read first from a JSON backup in app-private
 * storage and then fetched from a server whose URL is kept in shared preferences. Both paths parse
 * the same JSON array of ScreenThemeEntity with Gson and hand the list to initAdapter. A
 * successful, non-empty download overwrites the backup, so the next launch starts from the last
 * good list. Pull-to-refresh and the simulated refresh both reach the network load through
 * onRefresh.
 */
package com.ixtavik.boost.cleaner.lockscreen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.antivirus.utils.IOUtil;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.lockscreen.lock_screen_adapter.RvLockAdapter;
import com.ixtavik.boost.cleaner.lockscreen.lock_screen_entity.ScreenThemeEntity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 屏幕锁设置界面
 */
public class ScreenSetActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.rv_lock)
    RecyclerView mRvLock;
    @Bind(R.id.srl)
    SwipeRefreshLayout mSrl;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.fl_google_mar10)
    FrameLayout flGoogleMar10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_set);
        // Must follow setContentView, since the binder looks the views up in the inflated layout,
        // and must precede initData, which uses them.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        toolbar.setTitle(R.string.lock_screen);
        // The toolbar must be the action bar before getSupportActionBar can enable the up arrow,
        // and before onCreateOptionsMenu can inflate the settings menu into it.
        setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(onMenuItemClickListener);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow only closes this screen, unlike the back key, which opens the
                // clean screen first.
                finish();
            }
        });
        //设置图片列表
        loadThemeDataFromLocal();
        // When no backup file exists, the remote load runs once from the simulated refresh and
        // again here, so two requests go out.
        loadThemeDataFromRemote();
        initListener();
    }

    @Override
    public void onBackPressed() {
        // Back opens SuperCleanActivity and closes this screen, rather than returning to whatever
        // started it.
        startActivity(new Intent(ScreenSetActivity.this, SuperCleanActivity.class));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    /**
     * toolbar上menuItem的点击监听器
     */
    Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_applock_set: //跳转设置
                    Intent intent = new Intent(ScreenSetActivity.this, LockScreenSetActivity.class);
                    startActivity(intent);
                    break;
            }
            // Returns true for every item, so all toolbar menu clicks count as handled; only the
            // settings item opens a screen.
            return true;
        }
    };

    /**
     * The network callback writes this file and loadThemeDataFromLocal reads it, so both use this
     * one path.
     */
    private File getLocalThemeDataFile() {
        return new File(getFilesDir().getAbsolutePath() + "/local_theme.json");
    }

    /**
     * 从本地json中获取主题信息
     */
    private void loadThemeDataFromLocal() {
        // If the file can't be opened, is cut short or empty, or runs out of memory while parsing,
        // the error is swallowed and no adapter is set. A missing file instead shows the no-network
        // toast and loads from the network.
        File file = getLocalThemeDataFile();
        if (file.exists()) {
            Gson gson = new Gson();
            try {
                FileReader reader = new FileReader(file);
                try {
                    Type listType = new TypeToken<ArrayList<ScreenThemeEntity>>() {
                    }.getType();
                    // The file holds the raw JSON array text that the server returned.
                    ArrayList<ScreenThemeEntity> themes = gson.fromJson(new JsonReader(reader), listType);
                    for (ScreenThemeEntity theme : themes) {
                        System.out.println("ScreenSetActivity.loadThemeDataFromLocal>>>>>>>>" + theme.getImgUrl());
                    }
                    // Showing the cached list right away gives the grid content while the network
                    // load started in initData is still in flight.
                    initAdapter(themes);
                } catch (OutOfMemoryError | JsonSyntaxException | NullPointerException e) {
                } finally {
                    IOUtil.closeQuietly(reader);
                }
            } catch (FileNotFoundException e) {
            }
        } else {
            Toast.makeText(this, getString(R.string.network_noavailable), Toast.LENGTH_SHORT).show();
            //模拟下拉刷新
            mSrl.setRefreshing(true);
            // Calls onRefresh directly because setRefreshing(true) only shows the spinner and does
            // not notify the listener.
            onRefresh();
        }
    }

    private void initAdapter(ArrayList<ScreenThemeEntity> themes) {
        //初始化适配器
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        mRvLock.setLayoutManager(manager);
        RvLockAdapter adapter = new RvLockAdapter(this, themes);
        mRvLock.setAdapter(adapter);
    }

    private void initListener() {
        //设置刷新时动态显示的颜色
        mSrl.setOnRefreshListener(this);
        mSrl.setColorSchemeColors(
                getResources().getColor(android.R.color.holo_green_dark),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));
    }


    /**
     * 从远程获取主题信息
     */
    public void loadThemeDataFromRemote() {
        // Any exception thrown while building or enqueuing the request is swallowed, and the
        // spinner keeps whatever state it had.
        try {
            OkHttpClient mOkhttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    // The theme server is a setting ("server_urls" / "theme_url"), this URL being the default.
                    .url(getSharedPreferences("server_urls", MODE_PRIVATE).getString("theme_url", "https://www.lockthemes.example"))
                    .build();
            // enqueue runs these callbacks on an OkHttp background thread, which is why every view
            // change below goes through runOnUiThread.
            mOkhttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The spinner stops, but the grid keeps whatever list it already
                            // shows.
                            mSrl.setRefreshing(false);
                            System.out.println("Erroe>>>>>>>en  " + String.valueOf(e));
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // An error page is not a theme list: it is handled as a failed load.
                    if (!response.isSuccessful()) {
                        // Routing through onFailure reuses its UI-thread cleanup, so a non-2xx
                        // status stops the spinner just as a network error does.
                        onFailure(response.request(), new IOException("HTTP " + response.code()));
                        return;
                    }
                    String json = response.body().string();
                    System.out.println(json + ">>>>>>>en  ");
                    if (null != json) {
                        final ArrayList<ScreenThemeEntity> themes = parseThemeData(json);
                        //本地备份
                        if (themes != null && themes.size() > 0) {
                            File file = getLocalThemeDataFile();
                            FileOutputStream outputStream = new FileOutputStream(file);
                            byte[] bytes = json.getBytes();
                            outputStream.write(bytes);
                            outputStream.flush();
                            outputStream.close();
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSrl.setRefreshing(false);
                                // The adapter is replaced even when the list is empty; the grid
                                // then shows only the default row.
                                initAdapter(themes);
                                // Set whenever a successful reply reaches this point, whether or
                                // not it held any themes.
                                PhotoClearApplication.getApplication().setIsJsonDown(true);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public ArrayList<ScreenThemeEntity> parseThemeData(String json) {
        // If Gson throws, the trace is printed and this initial empty list is returned instead.
        ArrayList<ScreenThemeEntity> themes = new ArrayList<>();
        try {
            Gson gson = new Gson();
            themes = gson.fromJson(json, new TypeToken<ArrayList<ScreenThemeEntity>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return themes;
    }

    @Override
    public void onRefresh() {
        loadThemeDataFromRemote();
    }


}

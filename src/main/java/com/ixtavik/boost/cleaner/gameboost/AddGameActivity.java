/*
 * Shows the installed apps from which a game can be picked for boosting, backed by a static list
 * on the application class that other screens share. On creation it reuses that list if it already
 * has entries; otherwise a background thread fills it and hands the refresh back to the UI thread
 * through a Handler message. When the adapter reports a deleted item, every entry with that
 * package name is dropped from the shared list.
 */
package com.ixtavik.boost.cleaner.gameboost;

import android.os.Build;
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
import com.ixtavik.boost.cleaner.gameboost.adapter.GameAppAdapter;
import com.ixtavik.boost.cleaner.gameboost.utils.LoadAppInfo;

/**
 * 添加游戏加速的Activity
 */
public class AddGameActivity extends AppCompatActivity{
    /**
     * Used only by the background thread in initUI to build the shared app list.
     */
    private LoadAppInfo loadAppInfo;
    private GameAppAdapter appAdapter;
    private ListView mLvShowGameApp;
    /**
     * Message code the loading thread sends; the Handler below matches on it to refresh the list.
     */
    private final int LOAD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_game);
        // Must exist before initUI, because initUI may start the thread that calls it.
        loadAppInfo =new LoadAppInfo();
        initUI();
    }

    public void initToolBar(){
        Toolbar toolbar = findViewById(R.id.toolbar_gameboost);
        toolbar.setTitle(R.string.gameboost_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            toolbar.setElevation(0);
        }
        // The toolbar's back arrow simply finishes this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initUI(){
        initToolBar();
        appAdapter =new GameAppAdapter(this);
        mLvShowGameApp= (ListView) findViewById(R.id.lv_show_gameapp);
        mLvShowGameApp.setAdapter(appAdapter);
        // Removes every matching entry, not just the first. Walking from the end keeps indices
        // valid after remove(i): with matches at 1 and 3, removing 3 first leaves index 1
        // unchanged.
        appAdapter.setOnDeleteItem(new GameAppAdapter.deleteItem() {
            @Override
            public void setItem(String packageName) {
                if(PhotoClearApplication.appArrayList!=null && PhotoClearApplication.appArrayList.size()>0){
                    for(int i=PhotoClearApplication.appArrayList.size()-1;i>=0;i--){
                        if(PhotoClearApplication.appArrayList.get(i).getPackageName().equals(packageName)){
                            PhotoClearApplication.appArrayList.remove(i);
                        }
                    }
                }
            }
        });
        // A list already filled by an earlier visit is shown at once; an empty one is loaded off
        // the UI thread.
        if(PhotoClearApplication.appArrayList.size()>0){
            appAdapter.addBottom(PhotoClearApplication.appArrayList,true);
            appAdapter.notifyDataSetChanged();
        }else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If loading throws DeadObjectException, the shared list keeps its
                        // previous value. The message is still sent, so the adapter is refreshed
                        // with whatever the list holds.
                        PhotoClearApplication.appArrayList=loadAppInfo.LoadAppInfo();
                    } catch (DeadObjectException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(LOAD);
                }
            }).start();
        }
    }

    /**
     * Created during activity construction, so it runs on the main thread's looper, and the
     * adapter is only touched on the UI thread.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case LOAD:
                    appAdapter.addBottom(PhotoClearApplication.appArrayList,true);
                    appAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}

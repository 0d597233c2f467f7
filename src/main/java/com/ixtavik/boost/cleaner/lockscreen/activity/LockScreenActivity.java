/*
 * Shows a full-screen lock screen over the keyguard with a clock and a wallpaper taken from a
 * locally stored theme list, and offers swipe and tap exits into other screens of the app.
 * onCreate sets the window flags, inflates and binds the views, and shows the first of two
 * alternative layouts with a default image when no theme is selected. It also wires the swipe
 * listeners and registers a minute-tick receiver that onDestroy unregisters. Every onResume
 * refreshes the clock, parses local_theme.json, applies the selected theme's image through Glide,
 * and stores a randomly chosen different theme id as the next one in the application object. The
 * themeIndex field links that parse to the asynchronous image callback and to the random pick.
 */
package com.ixtavik.boost.cleaner.lockscreen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.controller.SuperStartActivity;
import com.ixtavik.boost.cleaner.lockscreen.lock_screen_entity.ScreenThemeEntity;
import com.ixtavik.boost.cleaner.antivirus.utils.IOUtil;
import com.ixtavik.boost.cleaner.antivirus.utils.TimeUtils;
import com.ixtavik.boost.cleaner.lockscreen.view.SildingFinishLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

public class LockScreenActivity extends AppCompatActivity {
    /**
     * Position of the applied theme in the parsed list, or 5 when the default wallpaper is shown.
     * It starts at 0 and survives between resumes, so a selected id missing from the list leaves
     * the last value in place.
     */
    private int themeIndex;
    /**
     * The field names and types must match the generated binder, which assigns them directly.
     */
    @Bind(R.id.iv_asnc_chargepic1)
    ImageView ivAsncChargepic1;
    @Bind(R.id.iv_asnc_chargeskin1)
    ImageView ivAsncChargeskin1;
    @Bind(R.id.tv_asnc_time_h1)
    TextView tvAsncTimeH1;
    @Bind(R.id.tv_asnc_time_other1)
    TextView tvAsncTimeOther1;
    @Bind(R.id.fl_google_mar10)
    FrameLayout flGoogleMar10;
    @Bind(R.id.ll_screen_nocharging1)
    RelativeLayout llScreenNocharging1;
    @Bind(R.id.iv_asnc_chargepic2)
    ImageView ivAsncChargepic2;
    @Bind(R.id.iv_asnc_chargeskin2)
    ImageView ivAsncChargeskin2;
    @Bind(R.id.tv_asnc_time_h2)
    TextView tvAsncTimeH2;
    @Bind(R.id.tv_asnc_time_other2)
    TextView tvAsncTimeOther2;
    @Bind(R.id.fl_google_mar10_2)
    FrameLayout flGoogleMar102;
    @Bind(R.id.ll_screen_nocharging2)
    LinearLayout llScreenNocharging2;
    @Bind(R.id.slide_finsh_layout)
    SildingFinishLayout slideFinshLayout;
    @Bind(R.id.iv_screen_nochanging1)
    ImageView ivScreenNochanging1;
    @Bind(R.id.iv_screen_show_bg)
    ImageView ivScreenShowBg;
    @Bind(R.id.iv_show_icon_lock_screen)
    ImageView iv_show_icon_lock_screen;

    /**
     * ACTION_TIME_TICK arrives once a minute and can only reach a receiver registered in code. The
     * clock therefore updates through this receiver for as long as it stays registered, including
     * while the activity is paused.
     */
    private BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 这是系统发出的广播更新时间：
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIME_TICK)) {
                initdata();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //使可以再锁屏界面弹Acivity
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // FLAG_DISMISS_KEYGUARD also removes a keyguard that is not secure, so the user lands on
        // this screen instead of the system lock.
        getWindow().addFlags(WindowManager.LayoutParams
                .FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_lock_screen);
        // Binding has to follow setContentView, since the binder looks the views up in the
        // inflated layout.
        ButterKnife.bind(this);

        // This image is always the same bundled drawable, whatever theme is selected.
        Glide.with(this)
                .load(R.drawable.bg_theme1)
                .asBitmap()
                .into(ivScreenShowBg);
        String selectThemeId = PhotoClearApplication.getApplication().getSelectThemeId();
        // With no selected theme, the default image is shown straight away. A non-empty id is
        // applied only later, in onResume, once the theme file is read.
        if("".equals(selectThemeId) || selectThemeId.isEmpty() || "".equals(selectThemeId)){
            showBg1();//默认
            Glide.with(this)
                    .load(R.drawable.lock_default)
                    .into(ivScreenNochanging1);

        }

        initSlideListener();


        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        // Paired with unregisterReceiver in onDestroy; each runs once per activity instance.
        registerReceiver(mTimeReceiver, filter);

        // Tapping the icon opens SuperStartActivity and closes the lock screen.
        iv_show_icon_lock_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentHome = new Intent(LockScreenActivity.this, SuperStartActivity.class);
                startActivity(intentHome);
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mTimeReceiver);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the clock catches up after a pause and the
        // currently selected theme is applied again.
        initdata();
        loadThemeDataFromLocal();
    }

    /**
     * Both sets of clock views are written every time, so whichever layout is visible shows the
     * current time.
     */
    private void initdata() {
        tvAsncTimeH1.setText(TimeUtils.getHHmm(System.currentTimeMillis()));
        tvAsncTimeOther1.setText(TimeUtils.getNoChargeScreenOtherTime(true));

        tvAsncTimeH2.setText(TimeUtils.getHHmm(System.currentTimeMillis()));
        tvAsncTimeOther2.setText(TimeUtils.getNoChargeScreenOtherTime(true));
    }


    /**
     * Whatever the index, this shows layout 1.
     */
    private void initBg(int index) {
        showBg1();
    }

    /**
     * The two layouts are kept mutually exclusive: one is set to GONE before the other becomes
     * visible.
     */
    private void showBg1() {
        llScreenNocharging2.setVisibility(View.GONE);
        llScreenNocharging1.setVisibility(View.VISIBLE);
    }

    private void showBg2() {
        llScreenNocharging1.setVisibility(View.GONE);
        llScreenNocharging2.setVisibility(View.VISIBLE);
    }

    /**
     * A right swipe only closes the screen. The other finishing swipe opens SuperCleanActivity
     * before closing it.
     */
    private void initSlideListener() {
        slideFinshLayout.setOnSildingRightFinishListener(new SildingFinishLayout.OnSildingRigthFinishListener() {
            @Override
            public void onSildingRightFinish() {
                finish();
            }
        });
        slideFinshLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                Intent intent = new Intent(LockScreenActivity.this, SuperCleanActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnClick({R.id.iv_asnc_chargepic1, R.id.iv_asnc_chargeskin1, R.id.iv_asnc_chargepic2, R.id.iv_asnc_chargeskin2})
    public void onViewClicked(View view) {
        // Only iv_asnc_chargeskin1 does anything. It opens ScreenSetActivity without finishing, so
        // coming back triggers onResume and reloads the theme. The other three ids fall through
        // with no effect.
        switch (view.getId()) {
            case R.id.iv_asnc_chargepic1:
                break;
            case R.id.iv_asnc_chargeskin1:
                //换壁纸
                Intent intent = new Intent(LockScreenActivity.this, ScreenSetActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_asnc_chargepic2:
                break;
            case R.id.iv_asnc_chargeskin2:
                break;
        }
    }

    // 屏蔽所有按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the activity's default key handling.
        return false;
    }

    //Themedata本地文件地址
    private File getLocalThemeDataFile() {
        // Both loaders read this file from the app's private files directory; nothing in this
        // class writes it.
        return new File(getFilesDir().getAbsolutePath() + "/" + "local_theme.json");
    }

    //获取本地数据
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void loadThemeDataFromLocal() {
        // With no file, nothing happens and the wallpaper set in onCreate stays.
        File localThemeDataFile = getLocalThemeDataFile();
        if (localThemeDataFile.exists()) {
            Gson gson = new Gson();
            try {
                Type type = new TypeToken<ArrayList<ScreenThemeEntity>>() {
                }.getType();
                // The reader is closed in the finally block even when parsing throws, and a
                // JsonSyntaxException is then caught by the outer handler.
                FileReader reader = new FileReader(localThemeDataFile);
                final ArrayList<ScreenThemeEntity> list;
                try {
                    // If parsing yields null, the first list.size() call throws a
                    // NullPointerException that the outer catch swallows.
                    list = gson.fromJson(new JsonReader(reader), type);
                } finally {
                    IOUtil.closeQuietly(reader);
                }
                //设置壁纸
                String selectThemeId = PhotoClearApplication.getApplication().getSelectThemeId();
                System.out.println("LockScreenActivity.loadThemeDataFromLocal>>>>>>>" + selectThemeId);
                if("" == selectThemeId  || selectThemeId.isEmpty() || "".equals(selectThemeId)){//默认设置
                    showBg1();//默认
                    Glide.with(this)
                            .load(R.drawable.lock_default)
                            .into(ivScreenNochanging1);
                    System.out.println("LockScreenActivity.onResourceReady>>>>>>>设置成功默认");
                    // 5 is the default marker that the random pick below also uses.
                    themeIndex = 5;
                }else{
                    // Stops at the first entry with a matching id. With no match, themeIndex keeps its
                    // previous value.
                    for (int i = 0; i < list.size(); i++) {
                        String themeId = list.get(i).getThemeId();
                        if (selectThemeId.equals(themeId)) {
                            themeIndex = i;
                            try {
                                // slideFinshLayout only serves as the request's target view. The
                                // loaded drawable is applied by hand, as the image of
                                // ivScreenNochanging1 and as the background of
                                // llScreenNocharging2.
                                Glide.with(this)
                                        .load(list.get(i).getImgUrl())
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(new ViewTarget<SildingFinishLayout, GlideDrawable>(slideFinshLayout) {
                                            @Override
                                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                System.out.println("LockScreenActivity.onResourceReady>>>>>>>设置成功");
                                                ivScreenNochanging1.setImageDrawable(resource);
                                                llScreenNocharging2.setBackgroundDrawable(resource);

                                                // themeIndex is read when the image arrives, not
                                                // when the load starts; either way, layout 1 ends up
                                                // visible.
                                                initBg(themeIndex + 1);
                                            }
                                        });

                            } catch (RuntimeException e) {
                                Glide.with(this)
                                        .load(list.get(i).getImgUrl())
                                        .asBitmap()
                                        .into(ivScreenNochanging1);
                            }
                            // Only the first matching entry is applied.
                            break;
                        }
                    }
                }
                //下一张壁纸
                Random r=new Random();
                // Picks from 0..5 excluding themeIndex. 5 means the default wallpaper and stores an
                // empty id. For example, with themeIndex = 2 the result is one of 0, 1, 3, 4 or 5.
                // An index past the end of a list shorter than five also means the default.
                int nextThemeIndex = r.nextInt(6);
                while (nextThemeIndex == themeIndex){
                    nextThemeIndex = r.nextInt(6);
                }
                // For example, with three themes in the list, a pick of 3 or 4 also stores the
                // empty id, just as 5 does.
                if(nextThemeIndex == 5 || nextThemeIndex >= list.size()){
                    PhotoClearApplication.getApplication().setSelectNextTheme("");
                }else{
                    PhotoClearApplication.getApplication().setSelectNextTheme(list.get(nextThemeIndex).getThemeId());
                }
            } catch (FileNotFoundException e) {
            }catch (NullPointerException | JsonSyntaxException e){

            }
        }
    }

    /**
     * Applies the theme at position pic and saves its id as the selected one only after its image
     * has loaded, so a failed load saves nothing. pic has to be a valid index into the parsed
     * list.
     */
    private void changeBg(final int pic) {
        File localThemeDataFile = getLocalThemeDataFile();
        if (localThemeDataFile.exists()) {
            Gson gson = new Gson();
            try {
                Type type = new TypeToken<ArrayList<ScreenThemeEntity>>() {
                }.getType();
                FileReader reader = new FileReader(localThemeDataFile);
                final ArrayList<ScreenThemeEntity> list;
                try {
                    list = gson.fromJson(new JsonReader(reader), type);
                } finally {
                    IOUtil.closeQuietly(reader);
                }
                Glide.with(this)
                        .load(list.get(pic).getImgUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new ViewTarget<SildingFinishLayout, GlideDrawable>(slideFinshLayout) {
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                // Here the drawable becomes the background of ivScreenNochanging1,
                                // whereas loadThemeDataFromLocal sets it as the image.
                                ivScreenNochanging1.setBackgroundDrawable(resource);
                                llScreenNocharging2.setBackgroundDrawable(resource);
                                initBg(pic + 1);
                                //保存数据
                                PhotoClearApplication.getApplication().setSelectTheme(list.get(pic).getThemeId());
                            }
                        });
            } catch (OutOfMemoryError | FileNotFoundException | JsonSyntaxException e) {

            }
        }
    }

    // 当前语言是否为阿拉伯语
    public boolean isAr(Context context) {
        // Checks only the end of the language code from the current configuration, so it is true
        // whenever that code ends in "ar".
        return context.getResources().getConfiguration().locale.getLanguage().endsWith("ar");
    }

    //全屏
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied each time the window gains focus, so the flags are set again after focus
        // leaves and returns.
        if (hasFocus)
            getWindow().getDecorView().setSystemUiVisibility(5894);
    }
}

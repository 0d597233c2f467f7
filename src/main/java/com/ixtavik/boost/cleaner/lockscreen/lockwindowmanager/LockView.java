/*
 * Builds the full-screen lock view: a clock, a theme image and the ways to leave it. The
 * constructor does all the setup. It inflates the layout, binds the views, wires the tap and slide
 * handlers, loads the background and theme, and registers a receiver that refreshes the clock on
 * each minute tick. The receiver stays registered until unRegister is called, which
 * LockWindowManager does when it removes the view or fails to add it. Every handler that leaves
 * the screen removes the window through the application's lockWindowManager, and some then start
 * an activity. Loading the theme also picks a random, different theme id for the next time.
 */
package com.ixtavik.boost.cleaner.lockscreen.lockwindowmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.controller.SuperStartActivity;
import com.ixtavik.boost.cleaner.lockscreen.activity.ScreenSetActivity;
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

public class LockView extends FrameLayout{

    TextView tvAsncTimeH1;
    TextView tvAsncTimeOther1;
    FrameLayout flGoogleMar10;
    RelativeLayout llScreenNocharging1;
    ImageView ivScreenNochanging1;
    ImageView ivScreenShowBg;
    SildingFinishLayout slideFinshLayout;
     LinearLayout llScreenNocharging2;
     ImageView ivAsncChargeskin1;

    //解锁接受广播锁屏更改时间的广播
    private BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter only admits ACTION_TIME_TICK, which the system sends once a minute. This
            // check ignores any other action.
            if (action.equals(Intent.ACTION_TIME_TICK)) {
                initdata();
            }
        }
    };

    /**
     * The constructor's context, used to start activities and to register and unregister the
     * receiver. Inside init a local of the same name shadows it.
     */
    Context context;
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public LockView(Context context) {
        super(context);
        this.context=context;
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with this as the root attaches the layout as children of this FrameLayout
            // and returns this. So dayView is this view, and findViewById on either finds the same
            // children.
            View dayView = inflater.inflate(R.layout.activity_lock_screen, this);
            tvAsncTimeH1 = (TextView) findViewById(R.id.tv_asnc_time_h1);
            tvAsncTimeOther1 = (TextView) dayView.findViewById(R.id.tv_asnc_time_other1);
            flGoogleMar10 = (FrameLayout) dayView.findViewById(R.id.fl_google_mar10);
            llScreenNocharging1 = (RelativeLayout) dayView.findViewById(R.id.ll_screen_nocharging1);
            ivScreenNochanging1 = (ImageView) dayView.findViewById(R.id.iv_screen_nochanging1);
            ivScreenShowBg = (ImageView) dayView.findViewById(R.id.iv_screen_show_bg);
            slideFinshLayout = (SildingFinishLayout) dayView.findViewById(R.id.slide_finsh_layout);
            llScreenNocharging2 = (LinearLayout) dayView.findViewById(R.id.ll_screen_nocharging2);
            ivAsncChargeskin1 = (ImageView) dayView.findViewById(R.id.iv_asnc_chargeskin1);
            //开启应用
            dayView.findViewById(R.id.iv_show_icon_lock_screen).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentController = new Intent(context, SuperStartActivity.class);
                    // The view lives in a window added through WindowManager, not in an activity,
                    // so starting an activity from its context needs a new task.
                    intentController.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentController);

                    // The activity is started before the overlay is taken down. After this call
                    // the view is detached and its receiver is gone.
                    PhotoClearApplication.getApplication().lockWindowManager.removeWindow();
                }
            });
            //初始化数据
            Glide.with(context).load(R.drawable.bg_theme1).asBitmap().into(ivScreenShowBg);
            // An empty id means the default theme: panel 1 is shown with lock_default. Any other
            // id is looked up in the cached theme list, which repeats this same check itself.
            String selectThemeId = PhotoClearApplication.getApplication().getSelectThemeId();
            initdata();
            if (selectThemeId.isEmpty()||"".equals(selectThemeId)) {
                showBg1();
                Glide.with(context).load(R.drawable.lock_default).into(ivScreenNochanging1);
            } else {
                //判断主题是否在本地，然后设置主题
                loadThemeDataFromLocal();
            }
            initSlideListener();
            //注册广播
            IntentFilter timeIntentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
            // Registered on the constructor's context. unRegister must use that same context.
            context.registerReceiver(mTimeReceiver, timeIntentFilter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //换主题
        ivAsncChargeskin1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoClearApplication.getApplication().lockWindowManager.removeWindow();
                Intent intentScreenSet = new Intent(context, ScreenSetActivity.class);
                intentScreenSet.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentScreenSet);
            }
        });
    }

    /**
     * Shows panel 1 and hides panel 2. It is the only panel switch used; initBg reaches it too.
     */
    private void showBg1() {
        llScreenNocharging2.setVisibility(View.GONE);
        llScreenNocharging1.setVisibility(View.VISIBLE);
    }

    //滑动关闭锁屏
    private void initSlideListener() {
        // A right slide only dismisses the overlay.
        slideFinshLayout.setOnSildingRightFinishListener(new SildingFinishLayout.OnSildingRigthFinishListener() {
            @Override
            public void onSildingRightFinish() {
                PhotoClearApplication.getApplication().lockWindowManager.removeWindow();
            }
        });
        // The other finishing slide dismisses the overlay and also opens SuperCleanActivity.
        slideFinshLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                PhotoClearApplication.getApplication().lockWindowManager.removeWindow();
                context.startActivity(new Intent(context, SuperCleanActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    //初始化时间
    private void initdata() {
        // Called once from init and then on each time tick, so the text is at most about a minute
        // old.
        tvAsncTimeH1.setText(TimeUtils.getHHmm(System.currentTimeMillis()));
        tvAsncTimeOther1.setText(TimeUtils.getNoChargeScreenOtherTime(true));
    }

    //获取本地文件
    private File getLocalThemeDataFile() {
        // This is the same path OkHttpUtils writes the downloaded theme list to, under the app's
        // internal files directory.
        String rootPath = context.getFilesDir().getAbsolutePath();
        return new File(rootPath + "/local_theme.json");
    }

    /**
     * The list position of the theme now on screen, or 5 for the default. It starts at 0 and is
     * read later by the Glide callback and by the pick of the next theme.
     */
    private int themeIndex;

    //读取本地主题数据并设置主题
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void loadThemeDataFromLocal() {
        // If the list has not been downloaded yet, the file is missing and nothing happens. The
        // view keeps bg_theme1, ivScreenNochanging1 gets no image, and the next theme is not
        // chosen.
        File file = getLocalThemeDataFile();
        if (file.exists()) {
            Gson gson = new Gson();
            try {
                // 类型在Android中使用TypeToken.getType()方法获取到,如下所示
                Type type = new TypeToken<ArrayList<ScreenThemeEntity>>() {
                }.getType();
                // The file must hold a JSON array of ScreenThemeEntity. An empty file yields null,
                // and the NullPointerException from themes.size() is caught below, as is the syntax
                // error of a file cut short.
                FileReader reader = new FileReader(file);
                ArrayList<ScreenThemeEntity> themes;
                try {
                    themes = gson.fromJson(new JsonReader(reader), type);
                } finally {
                    IOUtil.closeQuietly(reader);
                }
                final String selectThemeId = PhotoClearApplication.getApplication().getSelectThemeId();
                System.out.println("LockScreenActivity.loadThemeDataFromLocal>>>>>>>" + selectThemeId);
                if (selectThemeId.isEmpty()||"".equals(selectThemeId)) {
                    showBg1();
                    Glide.with(context).load(R.drawable.lock_default).into(ivScreenNochanging1);
                    System.out.println("LockScreenActivity.onResourceReady>>>>>>>设置成功默认");
                    // 5 marks the default, so the pick below never chooses the default twice in a
                    // row.
                    themeIndex = 5;
                } else {
                    // The first matching id wins. If none matches, themeIndex keeps its earlier value,
                    // which starts at 0.
                    for (int i = 0; i < themes.size(); i++) {
                        if (selectThemeId.equals(themes.get(i).getThemeId())) {
                            themeIndex = i;
                            try {
                                // The load is asynchronous. onResourceReady runs later and reads
                                // themeIndex as it is then. It puts the drawable on the image and
                                // as the panel 2 background, then calls initBg, which shows panel
                                // 1.
                                Glide.with(context).load(themes.get(i).getImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(new ViewTarget<SildingFinishLayout, GlideDrawable>(slideFinshLayout) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        System.out.println("LockScreenActivity.onResourceReady>>>>>>>设置成功");
                                        ivScreenNochanging1.setImageDrawable(resource);
                                        llScreenNocharging2.setBackgroundDrawable(resource);
                                        initBg(themeIndex + 1);
                                    }
                                });
                            } catch (RuntimeException e) {
                                // If building the request throws straight away, the image is
                                // loaded as a bitmap directly into the image view instead, and the
                                // panels are set at once.
                                Glide.with(context).load(themes.get(i).getImgUrl()).asBitmap().into(ivScreenNochanging1);
                                initBg(themeIndex + 1);
                            }
                            break;
                        }
                    }
                }

                //初始化下次的背景
                int nextThemeIndex = new Random().nextInt(6);
                while (nextThemeIndex == themeIndex) {
                    nextThemeIndex = new Random().nextInt(6);
                }
                //5表示默认主题,其id是""
                // An index past the end of a list shorter than five also means the default.
                if (nextThemeIndex == 5 || nextThemeIndex >= themes.size()) {
                    PhotoClearApplication.getApplication().setSelectNextTheme("");
                } else {
                    PhotoClearApplication.getApplication().setSelectNextTheme(themes.get(nextThemeIndex).getThemeId());
                }
            } catch (FileNotFoundException | NullPointerException | JsonSyntaxException e) {
            }
        }
    }

    /**
     * nextScreen is not read. This only calls showBg1.
     */
    private void initBg(int nextScreen) {
        showBg1();
    }

    /**
     * Must be called once per constructed view. Unregistering a receiver that is not registered
     * makes Android throw IllegalArgumentException.
     */
    public void unRegister() {
        context.unregisterReceiver(mTimeReceiver);
    }
}

/*
 * Shows the shared list of game apps in a two-column grid and acts on taps. A plain tap opens a
 * boost screen for that package. After a long press turns on delete mode, a tap instead removes
 * the game from the shared list and from the application's store. Either action runs only when
 * checkWindowPermission passes; otherwise a floating-window permission dialog for the device type
 * is shown. A MessageEvent on the main thread fills the result panel with the matching game's
 * icon, name and a memory-use percentage. A "back" extra of "ok" makes onResume launch the last
 * tapped package after a delay and then finish.
 */
package com.ixtavik.boost.cleaner.gameboost;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elnetro.adloadhelper.ads.AnimateLoadingView;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.IAdViewCallBackListener;
import com.elnetro.adloadhelper.ads.bean.AdBaseView;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.applock.utils.AndroidUtils;
import com.ixtavik.boost.cleaner.MIUIUtils;
import com.ixtavik.boost.cleaner.gameboost.adapter.GameRlvAdapter;
import com.ixtavik.boost.cleaner.gameboost.eventbus.MessageEvent;
import com.ixtavik.boost.cleaner.ReadSystemMemory;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameListActivity extends AppCompatActivity {
    private static final int REQUESTCODE = 10;
    private RecyclerView mRlv;
    GameRlvAdapter gameRlvAdapter;
    ReadSystemMemory readSystemMemory;
    private ImageView mIvShowGameIcon;
    private TextView mTvShowGameName, mTvShowBoost;
    private LinearLayout mLlGameBoostOver;

    /**
     * Created while the activity is constructed on the main thread, so it binds to the main looper
     * and the delayed runnables in onResume run on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Set by every grid tap before the permission check, even when that check blocks the tap.
     * onResume's delayed launch reads it, so it always holds the last tapped package.
     */
    public String packageName;
    private AlertDialog dialog;
    /**
     * Holds at most one permission dialog; each show method dismisses the previous one before
     * replacing this reference.
     */
    private AlertDialog mWindowPermissionDilgo;
    /**
     * Set by a long press and cleared by the back key. While true, a tap removes the tapped game
     * instead of opening the boost screen.
     */
    private boolean isDeleteStatus = false;

    private RelativeLayout ad_container;
    private AnimateLoadingView zeroAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);
        ad_container = (RelativeLayout) findViewById(R.id.ad_container);
        // The native ad is attached before initUI, so the ad container is filled even before the
        // grid exists.
        getAdZeroItemHolder(ad_container, "YOUR_NATIVE_AD_PLACEMENT_ID");
        readSystemMemory = new ReadSystemMemory(GameListActivity.this);
        dialog = getDialog(GameListActivity.this);
        // Must be paired with the unregister in onDestroy; while registered, posted MessageEvents
        // reach onEventMainThread.
        EventBus.getDefault().register(GameListActivity.this);
        initUI();
        AdLoadingHelper.getInstance().initInterstitialAd(this, "YOUR_INTERSTITIAL_AD_PLACEMENT_ID");
    }

    /**
     * Builds the ad view on the first call and only refreshes its native ad on later calls. The
     * view is detached from any earlier parent before it is added, because a View may have only
     * one parent and addView would otherwise throw IllegalStateException. The load, click and
     * error callbacks do nothing.
     */
    private void getAdZeroItemHolder(final RelativeLayout layout, String placementId) {
        if (zeroAdView == null) {
            zeroAdView = new AnimateLoadingView(PhotoClearApplication.getApplication(), new BaseContainerView(PhotoClearApplication.getApplication()), placementId, new IAdViewCallBackListener() {
                @Override
                public void adviewLoad(AdBaseView adBaseView) {
                }

                @Override
                public void adviewClick(AdBaseView adBaseView) {

                }

                @Override
                public void adviewLoadError(AdBaseView adBaseView) {

                }
            });


        } else {
            zeroAdView.updateNativeAd();
        }
        // Clears whatever the container held, so only this ad view remains inside it.
        layout.removeAllViews();
        if (zeroAdView.getParent() != null) {
            ((ViewGroup) zeroAdView.getParent()).removeView(zeroAdView);
        }
        layout.addView(zeroAdView);
        // Read after addView, so the params were generated by the RelativeLayout container; the
        // cast depends on that order.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) zeroAdView.getLayoutParams();

        // Centers the ad in the container whatever size the loaded ad takes.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        zeroAdView.setLayoutParams(params);
    }

    /**
     * 初始化工具栏
     */
    public void initToolBar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_gamelist);
        mToolbar.setTitle(R.string.gameboost_title);
        setSupportActionBar(mToolbar);
        //显示返回键并添加响应事件
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        // Toolbar.setElevation exists only from API 21, hence the version guard; the action bar
        // call above covers the support layer.
        if (Build.VERSION.SDK_INT >= 21) {
            mToolbar.setElevation(0);
        }
        // The game list is shared application-wide, so the remove markers on type-1 entries are
        // cleared before finishing; otherwise they would still show on the next visit.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < PhotoClearApplication.gameApps.size(); i++) {
                    if (PhotoClearApplication.gameApps.get(i).getType() == 1) {
                        PhotoClearApplication.gameApps.get(i).setShowRemove(false);
                    }
                }
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including when a tap opens the boost screen, settings or a launched
        // game.
        AdLoadingHelper.getInstance().showInterstitialAd();
    }

    // This method will be called when a MessageEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MessageEvent event) {
        mLlGameBoostOver.setVisibility(View.VISIBLE);
        String msg = "onEventMainThread收到了消息：" + event.getMessage();
        // The text is the boosted label, a space, the used-memory value and "%"; for a value of 42
        // the text ends in " 42%".
        mTvShowBoost.setText(getString(R.string.gameboosted) + " " + readSystemMemory.getUsedPercentValue() + "%");
        for (int i = 0; i < PhotoClearApplication.gameApps.size(); i++) {
            System.out.println("GameListActivity.onEventMainThread>>>>>>>>>>."+ PhotoClearApplication.gameApps.get(i).getType()+">>>>>"+PhotoClearApplication.gameApps.get(i).getPackageName());
            if(PhotoClearApplication.gameApps.get(i).getType()==1){
                System.out.println("GameListActivity>>>>>>>>>>."+ PhotoClearApplication.gameApps.get(i).getType()+">>>>>"+PhotoClearApplication.gameApps.get(i).getPackageName());
                if(PhotoClearApplication.gameApps.get(i).getPackageName().equals(event.getMessage())){
                    mIvShowGameIcon.setImageDrawable(PhotoClearApplication.gameApps.get(i).drawable);
                    mTvShowGameName.setText(PhotoClearApplication.gameApps.get(i).getName());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister for the event.
        EventBus.getDefault().unregister(GameListActivity.this);
    }

    /**
     * Activity已存在时再次进入不会调用onCreate，
     * 需要在这里更新Intent，否则后续getIntent()拿到的仍是旧的Intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared list may have changed while this screen was hidden, for example after a
        // removal elsewhere, so the grid is redrawn on each resume.
        gameRlvAdapter.notifyDataSetChanged();
        final Intent intent = getIntent();
        if ("ok".equals(intent.getStringExtra("back"))) {
            // getIntent() returns the same object as intent, so overwriting the extra stops later
            // resumes from scheduling the launch again.
            getIntent().putExtra("back", "default");
            // After 3000 ms this opens the package last tapped in the grid (packageName is set in
            // the click callback) as a new task, then finishes this screen one second later. If no
            // launch intent exists, only the finish runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                    if (LaunchIntent == null) {
                        System.out.println("APP not found!");
                    }
                    if (LaunchIntent != null) {
                        LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(LaunchIntent);
                    }
                    // The finish follows one second later without holding the main thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
            }, 3000);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initUI() {
        initToolBar();
        mLlGameBoostOver = (LinearLayout) findViewById(R.id.ll_game_boost_over);
        mIvShowGameIcon = (ImageView) findViewById(R.id.iv_boost_over_icon);
        mTvShowGameName = (TextView) findViewById(R.id.tv_boost_over_name);
        mTvShowBoost = (TextView) findViewById(R.id.tv_boost_over);
        mRlv = (RecyclerView) findViewById(R.id.rlv_gamelist);
        // Two cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setAutoMeasureEnabled(true);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        mRlv.setHasFixedSize(true);//提升效率
        mRlv.setNestedScrollingEnabled(false);
        mRlv.setLayoutManager(gridLayoutManager);
        // The adapter gets the shared list object itself, so the in-place removals below appear
        // after notifyDataSetChanged without passing a new list.
        gameRlvAdapter = new GameRlvAdapter(GameListActivity.this, PhotoClearApplication.gameApps);
        for (int i = 0; i < PhotoClearApplication.gameApps.size(); i++) {
            System.out.println("GameAppSize>>>>>>>>>>>>>>>>>>>>"+PhotoClearApplication.gameApps.get(i).getType());
        }
        mRlv.setAdapter(gameRlvAdapter);
        gameRlvAdapter.setInterface(new GameRlvAdapter.setClickGamePackage() {
            @Override
            public void setPackageName(String mPackageName) {
                packageName = mPackageName;
                // When the check fails, a dialog is shown and the tap is dropped; the user must
                // tap again after granting the permission.
                if(checkWindowPermission()){
                    if(isDeleteStatus){
                        // Walks backward and stops after the first type-1 match, so each tap
                        // removes one entry at most. For example, with three entries and a match
                        // at index 1, only index 1 goes and the size becomes 2.
                        for (int i = PhotoClearApplication.gameApps.size()-1; i >=0 ; i--) {
                            if(PhotoClearApplication.gameApps.get(i).getType()==1){
                                if(PhotoClearApplication.gameApps.get(i).getPackageName().equals(mPackageName)){
                                    PhotoClearApplication.gameApps.remove(i);
                                    // packageName was just set to mPackageName, so the stored list
                                    // and the in-memory list lose the same package.
                                    PhotoClearApplication.getApplication().removeGame(packageName);
                                    break;
                                }
                            }
                        }
                        gameRlvAdapter.notifyDataSetChanged();
                        // Returning here keeps a delete-mode tap from also opening the boost
                        // screen.
                        return;
                    }
                    // The boost screen reads the package under the key "packagename".
                    Intent mIntent = new Intent(GameListActivity.this, GameBoostNewActivity.class);
                    mIntent.putExtra("packagename", packageName);
                    startActivity(mIntent);
                }
            }
        });

        gameRlvAdapter.setLongClick(new GameRlvAdapter.setLongClickGameItem() {
            @Override
            public void setLongClick() {
                // Marks every entry, whatever its type, while the back key and toolbar exit reset
                // only type-1 entries.
                isDeleteStatus = true;
                for (int i = 0; i < PhotoClearApplication.gameApps.size(); i++) {
                    PhotoClearApplication.gameApps.get(i).setShowRemove(true);
                }
                gameRlvAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取辅助功能引导弹出框.
     */
    private AlertDialog getDialog(Context mcontext) {

        // Builds the accessibility guide dialog without showing it; the caller decides when to
        // show it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);

        View inflate = LayoutInflater.from(mcontext).inflate(R.layout.dialog_accesbility_layout, null); // 获取自定义布局
        ImageView iv_access_dialog_icon = (ImageView) inflate.findViewById(R.id.iv_access_dialog_icon);
        ImageView iv_access_dialog = (ImageView) inflate.findViewById(R.id.iv_access_dialog);
        Glide.with(this).load(R.mipmap.ic_launcher).into(iv_access_dialog_icon);
        Glide.with(this).load(R.drawable.accessbility).into(iv_access_dialog);
        TextView tv_ok = (TextView) inflate.findViewById(R.id.tv_show_ok_accessibility);
        // The OK handler opens the system accessibility settings and then dismisses the dialog
        // through the field, which is set below before any click can happen.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        // Assigned to the field here so the OK listener has a dialog to dismiss; onCreate stores
        // the same returned object again.
        dialog = builder.create();
        dialog.setView(inflate, 0, 0, 0, 0);

        return dialog;
    }

    /**
     * 按返回键时先退出删除状态.
     */
    @Override
    public void onBackPressed() {
        // The first back press only leaves delete mode and hides the type-1 remove markers; a
        // second press takes the normal back path.
        if(isDeleteStatus){
            isDeleteStatus  = false;
            for (int i = 0; i <  PhotoClearApplication.gameApps.size(); i++) {
                if(PhotoClearApplication.gameApps.get(i).getType()==1){
                    PhotoClearApplication.gameApps.get(i).setShowRemove(false);
                }
            }
            gameRlvAdapter.notifyDataSetChanged();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * MIUI is tested first, then a Meizu manufacturer string by exact, case-sensitive match; both
     * use the app-op check. Other devices use canDrawOverlays from API 23 and pass unchecked below
     * it. Each false result has already shown a dialog.
     */
    public boolean checkWindowPermission() {
        if (MIUIUtils.isMIUI()) {
            if (!AndroidUtils.isFloatWindowOpAllowed(this)) {
                showWindowPermissionDialogXiaomi();
                return false;
            }
        } else if ("Meizu".equals(Build.MANUFACTURER)) {
            if (!AndroidUtils.isFloatWindowOpAllowed(this)) {
                showWindowPermissionDialogMeizhu();
                return false;
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    showWindowPermissionDialog6();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 显示6.0以上系统悬浮窗权限弹窗
     */
    private void showWindowPermissionDialog6() {
        // Replaces any permission dialog that is still open, so repeated blocked taps never stack
        // dialogs.
        if (null != mWindowPermissionDilgo) {//先关闭已显示的弹窗
            mWindowPermissionDilgo.dismiss();
        }
        mWindowPermissionDilgo = new AlertDialog.Builder(this)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_can_draw_overlay)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i) {
                        // Open settings onClick, works on devices running Android M or later. Before M, allowed by default
                        //加上包名可直接跳转到本应用的权限设置
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        // NEW_TASK is set because the settings screen is started from the dialog
                        // callback.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The package URI opens the overlay settings for this app directly, not
                        // the full app list.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        // If no settings screen can be opened, the exception is swallowed, the
                        // dialog still closes and the permission stays ungranted.
                        try {
                            startActivity(intent);
                        } catch (SecurityException | ActivityNotFoundException e) {// 无法打开设置页时忽略
                        }
                        di.dismiss();
                    }

                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 小米悬浮窗权限弹窗
     */
    private void showWindowPermissionDialogXiaomi() {

        if (null != mWindowPermissionDilgo) {//先关闭已显示的弹窗
            mWindowPermissionDilgo.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The message resource is a format string that takes the app name as its argument.
        builder.setTitle(R.string.permission_title).setMessage(String.format(getString(R.string.permission_message_xiaomi), getString(R.string.app_name)))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i) {
                        // AlertDialog buttons dismiss the dialog on their own after the handler
                        // returns, so no explicit dismiss is needed here.
                        AndroidUtils.openSetting(GameListActivity.this);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        mWindowPermissionDilgo = builder.create();
        // getButton and findViewById return the dialog's views only after show() has built them,
        // so the recoloring below must follow this call.
        mWindowPermissionDilgo.show();
        Button btnCancel = mWindowPermissionDilgo.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnCancel.setTextColor(getResources().getColor(R.color.gray_normal));
        Button btnConfirm = mWindowPermissionDilgo.getButton(DialogInterface.BUTTON_POSITIVE);
        btnConfirm.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        // The framework's android.R.id.message TextView holds the body text set with setMessage.
        TextView textView = (TextView) mWindowPermissionDilgo.findViewById(android.R.id.message);
        textView.setTextColor(getResources().getColor(R.color.gray_deep));

    }

    /**
     * 魅族
     */
    private void showWindowPermissionDialogMeizhu() {

        // Same flow as the Xiaomi dialog; only the message resource differs.
        if (null != mWindowPermissionDilgo) {//先关闭已显示的弹窗
            mWindowPermissionDilgo.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Formats the Meizu message with the app name and opens the same settings helper on
        // confirm.
        builder.setTitle(R.string.permission_title).setMessage(String.format(getString(R.string.permission_message_meizhu), getString(R.string.app_name)))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i) {
                        AndroidUtils.openSetting(GameListActivity.this);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        mWindowPermissionDilgo = builder.create();
        mWindowPermissionDilgo.show();
        // Colored after show() for the same reason as in the Xiaomi dialog.
        Button btnCancel = mWindowPermissionDilgo.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnCancel.setTextColor(getResources().getColor(R.color.gray_normal));
        Button btnConfirm = mWindowPermissionDilgo.getButton(DialogInterface.BUTTON_POSITIVE);
        btnConfirm.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        TextView textView = (TextView) mWindowPermissionDilgo.findViewById(android.R.id.message);
        textView.setTextColor(getResources().getColor(R.color.gray_deep));

    }
}

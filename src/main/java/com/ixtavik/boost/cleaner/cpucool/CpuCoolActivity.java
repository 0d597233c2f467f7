/*
 * Runs a CPU cooling screen that either forwards straight to CpuCoolFinishActivity, if the last
 * cool-down was under 30 seconds ago, or plays a scan animation while a background thread loads
 * running processes. Those processes are then shown in a checkable list, largest memory users
 * first. The remove button records timestamps and kills the background processes of checked rows
 * through ActivityManager. It stores those rows and their summed memory in static fields, plays an
 * exit animation on the list and opens the finish screen after 1900 ms. Back and the toolbar arrow
 * both lead to SuperCleanActivity, and an interstitial ad is prepared on create and shown on every
 * pause.
 */
package com.ixtavik.boost.cleaner.cpucool;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.TimeUntil;
import com.ixtavik.boost.cleaner.clean.ProcessInfoProvider;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.clean.entity.ProcessInfo;
import com.ixtavik.boost.cleaner.superUtils.ShardUtilsSuper;

import info.hellovass.snowingview.widgets.SnowingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CpuCoolActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private boolean mIsClean = false;
    private ListView mLvProcess;
    private List<ProcessInfo> infos;
    private ProcessInfoAdapter mAdapter;
    private Button mBtnRemoveCool;
    private TextView mTvFever;
    private LinearLayout mLlCpuProcess;
    private FrameLayout mFlScanAnimation;
    private ImageView mIvScall;
    private SnowingView mSnowingView;
    /**
     * Set once by the static initializer when the class loads, true on API 21 or later; fillData
     * uses it to pick which ProcessInfoProvider method lists processes.
     */
    private static boolean IsOver5 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cool);
        initView();
        // The ad is only prepared here; onPause shows it, so it appears whenever this screen
        // leaves the foreground, including when it finishes to open another screen.
        AdLoadingHelper.getInstance().initInterstitialAd(this, "YOUR_PLACEMENT_ID");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdLoadingHelper.getInstance().showInterstitialAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume rather than only after onCreate, so coming back to this
        // screen outside the 30 second window starts a fresh scan.
        isSecondIn();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_cpucool);
        toolbar.setTitle(R.string.cpu_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing the arrow through onBackPressed makes it leave the same way as the back
                // key.
                onBackPressed();
            }
        });
        initSuperView();
        mLvProcess = (ListView) findViewById(R.id.lv_process_cpucool);
        mBtnRemoveCool = (Button) findViewById(R.id.bt_remove_cpucool);
        mTvFever = (TextView) findViewById(R.id.tv_show_degress);
        mLlCpuProcess = (LinearLayout) findViewById(R.id.ll_cpu_process);
        // The stored value is tenths of a degree Celsius: divided by ten, scaled by 1.8, shifted by
        // 32. For example, 350 becomes 35.0, then 35.0 * 1.8 + 32 = 95.0, and is shown as "95.00".
        double myTemperature = (PhotoClearApplication.myTemperature)/10.0;
        myTemperature = myTemperature*1.8 + 32;
        String us_temper = String.format("%.2f",myTemperature);
        String showtxt = String.format(getResources().getString
                (R.string.cpu_fever_show),us_temper);
        mTvFever.setText(showtxt);
        // Only the entrance animation is attached here; killNormal later swaps in the exit
        // animation on the same list.
        mLvProcess.setLayoutAnimation(getListInFromRightAnim());
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen; it opens SuperCleanActivity and closes this
        // one.
        Intent intent = new Intent(CpuCoolActivity.this, SuperCleanActivity.class);
        startActivity(intent);
        finish();
    }

    private void isSecondIn() {
        long time = PhotoClearApplication.getApplication().getLastCpuTime();
        long currentTime = System.currentTimeMillis();
        // For example, a stored time 12,000 ms before now gives an interval of 12000, which is
        // below 30000, so the scan is skipped.
        long interval = currentTime - time;
        // Cooled down within the last 30 seconds: go straight to the result screen
        if (interval < 30 * 1000) {
            Intent intent = new Intent(CpuCoolActivity.this, CpuCoolFinishActivity.class);
            startActivity(intent);
            finish();
        } else {
            // The scan overlay replaces the process list until fillData's UI callback swaps them
            // back.
            mFlScanAnimation.setVisibility(View.VISIBLE);
            mLlCpuProcess.setVisibility(View.GONE);
            startScanAnimationSuper();
            fillData();
        }
    }

    private void fillData() {
        // Loading the process list runs off the main thread into its own list. infos is assigned
        // on the UI thread together with the new adapter, so an adapter bound by an earlier resume
        // never reads a list that is being swapped or sorted.
        new Thread() {
            @Override
            public void run() {
                final List<ProcessInfo> list;
                if (IsOver5) {
                    list = ProcessInfoProvider.getTaskInfos1(PhotoClearApplication.getApplication());
                } else {
                    list = ProcessInfoProvider.getRunningProcessInfos(PhotoClearApplication.getApplication());
                }
                // Largest memory users first
                Collections.sort(list, new Comparator<ProcessInfo>() {
                    @Override
                    public int compare(ProcessInfo lhs, ProcessInfo rhs) {
                        int result = 0;
                        // Only the sign of the difference is used, giving descending order: sizes
                        // 300 and 200 return -1, so the 300 entry sorts first, and equal sizes
                        // return 0.
                        if ((lhs.getMemSize() - rhs.getMemSize()) > 0) {
                            result = -1;
                        } else if ((lhs.getMemSize() - rhs.getMemSize()) < 0) {
                            result = 1;
                        }
                        return result;
                    }
                });

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        infos = list;
                        stopScanAnimatorSuper();
                        mFlScanAnimation.setVisibility(View.GONE);
                        mLlCpuProcess.setVisibility(View.VISIBLE);
                        mLvProcess.setEnabled(true);
                        mBtnRemoveCool.setEnabled(true);
                        mBtnRemoveCool.setBackgroundResource(R.drawable.button_shape);
                        mAdapter = new ProcessInfoAdapter();
                        mLvProcess.setAdapter(mAdapter);
                        // The remove listener is attached only here, after the list exists, so the
                        // button does nothing before a scan has finished.
                        mBtnRemoveCool.setOnClickListener(viewListener);
                    }
                });
            }
        }.start();
    }

    private void initSuperView() {
        mFlScanAnimation = (FrameLayout) findViewById(R.id.fl_cpu_scananimation);
        mIvScall = (ImageView) findViewById(R.id.iv_scall);
        mSnowingView = (SnowingView) findViewById(R.id.snowing_view);
    }

    /**
     * Holds the most recently started rotation so stopScanAnimatorSuper can cancel it; it stays
     * null until the first start.
     */
    RotateAnimation rotateAnimation;

    public void startScanAnimationSuper() {
        // Stopping first cancels any rotation and snowfall left over from an earlier resume before
        // new ones start.
        stopScanAnimatorSuper();
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotateanim);
        mIvScall.startAnimation(rotateAnimation);
        mSnowingView.startFall();
    }

    public void stopScanAnimatorSuper() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        mSnowingView.stopFall();
    }

    private void LaoyotAnimationObsver() {
        mLvProcess.setLayoutAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent(CpuCoolActivity.this, CpuCoolFinishActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Dispatches on view id; only bt_remove_cpucool is handled, and any other id falls through
     * doing nothing.
     */
    private View.OnClickListener viewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_remove_cpucool:
                    // Two timestamps are saved here, an integer time through ShardUtilsSuper and
                    // milliseconds in the application, before killNormal saves one more.
                    ShardUtilsSuper.setLastCpuTime(CpuCoolActivity.this, TimeUntil.getNowTimeToInteger());
                    PhotoClearApplication.getApplication().saveLastCpu(System.currentTimeMillis());
                    killSelected();
                    break;
            }
        }
    };
    int processCount = 0;

    public void killSelected() {
        killNormal();
    }

    public void killNormal() {
        // Disabling the list and button first stops a second tap from killing again or toggling
        // rows while the exit animation runs.
        mLvProcess.setEnabled(false);
        mBtnRemoveCool.setEnabled(false);
        PhotoClearApplication.getApplication().saveLastCpuTime(System.currentTimeMillis());
        // Setting the exit animation and then invalidating the adapter makes the list rebuild its
        // rows, which is when the new layout animation is applied.
        mLvProcess.setLayoutAnimation(getListOutToLeftAnim());
        if (mAdapter != null)
            mAdapter.notifyDataSetInvalidated();
        killSelectedNormally();
        // The Handler is created on the main thread, so the finish screen opens on it after a
        // fixed 1900 ms rather than when the list animation ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(CpuCoolActivity.this, CpuCoolFinishActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1900);
    }

    /**
     * Sum of getMemSize over the rows killed in the last run; being static, it outlives this
     * activity after finish.
     */
    public static long killtotalsize;


    public void killSelectedNormally() {
        mIsClean = true;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // A new list is made on every call, so it is empty when infos is still null, while
        // killtotalsize then keeps its previous value.
        killedProcessInfos = new ArrayList<ProcessInfo>();
        if (infos != null) {
            for (ProcessInfo info : infos) {
                if (info.isChecked()) {
                    // killBackgroundProcesses acts only on background processes of the named
                    // package and needs the KILL_BACKGROUND_PROCESSES permission.
                    am.killBackgroundProcesses(info.getPackName());
                    killedProcessInfos.add(info);
                }
            }
            // For example, two checked rows of 50 MB and 30 MB give killtotalsize of 80 MB, in
            // whatever unit getMemSize returns.
            killtotalsize = 0;
            for (ProcessInfo info : killedProcessInfos) {
                killtotalsize += info.getMemSize();
            }
        }
    }

    public static List<ProcessInfo> killedProcessInfos;

    /**
     * Caches a row's child views in the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
        CheckBox checkBox;
    }

    /**
     * Reads the activity field infos directly, so it must only be created after infos is set;
     * fillData does both in the same UI-thread callback.
     */
    class ProcessInfoAdapter extends BaseAdapter {

        private ProcessInfoAdapter() {
        }

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View contentView;
            try {
                // A position outside infos throws here and is handled by the catch below, which
                // returns a plain inflated row.
                final ProcessInfo info = infos.get(position);
                final ViewHolder holder;
                if (convertView != null) {
                    contentView = convertView;
                    // A recycled row reuses the holder stored when it was first inflated.
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    contentView = View.inflate(getApplicationContext(),
                            R.layout.item_process_freeable, null);
                    holder = new ViewHolder();
                    holder.icon = (ImageView) contentView.findViewById(R.id.iv_process_icon);
                    holder.name = (TextView) contentView.findViewById(R.id.tv_item_process_name);
                    holder.size = (TextView) contentView.findViewById(R.id.tv_item_process_size);
                    holder.checkBox = (CheckBox) contentView.findViewById(R.id.cb_process);
                    contentView.setTag(holder);
                }
                holder.icon.setImageDrawable(info.getAppIcon());
                String name = info.getAppName();
                // Names longer than 16 characters are cut to their first 16 with no ellipsis; a
                // 20-character name shows only its first 16.
                if (name.length() > 16) {
                    name = info.getAppName().substring(0, 16);
                }
                holder.name.setText(name);
                holder.size.setText("" +
                        Formatter.formatFileSize(getApplicationContext(), info.getMemSize()));
                // The box is always set from the model, because a recycled row may still show the
                // state of another position.
                if (info.isChecked()) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
                // A fresh listener is set on each bind so it acts on this position's info; it
                // flips the model flag and sets the box to match, keeping the two in step.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (info.isChecked()) {
                            holder.checkBox.setChecked(false);
                            info.setChecked(false);
                        } else {
                            holder.checkBox.setChecked(true);
                            info.setChecked(true);
                        }
                    }
                });
            } catch (IndexOutOfBoundsException e) {
                contentView = View.inflate(getApplicationContext(),
                        R.layout.item_process_freeable, null);
            }
            return contentView;
        }
    }

    /**
     * Each row fades in over 300 ms and slides in from one own width to the right over 500 ms; the
     * 0.5 delay is a fraction of the animation duration between successive rows.
     */
    private LayoutAnimationController getListInFromRightAnim() {
        AnimationSet animationSet = new AnimationSet(true);
        Animation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(300);
        animationSet.addAnimation(alpha);
        animationSet.setFillAfter(true);
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translate.setDuration(500);
        animationSet.addAnimation(translate);
        return new LayoutAnimationController(animationSet, 0.5f);
    }

    /**
     * Each row fades out over 700 ms and slides seven own widths left over 2000 ms, and fill-after
     * keeps rows in their end state.
     */
    private LayoutAnimationController getListOutToLeftAnim() {
        AnimationSet animationSet = new AnimationSet(true);
        Animation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(700);
        animationSet.addAnimation(alpha);
        animationSet.setFillAfter(true);
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -7.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translate.setDuration(2000);
        animationSet.addAnimation(translate);
        LayoutAnimationController controller = new LayoutAnimationController(animationSet, 0.17f);
        // Reverse order starts the stagger from the last row, and each later row waits 0.17 of the
        // animation duration.
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
        return controller;
    }

    static {
        // Runs once, when the class is loaded, before any instance uses IsOver5.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            IsOver5 = true;
        } else {
            IsOver5 = false;
        }
    }
}

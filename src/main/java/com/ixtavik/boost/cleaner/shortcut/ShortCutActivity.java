/*
 * Shows a short animated boost prompt: a panel scales and fades in, and when that finishes an
 * image spins while running processes are scanned on a worker thread. Back on the UI thread, an
 * empty result just swaps the panel for a message card. Otherwise, after 500 ms, the checked
 * entries' memory is summed into the card text, the card is shown, and each checked package's
 * background processes are killed. The killed entries and their total size are left in static
 * fields for other screens, and the clean time is saved. Tapping the right icon opens
 * SuperCleanActivity and closes this screen.
 */
package com.ixtavik.boost.cleaner.shortcut;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.ShardUtils;
import com.ixtavik.boost.cleaner.clean.ProcessInfoProvider;
import com.ixtavik.boost.cleaner.clean.activity.BoostActivityNew;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.clean.entity.ProcessInfo;

import java.util.ArrayList;
import java.util.List;

//回流快捷窗
public class ShortCutActivity extends AppCompatActivity {
    private ImageView mIvRight;
    private ImageView mIvDeskIcon;
    private ImageView mIvDesk;
    private RelativeLayout mRlAnim;
    private LinearLayout mllShortDialog;
    private CardView mCdShowShort;
    private TextView mTvmsg;
    private FrameLayout mAdvView;
    AnimationSet showAnim;
    AnimationSet hideAnim;

    /**
     * Set once by the static block: true on API 21 (Lollipop) and later, which makes fillData use
     * getTaskInfos1 instead of getRunningProcessInfos.
     */
    private static boolean IsOver5 = false;

    /**
     * Written by the scanning thread in fillData and read afterwards on the UI thread; null or
     * empty means nothing was found.
     */
    private List<ProcessInfo> infos;
    long freeableSize;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            IsOver5 = true;
        }else {
            IsOver5 = false;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_cut);
        // init must run first, because createAnimation starts showAnim on mRlAnim and that view
        // would still be null otherwise.
        init();
        createAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mAdvView.setVisibility(View.VISIBLE);
        mAdvView.removeAllViews();
    }

    private void init() {
        mRlAnim = (RelativeLayout) findViewById(R.id.rl_anim);
        mIvDeskIcon = (ImageView) findViewById(R.id.iv_desk_icon);
        mIvDesk = (ImageView) findViewById(R.id.iv_desk);
        mIvRight = (ImageView) findViewById(R.id.iv_short_right);
        mIvRight.setOnClickListener(rightClickListener);
        mllShortDialog = (LinearLayout) findViewById(R.id.ll_short_dialog);
        mCdShowShort = (CardView) findViewById(R.id.cd_short_dialog);
        mTvmsg = (TextView) findViewById(R.id.tv_show_shortmsg);
        mAdvView=(FrameLayout)findViewById(R.id.ad_view_short);
    }

    /**
     * Only the right icon uses this listener; finishing after startActivity keeps Back from
     * returning to this prompt.
     */
    View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_short_right:
                    Intent intent = new Intent(ShortCutActivity.this, SuperCleanActivity.class);
                    startActivity(intent);
                    ShortCutActivity.this.finish();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Attached to showAnim, so the scan starts only after the 1000 ms intro has ended.
     */
    Animation.AnimationListener animationEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            isSecondIn();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Keeps the animation panel shown with the card hidden, spins the desk image with
     * R.anim.shortcutrotateanim, and starts the scan while it spins.
     */
    private void isSecondIn() {
        mRlAnim.setVisibility(View.VISIBLE);
        mCdShowShort.setVisibility(View.GONE);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.shortcutrotateanim);
        mIvDesk.startAnimation(operatingAnim);
        fillData();
    }

    /**
     * Replaces the animation panel with the message card: the panel gets hideAnim and is set GONE,
     * then the card grows from its centre with scale and alpha going from 0 to 1 over 1000 ms, and
     * fillAfter holds it at full size and opacity.
     */
    private void showHide() {
        mRlAnim.clearAnimation();
        mRlAnim.startAnimation(hideAnim);
        mRlAnim.setVisibility(View.GONE);
        AnimationSet setAnimation = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1f, 0, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        setAnimation.addAnimation(scaleAnimation);
        setAnimation.addAnimation(alphaAnimation);
        setAnimation.setDuration(1000);
        setAnimation.setFillAfter(true);
        mCdShowShort.startAnimation(setAnimation);
        mCdShowShort.setVisibility(View.VISIBLE);
    }


    private void createAnimation() {
        showAnim = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1f, 0, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        showAnim.addAnimation(scaleAnimation);
        showAnim.addAnimation(alphaAnimation);
        showAnim.setDuration(1000);
        showAnim.setFillAfter(true);
        // The listener is set right after the start call, but the end callback still arrives
        // because the set ends 1000 ms later during drawing.
        mRlAnim.startAnimation(showAnim);
        showAnim.setAnimationListener(animationEndListener);

        // Reverse of showAnim, shrinking toward the centre while fading out over 1000 ms; built
        // once here and reused by showHide.
        hideAnim = new AnimationSet(true);
        ScaleAnimation scaleAnimationh = new ScaleAnimation(1f, 0, 1f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimationh = new AlphaAnimation(1, 0);
        hideAnim.addAnimation(scaleAnimationh);
        hideAnim.addAnimation(alphaAnimationh);
        hideAnim.setDuration(1000);
        hideAnim.setFillAfter(true);
    }

    private void fillData() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                System.out.println("开始扫描o");
                if (IsOver5) {
                    infos = ProcessInfoProvider.getTaskInfos1(ShortCutActivity.this);
                } else {
                    infos = ProcessInfoProvider.getRunningProcessInfos(ShortCutActivity.this);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (infos == null || infos.size() == 0) {
                            System.out.println("扫描结束else");
                            showHide();
                        } else {
                            // This Handler is created on the UI thread, so the delayed work also
                            // runs there, 500 ms after the scan result arrives.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    System.out.println("扫描结束");
                                    initFreeableSize();
                                    killSelected();
                                }
                            }, 500);
                        }
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * Sums getMemSize over checked entries only, while the message count is the whole list size.
     * For example, entries of 50 MB and 30 MB checked plus 20 MB unchecked give freeableSize of 80
     * MB, and the text shows 3 with the formatted size. The card is shown even for an empty list,
     * with its text left unchanged.
     */
    public void initFreeableSize() {
        System.out.println("扫描计算数据");
        freeableSize = 0;
        if (infos != null && infos.size() > 0) {
            for (ProcessInfo info : infos) {
                if (info.isChecked()) {
                    freeableSize += info.getMemSize();
                }
            }
            String sizeText = Formatter.formatFileSize(this, freeableSize);
            String show = getResources().getString(R.string.short_msg, "" + infos.size(), sizeText);
            mTvmsg.setText(Html.fromHtml(show));
        }
        showHide();
    }

    public void killSelected() {
        killNormal();
    }

    public void killNormal() {
        // The clean time is stored in milliseconds before any process is killed.
        ShardUtils.setLastCleanMemoryTime(this, System.currentTimeMillis());
        killSelectedNormally();
    }

    /**
     * Static total of getMemSize over the entries killed by the latest call with a non-null list;
     * a null list leaves the old value.
     */
    public static long killtotalsize;

    public void killSelectedNormally() {
        ActivityManager am = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The shared list is replaced before the null check, so a null infos leaves it empty.
        BoostActivityNew.killedProcessInfos = new ArrayList<>();
        if (infos != null) {
            for (ProcessInfo info : infos) {
                if (info.isChecked()) {
                    // Only checked entries are killed, by package name, and recorded. The loop
                    // below sums exactly these, so killed entries of 50 MB and 30 MB give
                    // killtotalsize of 80 MB.
                    am.killBackgroundProcesses(info.getPackName());
                    BoostActivityNew.killedProcessInfos.add(info);
                }
            }
            long size = 0;
            for (ProcessInfo info : BoostActivityNew.killedProcessInfos) {
                size += info.getMemSize();
            }
            killtotalsize = size;
        }
    }
}

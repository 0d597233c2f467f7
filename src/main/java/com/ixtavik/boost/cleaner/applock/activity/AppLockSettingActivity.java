/*
 * The screen runs as a small step machine. onCreate picks the first step from the intent extra and
 * the stored pattern. Each dot tap appends that dot's index to mPattern, and the OK button passes
 * the drawn string to checkPattern. checkPattern compares it with the stored pattern or with the
 * first drawing, then moves to the next step, finishes, or clears the dots. A correct unlock is
 * handed back to LockScreenService through its static unlockedPackage field, and a wrong one is
 * recorded through IntruderDBUtils.
 */
package com.ixtavik.boost.cleaner.applock.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.applock.db.IntruderDBUtils;
import com.ixtavik.boost.cleaner.applock.entity.IntruderEntity;
import com.ixtavik.boost.cleaner.applock.service.LockScreenService;
import com.ixtavik.boost.cleaner.applock.utils.AndroidUtils;
import com.ixtavik.boost.cleaner.applock.utils.PreferUtils;

/**
 * The app lock's pattern screen: nine dots tapped in order make the pattern. Opened from the app
 * lock tab it sets the pattern (drawn twice), or changes it after the current one is entered.
 * Opened by LockScreenService with EXTRA_LOCK_PACKAGE it is the entry screen of that locked app:
 * the right pattern lets the app through, a wrong one is saved as an intruder record.
 */
public class AppLockSettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Whether this extra is present is what puts the screen into unlock mode; without it
     * mLockPackage stays null and the pattern is set or changed instead.
     */
    public static final String EXTRA_LOCK_PACKAGE = "lock_package";
    /**
     * Only a new pattern is checked against this minimum; e.g. tapping dots 0, 1 and 4 gives
     * "014", which is three dots and is rejected as too short.
     */
    private static final int MIN_DOTS = 4;

    /**
     * The steps run CURRENT, NEW, CONFIRM when changing a pattern, NEW, CONFIRM when none is set,
     * and UNLOCK alone for a locked app; a mismatch in CONFIRM goes back to NEW.
     */
    private static final int STEP_CURRENT = 0;
    private static final int STEP_NEW = 1;
    private static final int STEP_CONFIRM = 2;
    private static final int STEP_UNLOCK = 3;

    private int mStep;
    private String mLockPackage;
    /**
     * Held between NEW and CONFIRM; it is only compared against, and nothing is stored until the
     * second drawing matches it.
     */
    private String mFirstPattern;
    /**
     * Holds the tag indices of the tapped dots in tap order as decimal digits; with the nine dots
     * each index is one digit, so "0148" means dots 0, 1, 4 and 8.
     */
    private final StringBuilder mPattern = new StringBuilder();
    private TextView mTvTip;
    private GridLayout mGlPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_setting);
        mLockPackage = getIntent().getStringExtra(EXTRA_LOCK_PACKAGE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.applock_title);
        setSupportActionBar(toolbar);
        // Only setting mode gets the up arrow; in unlock mode the way out is back, which
        // onBackPressed sends to the home screen.
        if (mLockPackage == null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        mTvTip = (TextView) findViewById(R.id.tv_pattern_tip);
        mGlPattern = (GridLayout) findViewById(R.id.gl_pattern);
        for (int i = 0; i < mGlPattern.getChildCount(); i++) {
            View dot = mGlPattern.getChildAt(i);
            // The tag is the dot's index, and onClick appends it to the pattern.
            dot.setTag(i);
            dot.setOnClickListener(this);
        }
        findViewById(R.id.bt_pattern_clear).setOnClickListener(this);
        findViewById(R.id.bt_pattern_ok).setOnClickListener(this);

        // The extra takes precedence over the stored pattern; with no extra, an empty stored
        // pattern means none is set yet, so there is no current one to ask for.
        if (mLockPackage != null) {
            setStep(STEP_UNLOCK);
        } else if ("".equals(PreferUtils.getPatternPassword(this))) {
            setStep(STEP_NEW);
        } else {
            setStep(STEP_CURRENT);
        }
    }

    /**
     * Every step change clears the dots, so a drawing never carries over from one step into the
     * next.
     */
    private void setStep(int step) {
        mStep = step;
        clearPattern();
        switch (step) {
            case STEP_CURRENT:
                mTvTip.setText(R.string.applock_draw_current);
                break;
            case STEP_NEW:
                mTvTip.setText(R.string.applock_draw_new);
                break;
            case STEP_CONFIRM:
                mTvTip.setText(R.string.applock_draw_again);
                break;
            case STEP_UNLOCK:
                mTvTip.setText(getString(R.string.applock_draw_unlock, getAppName(mLockPackage)));
                break;
        }
    }

    /**
     * Falls back to the bare package name when no installed package has that name.
     */
    private String getAppName(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    private void clearPattern() {
        mPattern.setLength(0);
        for (int i = 0; i < mGlPattern.getChildCount(); i++) {
            mGlPattern.getChildAt(i).setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_pattern_clear:
                clearPattern();
                break;
            case R.id.bt_pattern_ok:
                checkPattern(mPattern.toString());
                break;
            // Any other view that reaches here is a grid dot, since only the dots and the two
            // buttons were given this listener.
            default:
                // a dot: each one counts once in a pattern
                if (!v.isSelected()) {
                    v.setSelected(true);
                    mPattern.append(v.getTag());
                }
                break;
        }
    }

    /**
     * An empty drawing, from tapping OK with no dots, has length 0 and is rejected in NEW as too
     * short.
     */
    private void checkPattern(String drawn) {
        switch (mStep) {
            case STEP_UNLOCK:
                if (drawn.equals(PreferUtils.getPatternPassword(this))) {
                    // This is set before finish so that, on its next check, the service sees the
                    // app returning to the front as already unlocked and does not reopen this
                    // screen.
                    LockScreenService.unlockedPackage = mLockPackage;
                    finish();
                } else {
                    // read flag "0": not seen yet
                    IntruderDBUtils.saveIntruder(this, new IntruderEntity(mLockPackage, "0", System.currentTimeMillis()));
                    Toast.makeText(this, R.string.applock_wrong, Toast.LENGTH_SHORT).show();
                    clearPattern();
                }
                break;
            case STEP_CURRENT:
                if (drawn.equals(PreferUtils.getPatternPassword(this))) {
                    // The stored pattern stays in force until CONFIRM succeeds; passing this check
                    // only opens the NEW step.
                    setStep(STEP_NEW);
                } else {
                    Toast.makeText(this, R.string.applock_wrong, Toast.LENGTH_SHORT).show();
                    clearPattern();
                }
                break;
            case STEP_NEW:
                if (drawn.length() < MIN_DOTS) {
                    Toast.makeText(this, R.string.applock_too_short, Toast.LENGTH_SHORT).show();
                    clearPattern();
                } else {
                    mFirstPattern = drawn;
                    setStep(STEP_CONFIRM);
                }
                break;
            case STEP_CONFIRM:
                if (drawn.equals(mFirstPattern)) {
                    PreferUtils.setPatternPassword(this, drawn);
                    Toast.makeText(this, R.string.applock_saved, Toast.LENGTH_SHORT).show();
                    // Opens the usage access settings if they are not yet granted, because
                    // LockScreenService reads the app in front from usage events on Android 5 and
                    // later.
                    AndroidUtils.checkUsageAccess(this);
                    finish();
                } else {
                    Toast.makeText(this, R.string.applock_not_match, Toast.LENGTH_SHORT).show();
                    // A mismatch restarts at NEW rather than CONFIRM, so both drawings must be
                    // made again.
                    setStep(STEP_NEW);
                }
                break;
        }
    }

    /**
     * Leaving the entry screen without the pattern goes to the home screen, not into the locked app.
     */
    @Override
    public void onBackPressed() {
        // In setting mode, back only closes the screen.
        if (mLockPackage != null) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
        }
        finish();
    }
}

/*
 * Shows the lock-screen settings: a master switch for the lock screen and a second switch in a row
 * that is visible only while the master one is on. Both switches start from values held by the
 * application object and write every change straight back to it, so there is no separate save
 * step.
 */
package com.ixtavik.boost.cleaner.lockscreen.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;

public class LockScreenSetActivity extends AppCompatActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.sw_enable_lockscreen)
    SwitchCompat mScLock;
    @Bind(R.id.sw_enable_lockscree_hour)
    SwitchCompat mScHour;
    @Bind(R.id.rl_screen_is_locked)
    RelativeLayout mRlvLockHour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen_set);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, since it uses the bound views.
        initView();
    }

    private void initView() {
        initToolbar();
        boolean islockScreen = PhotoClearApplication.getApplication().getIslockScreen();
        // The checked state is set before the listener is attached, so restoring it does not write
        // the value back.
        mScLock.setChecked(islockScreen);
        if(islockScreen){
            mRlvLockHour.setVisibility(View.VISIBLE);
        }else{
            mRlvLockHour.setVisibility(View.GONE);
        }
        // Turning the lock off hides the hour row but leaves its stored value untouched.
        mScLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    PhotoClearApplication.getApplication().setIsLockScreen(true);
                    mRlvLockHour.setVisibility(View.VISIBLE);
                }else{
                    PhotoClearApplication.getApplication().setIsLockScreen(false);
                    mRlvLockHour.setVisibility(View.GONE);
                }
            }
        });

        // Same order as above: the state is restored first and listened to afterwards, so only
        // user changes are stored.
        mScHour.setChecked(PhotoClearApplication.getApplication().getHourLockScreen());
        mScHour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PhotoClearApplication.getApplication().setHourScreen(b);
                if(b){
                    PhotoClearApplication.getApplication().setHourScreen(true);
                }else{
                    PhotoClearApplication.getApplication().setHourScreen(false);
                }
            }
        });
    }

    private void initToolbar() {
        toolbar.setTitle("LockScreen Setting");
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The up arrow behaves like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

/*
 * Shows a screen whose close icon dismisses it and whose clean button opens the junk-cleaning
 * activity, then dismisses it; views are filled in by annotation binding after the layout is
 * inflated.
 */
package com.ixtavik.boost.cleaner.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.JunkActivityNew;

public class DeleteAppActivity extends Activity {
    @Bind(R.id.tv_message)
    TextView mTvMessage;
    @Bind(R.id.bt_clean)
    Button mBtClean;
    @Bind(R.id.activity_delete_app)
    LinearLayout mActivityDeleteApp;

    @Bind(R.id.iv_close)
    ImageView mIvClose;
    private String labelString = "unKnow";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_app);
        // Must follow setContentView so the fields resolve to inflated views; otherwise they stay
        // null and the listener calls below throw.
        ButterKnife.bind(this);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(DeleteAppActivity.this, JunkActivityNew.class);
                startActivity(it);
                // Finishing removes this screen from the back stack, so Back from the junk screen
                // skips it.
                finish();
            }
        });
    }
}

/*
 * Shows a memory alert screen whose views are bound through ButterKnife: the close icon just ends
 * the activity, while the clean button opens BoostActivityNew and then ends this one, so the alert
 * is not left behind.
 */
package com.ixtavik.boost.cleaner.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.BoostActivityNew;

public class MemoryAlertActivity extends Activity {

    @Bind(R.id.bt_clean)
    Button mBtClean;
    @Bind(R.id.iv_close)
    ImageView mIvClose;
    @Bind(R.id.activity_delete_app)
    LinearLayout mActivityDeleteApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_memory);
        // bind must follow setContentView so the @Bind fields find their views; the listener setup
        // below needs them non-null.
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
                Intent intent = new Intent(MemoryAlertActivity.this, BoostActivityNew.class);
                startActivity(intent);
                finish();
            }
        });
    }

}

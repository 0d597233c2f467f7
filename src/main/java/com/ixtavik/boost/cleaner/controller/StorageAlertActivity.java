package com.ixtavik.boost.cleaner.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.JunkActivityNew;

/**
 * Prompt screen offering a junk clean when storage runs low. Close only dismisses it. Clean opens
 * JunkActivityNew and dismisses it.
 */
public class StorageAlertActivity extends Activity {

    private Button mBtClean;
    private ImageView mIvClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_storage);
        mBtClean = (Button) findViewById(R.id.bt_clean);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StorageAlertActivity.this, JunkActivityNew.class);
                startActivity(intent);
                // Finished so Back from the junk screen does not show this prompt again.
                finish();
            }
        });
    }
}

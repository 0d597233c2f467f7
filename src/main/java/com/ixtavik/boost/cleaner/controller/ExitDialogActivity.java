/*
 * Presents an exit prompt whose button opens the manager activity and whose close icon dismisses
 * it; Back does nothing, so those two views are the only way out.
 */
package com.ixtavik.boost.cleaner.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.manager.activity.ManagerActivity;

public class ExitDialogActivity extends AppCompatActivity {

    private Button mBtnGo;
    private ImageView mIvShowbg;
    private ImageView mIvClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_dialog);
        // The casts assume the layout's ids name views of these types; a mismatch throws
        // ClassCastException here.
        mBtnGo = (Button) findViewById(R.id.exit_applock);
        mIvShowbg = (ImageView) findViewById(R.id.iv_exit_show);
        mIvClose = (ImageView) findViewById(R.id.iv_exit_close);
        mBtnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExitDialogActivity.this, ManagerActivity.class);
                startActivity(intent);
                // Finishing drops the prompt from the back stack, so leaving the manager does not
                // show it again.
                finish();
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Leaving out the super call is what suppresses the default finish.
     */
    @Override
    public void onBackPressed() {
        // Back is ignored; the dialog closes only through its buttons.
    }
}

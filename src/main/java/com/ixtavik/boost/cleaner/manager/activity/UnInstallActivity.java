package com.ixtavik.boost.cleaner.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.controller.FinishActivity;

/**
 * Plays a rotation on the desk image. After 5 seconds it opens FinishActivity with flag
 * "UNINSTALL" and closes itself, unless the screen was left before.
 */
public class UnInstallActivity extends AppCompatActivity {
    Handler handler=new Handler();
    private ImageView mIvDesk;
    private ImageView mIvDeskIcon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_install);
        mIvDesk = (ImageView) findViewById(R.id.iv_desk_uninstall);

        setAnimaiton();
    }
    private void setAnimaiton() {
        final Animation shortcutrotateanim = AnimationUtils.loadAnimation(this,R.anim.shortcutrotateanim);
        mIvDesk.startAnimation(shortcutrotateanim);
        // Calling finish() after startActivity keeps this screen out of the back stack, so Back
        // does not return to the animation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(UnInstallActivity.this, FinishActivity.class);
                intent.putExtra("flag","UNINSTALL");
                startActivity(intent);
                finish();
            }
        },5000);
    }

    @Override
    protected void onDestroy() {
        // Leaving with Back before the 5 seconds drops the pending finish screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

package com.ixtavik.boost.cleaner.gameboost.process;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity with a handler on the main looper: messages sent from any thread arrive in
 * handleMessage on the main thread.
 */
public abstract class HandlerActivity extends AppCompatActivity {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            HandlerActivity.this.handleMessage(msg);
        }
    };

    public abstract void handleMessage(Message msg);

    public void sendMessageToMainLooper(int what) {
        mMainHandler.sendEmptyMessage(what);
    }

    public void sendMessageToMainLooperDelay(int what, long delayMillis) {
        mMainHandler.sendEmptyMessageDelayed(what, delayMillis);
    }
}

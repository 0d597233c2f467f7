package com.ixtavik.boost.cleaner.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;

/**
 * Launcher entry: opens the home screen and finishes, so Back from home leaves the app.
 */
public class SuperStartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, SuperCleanActivity.class));
        finish();
    }
}

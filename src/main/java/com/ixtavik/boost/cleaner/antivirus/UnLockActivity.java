package com.ixtavik.boost.cleaner.antivirus;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the antivirus screens (MD5Activity, MD5ResultActivity): an AppCompatActivity, so they can
 * set a support Toolbar as their action bar.
 */
public class UnLockActivity extends AppCompatActivity {
}

package com.ixtavik.boost.cleaner.privacyclean.entity;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * One scored app: score is 3 per normal and 7 per dangerous permission it requests.
 */
public class PrivacyEntity {
    public String appName;
    public String pkgName;
    public Drawable appIcon;
    public int score;
    public List<String> appNormalP;
    public List<String> appDangerP;
}

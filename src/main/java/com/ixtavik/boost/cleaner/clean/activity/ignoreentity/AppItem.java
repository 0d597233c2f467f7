package com.ixtavik.boost.cleaner.clean.activity.ignoreentity;

import android.graphics.drawable.Drawable;

/**
 * An installed app as the ignore list and the game list show it. type 1 is an app row; the game
 * grid also uses 2 (add tile) and 3 (ad tile), which carry no app.
 */
public class AppItem {
    public Drawable drawable;
    private String name;
    private String packageName;
    private int type;
    private boolean showRemove;

    public AppItem() {
    }

    public AppItem(String name, String packageName, int type) {
        this.name = name;
        this.packageName = packageName;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isShowRemove() {
        return showRemove;
    }

    public void setShowRemove(boolean showRemove) {
        this.showRemove = showRemove;
    }
}

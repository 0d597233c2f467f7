package com.elnetro.adloadhelper.bean;

/**
 * AdMob part of one AdViewId item: the ad unit id and its priority in the banner race.
 */
public class AdmobBean {
    private String admob_id;
    private int priority;

    public String getAdmob_id() {
        return admob_id;
    }

    public void setAdmob_id(String admob_id) {
        this.admob_id = admob_id;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "AdmobBean{admob_id='" + admob_id + "', priority=" + priority + "}";
    }
}

/*
 * Mutable holder whose fields start at null, 0 or false until their setters run; getters exist
 * only for the two network beans, the type and the cache time, so click_to_reload and describe can
 * be read back only through toString.
 */
package com.elnetro.adloadhelper.bean;

/**
 * One parsed AdViewId item of the ad config: both networks' ids and priorities, the ad type
 * (AdBaseView.DataFrom.BANNER), the cache time in milliseconds, and two stored-only fields.
 */
public class AdBaseNode {
    private FBBean fbBean;
    private AdmobBean admobBean;
    private int adType;
    private long cache_time;
    private boolean click_to_reload;
    private String describe;

    public FBBean getFbBean() {
        return fbBean;
    }

    public void setFbBean(FBBean fbBean) {
        this.fbBean = fbBean;
    }

    public AdmobBean getAdmobBean() {
        return admobBean;
    }

    public void setAdmobBean(AdmobBean admobBean) {
        this.admobBean = admobBean;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public long getCache_time() {
        return cache_time;
    }

    public void setCache_time(long cache_time) {
        this.cache_time = cache_time;
    }

    public void setClick_to_reload(boolean click_to_reload) {
        this.click_to_reload = click_to_reload;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    @Override
    public String toString() {
        // The nested fbBean and admobBean print through their own toString, or as null when unset,
        // so one line shows the whole item.
        return "AdBaseNode{fbBean=" + fbBean + ", admobBean=" + admobBean + ", adType=" + adType
                + ", cache_time=" + cache_time + ", click_to_reload=" + click_to_reload
                + ", describe='" + describe + "'}";
    }
}

/*
 * Holds the state shared by one ad slot: its configuration node, its listener, the view that won
 * loading, and timing used for cache expiry. Subclasses set currentView and currentPriority when a
 * network loads; isLoadSuccess and isExpire read that state.
 */
package com.elnetro.adloadhelper.ads.bean;

import android.content.Context;
import android.view.View;

import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.IAdViewCallBackListener;
import com.elnetro.adloadhelper.bean.AdBaseNode;

import java.util.Calendar;

public class AdBaseView {
    /**
     * BANNER, value 0, is the only ad type defined.
     */
    public @interface DataFrom{
        int BANNER =0;
    }
    protected int adType;
    /**
     * Starting at 0 means a new instance counts as expired until a load records a time.
     */
    protected long lastLoadTime = 0;
    protected Context context;
    protected AdBaseNode node;
    protected BaseContainerView container;
    protected AdFBBeanView fbBean=null;
    protected AdAdmobBeanView admobBean=null;
    protected View currentView;
    /**
     * Priority of the network whose banner currently fills currentView; a later load needs an
     * equal or higher priority to replace it.
     */
    protected int currentPriority=0;
    protected long loadStartTime;
    protected IAdViewCallBackListener listener =null;

    public AdBaseView(Context context,AdBaseNode node,BaseContainerView container,IAdViewCallBackListener listener ){
        this.context=context;
        this.node=node;
        this.container=container;
        this.listener=listener;
        fbBean=new AdFBBeanView();
        admobBean=new AdAdmobBeanView();
    }

    public int getAdType() {
        return adType;
    }

    public View getCurrentView() {
        return currentView;
    }

    public boolean isExpire() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Expired when there is no node or more milliseconds have passed than the node's cache
        // time; with a cache time of 60000 and a load 61000 ms ago, this returns true.
        if(node == null || (currentTime-lastLoadTime) > node.getCache_time()){
            return true;
        }
        return false;
    }

    public void setmLastLoadTime() {
        lastLoadTime = Calendar.getInstance().getTimeInMillis();
    }

    public void setListener(IAdViewCallBackListener listener) {
        this.listener = listener;
    }

    public void loadingAds() {
        loadStartTime =System.currentTimeMillis();
    }

    public boolean isLoadSuccess() {
        if(currentView!=null){
            return true;
        }
        return false;
    }

    /**
     * Clears the references and priority but leaves currentView set, so isLoadSuccess still
     * returns true afterwards.
     */
    public void destoryView() {
        currentPriority=0;
        listener =null;
        node=null;
        container=null;
        context=null;
    }

    public long getmLoadStartTime() {
        return loadStartTime;
    }

    @Override
    public String toString() {
        return ""+node;
    }
}

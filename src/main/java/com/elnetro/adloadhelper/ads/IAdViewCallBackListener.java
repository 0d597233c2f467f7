package com.elnetro.adloadhelper.ads;

import com.elnetro.adloadhelper.ads.bean.AdBaseView;

/**
 * Events of one ad slot's load.
 */
public interface IAdViewCallBackListener {
    void adviewLoad(AdBaseView adBaseView);

    void adviewClick(AdBaseView adBaseView);

    void adviewLoadError(AdBaseView adBaseView);
}

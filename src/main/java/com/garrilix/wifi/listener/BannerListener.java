/*
 * Receives the BannerBean list from BannerAdModel, or an error code and message.
 */
package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.BannerBean;

import java.util.List;

public interface BannerListener {

    void onLoaded(List<BannerBean> bannerBean);

    void onError(int errCode, String errMsg);

}

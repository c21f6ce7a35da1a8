/*
 * Receives a list of BannerAdInfo, or an error code and message.
 */
package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.BannerAdInfo;

import java.util.List;

public interface AdListener {

    void onLoaded(List<BannerAdInfo> bannerAdInfo);

    void onError(int errCode, String errMsg);

}

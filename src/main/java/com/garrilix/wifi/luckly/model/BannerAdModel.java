/*
 * Requests banners through QdRequestHelper and hands the parsed list to a BannerListener, with the
 * model itself acting as the response callback. A response is turned back into JSON with Gson and
 * read again as a BannerBeanList, and errors pass straight to the listener.
 */
package com.garrilix.wifi.luckly.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.net.QdRequestHelper;
import com.garrilix.wifi.bean.BannerBeanList;
import com.garrilix.wifi.listener.BannerListener;
import com.garrilix.wifi.utils.LogUtils;

public class BannerAdModel implements QdRequestHelper.ResponseCallback {
    public QdRequestHelper requestHelper;
    public BannerListener listener;

    public BannerAdModel(BannerListener listener) {
        this.listener = listener;
        requestHelper = new QdRequestHelper();
    }

    /**
     * An empty uid sends no request, so the listener gets no callback at all.
     */
    public void loadBanners(String uid, String adPosType) {
        if (requestHelper != null && !TextUtils.isEmpty(uid)) {
            requestHelper.getBanner(uid, adPosType, this);
        }
    }

    @Override
    public void onSuccess(Object data, int code, String message) {
        if (data == null || listener == null) {
            return;
        }
        Gson gson = new Gson();
        // Serialising and re-parsing converts the Object the helper delivers into a
        // BannerBeanList.
        String json = gson.toJson(data);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        LogUtils.logDebug("BannerAdModel", "json = " + json);
        BannerBeanList bannerBeanList = gson.fromJson(json, BannerBeanList.class);
        if (bannerBeanList == null||bannerBeanList.getList()==null) {
            return;
        }
        if (listener != null) {
            listener.onLoaded(bannerBeanList.getList());
        }
    }

    @Override
    public void onError(boolean serverError, int errorCode, String errMsg) {
        LogUtils.logDebug("BannerAdModel", "errMsg = " + errMsg);
        if (listener != null) {
            listener.onError(errorCode, errMsg);
        }
    }
}

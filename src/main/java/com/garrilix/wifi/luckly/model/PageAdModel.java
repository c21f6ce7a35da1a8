/*
 * Requests page ads through QdRequestHelper, acting as its own response callback, and reduces the
 * response to at most one ad for an AdListener. The data is round-tripped through Gson into a
 * BannerAdInfoList. Ads whose package is already installed are dropped, and the rest are split
 * into app ads, which have a package name, and web ads. App ads win whenever any remain, and web
 * ads are used only otherwise. From the winning group one ad is drawn by weight, or uniformly if
 * the weights sum to zero, and errors are forwarded as a code and message.
 */
package com.garrilix.wifi.luckly.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.AppApplication;
import com.garrilix.net.QdRequestHelper;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.BannerAdInfoList;
import com.garrilix.wifi.listener.AdListener;
import com.garrilix.wifi.utils.AppLauncher;
import com.garrilix.wifi.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PageAdModel implements QdRequestHelper.ResponseCallback {

    public QdRequestHelper requestHelper;
    public AdListener listener;

    public PageAdModel(AdListener listener) {
        this.listener = listener;
        requestHelper = new QdRequestHelper();
    }

    /**
     * Nothing is requested, and no callback follows, when uid is empty.
     */
    public void loadPageAds(String uid, String adPosType) {
        if (requestHelper != null && !TextUtils.isEmpty(uid)) {
            requestHelper.getPageAd(uid, adPosType, this);
        }
    }

    @Override
    public void onSuccess(Object data, int code, String message) {
        if (data == null || listener == null) {
            return;
        }
        Gson gson = new Gson();
        String json = gson.toJson(data);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        LogUtils.logDebug("PageAdModel", "json = " + json);
        BannerAdInfoList bannerAdInfoList = gson.fromJson(json, BannerAdInfoList.class);
        if (bannerAdInfoList == null || bannerAdInfoList.getList() == null) {
            return;
        }
        if (listener != null) {
            List<BannerAdInfo> list = bannerAdInfoList.getList();
            // Serves both as the size up to which a group is passed on unchanged and as the number
            // of uniform draws when the weights sum to zero.
            final int WEIGHT_DEFAULT_COUNT = 1;
            List<BannerAdInfo> appList = new ArrayList<>();
            List<BannerAdInfo> webList = new ArrayList<>();
            List<BannerAdInfo> finalList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                BannerAdInfo item = list.get(i);
                if (item == null) {
                    continue;
                }
                final String pkgName = item.getApk_pkg_name();
                // 已安装的应用不再展示
                if (!TextUtils.isEmpty(pkgName) && AppLauncher.isAppInstalled(AppApplication.getAppContext(), pkgName))
                    continue;
                // A non-empty package name marks an app ad; anything else counts as a web ad.
                if (!TextUtils.isEmpty(pkgName)) {
                    appList.add(item);
                } else {
                    webList.add(item);
                }
            }
            if (!appList.isEmpty()) {
                // A group of one is passed on as is, with no draw.
                if (appList.size() <= WEIGHT_DEFAULT_COUNT) {
                    finalList.addAll(appList);
                } else {
                    Random random = new Random();
                    Integer beginWeight = 0;
                    Integer endWeight = 0;
                    int weightTotal = 0;
                    for (BannerAdInfo bannerAdInfo : appList) {
                        weightTotal += bannerAdInfo.getWeight();
                    }
                    if (weightTotal != 0) {
                        // Draw a point in [0, weightTotal) and find the ad whose cumulative range
                        // holds it. Example: weights 3, 1, 6 give ranges [0,3), [3,4), [4,10), so
                        // a value of 7 picks the third ad.
                        Integer value = random.nextInt(weightTotal);
                        for (BannerAdInfo bannerAdInfo : appList) {
                            endWeight = beginWeight + bannerAdInfo.getWeight();
                            if (beginWeight <= value && value < endWeight) {
                                LogUtils.logInfo("PageAdModel", "infoName==" + bannerAdInfo.getName() + "---infoWeight==" + bannerAdInfo.getWeight());
                                finalList.add(bannerAdInfo);
                                break;
                            } else beginWeight = endWeight;
                        }
                    } else {
                        // With a zero total, one ad is picked uniformly; removing it keeps any
                        // further draw in this loop from picking it again.
                        for (int i = 0; i < WEIGHT_DEFAULT_COUNT; i++) {
                            BannerAdInfo bannerAdInfo = appList.get(random.nextInt(appList.size()));
                            if (bannerAdInfo != null) {
                                finalList.add(bannerAdInfo);
                                appList.remove(bannerAdInfo);
                            }
                        }
                    }
                }
            } else if (!webList.isEmpty()) {
                // Reached only when no app ad remains; the selection mirrors the app branch,
                // except that the log shows the title instead of the name.
                if (webList.size() <= WEIGHT_DEFAULT_COUNT) {
                    finalList.addAll(webList);
                } else {
                    Random random = new Random();
                    Integer beginWeight = 0;
                    Integer endWeight = 0;
                    int weightTotal = 0;
                    for (BannerAdInfo bannerAdInfo : webList) {
                        weightTotal += bannerAdInfo.getWeight();
                    }
                    if (weightTotal != 0) {
                        Integer value = random.nextInt(weightTotal);
                        for (BannerAdInfo bannerAdInfo : webList) {
                            endWeight = beginWeight + bannerAdInfo.getWeight();
                            if (beginWeight <= value && value < endWeight) {
                                LogUtils.logInfo("PageAdModel", "infoName==" + bannerAdInfo.getTitle() + "---infoWeight==" + bannerAdInfo.getWeight());
                                finalList.add(bannerAdInfo);
                                break;
                            } else beginWeight = endWeight;
                        }
                    } else {
                        for (int i = 0; i < WEIGHT_DEFAULT_COUNT; i++) {
                            BannerAdInfo bannerAdInfo = webList.get(random.nextInt(webList.size()));
                            if (bannerAdInfo != null) {
                                finalList.add(bannerAdInfo);
                                webList.remove(bannerAdInfo);
                            }
                        }
                    }

                }
            }
            listener.onLoaded(finalList);
        }
    }

    @Override
    public void onError(boolean serverError, int errorCode, String errMsg) {
        LogUtils.logDebug("PageAdModel", "errMsg = " + errMsg);
        if (listener != null) {
            listener.onError(errorCode, errMsg);
        }
    }
}

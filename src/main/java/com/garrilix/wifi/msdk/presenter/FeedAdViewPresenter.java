/*
 * Per-instance feed ad presenter: showFeedAd replaces the held activity only if it is missing,
 * destroyed or finishing, then calls loadFeedAd unless the global close-all-ads flag is set.
 */
package com.garrilix.wifi.msdk.presenter;

import android.app.Activity;
import android.widget.FrameLayout;

import com.garrilix.AppApplication;
import com.garrilix.wifi.utils.LogUtils;

/**
 * 信息流广告
 */
public class FeedAdViewPresenter {

    public Activity activity;

    public String logTag = "FeedAdViewPresenter";

    public FeedAdViewPresenter(Activity activity, String appCode, int position) {
        this.activity = activity;

    }



    public final void loadFeedAd() {
    }


    public void showFeedAd(FrameLayout feedView, Activity activity) {
        // Unlike the singleton presenters, a MainActivity does not override a live held activity.
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing()) {
            this.activity = activity;
        }
        LogUtils.logDebug(logTag, "showFeedAd isLoadAd");
        if (AppApplication.isCloseAllAd) {//关闭所有广告开关,不显示
            return;
        }
        loadFeedAd();
    }

}

/*
 * Per-instance interstitial presenter: showAd stores the given activity, stops if it is missing,
 * finishing or destroyed or if the global close flag is set, and otherwise calls
 * loadInteractionAd.
 */
package com.garrilix.wifi.msdk.presenter;

import android.app.Activity;

import com.garrilix.AppApplication;
import com.garrilix.wifi.utils.LogUtils;

public class InteractionAdPresenter {
    public String logTag = "InteractionAdPresenter";
    public Activity activity;

    public InteractionAdPresenter(Activity activity, boolean isOperateSaveAd) {
        this.activity = activity;
        init();
    }

    public final void init() {
    }

    /**
     * 判断Activity是否Destroy
     *
     * @return true:Destroy
     */
    public final boolean isActivityGone() {
        // Null is tested first, so the later calls never run on a null activity.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public void release() {
    }

    /**
     * The activity passed is stored first, so the gone check is made on it.
     */
    public void showAd(Activity activity) {
        LogUtils.logDebug(logTag, "showInteractionAd  ");
        this.activity = activity;
        if (isActivityGone()) {
            LogUtils.logDebug(logTag, "showInteractionAd  isDestroy ");
            return;
        }
        if (AppApplication.isCloseAllAd) {//关闭所有广告开关,不显示
            return;
        }
        loadInteractionAd();
    }

    public final void loadInteractionAd() {
    }


}

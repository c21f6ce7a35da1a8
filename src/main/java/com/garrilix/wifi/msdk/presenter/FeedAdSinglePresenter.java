/*
 * Holds one shared feed-ad presenter and the activity it works in. showFeedAd and
 * showFeedAdOrReload each refresh the held activity and return early when the global close-all-ads
 * flag is set. Past that check, showFeedAd records whether a reload is wanted and runs init.
 * showFeedAdOrReload reads and clears that flag, running init when it was set and reloadAd
 * otherwise.
 */
package com.garrilix.wifi.msdk.presenter;

import android.app.Activity;
import android.widget.FrameLayout;

import com.garrilix.AppApplication;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.v.sample.MainActivity;

/**
 * 信息流广告单图
 */
public class FeedAdSinglePresenter {

    public Activity activity;
    public volatile static FeedAdSinglePresenter instance;
    public String logTag = "FeedAdSinglePresenter";

    public boolean needsReload;

    /**
     * Double-checked lazy creation; the lock is the RewardVideoPresenter class object, so it is
     * shared with that class's getInstance. Once the instance exists, the activity argument is not
     * used here and only the show methods replace it.
     */
    public static FeedAdSinglePresenter getInstance(Activity activity) {
        if (instance == null) {
            synchronized (RewardVideoPresenter.class) {
                if (instance == null) {
                    instance = new FeedAdSinglePresenter(activity);
                }
            }
        }
        return instance;
    }

    public FeedAdSinglePresenter(Activity activity) {
        // The field is still null during construction, so the given activity is always stored. The
        // same test in the show methods swaps in a new activity when the held one is gone, or
        // whenever the new one is a MainActivity.
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing() || activity instanceof MainActivity) {
            this.activity = activity;
        }
        init();
    }

    public final void init() {
    }




    public void setListener(FeedAdCallback listener) {
    }

    public void showFeedAd(FrameLayout containerView, boolean needReload, Activity activity) {
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing() || activity instanceof MainActivity) {
            this.activity = activity;
        }
        LogUtils.logDebug(logTag,"showFeedAd isLoadAd");
        if (AppApplication.isCloseAllAd){//关闭所有广告开关,不显示
            return;
        }
        // The global switch returns first, so while ads are closed the flag keeps its previous
        // value.
        this.needsReload=needReload;
        init();
    }

    public void showFeedAdOrReload(FrameLayout containerView, Activity activity) {
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing() || activity instanceof MainActivity) {
            this.activity = activity;
        }
        LogUtils.logDebug(logTag,"showFeedAd isLoadAd");
        if (AppApplication.isCloseAllAd){//关闭所有广告开关,不显示
            return;
        }
        // The pending request is cleared before init, so one showFeedAd(..., true) leads to one
        // init here and later calls fall through to reloadAd.
        if (needsReload){
            needsReload=false;
            init();
        }else{
            reloadAd();
        }

    }



    public final void reloadAd() {
    }

    public void onLoadResult(boolean success, String tag, String posId) {
    }

    public interface FeedAdCallback {

    }
}

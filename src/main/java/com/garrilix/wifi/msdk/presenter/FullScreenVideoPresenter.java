/*
 * Lazy singleton that gates showing a full-screen video. showFullScreenVideo records the event
 * code and stops when the throttle refuses while ads are on. It then updates the host activity,
 * and when the global close flag is set posts a CloseFullScreenVideoEvent instead of showing
 * anything. Otherwise it goes on to checkActivityState, which needs both the host and the current
 * activity alive.
 */
package com.garrilix.wifi.msdk.presenter;

import android.app.Activity;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.utils.AdClickThrottle;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.v.sample.MainActivity;

import org.greenrobot.eventbus.EventBus;

public class FullScreenVideoPresenter {


    public Activity hostActivity;
    public Activity currentActivity;

    public int eventCode;
    public String logTag = "FullScreenVideoPresenter";

    public volatile static FullScreenVideoPresenter instance;
    /**
     * 获取单例
     *
     * @param context 上下文
     * @return 单例
     */
    public static FullScreenVideoPresenter getInstance(Activity context) {
        if (instance == null) {
            synchronized (FullScreenVideoPresenter.class) {
                if (instance == null) {
                    instance = new FullScreenVideoPresenter(context);
                }
            }
        }
        return instance;
    }

    public FullScreenVideoPresenter(Activity activity) {
        // The field is still null during construction, so the given activity is always stored.
        if (this.hostActivity == null || this.hostActivity.isDestroyed() || this.hostActivity.isFinishing() || activity instanceof MainActivity) {
            this.hostActivity = activity;
        }
        init();
    }

    public final void init() {

    }

    public void showFullScreenVideo(Activity activity, int eventCode) {
        this.eventCode=eventCode;
        LogUtils.logDebug(logTag, "showFullScreenVideo isLoadAd = ");
        // With ads closed the throttle is skipped, so the close event is posted however often this
        // is called.
        if (!AdClickThrottle.canActivateFullVideo() && !AppApplication.isCloseAllAd) {
            return;
        }
        // A MainActivity always replaces the host; other activities only replace a missing,
        // destroyed or finishing one.
        if (this.hostActivity == null || this.hostActivity.isDestroyed() || this.hostActivity.isFinishing() || activity instanceof MainActivity) {
            this.hostActivity = activity;
        }
        if (AppApplication.isCloseAllAd) {//关闭所有广告开关,不显示
            postCloseEvent();
            return;
        }
        checkActivityState();
    }

    public final void checkActivityState() {
        // Each test returns early; both the host and the current activity must exist and be
        // neither destroyed nor finishing.
        if (hostActivity == null || hostActivity.isDestroyed() || hostActivity.isFinishing()) {
            return;
        }
        if (currentActivity == null || currentActivity.isDestroyed()) {
            return;
        }
        if (currentActivity.isFinishing()) {
            return;
        }

    }

    public final void postCloseEvent() {
        // A positive code is passed on, so 5 posts CloseFullScreenVideoEvent(5); zero or a
        // negative code posts the no-argument event.
        if(eventCode>0){
            EventBus.getDefault().post(new CloseFullScreenVideoEvent(eventCode));
        }else{
            EventBus.getDefault().post(new CloseFullScreenVideoEvent());
        }
    }

}

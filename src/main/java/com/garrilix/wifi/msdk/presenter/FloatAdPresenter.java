/*
 * Drives a floating FoxWallView ad and links it to the shared RewardVideoPresenter. showFloatAd
 * stores the view and prepares the reward singleton with neutral task info and no callback. It
 * hides the view when the remote TA switch or the global close flag says so, and otherwise shows
 * it and calls loadFloatAd. loadFloatAd registers a listener, sets the credentials, picks a slot
 * by position and requests the ad for the stored sid. A message from the ad starts a reward video
 * with callback type 10000, and destroyFloatAd hides and destroys the view on the UI thread.
 */
package com.garrilix.wifi.msdk.presenter;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.garrilix.AppApplication;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.msdk.AdConfig;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.SpUtils;
import com.mediamain.android.view.FoxWallView;
import com.mediamain.android.view.bean.MessageData;
import com.mediamain.android.view.interfaces.FoxListener;

/**
 * 漂浮广告控制者
 */
public class FloatAdPresenter {

    public Activity activity;
    public boolean taSdkClosed;
    public RewardVideoPresenter rewardPresenter;
    public FoxWallView foxWallView;

    public FloatAdPresenter(Activity activity) {
        this.activity = activity;
    }

    public void destroyFloatAd() {
        // The view is only known after showFloatAd; the work goes through runOnUiThread so the
        // view is changed on the main thread.
        if (foxWallView != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("推啊漂浮","关闭漂浮");
                    foxWallView.setVisibility(View.GONE);
                    foxWallView.destroy();
                }
            });
        }
    }

    public final void loadFloatAd(int position) {
        // Reached from showFloatAd after its null check on the view, so only the activity is
        // tested here.
        if (activity == null) {
            return;
        }
        foxWallView.setAdListener(new FoxListener() {
            @Override
            public void onAdActivityClose(String data) {
                Log.e("推啊漂浮","onAdActivityClose:"+data);
            }

            @Override
            public void onAdClick() {
                Log.e("推啊漂浮","onAdClick");
                AnalyticsHelper.getInstance().trackEvent(activity, "count_click_ta");
            }

            @Override
            public void onAdExposure() {
                Log.e("推啊漂浮","onAdExposure");
            }

            @Override
            public void onAdMessage(MessageData messageData) {
                Log.e("推啊漂浮","onAdMessage video ");
                // Any ad message, whatever its content, opens a reward video through
                // triggerRewardAd.
                triggerRewardAd();
            }

            @Override
            public void onCloseClick() {
                Log.e("推啊漂浮","onCloseClick");
            }

            @Override
            public void onFailedToReceiveAd(int code, String msg) {
                Log.e("推啊漂浮","onFailedToReceiveAd s = "+msg+" i = "+code);
            }

            @Override
            public void onLoadFailed() {
                Log.e("推啊漂浮","onLoadFailed");
            }

            @Override
            public void onReceiveAd() {
                Log.e("推啊漂浮","onReceiveAd");
                // Visibility goes through runOnUiThread so the view is only touched on the main
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        foxWallView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        foxWallView.setConfigInfo(AdConfig.appKey, AdConfig.appSecret);
        // Position 1 and 2 select their own slot ids; any other value, for example 0, keeps
        // defaultSlotId.
        int taSlotId = AdConfig.defaultSlotId;
        if (position == 1) {
            taSlotId = AdConfig.slotIdType1;
        } else if (position == 2) {
            taSlotId = AdConfig.slotIdType2;
        }
        // The stored sid preference is sent as the user id with the load request.
        String userId = SpUtils.getString("sid", activity);
        foxWallView.loadAd(taSlotId, userId);
    }

    /**
     * 触发激励视频广告
     */
    public final void triggerRewardAd() {
        if (rewardPresenter != null) {
            // Callback type 10000 has no case in dispatchRewardEvent, so with ads closed it only
            // logs; nothing happens before showFloatAd has set rewardPresenter.
            rewardPresenter.showRewardVideo(10000, activity);
        }
    }

    public void showFloatAd(FoxWallView foxWallView,int position) {
        // Stored before the null check, so a null argument also clears the held view and a later
        // destroyFloatAd does nothing.
        this.foxWallView = foxWallView;
        if (foxWallView==null){
            return;
        }
        // Set up once per presenter: position 0 with empty ids makes setTaskInfo clear the
        // float-task flag, and the callback is removed. The reward presenter is a shared
        // singleton, so this overwrites task info set by other screens.
        if (rewardPresenter == null) {
            rewardPresenter = RewardVideoPresenter.getInstance(activity);
            rewardPresenter.setTaskInfo(0, "", "");
            rewardPresenter.setRewardCallback(null);
        }
        rewardPresenter.bindFoxWallView(this.foxWallView);
        // Only a switch value of exactly 1 leaves the view enabled; any other value hides it.
        taSdkClosed = AppConfigModel.config.getTaSdkSwitch() != 1;
        Log.e("推啊漂浮","显示漂浮closeTASDk = "+taSdkClosed+" AppApplication.isCloseAllAd = "+AppApplication.isCloseAllAd);
        if (taSdkClosed || AppApplication.isCloseAllAd) {
            this.foxWallView.setVisibility(View.GONE);
            return;
        }
        this.foxWallView.setVisibility(View.VISIBLE);
        loadFloatAd(position);
    }
}

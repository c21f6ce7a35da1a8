/*
 * Shared singleton that decides what happens after a reward video. Callers set task info and
 * optionally a StatusListener, then call showRewardVideo with a callback type. That call is
 * throttled, may swap the held activity and marks special reward scenes on AppApplication. When
 * the global close flag is set it goes straight to dispatchRewardEvent, which maps the type to an
 * EventBus post, or for 2000 to a server request that doubles gold and reports through the
 * listener. Position, ids and callback type stay on the instance between calls.
 */
package com.garrilix.wifi.msdk.presenter;

import android.app.Activity;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.DpRewardEvent;
import com.garrilix.wifi.bean.GoldBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomeRewardVideoTaskEvent;
import com.garrilix.wifi.bean.NewUserRedPacketEvent;
import com.garrilix.wifi.bean.RedPackRewardEvent;
import com.garrilix.wifi.bean.SignEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.listener.DataListener;
import com.garrilix.wifi.listener.StatusListener;
import com.garrilix.wifi.main.model.AddGoldDoubleModel;
import com.garrilix.wifi.utils.AdClickThrottle;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtil;
import com.garrilix.wifi.v.sample.MainActivity;
import com.mediamain.android.view.FoxWallView;

import org.greenrobot.eventbus.EventBus;

public class RewardVideoPresenter {

    public Activity activity;
    public volatile static RewardVideoPresenter instance;
    public String taskId;
    public String deviceId;
    public int position;
    public StatusListener rewardCallback;
    public int callBackType;
    public String logTag = "RewardVideoPresenter";
    public boolean isFloatTask;

    /**
     * Double-checked lock on the class object; once created, later activities reach the instance
     * only through showRewardVideo.
     */
    public static RewardVideoPresenter getInstance(Activity activity) {
        if (instance == null) {
            synchronized (RewardVideoPresenter.class) {
                if (instance == null) {
                    instance = new RewardVideoPresenter(activity);
                }
            }
        }
        return instance;
    }

    public RewardVideoPresenter(Activity activity) {
        // The field is still null during construction, so the given activity is always stored.
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing() || activity instanceof MainActivity) {
            this.activity = activity;
        }
        init();
    }

    /**
     * 缓存失效时重新加载
     */
    public void reloadIfInvalid() {
        // Reloads only when the cached video is no longer valid and the throttle allows another
        // reload.
        if (!AdClickThrottle.isRewardVideoCacheValid() && AdClickThrottle.canReloadVideo()) {
            LogUtils.logDebug(logTag, "video Invalid Reload ...... ");
            reloadAd();
        }
    }

    public final void init() {
    }

    public void bindFoxWallView(FoxWallView foxWallView) {
    }

    public void setTaskInfo(int position, String taskId, String deviceId) {
        this.position = position;
        this.taskId = taskId;
        this.deviceId = deviceId;
        // The four home-header task corners mark a float task, which makes type 3000 send the task
        // id with gold type index_video; any other position clears the flag.
        if (position == GoldEvent.POSITION_HOME_HEADER_TASK_RIGHT_TOP || position == GoldEvent.POSITION_HOME_HEADER_TASK_RIGHT_BOTTOM
                || position == GoldEvent.POSITION_HOME_HEADER_TASK_LEFT_TOP || position == GoldEvent.POSITION_HOME_HEADER_TASK_LEFT_BOTTOM) {
            isFloatTask = true;
        } else {
            isFloatTask = false;
        }
        LogUtils.logDebug(logTag, "Position = " + this.position + " taskId = " + this.taskId + " isFloatTask = " + isFloatTask);
    }

    public void showRewardVideo(int callBackType, Activity activity) {
        LogUtils.logDebug(logTag, "showRewardVideo callBackType = " + callBackType);
        // The throttle is bypassed when ads are closed, so rewards still dispatch on rapid taps;
        // otherwise a call that comes too soon is dropped before any state changes.
        if (!AdClickThrottle.canShowRewardVideo() && !AppApplication.isCloseAllAd) {
            LogUtils.logDebug(logTag, "2 点击太快 showType = ");
            return;
        }
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing() || activity instanceof MainActivity) {
            this.activity = activity;
        }
        this.callBackType = callBackType;
        // Types 11000 and 11001 are always special; 5000 is special only for the stored home-flow
        // or power-up position, so setTaskInfo must run first, and 5000 from any other position
        // clears the flag.
        if (callBackType == 11000 || callBackType == 11001 || (callBackType == 5000 && position == GoldEvent.POSITION_HOME_FLOW) || (callBackType == 5000 && position == GoldEvent.POSITION_HOME_POWER_UP)) {
            AppApplication.isSpecialRewardScene = true;
        } else {
            AppApplication.isSpecialRewardScene = false;
        }
        if (AppApplication.isCloseAllAd) {//关闭所有广告开关,不显示
            // With ads closed the reward is granted right away instead of loading a video.
            dispatchRewardEvent();
            return;
        }
        preloadAd();
    }

    public void setRewardCallback(StatusListener rewardCallback) {
        this.rewardCallback = rewardCallback;
    }

    public final void dispatchRewardEvent() {
        LogUtils.logInfo(logTag, "RewardVideo type = " + callBackType);
        // Stays empty unless type 3000 comes from a float task.
        String eventTaskId = "";
        switch (callBackType) {
            case 2000://金币翻倍
                // The result goes to rewardCallback, not to EventBus.
                requestDoubleGold();
                break;
            case 3000: {
                String goldType;
                if (isFloatTask) {//浮层
                    eventTaskId = taskId;
                    goldType = "index_video";
                } else {
                    goldType = "video";
                }
                EventBus.getDefault().post(new GoldEvent(true, goldType, GoldEvent.POSITION_HOME, eventTaskId));
                break;
            }
            case 4000://猜成语
                EventBus.getDefault().post(new TaskContinueEvent(TaskContinueEvent.GUESS_IDIOM, position));
                break;
            case 5000:
                // 5000 and 7000 reuse the type itself as the TaskContinueEvent kind, together with
                // the stored position.
                EventBus.getDefault().post(new TaskContinueEvent(5000, position));
                break;
            case 7000:
                EventBus.getDefault().post(new TaskContinueEvent(7000, position));
                break;
            case 8000: {//签到
                SignEvent signEvent = new SignEvent();
                EventBus.getDefault().post(signEvent);
                break;
            }
            case 9000://广告
                EventBus.getDefault().post(new GoldEvent(true, "ad", GoldEvent.POSITION_HOME, ""));
                break;
            case 11000://新人免费金币
                EventBus.getDefault().post(new NewUserRedPacketEvent(false));
                break;
            case 11001://新人显示广告
                EventBus.getDefault().post(new NewUserRedPacketEvent(true));
                break;
            case 12000:
                // 12000 and 13000 differ only in the last argument, 1 or 2; 15000 sends 3 with the
                // stored position instead of the flow-task position.
                EventBus.getDefault().post(new HomeRewardVideoTaskEvent(taskId, HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK, 1));
                break;
            case 13000:
                EventBus.getDefault().post(new HomeRewardVideoTaskEvent(taskId, HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK, 2));
                break;
            case 14000://现金红包
                EventBus.getDefault().post(new RedPackRewardEvent(position, "adReward"));
                break;
            case 15000:
                EventBus.getDefault().post(new HomeRewardVideoTaskEvent(taskId, position, 3));
                break;
            case 16000://大盘
                // Type 1 claims the red packet with the task id as its aid; type 2 restarts the ring.
                EventBus.getDefault().post(new DpRewardEvent(position, 1, taskId));
                EventBus.getDefault().post(new DpRewardEvent(position, 2, ""));
                break;
            // Types not listed, such as the 10000 sent by FloatAdPresenter, post nothing.
            default:
                break;
        }


        LogUtils.logInfo(logTag, "rewardVideoAd Callback");
    }

    public void requestDoubleGold() {
        LogUtils.logInfo(logTag, "---------- did =" + deviceId + " mTaskId = " + taskId);
        // The sid is read through the activity, so without one no request is made.
        if (activity == null) {
            return;
        }
        // Status 200 reports the doubled gold to the listener as "double"; any other status shows
        // the server message and forwards it; a network failure forwards a fixed retry message.
        // Each listener call is skipped when no callback is set.
        new AddGoldDoubleModel(new DataListener<GoldBean>() {
            @Override
            public void onSuccess(GoldBean goldBean, int status) {
                if (status == 200) {
                    int gold = goldBean.getGold();
                    if (rewardCallback != null) {
                        rewardCallback.onReward(gold, "double");
                    }
                } else {
                    ToastUtil.showShort(goldBean.getMsg());
                    if (rewardCallback != null) {
                        rewardCallback.onStatus(goldBean.getMsg());
                    }
                }
            }

            @Override
            public void onFail(String message, int code) {
                if (rewardCallback != null) {
                    rewardCallback.onStatus("网络错误、请稍后重试");
                }
            }
        }).addGoldDouble(SpUtils.getString("sid", activity), deviceId, taskId);
    }

    public final void preloadAd() {
    }

    public final void reloadAd() {
    }


}

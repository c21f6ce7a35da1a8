/*
 * Shares one reward presenter per live context: getInstance keeps a static instance and rebuilds
 * it once its Activity is finishing or destroyed. The presenter owns a DpRewardView and a
 * DpRewardModel. requestReward reads the stored sid and asks the model, whose callbacks return to
 * onReward or onError; these update the view and then the optional extra listener. A "1" message
 * also records today's date under KEY_DP_REWARD in Hawk. onDestroy clears the shared instance only
 * if it is this one, then releases the view and cancels pending requests.
 */
package com.garrilix.wifi.detect.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.garrilix.wifi.bean.DpRewardData;
import com.garrilix.wifi.detect.model.DpRewardModel;
import com.garrilix.wifi.listener.RewardListener;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtil;
import com.garrilix.wifi.view.DpRewardView;
import com.orhanobut.hawk.Hawk;

public class DpRewardPresenter implements RewardListener {

    /**
     * Marked volatile so the double-checked read in getInstance sees a fully built instance.
     */
    public static volatile DpRewardPresenter instance;

    public Context context;
    public DpRewardView view;
    public DpRewardModel model;
    // Also told of every reward answer and error; null for none.
    public RewardListener listener;

    public DpRewardPresenter(Context context) {
        this.context = context;
        view = new DpRewardView(context, this);
        model = new DpRewardModel(this);
    }

    /**
     * The context from the first call is kept while it is valid. Once that Activity has finished,
     * the next caller gets a new instance built on its own context.
     */
    public static DpRewardPresenter getInstance(Context context) {
        // The first check, outside the lock, avoids locking on the common path; the second check
        // inside the lock stops two threads from each building an instance.
        if (instance == null || instance.isContextInvalid()) {
            synchronized (DpRewardPresenter.class) {
                if (instance == null || instance.isContextInvalid()) {
                    instance = new DpRewardPresenter(context);
                }
            }
        }
        return instance;
    }

    public void setListener(RewardListener listener) {
        this.listener = listener;
    }

    public void hideDialog() {
        if (view == null || isContextInvalid()) return;
        view.dismissView();
    }

    public void requestReward(String taskId) {
        // The sid comes from shared preferences; when it is empty no request is made and no
        // callback follows.
        String sid = SpUtils.getString("sid", context);
        if (model == null) return;
        if (!TextUtils.isEmpty(sid)) {
            model.requestReward(sid, taskId);
        }
    }

    @Override
    public void onError(String message) {
        // When the context is gone, the extra listener is not told either.
        if (view == null || isContextInvalid()) return;
        view.onTaskStatus(message);
        if (listener != null) {
            listener.onError(message);
        }
    }

    public void showDialog() {
        if (view == null) return;
        view.resetState();
    }

    public void onDestroy() {
        // A stale presenter destroyed after a newer one was made leaves the newer shared instance
        // in place.
        if (instance == this) {
            instance = null;
        }
        if (view != null) {
            view.onDestroy();
        }
        if (model != null) {
            model.cancelRequest();
        }
    }

    public void attachActivity(FragmentActivity activity) {
        if (view == null) return;
        view.show(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        view.initView(savedInstanceState);
        model.restoreState(savedInstanceState);
    }

    public void onResume() {
        if (view == null) return;
        view.dismissView();
    }

    @Override
    public void onReward(DpRewardData data, String message) {
        if (view == null || isContextInvalid()) return;
        view.onFetchSuccess(data, message);
        if (listener != null) {
            listener.onReward(data, message);
        }
        // Runs after the view and listener have been updated; any other message records nothing.
        if ("1".equals(message)) {
            Hawk.put("KEY_DP_REWARD", DailyRecordUtils.getCurrentDate());
            ToastUtil.showShort("今天的奖励任务已完成！");
        }
    }

    public final boolean isContextInvalid() {
        if (context == null) return true;
        // A non-Activity context, such as the Application, is only checked for null and counts as
        // valid.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return true;
            } else if (activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }
}

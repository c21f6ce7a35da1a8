/*
 * Requests a reward amount from the server through QdRequestHelper and passes the outcome to a
 * RewardListener, either as data with a message or as an error string. requestReward drops the
 * call without any callback when the helper is missing or either id is empty. cancelRequest
 * cancels every request pending on the helper.
 */
package com.garrilix.wifi.detect.model;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.garrilix.net.QdRequestHelper;
import com.garrilix.wifi.bean.DpRewardData;
import com.garrilix.wifi.listener.RewardListener;
import com.garrilix.wifi.utils.LogUtils;

public class DpRewardModel implements QdRequestHelper.ResponseCallback<DpRewardData> {

    public QdRequestHelper netClient;
    public RewardListener listener;

    public DpRewardModel(RewardListener listener) {
        this.listener = listener;
        netClient = new QdRequestHelper();
    }

    @Override
    public void onError(boolean serverError, int errCode, String errMsg) {
        if (listener != null) {
            // 已经完成领取
            if (errCode == 304){
                listener.onError("done");
            } else {
                listener.onError(errMsg);
            }
        }
        // Logged whether or not a listener is set.
        LogUtils.log(TAG, "serverError = " + serverError + " errCode = " + errCode + " errMsg = " + errMsg);
    }

    public void requestReward(String sid, String aid) {
        // Logs the ids before validation, so rejected calls are logged too.
        Log.e(TAG, "uid = " + sid + " aid = " + aid);
        if (netClient == null) {
            return;
        }
        if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(aid)) {
            return;
        }
        netClient.getRedAmount(sid, aid, this);
    }

    @Override
    public void onSuccess(DpRewardData data, int code, String msg) {
        // msg is passed as the message. DpRewardPresenter treats "1" as the daily task being
        // complete.
        if (listener != null) {
            listener.onReward(data, msg);
        }
    }

    public void cancelRequest() {
        if (netClient != null) {
            netClient.cancelAll();
        }
    }

    public void restoreState(Bundle savedInstanceState) {
    }

    private static final String TAG = "DpRewardModel";
}

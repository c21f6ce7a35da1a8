/*
 * Requests a gold award for a user, device and task through QdRequestHelper and relays the outcome
 * to a DataListener. The model passes itself as the response callback. A success reaches the
 * listener only when a bean arrives. An error is always forwarded to a non-null listener.
 */
package com.garrilix.wifi.main.model;

import com.garrilix.net.QdRequestHelper;
import com.garrilix.wifi.bean.GoldBean;
import com.garrilix.wifi.listener.DataListener;
import com.garrilix.wifi.utils.LogUtils;

public class AddGoldDoubleModel implements QdRequestHelper.ResponseCallback<GoldBean> {

    public DataListener listener;

    public QdRequestHelper apiClient;

    public AddGoldDoubleModel(DataListener listener) {
        this.listener = listener;
        apiClient = new QdRequestHelper();
    }

    public void addGoldDouble(String uid, String deviceId, String taskId) {
        if (apiClient != null) {
            apiClient.getGold(uid, deviceId, taskId, this);
        }
    }

    @Override
    public void onSuccess(GoldBean bean, int code, String msg) {
        LogUtils.log("AddGoldDoubleModel", " status = " + code);
        // If the bean is null, the status is only logged, and the listener hears neither success
        // nor failure.
        if (bean != null && listener != null) {
            LogUtils.log("AddGoldDoubleModel", " gold  = " + bean.getGold());
            listener.onSuccess(bean, code);
        }
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        LogUtils.log("AddGoldDoubleModel", "onFailed serverError = " + serverError + " errCode = " + code + " errMsg = " + msg);
        if (listener != null) {
            listener.onFail(msg, code);
        }
    }

}

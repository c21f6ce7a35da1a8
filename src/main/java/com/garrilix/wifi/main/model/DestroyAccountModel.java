/*
 * Asks the server to clear a user's account through QdRequestHelper.clearUser and reports the
 * result to a ResultListener. The model itself is the callback. A success hands the listener the
 * status code and message, while a failure hands over only the message. Both outcomes are logged,
 * and the response body is ignored.
 */
package com.garrilix.wifi.main.model;

import com.garrilix.net.QdRequestHelper;
import com.garrilix.wifi.listener.ResultListener;
import com.garrilix.wifi.utils.LogUtils;

public class DestroyAccountModel implements QdRequestHelper.ResponseCallback {

    public QdRequestHelper apiClient = new QdRequestHelper();

    public ResultListener listener;

    public DestroyAccountModel(ResultListener listener) {
        this.listener = listener;
    }

    public void destroyAccount(String uid) {
        if (apiClient != null) {
            apiClient.clearUser(uid, this);
        }
    }

    @Override
    public void onSuccess(Object data, int code, String msg) {
        LogUtils.log("DestroyAccountModel", "status = " + code + " msg = " + msg);
        if (listener != null) {
            listener.onResponse(code, msg);
        }
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        if (listener != null) {
            listener.onFail(msg);
        }
        LogUtils.log("DestroyAccountModel", "serverError = " + serverError + " errCode = " + code + " errMsg = " + msg);
    }

}

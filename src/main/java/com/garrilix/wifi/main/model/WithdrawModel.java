/*
 * Submits a withdrawal of an amount for a user, withdrawal id and type, and reports the typed
 * WithdrawResult or the error to a DataListener. The model is passed as the callback. Both
 * outcomes are logged: a success before the listener is called, a failure after it.
 */
package com.garrilix.wifi.main.model;

import com.garrilix.net.QdRequestHelper;
import com.garrilix.wifi.bean.WithdrawResult;
import com.garrilix.wifi.listener.DataListener;
import com.garrilix.wifi.utils.LogUtils;

public class WithdrawModel implements QdRequestHelper.ResponseCallback<WithdrawResult> {

    public QdRequestHelper apiClient = new QdRequestHelper();

    public DataListener<WithdrawResult> listener;

    public WithdrawModel(DataListener<WithdrawResult> listener) {
        this.listener = listener;
    }

    public void withdraw(String uid, String money, String withdrawId, String type) {
        if (apiClient != null) {
            apiClient.withdraw(uid, money, withdrawId, type, this);
        }
    }

    @Override
    public void onSuccess(WithdrawResult result, int code, String msg) {
        LogUtils.log("TiXianModel", "status = " + code + " msg = " + msg);
        if (listener != null) {
            // The result is forwarded even when it is null, together with the status code.
            listener.onSuccess(result, code);
        }
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        if (listener != null) {
            listener.onFail(msg, code);
        }

        LogUtils.log("TiXianModel", "serverError = " + serverError + " errCode = " + code + " errMsg = " + msg);
    }

}

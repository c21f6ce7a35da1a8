/*
 * Requests the agreement content from the server and forwards either the untyped result or the
 * error message and code to a DataListener. The model keeps no per-request state, so request() can
 * be called again on the same instance.
 */
package com.garrilix.wifi.main.model;

import com.garrilix.net.QdRequestHelper;
import com.garrilix.wifi.listener.DataListener;

public class SimpleRequestModel implements QdRequestHelper.ResponseCallback<Object> {

    public DataListener listener;
    public QdRequestHelper apiClient;

    public SimpleRequestModel(DataListener listener) {
        this.listener = listener;
        apiClient = new QdRequestHelper();
    }

    public void request() {
        if (apiClient != null) {
            apiClient.getAgreement(this);
        }
    }

    @Override
    public void onSuccess(Object data, int code, String msg) {
        if (listener != null) {
            listener.onSuccess(data, code);
        }
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        if (listener != null) {
            listener.onFail(msg, code);
        }
    }

}

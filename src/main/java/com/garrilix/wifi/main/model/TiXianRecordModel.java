/*
 * Loads one page of withdrawal records for a user and delivers the parsed list to a DataListener.
 * The response arrives untyped, so onSuccess converts it back to JSON with Gson and parses it as
 * CzjlInfoBeanList. Only the list inside that bean is handed to the listener.
 */
package com.garrilix.wifi.main.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.net.QdRequestHelper;
import com.garrilix.wifi.bean.CzjlInfoBeanList;
import com.garrilix.wifi.listener.DataListener;
import com.garrilix.wifi.utils.LogUtils;

public class TiXianRecordModel implements QdRequestHelper.ResponseCallback {

    public DataListener listener;

    public QdRequestHelper apiClient;

    public TiXianRecordModel(DataListener listener) {
        this.listener = listener;
        apiClient = new QdRequestHelper();
    }

    public void getWithdrawRecords(String uid, String page) {
        if (apiClient != null) {
            apiClient.withdrawList(uid, page, this);
        }
    }

    @Override
    public void onSuccess(Object data, int code, String msg) {
        // A null body, empty JSON or missing list ends the callback without notifying the
        // listener, so the caller receives no reply in these cases.
        if (data == null) {
            return;
        }
        // Re-serialize the untyped response so it can be parsed as a record list
        Gson gson = new Gson();
        String json = gson.toJson(data);
        LogUtils.log("TiXianRecordModel", "json = " + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Gson throws JsonSyntaxException when the JSON does not match the bean's shape, and
        // nothing here catches it.
        CzjlInfoBeanList bean = gson.fromJson(json, CzjlInfoBeanList.class);
        if (bean != null && bean.getList() != null) {
            if (listener == null) {
                return;
            }
            listener.onSuccess(bean.getList(), code);
        }
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        if (listener == null) {
            return;
        }
        // Errors, unlike the silent cases in onSuccess, always reach a non-null listener with the
        // message and code.
        listener.onFail(msg, code);
    }

}

/*
 * Sends a user's WeChat profile to the server to bind it to a uid, and reports the outcome to a
 * ResultListener. bindWechat flattens the WechatBean into separate fields and registers this model
 * as the callback. A success passes the code and message; a failure passes only the message.
 */
package com.garrilix.wifi.main.model;

import com.garrilix.net.QdRequestHelper;
import com.garrilix.wifi.bean.WechatBean;
import com.garrilix.wifi.listener.ResultListener;
import com.garrilix.wifi.utils.LogUtils;

public class BindWechatModel implements QdRequestHelper.ResponseCallback {

    public QdRequestHelper apiClient = new QdRequestHelper();

    public ResultListener listener;

    public BindWechatModel(ResultListener listener) {
        this.listener = listener;
    }

    public void bindWechat(String uid, WechatBean wxBean) {
        if (apiClient != null) {
            // A sex value of 2 maps to "女" (female). Any other value, including 0, becomes "男"
            // (male). A null wxBean throws NullPointerException here.
            String gender = wxBean.getSex() == 2 ? "女" : "男";
            apiClient.bindWechat(uid, wxBean.getUnionid(), wxBean.getOpenid(), wxBean.getNickname(),
                    wxBean.getHeadimgurl(), gender, wxBean.getProvince(), wxBean.getCity(), this);
        }
    }

    @Override
    public void onSuccess(Object data, int code, String msg) {
        LogUtils.log("BindWXModel", "status = " + code + " msg = " + msg);

        if (listener != null) {
            listener.onResponse(code, msg);
        }
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        if (listener != null) {
            listener.onFail(msg);
        }

        LogUtils.log("BindWXModel", "serverError = " + serverError + " errCode = " + code + " errMsg = " + msg);
    }

}

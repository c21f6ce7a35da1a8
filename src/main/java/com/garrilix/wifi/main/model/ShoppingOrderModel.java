/*
 * Prepays a shop order for the current session user and passes the resulting order info to a
 * ShoppingOrderListener. getShoppingOrderInfo reads the session id from AppApplication rather than
 * taking a uid. This model handles the callback.
 */
package com.garrilix.wifi.main.model;

import android.text.TextUtils;

import com.garrilix.AppApplication;
import com.garrilix.net.QdRequestHelper;
import com.garrilix.wifi.bean.ShoppingOrderInfoBean;
import com.garrilix.wifi.listener.ShoppingOrderListener;
import com.garrilix.wifi.utils.LogUtils;

public class ShoppingOrderModel implements QdRequestHelper.ResponseCallback<ShoppingOrderInfoBean> {

    public QdRequestHelper apiClient;
    public ShoppingOrderListener listener;

    public ShoppingOrderModel(ShoppingOrderListener listener) {
        this.listener = listener;
        apiClient = new QdRequestHelper();
    }

    public void getShoppingOrderInfo(String orderId) {
        String uid = AppApplication.getSessionId();
        // With no session id, the method returns silently: no request is made, and the listener
        // gets neither onOrder nor onError.
        if (apiClient == null || TextUtils.isEmpty(uid)) {
            return;
        }
        // The log line runs after the request is queued, so it records the uid actually sent.
        apiClient.prepayShopOrder(uid, orderId, this);
        LogUtils.log("GetShoppingOrderInfoModel", "orderNo = " + orderId + " uid = " + uid);
    }

    @Override
    public void onSuccess(ShoppingOrderInfoBean shoppingOrderInfoBean, int code, String msg) {
        // The order bean is passed on without a null check, so the listener must handle null.
        if (listener != null) {
            listener.onOrder(shoppingOrderInfoBean, msg);
        }
        LogUtils.log("GetShoppingOrderInfoModel", "onSuccess");
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        LogUtils.log("GetShoppingOrderInfoModel", "errMsg = " + msg);
        if (listener != null) {
            listener.onError(msg);
        }
    }

}

/*
 * Starts a WeChat payment for a server-prepared order and reports the outcome through a
 * StringIntCallback. pay() creates the IWXAPI once, checks that the client is installed, registers
 * this helper with EventBus and then sends a PayReq built from the order's fields. onPayResults
 * receives the PayResultsEvent on the main thread, unregisters, and maps the event's status to
 * onSuccess, onFail or onRetry.
 */
package com.garrilix.wifi.utils;

import android.app.Activity;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.PayResultsEvent;
import com.garrilix.wifi.bean.ShoppingOrderInfoBean;
import com.garrilix.wifi.listener.StringIntCallback;
import com.galvilia.xiaoleida.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微信支付
 */
public class WeChatPayHelper {

    /**
     * Receives pay results through EventBus from a payment's request until its result arrives.
     */
    public Activity activity;
    public IWXAPI wxApi;
    public StringIntCallback callback;

    public WeChatPayHelper(Activity activity, StringIntCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void pay(ShoppingOrderInfoBean orderBean) {
        // This field is static, so it holds the app id of the most recent order for every helper
        // instance.
        WXPayEntryActivity.appId = orderBean.getAppid();
        initWxApi(orderBean.getAppid());
        if (!wxApi.isWXAppInstalled()) {
            if (callback != null) {
                callback.onFail("您未安装微信客户端", 1);
                return;
            }
        }

        // Registration comes before sendReq so the result event cannot arrive with no subscriber;
        // the isRegistered guard matters because EventBus throws when an object registers twice.
        AppApplication.isPaying = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        PayReq request = new PayReq();
        request.appId = orderBean.getAppid();
        request.partnerId = orderBean.getPartnerid();
        request.prepayId = orderBean.getPrepayid();
        // The order's pay type is sent as the SDK's package field.
        request.packageValue = orderBean.getPayType();
        request.nonceStr = String.valueOf(orderBean.getNoncestr());
        request.timeStamp = String.valueOf(orderBean.getTimestamp());
        request.sign = orderBean.getSign();
        wxApi.sendReq(request);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResults(PayResultsEvent event) {
        // Unregistering on the first event means each registration handles exactly one result, and
        // another pay() call registers again.
        EventBus.getDefault().unregister(this);
        if (event != null && callback != null) {
            // Status 0 is success, -1 is failure, and any other value is reported as a cancel.
            if (event.getStatus() == 0) {
                callback.onSuccess("支付成功", 1);
            } else if (event.getStatus() == -1) {
                callback.onFail("支付失败，请重试！", 1);
            } else {
                callback.onRetry("支付已取消！", 1);
            }
        }
    }

    public final void initWxApi(String appId) {
        // The API is created once per helper, so later orders with a different appid reuse the
        // first instance.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(activity, appId);
        }
    }
}

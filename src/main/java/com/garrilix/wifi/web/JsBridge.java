/*
 * Lets a mall page start a payment and hear its outcome. Page script calls pixMallRequestOrderPay
 * with JSON, and the order number is passed to ShoppingOrderModel with this bridge as listener.
 * onOrder hands a returned bean to the pay helper, whose onSuccess, onFail or onRetry report back
 * through sendPayResult as status success, fail or cancel. orderNumber is the only state tying a
 * request to its later result, and each new request overwrites it.
 */
package com.garrilix.wifi.web;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.garrilix.wifi.bean.Order;
import com.garrilix.wifi.bean.ShoppingOrderInfoBean;
import com.garrilix.wifi.listener.ShoppingOrderListener;
import com.garrilix.wifi.listener.StringIntCallback;
import com.garrilix.wifi.main.model.ShoppingOrderModel;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.WeChatPayHelper;
import com.tencent.smtt.sdk.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge implements ShoppingOrderListener, StringIntCallback {

    private final WeChatPayHelper payHelper;
    private Context context;
    private X5WebView webView;
    private String orderNumber;

    public JsBridge(X5WebView webView) {
        this.webView = webView;
        context = webView.getContext();
        // The view's context is cast to Activity, so the bridge can only be built on a web view
        // created from an Activity.
        payHelper = new WeChatPayHelper((Activity) context, this);
    }

    @Override
    public void onFail(String errMsg, int code) {
        sendPayResult(new Order(orderNumber, "fail"));
    }

    @Override
    public void onSuccess(String data, int code) {
        sendPayResult(new Order(orderNumber, "success"));
    }

    @Override
    public void onRetry(String errMsg, int code) {
        sendPayResult(new Order(orderNumber, "cancel"));
    }


    @JavascriptInterface
    public void pixMallRequestOrderPay(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Reset first, so that missing, null or malformed JSON leaves an empty number and no order
        // lookup is made.
        orderNumber = "";
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (!jsonObject.isNull("orderNumber")) {
                orderNumber = jsonObject.getString("orderNumber");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(orderNumber)) {
            new ShoppingOrderModel(this).getShoppingOrderInfo(orderNumber);
        }
        LogUtils.logInfo("JsBridge", "orderNumber = " + orderNumber);
    }

    public void sendPayResult(final Order order) {
        if (order == null) {
            return;
        }
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    String info = gson.toJson(order);
                    // Calls the page function with the event name first and the order's Gson JSON,
                    // wrapped in single quotes, second; the returned value is only logged.
                    webView.evaluateJavascript("javascript:PIXJSBRIDGE_MESSAGE_TRUNK('PIX_ORDER_PAY_RESULT_CALLBACK','" + info + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String jsResult) {
                            //执行 js 代码回调操作，可忽略
                            LogUtils.logInfo("JsBridge", "java 回调结果 = " + jsResult);
                        }
                    });
                }
            });
        }

    }

    @Override
    public void onOrder(ShoppingOrderInfoBean bean, String msg) {
        LogUtils.logInfo("JsBridge", "onSuccess msg = " + msg);
        // A null bean ends the flow here, so the page never receives a pay result for that order.
        if(bean!=null){
            if(payHelper!=null){
                payHelper.pay(bean);
            }
        }
    }

    @Override
    public void onError(String errMsg) {
        LogUtils.logInfo("JsBridge", "onFail errMsg = " + errMsg);
    }
}

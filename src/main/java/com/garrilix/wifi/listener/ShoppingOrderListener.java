package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.ShoppingOrderInfoBean;

/**
 * Delivers an order bean with the server's message, or an error.
 */
public interface ShoppingOrderListener {

    void onOrder(ShoppingOrderInfoBean orderInfoBean, String msg);

    void onError(String errMsg);

}

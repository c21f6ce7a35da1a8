package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.ShoppingOrderInfoBean;

/**
 * Delivers an order bean plus an extra orders string, or an error.
 */
public interface ShoppingOrderListener {

    void onOrder(ShoppingOrderInfoBean orderInfoBean, String additionOrders);

    void onError(String errMsg);

}

/*
 * Pairs an order number with a result string; both fields are public and mutable.
 */
package com.garrilix.wifi.bean;

public class Order {
    public String orderNumber;
    public String result;

    public Order(String orderNumber, String result) {
        this.orderNumber = orderNumber;
        this.result = result;
    }
}

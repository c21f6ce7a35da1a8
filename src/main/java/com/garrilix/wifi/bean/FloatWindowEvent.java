/*
 * A fieldless event: receivers act on its type alone, since it carries no values.
 */
package com.garrilix.wifi.bean;

// 是否展示悬浮广告框架
public class FloatWindowEvent {

    public FloatWindowEvent() {

    }
}

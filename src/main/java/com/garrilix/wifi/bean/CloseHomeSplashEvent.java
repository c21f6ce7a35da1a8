/*
 * Holds no fields, so receivers can only react to its type.
 */
package com.garrilix.wifi.bean;

/**
 * 关闭首页开屏广告
 * */

public class CloseHomeSplashEvent {


    public CloseHomeSplashEvent() {

    }
}

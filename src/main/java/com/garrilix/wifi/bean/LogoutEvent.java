/*
 * Carries one constructor-set flag that no method reads back.
 */
package com.garrilix.wifi.bean;

/**
 * 退出登陆回调
 */

public class LogoutEvent {
    private boolean isLogout;

    public LogoutEvent(boolean isLogout) {
        this.isLogout = isLogout;
    }
}

/*
 * Pairs a list of MarqueeViewBean entries with a String type tag; both stay null until their
 * setters run.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class WifiDetectBannerAdBean {
    private List<MarqueeViewBean> list;
    private String type;

    public List<MarqueeViewBean> getList() {
        return list;
    }

    public void setList(List<MarqueeViewBean> list) {
        this.list = list;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

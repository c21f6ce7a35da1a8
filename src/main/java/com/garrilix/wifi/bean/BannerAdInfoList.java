/*
 * Wraps a list of BannerAdInfo; getList returns null until setList is called.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class BannerAdInfoList {

    private List<BannerAdInfo> list;

    public List<BannerAdInfo> getList() {
        return list;
    }

    public void setList(List<BannerAdInfo> list) {
        this.list = list;
    }


}

package com.garrilix.wifi.bean;

import java.util.List;

/**
 * list stays null when the answer has none.
 */
public class BannerBeanList {

    private List<BannerBean> list;

    public List<BannerBean> getList() {
        return list;
    }
}

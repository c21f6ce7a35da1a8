/*
 * Holds two draw counts kept as strings, a list of DrawsListBean entries and a list of AdBean
 * entries, where each AdBean pairs a link string with a url string.
 */
package com.garrilix.wifi.bean;

import java.util.List;

/**
 * 幸运翻牌
 */
public class LuckyFlopData {

    /**
     * Both counts are strings and null until set, so comparing or subtracting them needs a parse
     * step first.
     */
    private String user_draws_num;

    private String day_draws_num;

    private List<DrawsListBean> draws_list;

    /**
     * The accessors are named getImgH5Ad and setImgH5Ad, but a field-based parser reads this list
     * from the key img_h5_ad.
     */
    private List<AdBean> img_h5_ad;

    public String getDay_draws_num() {
        return day_draws_num;
    }

    public List<DrawsListBean> getDraws_list() {
        return draws_list;
    }

    public List<AdBean> getImgH5Ad() {
        return img_h5_ad;
    }

    public String getUser_draws_num() {
        return user_draws_num;
    }

    public void setDay_draws_num(String day_draws_num) {
        this.day_draws_num = day_draws_num;
    }

    public void setDraws_list(List<DrawsListBean> draws_list) {
        this.draws_list = draws_list;
    }

    public void setImgH5Ad(List<AdBean> img_h5_ad) {
        this.img_h5_ad = img_h5_ad;
    }

    public void setUser_draws_num(String user_draws_num) {
        this.user_draws_num = user_draws_num;
    }

    /**
     * LuckyRedPageBean also uses this nested type for its ad list, so changing its fields changes
     * how both classes hold ad entries.
     */
    public static class AdBean {

        private String link;
        private String url;

        public String getLink() {
            return link;
        }

        public String getUrl() {
            return url;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

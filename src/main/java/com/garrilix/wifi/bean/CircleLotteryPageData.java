/*
 * Holds one page's data with plain getters and setters: two draw counts, a tips string, a list of
 * BoxsBean entries and a list of AdBean entries. Both lists are null until set. They are returned
 * as the same object stored, so edits made through getBoxs or getImgH5Ad change this bean's list.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class CircleLotteryPageData {

    private int day_draws_num;
    private String rotary_table_tips;
    private int user_draws_num;
    private List<BoxsBean> boxs;
    private List<AdBean> img_h5_ad;

    public List<BoxsBean> getBoxs() {
        return boxs;
    }

    public int getDay_draws_num() {
        return day_draws_num;
    }

    /**
     * Backed by img_h5_ad; the accessor name differs from the field name.
     */
    public List<AdBean> getImgH5Ad() {
        return img_h5_ad;
    }

    public String getRotary_table_tips() {
        return rotary_table_tips;
    }

    public int getUser_draws_num() {
        return user_draws_num;
    }

    public void setBoxs(List<BoxsBean> boxs) {
        this.boxs = boxs;
    }

    public void setDay_draws_num(int day_draws_num) {
        this.day_draws_num = day_draws_num;
    }

    public void setImgH5Ad(List<AdBean> img_h5_ad) {
        this.img_h5_ad = img_h5_ad;
    }

    public void setRotary_table_tips(String rotary_table_tips) {
        this.rotary_table_tips = rotary_table_tips;
    }

    public void setUser_draws_num(int user_draws_num) {
        this.user_draws_num = user_draws_num;
    }

    /**
     * is_open is an int flag, while gold and num are Strings that callers must parse themselves;
     * all stay at null or 0 until set.
     */
    public static class BoxsBean {

        private String gold;
        private int is_open;
        private String msg;
        private String num;

        public String getGold() {
            return gold;
        }

        public int getIs_open() {
            return is_open;
        }

        public String getMsg() {
            return msg;
        }

        public String getNum() {
            return num;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }

        public void setIs_open(int is_open) {
            this.is_open = is_open;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }

    /**
     * Two strings, link and url, stored with no check of their format; both are null until set.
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

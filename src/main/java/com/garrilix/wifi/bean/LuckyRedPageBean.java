/*
 * Holds two draw counts and a tips string, all as strings, plus a list of ad entries typed as
 * LuckyFlopData.AdBean.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class LuckyRedPageBean {

    private String user_draws_num;
    private String rotary_table_tips;
    private String day_draws_num;
    /**
     * Reuses LuckyFlopData's nested AdBean, so both classes hold ad entries with the same link and
     * url fields. Unlike LuckyFlopData, the accessors here keep the underscored name.
     */
    private List<LuckyFlopData.AdBean> img_h5_ad;

    public String getDay_draws_num() {
        return day_draws_num;
    }

    public List<LuckyFlopData.AdBean> getImg_h5_ad() {
        return img_h5_ad;
    }

    public String getRotary_table_tips() {
        return rotary_table_tips;
    }

    public String getUser_draws_num() {
        return user_draws_num;
    }

    public void setDay_draws_num(String day_draws_num) {
        this.day_draws_num = day_draws_num;
    }

    public void setImg_h5_ad(List<LuckyFlopData.AdBean> img_h5_ad) {
        this.img_h5_ad = img_h5_ad;
    }

    public void setRotary_table_tips(String rotary_table_tips) {
        this.rotary_table_tips = rotary_table_tips;
    }

    public void setUser_draws_num(String user_draws_num) {
        this.user_draws_num = user_draws_num;
    }

}

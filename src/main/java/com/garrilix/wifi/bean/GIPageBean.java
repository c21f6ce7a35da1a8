/*
 * Holds two draw counters as strings and a list of url and link pairs, exposed through plain
 * accessors.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class GIPageBean {

    private String day_draws_num;
    private String user_draws_num;
    /**
     * Reached through getImgH5Ad and setImgH5Ad. The list is stored as given and reads null until
     * it is set.
     */
    private List<AdBean> img_h5_ad;

    public String getDay_draws_num() {
        return day_draws_num;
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

    public void setImgH5Ad(List<AdBean> imgH5Ad) {
        img_h5_ad = imgH5Ad;
    }

    public void setUser_draws_num(String user_draws_num) {
        this.user_draws_num = user_draws_num;
    }

    /**
     * Same shape as DayAtmBean.AdBean but a distinct type, so a list of one cannot be assigned to
     * a field of the other.
     */
    public static class AdBean {
        private String url;
        private String link;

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

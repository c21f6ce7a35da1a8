/*
 * Holds two counts, max_num and today_num, as Strings, so callers must parse them to compare and
 * handle null before they are set.
 */
package com.garrilix.wifi.bean;

public class AtmRewardBean {

    private String max_num;
    private String today_num;

    public String getMax_num() {
        return max_num;
    }

    public String getToday_num() {
        return today_num;
    }

    public void setMax_num(String max_num) {
        this.max_num = max_num;
    }

    public void setToday_num(String today_num) {
        this.today_num = today_num;
    }
}

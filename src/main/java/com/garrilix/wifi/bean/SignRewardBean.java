/*
 * Holds a sign reward as two strings, gold and signDay; both stay null until their setters run.
 */
package com.garrilix.wifi.bean;

public class SignRewardBean {

    private String gold;
    private String signDay;

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getSignDay() {
        return signDay;
    }

    public void setSignDay(String signDay) {
        this.signDay = signDay;
    }
}

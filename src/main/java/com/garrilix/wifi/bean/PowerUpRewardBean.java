/*
 * Holds a reward as gold and num strings plus an integer remain count; remain defaults to 0 when
 * never set.
 */
package com.garrilix.wifi.bean;

public class PowerUpRewardBean {

    private String gold;
    private String num;
    private int remain;

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }
}

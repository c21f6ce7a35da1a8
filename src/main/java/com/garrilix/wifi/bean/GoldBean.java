/*
 * Holds an int gold amount and a message; unset gold reads 0 and an unset msg reads null.
 */
package com.garrilix.wifi.bean;

public class GoldBean {

    private int gold;
    private String msg;

    public int getGold() {
        return gold;
    }

    public String getMsg() {
        return msg;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

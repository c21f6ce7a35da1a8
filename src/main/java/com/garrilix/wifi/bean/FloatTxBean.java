/*
 * Holds an entrance switch as an int, a good flag, and a remaining amount kept as a string.
 */
package com.garrilix.wifi.bean;

public class FloatTxBean {
    private int entrance_switch;
    private boolean is_good;
    /**
     * A String here, whereas DayAtmBean keeps a field of the same name as a double.
     */
    private String remain_withdraw_ltv;

    public int getEntrance_switch() {
        return entrance_switch;
    }

    public String getRemain_withdraw_ltv() {
        return remain_withdraw_ltv;
    }

    /**
     * The getter is named isIsGood and the setter setIs_good; both touch is_good.
     */
    public boolean isIsGood() {
        return is_good;
    }

    public void setEntrance_switch(int entrance_switch) {
        this.entrance_switch = entrance_switch;
    }

    public void setIs_good(boolean is_good) {
        this.is_good = is_good;
    }

    public void setRemain_withdraw_ltv(String remain_withdraw_ltv) {
        this.remain_withdraw_ltv = remain_withdraw_ltv;
    }
}

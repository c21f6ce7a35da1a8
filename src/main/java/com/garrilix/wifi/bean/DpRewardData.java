/*
 * Holds a red amount and gold as strings plus a finish flag. Setters keep the underscore names
 * while getters drop them, so setRed_amount feeds getRedAmount.
 */
package com.garrilix.wifi.bean;

public class DpRewardData {

    private String red_amount;
    private String gold;
    private boolean is_finish;

    public DpRewardData() {

    }

    public String getGold() {
        return gold;
    }

    public String getRedAmount() {
        return red_amount;
    }

    /**
     * Returns false until setIs_finish(true) is called.
     */
    public boolean isFinish() {
        return is_finish;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public void setIs_finish(boolean is_finish) {
        this.is_finish = is_finish;
    }

    public void setRed_amount(String red_amount) {
        this.red_amount = red_amount;
    }
}

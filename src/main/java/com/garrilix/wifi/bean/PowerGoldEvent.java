/*
 * Event object bundling three gold amounts and a full flag. The constructor sets all four
 * together, and setters can change each one afterwards.
 */
package com.garrilix.wifi.bean;

public class PowerGoldEvent {
    private double powerRewardGoldCount;
    private double addGold;
    private double power_max_gold;
    /**
     * Set independently of the amounts; nothing here derives it from comparing a count with
     * power_max_gold.
     */
    private boolean isFull;

    /**
     * Argument order matters: the first three parameters are all doubles, so swapping any two of
     * them still compiles and silently mixes up the amounts.
     */
    public PowerGoldEvent(double powerRewardGoldCount, double addGold, double power_max_gold, boolean isFull) {
        this.powerRewardGoldCount = powerRewardGoldCount;
        this.addGold = addGold;
        this.power_max_gold = power_max_gold;
        this.isFull = isFull;
    }

    public double getAddGold() {
        return addGold;
    }

    public double getPowerRewardGoldCount() {
        return powerRewardGoldCount;
    }

    public double getPower_max_gold() {
        return power_max_gold;
    }

    public boolean isFull() {
        return isFull;
    }

    public void setAddGold(double addGold) {
        this.addGold = addGold;
    }

    public void setFull(boolean full) {
        isFull = full;
    }

    public void setPowerRewardGoldCount(double powerRewardGoldCount) {
        this.powerRewardGoldCount = powerRewardGoldCount;
    }

    public void setPower_max_gold(double power_max_gold) {
        this.power_max_gold = power_max_gold;
    }
}

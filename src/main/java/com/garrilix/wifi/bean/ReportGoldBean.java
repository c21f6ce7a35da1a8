/*
 * Holds a gold report that Gson fills from JSON. The awardGold and remainingSecond keys map onto
 * gold and nextTime, and the other fields use their own names as keys.
 */
package com.garrilix.wifi.bean;

import com.google.gson.annotations.SerializedName;

public class ReportGoldBean {
    /**
     * Renaming this Java field keeps working because Gson reads the JSON key awardGold; changing
     * the annotation value breaks the mapping.
     */
    @SerializedName("awardGold")
    private int gold;
    @SerializedName("remainingSecond")
    private int nextTime;
    private String doubleRecordId;
    private int maxTimes;
    private int nextGold;
    /**
     * Starts at -1, which Gson keeps when the JSON has no state key, because the implicit
     * no-argument constructor runs before fields are filled.
     */
    private int state = -1;
    private int times;

    public String getDoubleRecordId() {
        return doubleRecordId;
    }

    public int getGold() {
        return gold;
    }

    public int getMaxTimes() {
        return maxTimes;
    }

    public int getNextGold() {
        return nextGold;
    }

    public int getNextTime() {
        return nextTime;
    }

    public int getState() {
        return state;
    }

    public int getTimes() {
        return times;
    }

    public void setDoubleRecordId(String doubleRecordId) {
        this.doubleRecordId = doubleRecordId;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setMaxTimes(int maxTimes) {
        this.maxTimes = maxTimes;
    }

    public void setNextGold(int nextGold) {
        this.nextGold = nextGold;
    }

    public void setNextTime(int nextTime) {
        this.nextTime = nextTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}

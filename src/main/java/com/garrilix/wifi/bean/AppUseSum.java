/*
 * Mutable pair of totals, an int use count and a long time sum, both starting at zero and changed
 * only through the setters.
 */
package com.garrilix.wifi.bean;

public class AppUseSum {
    private int sumNumber = 0;//应用总使用次数
    private long sumTime = 0;

    public int getSumNumber() {
        return sumNumber;
    }

    public long getSumTime() {
        return sumTime;
    }

    public void setSumNumber(int sumNumber) {
        this.sumNumber = sumNumber;
    }

    public void setSumTime(long sumTime) {
        this.sumTime = sumTime;
    }
}

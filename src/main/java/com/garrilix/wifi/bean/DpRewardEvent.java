/*
 * Immutable holder of a reward's position, type and aid; all three are set once in the constructor
 * and never changed.
 */
package com.garrilix.wifi.bean;

/**
 * Reward event of the floating red packet.
 */
public class DpRewardEvent {
    private int position;
    private int type;
    private String aid;

    public DpRewardEvent(int position, int type, String aid) {
        this.position = position;
        this.type = type;
        this.aid = aid;
    }

    public int getType() {
        return type;
    }

    public String getAid() {
        return aid;
    }
}

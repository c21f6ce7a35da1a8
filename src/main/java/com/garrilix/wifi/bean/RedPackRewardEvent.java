package com.garrilix.wifi.bean;

/**
 * Red packet reward granted after an ad.
 */
public class RedPackRewardEvent {
    private int position;
    private String source;

    public RedPackRewardEvent(int position, String source) {
        this.position = position;
        this.source = source;
    }
}

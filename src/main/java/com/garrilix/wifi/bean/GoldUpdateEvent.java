package com.garrilix.wifi.bean;

/**
 * The stored gold amount has changed.
 */
public class GoldUpdateEvent {

    public GoldUpdateEvent() {

    }
}

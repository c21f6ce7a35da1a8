package com.garrilix.wifi.bean;

/**
 * The phone number has been verified.
 */
public class UserVerityEvent {
    private boolean verified;

    public UserVerityEvent(boolean verified) {
        this.verified = verified;
    }
}

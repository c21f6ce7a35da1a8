/*
 * Event with no fields, so its type alone is the signal.
 */
package com.garrilix.wifi.bean;

public class SignEvent {
    public SignEvent() {
    }
}

/*
 * Wraps one int in a public, mutable field with a getter.
 */
package com.garrilix.wifi.probe.sample.bean;

public class IntValue {
    public int value;

    public IntValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}

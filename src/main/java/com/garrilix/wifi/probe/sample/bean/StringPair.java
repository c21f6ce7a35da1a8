/*
 * Groups two strings as a pair; both fields are public and can be reassigned after construction.
 */
package com.garrilix.wifi.probe.sample.bean;

public class StringPair {
    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return this.second;
    }

    public String getFirst() {
        return this.first;
    }
}

package com.garrilix.wifi.probe.sample.bean;

/**
 * Plain holder for two strings; either may be null.
 */
public class StringPair {
    public String first;
    public String second;

    public StringPair(String s, String s2) {
        this.first = s;
        this.second = s2;
    }

    public String getSecond() {
        return this.second;
    }

    public String getFirst() {
        return this.first;
    }
}

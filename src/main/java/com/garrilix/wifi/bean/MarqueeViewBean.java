package com.garrilix.wifi.bean;

/**
 * List element type; no member of it is read.
 */
public class MarqueeViewBean {
}

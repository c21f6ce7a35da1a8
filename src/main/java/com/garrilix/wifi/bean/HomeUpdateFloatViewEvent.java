/*
 * Empty marker event with no fields, so receivers can react only to its class.
 */
package com.garrilix.wifi.bean;

public class HomeUpdateFloatViewEvent {
}

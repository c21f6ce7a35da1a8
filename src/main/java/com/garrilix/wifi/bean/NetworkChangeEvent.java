/*
 * Empty marker event with no fields, so receivers react to its type alone.
 */
package com.garrilix.wifi.bean;

public class NetworkChangeEvent {
}

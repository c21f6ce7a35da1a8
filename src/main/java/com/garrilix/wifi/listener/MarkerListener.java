/*
 * Declares no methods, so implementing it adds a type and no behaviour.
 */
package com.garrilix.wifi.listener;

public interface MarkerListener {
}

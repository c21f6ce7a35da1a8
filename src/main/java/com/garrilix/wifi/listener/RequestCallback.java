package com.garrilix.wifi.listener;

/**
 * Callback of a screen that serves both as a DataListener and as a LoadDataListener.
 */
public interface RequestCallback extends DataListener<Object>, LoadDataListener {
}

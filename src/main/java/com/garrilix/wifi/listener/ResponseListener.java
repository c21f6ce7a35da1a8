package com.garrilix.wifi.listener;

/**
 * A DataListener implemented by presenters that hand themselves to a model.
 */
public interface ResponseListener<T> extends DataListener<T> {
}

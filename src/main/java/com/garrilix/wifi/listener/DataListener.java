package com.garrilix.wifi.listener;

/**
 * Typed result of a model request: the value and code, or a failure message and code.
 */
public interface DataListener<T> extends GenericCallback<T> {
}

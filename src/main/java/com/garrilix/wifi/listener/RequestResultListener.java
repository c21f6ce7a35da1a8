package com.garrilix.wifi.listener;

/**
 * Untyped request result: the value and request type, or a failure message and request type.
 */
public interface RequestResultListener extends GenericCallback<Object> {
}

package com.garrilix.net;

/**
 * One name/value pair held by NameValueList; both fields are changed in place.
 */
public class NameValue {

    public String name;
    public String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}

package com.garrilix.wifi.bean;

/**
 * Card text from the app config (str_list); type names the card ("ljjs", "xhqd", "wlcs", "fcw",
 * "sjjw").
 */
public class StrBean {

    private String type;
    private String title;
    private String describe;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }
}

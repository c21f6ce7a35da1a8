package com.garrilix.wifi.bean;

/**
 * One step of a WiFi connection shown in WifiConnectDialog. Ids 1 to 5 are the direct connect
 * steps and 11 to 14 the free-unlock steps; state 0 is pending, 1 done and 2 failed.
 */
public class WiFiStateBean {
    private int id;
    private String content;
    private int state;

    public WiFiStateBean(int id, String content, int state) {
        this.id = id;
        this.content = content;
        this.state = state;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}

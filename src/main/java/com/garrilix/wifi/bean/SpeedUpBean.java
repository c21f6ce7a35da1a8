/*
 * Holds a title, a description and a loading flag, all given at construction and each replaceable
 * by a setter.
 */
package com.garrilix.wifi.bean;

public class SpeedUpBean {

    private  String title;
    private  String des;
    private  boolean loading;

    /**
     * Every field must be supplied here because the class has no no-argument constructor.
     */
    public SpeedUpBean(String title, String des, boolean loading) {
        this.title = title;
        this.des = des;
        this.loading = loading;
    }

    public String getDes() {
        return des;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

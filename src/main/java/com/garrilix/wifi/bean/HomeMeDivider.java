/*
 * Plain holder for a divider row's type code and height, with no checks on either value.
 */
package com.garrilix.wifi.bean;

public class HomeMeDivider {

    private int type;
    private int heihgt;

    public int getHeihgt() {
        return heihgt;
    }

    public int getType() {
        return type;
    }

    public void setHeihgt(int heihgt) {
        this.heihgt = heihgt;
    }

    public void setType(int type) {
        this.type = type;
    }
}

/*
 * Wraps a list of ATMSelectItem; getList returns null until setList is called.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class ATMSelectItemList {
    private List<ATMSelectItem> list;

    public List<ATMSelectItem> getList() {
        return list;
    }

    public void setList(List<ATMSelectItem> list) {
        this.list = list;
    }
}

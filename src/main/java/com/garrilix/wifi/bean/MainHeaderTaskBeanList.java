/*
 * Wraps a list of header tasks in the field list, while MainBatteryHeaderTaskBeanList holds the
 * same element type under task_list.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class MainHeaderTaskBeanList {
    private List<MainHeaderTaskBean> list;

    public List<MainHeaderTaskBean> getList() {
        return list;
    }

    public void setList(List<MainHeaderTaskBean> list) {
        this.list = list;
    }
}

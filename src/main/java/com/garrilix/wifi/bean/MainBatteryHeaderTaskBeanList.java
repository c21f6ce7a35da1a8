/*
 * Wraps a list of header tasks stored in the field task_list, while its accessors are named
 * getList and setList.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class MainBatteryHeaderTaskBeanList {
    private List<MainHeaderTaskBean> task_list;

    public List<MainHeaderTaskBean> getList() {
        return task_list;
    }

    public void setList(List<MainHeaderTaskBean> task_list) {
        this.task_list = task_list;
    }
}

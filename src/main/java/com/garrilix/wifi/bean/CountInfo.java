package com.garrilix.wifi.bean;

import java.io.Serializable;

/**
 * One detail row. The getter and setter names differ from the field names.
 */
public class CountInfo implements Serializable {

    private  static final long serialVersionUID=1L;

    private String type;//明细名称
    private String create_time;//创建时间
    private String money;//金额

    public CountInfo(){

    }

    /**
     * Returns the type field, which is the same value setCountName stores.
     */
    public String getCountName() {
        return type;
    }

    public String getCreateTime() {
        return create_time;
    }

    public String getMoney() {
        return money;
    }

    /**
     * Writes the type field, so getCountName returns this value.
     */
    public void setCountName(String countName) {
        this.type = countName;
    }

    public void setCreateTime(String createTime) {
        this.create_time = createTime;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}

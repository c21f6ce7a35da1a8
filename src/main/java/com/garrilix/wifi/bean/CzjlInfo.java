/*
 * Serializable record of one money entry whose name, pay time, amount, status and gold are all
 * kept as strings.
 */
package com.garrilix.wifi.bean;

import java.io.Serializable;

public class CzjlInfo implements Serializable{

    /**
     * Fixed at 2; changing it makes instances serialized under the old value fail to deserialize.
     */
    private  static final long serialVersionUID=2L;

    private String name;//提现、充值名字
    private String pay_time;//创建时间
    private String money;//金额
    private String status;//是否成功
    private String gold;//金币

    public CzjlInfo(){

    }

    public String getGold() {
        return gold;
    }

    public String getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    /**
     * getPayTime and setPayTime read and write the pay_time field.
     */
    public String getPayTime() {
        return pay_time;
    }

    public String getStatus() {
        return status;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayTime(String payTime) {
        this.pay_time = payTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

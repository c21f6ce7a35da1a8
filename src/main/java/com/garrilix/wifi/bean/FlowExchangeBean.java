/*
 * Holds flow and gold as doubles with a message and an int type; the accessors only store and
 * return fields.
 */
package com.garrilix.wifi.bean;

public class FlowExchangeBean {
    private double flow;
    private double gold;
    private String msg;
    /**
     * Reads 0 when setType is never called, just as msg reads null.
     */
    private int type;

    public double getFlow() {
        return flow;
    }

    public double getGold() {
        return gold;
    }

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }

    public void setFlow(double flow) {
        this.flow = flow;
    }

    public void setGold(double gold) {
        this.gold = gold;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setType(int type) {
        this.type = type;
    }
}

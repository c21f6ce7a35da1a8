/*
 * Holds four reward settings as strings, so callers must parse any number themselves; for example,
 * "30" becomes 30 only after Integer.parseInt.
 */
package com.garrilix.wifi.bean;

public class FlowRewardBean {

    //    flow_kb 流量赏上传流量值 KB
    //    flow_second 流量赏上传倒计时 秒
    //    gold 流量赏收益金币数
    //    flow_max_gold 流量赏收益封顶
    private String flow_kb;
    private String flow_second;
    private String gold;
    private String flow_max_gold;

    /**
     * Fields stay null until the setters run, and Integer.parseInt on a null field throws
     * NumberFormatException.
     */
    public FlowRewardBean() {

    }

    public String getFlow_kb() {
        return flow_kb;
    }

    public String getFlow_max_gold() {
        return flow_max_gold;
    }

    public String getFlow_second() {
        return flow_second;
    }

    public String getGold() {
        return gold;
    }

    public void setFlow_kb(String flow_kb) {
        this.flow_kb = flow_kb;
    }

    public void setFlow_max_gold(String flow_max_gold) {
        this.flow_max_gold = flow_max_gold;
    }

    public void setFlow_second(String flow_second) {
        this.flow_second = flow_second;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }
}

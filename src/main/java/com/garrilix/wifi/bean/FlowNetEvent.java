/*
 * Carries a reward gold total, a count, the gold just added, a gold cap and a full flag as one
 * event value. The constructor sets all five, and the setters may change any of them later.
 */
package com.garrilix.wifi.bean;

//流量刷新耗时 事件
public class FlowNetEvent {
    private long flowNetCount;
    private double flowRewardGoldCount;
    private double addGold;
    private boolean isFull;
    private double flow_max_gold;

    /**
     * Argument order differs from field order: the gold total comes first, the count second and
     * the boolean last. For example, new FlowNetEvent(12.5, 30L, 0.5, 100.0, false) sets
     * flowRewardGoldCount to 12.5, flowNetCount to 30 and flow_max_gold to 100.0.
     */
    public FlowNetEvent(double flowRewardGoldCount, long count, double addGold, double flow_max_gold, boolean isFull) {
        this.flowRewardGoldCount = flowRewardGoldCount;
        flowNetCount = count;
        this.addGold = addGold;
        this.flow_max_gold = flow_max_gold;
        this.isFull = isFull;
    }

    public double getAddGold() {
        return addGold;
    }

    public long getFlowNetCount() {
        return flowNetCount;
    }

    public double getFlowRewardGoldCount() {
        return flowRewardGoldCount;
    }

    public double getFlow_max_gold() {
        return flow_max_gold;
    }

    /**
     * Comes straight from the constructor's last argument or setFull; nothing here compares the
     * total against flow_max_gold.
     */
    public boolean isFull() {
        return isFull;
    }

    public void setAddGold(double addGold) {
        this.addGold = addGold;
    }

    public void setFlowNetCount(long flowNetCount) {
        this.flowNetCount = flowNetCount;
    }

    public void setFlowRewardGoldCount(double flowRewardGoldCount) {
        this.flowRewardGoldCount = flowRewardGoldCount;
    }

    public void setFlow_max_gold(double flow_max_gold) {
        this.flow_max_gold = flow_max_gold;
    }

    public void setFull(boolean full) {
        isFull = full;
    }
}

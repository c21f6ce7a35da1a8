/*
 * Holds a recharge result: a gold amount, two integer statuses and a message.
 */
package com.garrilix.wifi.bean;

public class RechargeGoldBean {
    private double gold;
    private int reward_status;
    private int recharge_process_reward;
    /**
     * Not set by the constructor, so it stays 0 until setRechargeStatus is called.
     */
    private int recharge_status = 0;
    /**
     * Starts as an empty string rather than null, so getMsg returns a non-null value until setMsg
     * is given null.
     */
    private String msg = "";

    /**
     * gold is taken as an int but stored as a double, so setGold(double) can later store
     * fractional amounts.
     */
    public RechargeGoldBean(int gold, int reward_status, int recharge_process_reward) {
        this.gold = gold;
        this.reward_status = reward_status;
        this.recharge_process_reward = recharge_process_reward;
    }

    public double getGold() {
        return gold;
    }

    public String getMsg() {
        return msg;
    }

    public int getRechargeStatus() {
        return recharge_status;
    }

    public int getRecharge_process_reward() {
        return recharge_process_reward;
    }

    public int getRewardStatus() {
        return reward_status;
    }

    public void setGold(double gold) {
        this.gold = gold;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRechargeStatus(int recharge_status) {
        this.recharge_status = recharge_status;
    }

    public void setRecharge_process_reward(int recharge_process_reward) {
        this.recharge_process_reward = recharge_process_reward;
    }

    public void setRewardStatus(int reward_status) {
        this.reward_status = reward_status;
    }

}

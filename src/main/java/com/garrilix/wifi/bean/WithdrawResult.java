/*
 * Holds a withdrawal result as an int contact_tips value and a WeChat account string; contact_tips
 * reads 0 when never set.
 */
package com.garrilix.wifi.bean;

public class WithdrawResult {

    /**
     * contact_tips : 1
     * wechat_account : 微信账号
     */

    private int contact_tips;
    private String wechat_account;

    public int getContact_tips() {
        return contact_tips;
    }

    public void setContact_tips(int contact_tips) {
        this.contact_tips = contact_tips;
    }

    public String getWechat_account() {
        return wechat_account;
    }

    public void setWechat_account(String wechat_account) {
        this.wechat_account = wechat_account;
    }
}

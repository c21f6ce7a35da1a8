/*
 * Read-only holder of a WeChat user profile: the fields are named as in the sns/userinfo answer
 * and have only getters.
 */
package com.garrilix.wifi.bean;

/**
 * WeChat user info (sns/userinfo); sex is 1 for male, 2 for female.
 */
public class WechatBean {

    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;
    private String province;
    private String city;
    /**
     * Stays 0 when absent, which is neither male nor female.
     */
    private int sex;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public int getSex() {
        return sex;
    }
}

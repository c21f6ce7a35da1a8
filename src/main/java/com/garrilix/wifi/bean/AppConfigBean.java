/*
 * Carries app configuration values with getters and setters and no logic: int switches, several
 * URLs, reward amounts, a list of StrBean and a nested UserDataBean. It implements Parcelable, but
 * writeToParcel and the Parcel constructor move only conceal_url, protocol_url and isNewConfig. An
 * instance rebuilt from a Parcel therefore has every other field at its Java default (null, 0, 0.0
 * or false), including splash_screen_pic_url, which is then null rather than empty. Several
 * accessor names differ from their fields, so trace values by field.
 */
package com.garrilix.wifi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AppConfigBean implements Parcelable {

    private int home_tab_switch;
    private int ad_switch;
    private int app_status;
    private String app_stop_url;
    private String conceal_url;
    private String protocol_url;
    private int red_need_news_num;
    /**
     * Starts as an empty, non-null string for objects built with the no-arg constructor, so
     * reading it before any set never gives null.
     */
    private String splash_screen_pic_url = "";
    private int ta_sdk_switch;
    private int tool_switch;
    private double every_time_reward_gold;
    private UserDataBean user_data;
    private String withdraw_rule_url;
    private int free_wifi_switch;
    private String withdraw_gold;
    private int nuser_red_double;

    /**
     * Unlike the other fields it has no underscore, and it is set only through setNewConfig or the
     * Parcel; it is one of the three values that survive parceling.
     */
    private boolean isNewConfig;

    private List<StrBean> str_list;

    public int getHomeTabSwitch() {
        return home_tab_switch;
    }

    public void setHomeTabSwitch(int home_tab_switch) {
        this.home_tab_switch = home_tab_switch;
    }

    public boolean isNewConfig() {
        return isNewConfig;
    }

    public void setNewConfig(boolean newConfig) {
        isNewConfig = newConfig;
    }

    public AppConfigBean() {
    }

    public int getAdSwitch() {
        return ad_switch;
    }

    public int getApp_status() {
        return app_status;
    }

    public String getApp_stop_url() {
        return app_stop_url;
    }

    public double getEveryTimeRewardGold() {
        return every_time_reward_gold;
    }


    public int getFree_wifi_switch() {
        return free_wifi_switch;
    }

    /**
     * Reads nuser_red_double despite the getter's different name; its setter likewise writes that
     * field.
     */
    public int getNuser_double_red_packet() {
        return nuser_red_double;
    }

    /**
     * Returns conceal_url, which setPrivacyUrl writes and which is the first value in the Parcel.
     */
    public String getPrivacyUrl() {
        return conceal_url;
    }

    public String getProtocolUrl() {
        return protocol_url;
    }

    public int getRed_need_news_num() {
        return red_need_news_num;
    }


    /**
     * The setter for this field is setSplash_screen_pic_url; passing null there replaces the empty
     * default.
     */
    public String getSplashScreenPicUrl() {
        return splash_screen_pic_url;
    }

    public List<StrBean> getStr_list() {
        return str_list;
    }

    public int getTaSdkSwitch() {
        return ta_sdk_switch;
    }

    public int getToolSwitch() {
        return tool_switch;
    }

    public UserDataBean getUserData() {
        return user_data;
    }

    public String getWithdrawRuleUrl() {
        return withdraw_rule_url;
    }

    public String getWithdraw_gold() {
        return withdraw_gold;
    }

    public void setAdSwitch(int ad_switch) {
        this.ad_switch = ad_switch;
    }

    public void setApp_status(int app_status) {
        this.app_status = app_status;
    }

    public void setApp_stop_url(String app_stop_url) {
        this.app_stop_url = app_stop_url;
    }

    public void setEveryTimeRewardGold(double every_time_reward_gold) {
        this.every_time_reward_gold = every_time_reward_gold;
    }

    public void setFree_wifi_switch(int free_wifi_switch) {
        this.free_wifi_switch = free_wifi_switch;
    }

    public void setNuser_double_red_packet(int nuser_red_double) {
        this.nuser_red_double = nuser_red_double;
    }

    public void setPrivacyUrl(String conceal_url) {
        this.conceal_url = conceal_url;
    }

    public void setProtocolUrl(String protocol_url) {
        this.protocol_url = protocol_url;
    }

    public void setRed_need_news_num(int red_need_news_num) {
        this.red_need_news_num = red_need_news_num;
    }

    public void setSplash_screen_pic_url(String splash_screen_pic_url) {
        this.splash_screen_pic_url = splash_screen_pic_url;
    }

    public void setStr_list(List<StrBean> str_list) {
        this.str_list = str_list;
    }

    public void setTa_sdk_switch(int ta_sdk_switch) {
        this.ta_sdk_switch = ta_sdk_switch;
    }

    public void setToolSwitch(int tool_switch) {
        this.tool_switch = tool_switch;
    }

    public void setUserData(UserDataBean user_data) {
        this.user_data = user_data;
    }

    public void setWithdraw_gold(String withdraw_gold) {
        this.withdraw_gold = withdraw_gold;
    }

    public void setWithdraw_rule_url(String withdraw_rule_url) {
        this.withdraw_rule_url = withdraw_rule_url;
    }

    /**
     * Not Parcelable and not written by writeToParcel, so user_data is null after a Parcel round
     * trip.
     */
    public static class UserDataBean {

        private String id;
        private String money;
        private String gold;
        private String uname;
        private String uid;
        private String pic;
        /**
         * is_old is a boolean while is_new is an int, so the two flags are read differently,
         * through isOld() and getIsNew().
         */
        private boolean is_old;
        private int is_new;
        /**
         * Null until setGift runs, so getGift callers must check it.
         */
        private NewUserGiftBean gift;
        private double flow_first_gold;
        private double recharge_first_gold;

        public double getFlow_first_gold() {
            return flow_first_gold;
        }

        public void setFlow_first_gold(double flow_first_gold) {
            this.flow_first_gold = flow_first_gold;
        }

        public void setGift(NewUserGiftBean gift) {
            this.gift = gift;
        }

        public double getRecharge_first_gold() {
            return recharge_first_gold;
        }

        public void setRecharge_first_gold(double recharge_first_gold) {
            this.recharge_first_gold = recharge_first_gold;
        }

        public String getId() {
            return id;
        }

        public String getMoney() {
            return money;
        }

        public String getGold() {
            return gold;
        }

        public String getUname() {
            return uname;
        }

        public String getUid() {
            return uid;
        }

        public String getPic() {
            return pic;
        }

        public boolean isOld() {
            return is_old;
        }

        public int getIsNew() {
            return is_new;
        }

        public void setIsNew(int is_new) {
            this.is_new = is_new;
        }

        public NewUserGiftBean getGift() {
            return gift;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setIsOld(boolean is_old) {
            this.is_old = is_old;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.conceal_url);
        dest.writeString(this.protocol_url);
        dest.writeByte(this.isNewConfig ? (byte) 1 : (byte) 0);
    }

    public AppConfigBean(Parcel in) {
        this.conceal_url = in.readString();
        this.protocol_url = in.readString();
        // Any nonzero byte reads as true, which matches the 1 written for true.
        this.isNewConfig = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns 0, meaning no special objects such as file descriptors are in the parcel.
        return 0;
    }

    /**
     * Required by the Parcelable contract: createFromParcel delegates to the Parcel constructor,
     * and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<AppConfigBean> CREATOR = new Parcelable.Creator<AppConfigBean>() {
        public AppConfigBean createFromParcel(Parcel source) {
            return new AppConfigBean(source);
        }

        public AppConfigBean[] newArray(int size) {
            return new AppConfigBean[size];
        }
    };
}

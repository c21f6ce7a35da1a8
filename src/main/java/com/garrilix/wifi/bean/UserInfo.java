/*
 * Stores one user's account, check-in, coin, ad and video counters and withdrawal details as a
 * plain data holder. Its accessors only assign and return values, with no checks and no logic
 * linking one field to another. It nests a VideoTaskInfo, a BannerAdInfo list and two
 * WithdrawNoteRulesBean lists. Amounts are split between String, int and double fields, so callers
 * convert them before comparing. Fields are declared in several places in the class, some below
 * the accessors that use them.
 */
package com.garrilix.wifi.bean;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {

    /**
     * Fixed at 1L, so Java serialization accepts streams written by builds with a different field
     * set. Fields missing from such a stream come back as 0, false or null, and the ""
     * initializers below are not re-applied.
     */
    private static final long serialVersionUID = 1L;
    /**
     * An int, so a value that was never set reads as 0, which cannot be told apart from an
     * explicit 0.
     */
    private int status;
    /**
     * money is held as text while withdraw below is a double, so parse money before any arithmetic
     * or comparison with it.
     */
    private String money;
    private double withdraw;

    private int totalSignCount;//累计签到
    private String uname;

    private String userId;

    private String myPhone;

    /**
     * Starts as an empty string rather than null, so a newly constructed object can be shown
     * without a null check. Passing null to setUserIconUrl still stores null.
     */
    private String userIconUrl = "";

    private String nickName = "";
    /**
     * A raw List with no element type, so a reader must cast each element; this class does not fix
     * what the elements are.
     */
    private List dailyGold;//七日签到情况数据

    private String html_gzsm;//规则说明
    private String html_tkjzcsm;//提现相关说明
    /**
     * Sex, Birthday and Step start with a capital letter, unlike most fields, but their accessors
     * still take the usual getSex and setSex form.
     */
    private String Sex;
    private String Birthday;
    private String Step;

    private String isSign; //签到按钮状态
    private String location; //手机归属地
    private String isTx; //开关变量

    private int ContinueSign; //签到天数
    private String SignGold; //签到的金币数
    private String todayStep;
    private String TodayGold;
    private String gold;
    private String gold_money;

    /**
     * Both ltv amounts are doubles, so binary rounding applies; round or format them before
     * showing them as money.
     */
    private double yesterday_ltv;// 预估收益金额
    private double remain_withdraw_ltv;// 可用于提现的金额

    private int check_num;
    private String draws_num;

    /**
     * Both intervals are plain ints with no unit fixed here, and both default to 0 when never set.
     */
    private int video_cd; //视频cd时间间隔
    private int ad_cd;//广告cd时间间隔

    private int video_num;//当前视频的次数
    private int ad_num;//当前广告的积分次数

    private int friends_count;

    private String invite_friend_cont;
    private List<BannerAdInfo> app_h5;
    private String video_course_url;

    /**
     * Null until setVideoData is called, so readers must null-check getVideoData() before reaching
     * into the task.
     */
    private VideoTaskInfo video_data;  //每日视频任务
    private int signMoney;//签到体验
    /**
     * bind_wx and isOldUser default to false, so an unset value reads the same as an explicit
     * false.
     */
    private boolean bind_wx; //true为已绑定微信
    private boolean isOldUser;//true为老用户
    private int continued_use;

    /**
     * The accessor pair is named getVideoData and setVideoData while the field is video_data, so a
     * search by the field name will not find them.
     */
    public VideoTaskInfo getVideoData() {
        return video_data;
    }

    public void setVideoData(VideoTaskInfo videoData) {
        this.video_data = videoData;
    }


    public String getMyPhone() {
        return myPhone;
    }

    public void setMyPhone(String myPhone) {
        this.myPhone = myPhone;
    }

    public void setIsTx(String isTx) {
        this.isTx = isTx;
    }

    public String getIsTx() {
        return isTx;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getHtml_gzsm() {
        return html_gzsm;
    }

    public void setHtml_gzsm(String html_gzsm) {
        this.html_gzsm = html_gzsm;
    }

    public String getHtml_tkjzcsm() {
        return html_tkjzcsm;
    }

    public void setHtml_tkjzcsm(String html_tkjzcsm) {
        this.html_tkjzcsm = html_tkjzcsm;
    }

    public String getIsSign() {
        return isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public String getGold_money() {
        return gold_money;
    }

    public void setGold_money(String gold_money) {
        this.gold_money = gold_money;
    }

    public List getDailyGold() {
        return dailyGold;
    }

    public void setDailyGold(List dailyGold) {
        this.dailyGold = dailyGold;
    }

    /**
     * Defaults to 0.0 when never set.
     */
    public double getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(double withdraw) {
        this.withdraw = withdraw;
    }


    /**
     * Accessor names switch to camel case here, and in getFriendsCount and getContinuedUse, while
     * the fields keep their underscores.
     */
    public int getCheckNum() {
        return check_num;
    }

    public void setCheckNum(int check_num) {
        this.check_num = check_num;
    }

    public int getFriendsCount() {
        return friends_count;
    }

    public void setFriendsCount(int friends_count) {
        this.friends_count = friends_count;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }


    public String getSignGold() {
        return SignGold;
    }

    /**
     * Assigns without this because the parameter signGold differs in case from the field SignGold,
     * so nothing is shadowed.
     */
    public void setSignGold(String signGold) {
        SignGold = signGold;
    }

    public String getTodayGold() {
        return TodayGold;
    }

    public void setTodayGold(String todayGold) {
        TodayGold = todayGold;
    }


    public String getDraws_num() {
        return draws_num;
    }

    public void setDraws_num(String draws_num) {
        this.draws_num = draws_num;
    }


    public int getAd_cd() {
        return ad_cd;
    }

    public void setAd_cd(int ad_cd) {
        this.ad_cd = ad_cd;
    }

    public int getVideo_cd() {
        return video_cd;
    }

    public void setVideo_cd(int video_cd) {
        this.video_cd = video_cd;
    }

    public int getVideo_num() {
        return video_num;
    }

    public void setVideo_num(int video_num) {
        this.video_num = video_num;
    }

    public int getAd_num() {
        return ad_num;
    }

    public void setAd_num(int ad_num) {
        this.ad_num = ad_num;
    }


    public String getIcon_7() {
        return icon_7;
    }

    public void setIcon_7(String icon_7) {
        this.icon_7 = icon_7;
    }

    /**
     * Declared after its accessors; Java resolves fields anywhere in the class body, so this
     * placement has no effect.
     */
    private String icon_7; //二维码地址


    /**
     * The withdrawal note and rule fields sit between accessors rather than with the other fields,
     * but they are ordinary instance fields and default to null.
     */
    private String withdraw_note_item_content;//无法提现的条件项描述

    public String getWithdraw_note_item_title() {
        return withdraw_note_item_title;
    }

    public void setWithdraw_note_item_title(String withdraw_note_item_title) {
        this.withdraw_note_item_title = withdraw_note_item_title;
    }

    private String withdraw_note_item_title;//无法提现的条件项目标题描述
    private String withdraw_rule_url; //http地址
    private String withdraw_rule_item_content;//可提现的条件项___描述
    private String withdraw_rule_item_title;//可提现的条件项目标题描述
    /**
     * This list and sl_withdraw_note_rules share an element type but are independent, so setting
     * one never changes the other.
     */
    private List<WithdrawNoteRulesBean> withdraw_note_rules;//可提金额的区间数组


    public List<WithdrawNoteRulesBean> getSl_withdraw_note_rules() {
        return sl_withdraw_note_rules;
    }

    public void setSl_withdraw_note_rules(List<WithdrawNoteRulesBean> sl_withdraw_note_rules) {
        this.sl_withdraw_note_rules = sl_withdraw_note_rules;
    }

    private List<WithdrawNoteRulesBean> sl_withdraw_note_rules;//不可提金额的区间数组


    public String getWithdraw_rule_url() {
        return withdraw_rule_url;
    }

    public void setWithdraw_rule_url(String withdraw_rule_url) {
        this.withdraw_rule_url = withdraw_rule_url;
    }


    public int getTotalSignCount() {
        return totalSignCount;
    }

    public void setTotalSignCount(int totalSignCount) {
        this.totalSignCount = totalSignCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }


    public String getSex() {
        return Sex;
    }

    public void setSex(String Sex) {
        this.Sex = Sex;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String Birthday) {
        this.Birthday = Birthday;
    }

    public String getStep() {
        return Step;
    }

    public void setStep(String Step) {
        this.Step = Step;
    }


    public int getContinueSign() {
        return ContinueSign;
    }

    public void setContinueSign(int ContinueSign) {
        this.ContinueSign = ContinueSign;
    }


    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getTodayStep() {
        return todayStep;
    }

    public void setTodayStep(String todayStep) {
        this.todayStep = todayStep;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    /**
     * The boolean field is itself named isOldUser, so the getter shares the field's name and the
     * setter drops the is prefix.
     */
    public boolean isOldUser() {
        return isOldUser;
    }

    public void setOldUser(boolean oldUser) {
        isOldUser = oldUser;
    }


    public String getInvite_friend_cont() {
        return invite_friend_cont;
    }

    public void setInvite_friend_cont(String invite_friend_cont) {
        this.invite_friend_cont = invite_friend_cont;
    }


    public int getSignMoney() {
        return signMoney;
    }

    public void setSignMoney(int signMoney) {
        this.signMoney = signMoney;
    }

    /**
     * Null until setApp_h5 is called.
     */
    public List<BannerAdInfo> getApp_h5() {
        return app_h5;
    }

    public void setApp_h5(List<BannerAdInfo> app_h5) {
        this.app_h5 = app_h5;
    }

    public int getContinuedUse() {
        return continued_use;
    }

    public void setContinuedUse(int continued_use) {
        this.continued_use = continued_use;
    }


    private double newUserWithdrawMoney;//新用户可提现的金额

    public boolean isBind_wx() {
        return bind_wx;
    }

    public void setBind_wx(boolean bind_wx) {
        this.bind_wx = bind_wx;
    }

    public String getVideo_course_url() {
        return video_course_url;
    }

    public void setVideo_course_url(String video_course_url) {
        this.video_course_url = video_course_url;
    }

    public double getYesterday_ltv() {
        return yesterday_ltv;
    }

    public void setYesterday_ltv(double yesterday_ltv) {
        this.yesterday_ltv = yesterday_ltv;
    }

    public double getRemain_withdraw_ltv() {
        return remain_withdraw_ltv;
    }

    public void setRemain_withdraw_ltv(double remain_withdraw_ltv) {
        this.remain_withdraw_ltv = remain_withdraw_ltv;
    }

    public String getWithdraw_note_item_content() {
        return withdraw_note_item_content;
    }

    public void setWithdraw_note_item_content(String withdraw_note_item_content) {
        this.withdraw_note_item_content = withdraw_note_item_content;
    }

    public String getWithdraw_rule_item_content() {
        return withdraw_rule_item_content;
    }

    public void setWithdraw_rule_item_content(String withdraw_rule_item_content) {
        this.withdraw_rule_item_content = withdraw_rule_item_content;
    }

    public String getWithdraw_rule_item_title() {
        return withdraw_rule_item_title;
    }

    public void setWithdraw_rule_item_title(String withdraw_rule_item_title) {
        this.withdraw_rule_item_title = withdraw_rule_item_title;
    }

    public List<WithdrawNoteRulesBean> getWithdraw_note_rules() {
        return withdraw_note_rules;
    }

    public void setWithdraw_note_rules(List<WithdrawNoteRulesBean> withdraw_note_rules) {
        this.withdraw_note_rules = withdraw_note_rules;
    }
}

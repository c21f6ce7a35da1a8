/*
 * Describes one withdrawal option: its amount, shortfall text, countdown value, enabled and
 * selected flags, identifiers, and login, sign-in and verification conditions. UserInfo keeps two
 * lists of these. The class only stores and returns values. Amounts and several yes-or-no values
 * are Strings, so callers parse or compare text instead of reading numbers or booleans.
 */
package com.garrilix.wifi.bean;

public class WithdrawNoteRulesBean {

    /**
     * desc_text : 剩余0天
     * djs_time : 1541577600
     * enabled : false
     * limit_time : 会员可提现
     * money : 1279.0
     * money_not_enough_tips : 距满249.0元可提现
     * type : 1
     */
    private String desc_text;
    /**
     * A long rather than an int, so values past the int limit of about 2.1 billion are kept
     * intact. Its accessors are getDjsTime and setDjs_time.
     */
    private long djs_time;
    /**
     * enabled and select both default to false; select changes only through setSelect.
     */
    private boolean enabled;
    private String limit_time;
    /**
     * money is text, so parse it before comparing one option's amount with another's.
     */
    private String money;
    private String money_not_enough_tips;
    private boolean select;        //是否选中

    /**
     * A String, so match it as text against the values the source sends.
     */
    private String type; //unlimited_withdraw:不限制次数,limited_withdraw:限制次数提现
    private String withdraw_id; //提现id
    private String title;  //标题
    /**
     * Holds text rather than a boolean, so compare it as a string; null means it was never set.
     */
    private String is_nuser;  //true 新用户，false 老用户
    private String continue_login;    //连续登录
    private String continue_sign;  //连续签到
    /**
     * An int whose unset default of 0 is neither of the two listed codes.
     */
    private int is_verify_phone; // 1绑定微信 2绑定微信和手机号
    private String withdraw_explain;

    public String getWithdraw_explain() {
        return withdraw_explain;
    }

    public void setWithdraw_explain(String withdraw_explain) {
        this.withdraw_explain = withdraw_explain;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWithdraw_id() {
        return withdraw_id;
    }

    public void setWithdraw_id(String withdraw_id) {
        this.withdraw_id = withdraw_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getIs_nuser() {
        return is_nuser;
    }

    public void setIs_nuser(String is_nuser) {
        this.is_nuser = is_nuser;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public String getContinue_login() {
        return continue_login;
    }

    public void setContinue_login(String continue_login) {
        this.continue_login = continue_login;
    }


    /**
     * The getter uses camel case while the setter keeps the underscore, so the pair is
     * getIsVerifyPhone and setIs_verify_phone.
     */
    public int getIsVerifyPhone() {
        return is_verify_phone;
    }

    public void setIs_verify_phone(int is_verify_phone) {
        this.is_verify_phone = is_verify_phone;
    }


    public String getContinue_sign() {
        return continue_sign;
    }

    public void setContinue_sign(String continue_sign) {
        this.continue_sign = continue_sign;
    }


    public String getDesc_text() {
        return desc_text;
    }

    public void setDesc_text(String desc_text) {
        this.desc_text = desc_text;
    }

    public long getDjsTime() {
        return djs_time;
    }

    public void setDjs_time(long djs_time) {
        this.djs_time = djs_time;
    }


    public String getLimit_time() {
        return limit_time;
    }

    public void setLimit_time(String limit_time) {
        this.limit_time = limit_time;
    }


    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMoney_not_enough_tips() {
        return money_not_enough_tips;
    }

    public void setMoney_not_enough_tips(String money_not_enough_tips) {
        this.money_not_enough_tips = money_not_enough_tips;
    }


    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }


}

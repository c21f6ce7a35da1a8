/*
 * Holds one answer result: identifiers and text as strings, reward and timing values as ints, and
 * two draw counters kept as strings. The accessors only store and return fields, with no checks or
 * derived values. An unset String reads null and an unset int reads 0.
 */
package com.garrilix.wifi.bean;

public class GIAnswerBean{
    private String day_draws_num;
    /**
     * An int here but a String in CircleLotteryResultData, so copying between the two needs a
     * conversion, such as parsing "3" to 3.
     */
    private int wtimes;
    private String did;
    private String id;
    private String taskid;
    /**
     * rightword and rightid are separate strings; nothing here checks that they refer to the same
     * option.
     */
    private String rightword;
    private int ert;
    private int gold;
    private String type;
    private String user_draws_num;
    private String rightid;
    private String answer_note;//答对后的内容
    private String link;
    /**
     * ad_gold is a string while gold is an int, so the two cannot be added without parsing ad_gold
     * first.
     */
    private String ad_gold;
    private String dname;
    private int grt;
    /**
     * grt, art, gvt, avt and apt match the int fields of the same names in
     * CircleLotteryResultData; ert appears only in this class.
     */
    private int art;
    private int gvt;
    private int avt;
    private int apt;
    /**
     * Accessors keep the underscore field names, as in getAd_gold, unlike the getAdgold spelling
     * in CircleLotteryResultData.
     */
    public String getAd_gold() {
        return ad_gold;
    }

    public String getAnswer_note() {
        return answer_note;
    }

    public int getApt() {
        return apt;
    }

    public int getArt() {
        return art;
    }

    public int getAvt() {
        return avt;
    }

    public String getDay_draws_num() {
        return day_draws_num;
    }

    public String getDid() {
        return did;
    }

    public String getDname() {
        return dname;
    }

    public int getErt() {
        return ert;
    }

    public int getGold() {
        return gold;
    }

    public int getGrt() {
        return grt;
    }

    public int getGvt() {
        return gvt;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getRightid() {
        return rightid;
    }

    public String getRightword() {
        return rightword;
    }

    public String getTaskid() {
        return taskid;
    }

    public String getType() {
        return type;
    }

    public String getUser_draws_num() {
        return user_draws_num;
    }

    public int getWtimes() {
        return wtimes;
    }

    public void setAd_gold(String ad_gold) {
        this.ad_gold = ad_gold;
    }

    public void setAnswer_note(String answer_note) {
        this.answer_note = answer_note;
    }

    public void setApt(int apt) {
        this.apt = apt;
    }

    public void setArt(int art) {
        this.art = art;
    }

    public void setAvt(int avt) {
        this.avt = avt;
    }

    public void setDay_draws_num(String day_draws_num) {
        this.day_draws_num = day_draws_num;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public void setErt(int ert) {
        this.ert = ert;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setGrt(int grt) {
        this.grt = grt;
    }

    public void setGvt(int gvt) {
        this.gvt = gvt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setRightid(String rightid) {
        this.rightid = rightid;
    }

    public void setRightword(String rightword) {
        this.rightword = rightword;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_draws_num(String user_draws_num) {
        this.user_draws_num = user_draws_num;
    }

    public void setWtimes(int wtimes) {
        this.wtimes = wtimes;
    }
}

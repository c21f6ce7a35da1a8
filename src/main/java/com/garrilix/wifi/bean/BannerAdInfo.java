/*
 * Mutable holder for one ad or task entry: display text, links, download details, a countdown and
 * view counters, a weight, and reward fields including a collected flag. It has no logic. The
 * no-arg constructor leaves everything for the setters to fill. The other constructor sets only
 * title and weight, leaving every other String null, every number 0 and hasGot false.
 */
package com.garrilix.wifi.bean;

public class BannerAdInfo {

    private String title;
    private String name;
    private String icon;
    private String btnContent;
    /**
     * Accessed as getAdType and setAdType, not by the underscored field name.
     */
    private String ad_type;
    private String content;
    private String url;
    private String apk_url;//安装包下载地址
    private String apk_pkg_name;//包名
    private String md5;//文件md5

    /**
     * A String that stays null unless set, with getTask_id and setTask_id as accessors.
     */
    private String task_id;

    /**
     * countdown, style, times and maxTimes default to 0. Nothing here keeps times at or below
     * maxTimes, so callers that enforce that limit must compare them.
     */
    private int countdown;
    private int style;
    private int times;
    private int maxTimes;//最多总次数


    /*奖励信息*/
    private String rewardContent; //说明文字
    private String rewardIcon; //奖励内容图标

    /**
     * Held as a String, so arithmetic on the reward needs parsing first.
     */
    private String rewardGold; //本次领取奖励金额

    /**
     * Defaults to false, so a new entry reads as not collected until setHasGot(true) runs.
     */
    private boolean hasGot;//奖励是否已收取，收取为true

    private int viewTime;//广告查看时长

    /**
     * The only value besides title that the two-argument constructor sets; nothing here normalizes
     * it or checks that it is positive.
     */
    private int weight;//广告权重

    public BannerAdInfo() {
    }

    public String getAdType() {
        return ad_type;
    }

    public String getApk_pkg_name() {
        return apk_pkg_name;
    }

    public String getApk_url() {
        return apk_url;
    }

    public String getBtnContent() {
        return btnContent;
    }

    public String getContent() {
        return content;
    }

    public int getCountdown() {
        return countdown;
    }

    public String getIcon() {
        return icon;
    }

    public int getMaxTimes() {
        return maxTimes;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public String getRewardContent() {
        return rewardContent;
    }

    public String getRewardGold() {
        return rewardGold;
    }

    public String getRewardIcon() {
        return rewardIcon;
    }

    public int getStyle() {
        return style;
    }

    public String getTask_id() {
        return task_id;
    }

    public int getTimes() {
        return times;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getViewTime() {
        return viewTime;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isHasGot() {
        return hasGot;
    }

    public void setAdType(String ad_type) {
        this.ad_type = ad_type;
    }

    public void setApk_pkg_name(String apk_pkg_name) {
        this.apk_pkg_name = apk_pkg_name;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }

    public void setBtnContent(String btnContent) {
        this.btnContent = btnContent;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public void setHasGot(boolean hasGot) {
        this.hasGot = hasGot;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMaxTimes(int maxTimes) {
        this.maxTimes = maxTimes;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRewardContent(String rewardContent) {
        this.rewardContent = rewardContent;
    }

    public void setRewardGold(String rewardGold) {
        this.rewardGold = rewardGold;
    }

    public void setRewardIcon(String rewardIcon) {
        this.rewardIcon = rewardIcon;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setViewTime(int viewTime) {
        this.viewTime = viewTime;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Sets title and weight only: for example, new BannerAdInfo("x", 3) gives getWeight() 3 and
     * getTitle() "x", with null url, task_id and reward texts.
     */
    public BannerAdInfo(String title,int weight) {
        this.title = title;
        this.weight = weight;
    }
}

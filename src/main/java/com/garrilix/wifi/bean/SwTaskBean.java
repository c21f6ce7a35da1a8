/*
 * Describes a task entry: display text (title, content, btnContent), icons and a url, a reward
 * amount, progress counters and timing values. Each field has a plain getter and setter, with no
 * logic between them.
 */
package com.garrilix.wifi.bean;

public class SwTaskBean {

    private String btnContent;

    private String rewardIcon;
    /**
     * Reward amount as an int; rewardContent below is a separate int, not a text counterpart.
     */
    private int rewardGold;
    private String title;
    /**
     * times and maxTimes are stored independently, and nothing here keeps times at or below
     * maxTimes.
     */
    private int maxTimes;
    /**
     * A separate flag, not derived from times reaching maxTimes.
     */
    private boolean hasGot;
    /**
     * An int here, while RewardVideoParam and ShowAdDialogEvent hold taskId as a String, so
     * passing it between them needs a conversion.
     */
    private int taskId;
    private int times;
    private String url;
    private String content;
    private int style;
    private int rewardContent;
    /**
     * countdown and viewTime are plain ints with no unit stated here; both default to 0 when
     * unset.
     */
    private int countdown;
    private int viewTime;
    private String icon;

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

    public int getRewardContent() {
        return rewardContent;
    }

    public int getRewardGold() {
        return rewardGold;
    }

    public String getRewardIcon() {
        return rewardIcon;
    }

    public int getStyle() {
        return style;
    }

    public int getTaskId() {
        return taskId;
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

    public boolean isHasGot() {
        return hasGot;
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

    public void setRewardContent(int rewardContent) {
        this.rewardContent = rewardContent;
    }

    public void setRewardGold(int rewardGold) {
        this.rewardGold = rewardGold;
    }

    public void setRewardIcon(String rewardIcon) {
        this.rewardIcon = rewardIcon;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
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
}

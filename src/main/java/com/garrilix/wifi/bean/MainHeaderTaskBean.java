/*
 * Describes one header task: its name, texts, icon, url, several identifiers, ad settings, reward
 * values, counters and a weight. The gold and ad_gold amounts are stored as ints and set as ints,
 * but their getters return decimal strings, while rewardGold stays a string throughout. toString
 * summarises only four fields. Every other member is a plain getter or setter with no checks.
 */
package com.garrilix.wifi.bean;

public class MainHeaderTaskBean {

    private String name;
    private String task;
    private int gold;
    private String title;
    private String content;
    private String icon;
    private String btnContent;
    private String url;
    /**
     * taskid and task_id are two separate fields, each with its own accessor. Setting one leaves
     * the other unchanged, so read the one the incoming data fills.
     */
    private String taskid;
    /**
     * adtype and ad_type are likewise independent, and ad_taskid is separate from both id fields;
     * none is derived from another.
     */
    private String adtype;
    private String ad_taskid;
    private String ad_type;
    private int ad_gold;
    private int times;
    /**
     * With default Gson naming this reads the same hasGot key that HomeTask.ListBean maps onto
     * hasGotStepRed.
     */
    private boolean hasGot;

    /**
     * A plain int, and this class does not sort or compare by it.
     */
    private int weight;
    private String rewardGold;
    private String rewardContent;
    private int style;
    private int maxTimes;
    private int viewTime;
    private String rewardIcon;
    private int countdown;
    private String task_id;

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    /**
     * Concatenating with an empty string turns the int into decimal text, so it never returns
     * null. For example, an ad_gold of 150 gives "150", and an unset value gives "0".
     */
    public String getAdGold() {
        return "" + ad_gold;
    }

    public String getAdTaskid() {
        return ad_taskid;
    }

    public String getAd_type() {
        return ad_type;
    }

    public String getAdtype() {
        return adtype;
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

    /**
     * Uses the same conversion as getAdGold, so a task with no gold reads "0". Callers that need a
     * number must parse the text back, for example with Integer.parseInt.
     */
    public String getGold() {
        return "" + gold;
    }

    public String getIcon() {
        return icon;
    }

    public int getMaxTimes() {
        return maxTimes;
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

    public String getTask() {
        return task;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getTaskid() {
        return taskid;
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

    public void setAdGold(int ad_gold) {
        this.ad_gold = ad_gold;
    }

    public void setAdTaskid(String ad_taskid) {
        this.ad_taskid = ad_taskid;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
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

    public void setGold(int gold) {
        this.gold = gold;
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

    public void setTask(String task) {
        this.task = task;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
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

    @Override
    public String toString() {
        // Only name, task, gold and ad_gold appear in the text. A null name or task prints as
        // "null" because StringBuilder.append accepts null.
        StringBuilder sb = new StringBuilder();
        sb.append("name = ").append(name).append(" task = ").append(task)
                .append(" gold = ").append(gold).append(" ad_gold = ").append(ad_gold);
        return sb.toString();
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}

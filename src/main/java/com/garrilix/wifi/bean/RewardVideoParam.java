/*
 * Mutable parameter object for a reward video request, with four int fields, a did string, a
 * forceShow flag and a taskId string, all set through setters.
 */
package com.garrilix.wifi.bean;

public class RewardVideoParam {
    /**
     * Four ints declared together. Any left unset default to 0, forceShow defaults to false, and
     * did and taskId stay null.
     */
    private int type, position, gold, showType;
    private String did;
    private boolean forceShow;
    private String taskId;

    public String getDid() {
        return did;
    }

    public int getGold() {
        return gold;
    }

    public int getPosition() {
        return position;
    }

    public int getShowType() {
        return showType;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getType() {
        return type;
    }

    public boolean isForceShow() {
        return forceShow;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setType(int type) {
        this.type = type;
    }
}

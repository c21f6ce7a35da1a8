/*
 * Event asking to show or hide a dialog of a given type, with optional taskId and gold strings set
 * after construction.
 */
package com.garrilix.wifi.bean;

public class ShowAdDialogEvent {
    /**
     * Type codes 3000 and 3001 are the same values as RefreshHomeEvent's first two positions, so
     * the two sets cannot be told apart by value alone.
     */
    public static int TT_DIALOG = 3000;
    public static int JL_DIALOG = 3001;

    private boolean show;
    private int type;
    private String taskId;
    private String gold;

    public ShowAdDialogEvent(boolean show, int type) {
        this.show = show;
        this.type = type;

    }

    public String getGold() {
        return gold;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getType() {
        return type;
    }

    public boolean isShow() {
        return show;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setType(int type) {
        this.type = type;
    }
}

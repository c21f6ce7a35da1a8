/*
 * Event naming a task string, a type code and a position. The position is meant to be one of the
 * four static codes 2006 to 2009 defined here.
 */
package com.garrilix.wifi.bean;

public class HomeRewardVideoTaskEvent {
    private String task;
    private int type;
    private int position;
    public static int POSITION_FLOW_REWARD_TASK = 2006;
    public static int POSITION_RECHANGING_REWARD_TASK = 2007;
    public static int POSITION_TIXIAN_REWARD_TASK = 2008;
    public static int POSITION_ATM_REWARD_TASK = 2009;

    /**
     * Arguments come in the order task, position, type, so position must be passed second even
     * though the body assigns type first.
     */
    public HomeRewardVideoTaskEvent(String task, int position, int type) {
        this.task = task;
        this.type = type;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public String getTask() {
        return task;
    }

    public int getType() {
        return type;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public void setType(int type) {
        this.type = type;
    }
}

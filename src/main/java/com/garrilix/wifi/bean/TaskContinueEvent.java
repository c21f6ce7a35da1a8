package com.garrilix.wifi.bean;

/**
 * Tells the screen at a GoldEvent position to go on after the reward video; type is the reward
 * video callback type (e.g. 5000, 7000).
 */
public class TaskContinueEvent {
    public static final int GUESS_IDIOM = 4000;

    private int type;
    private int position;

    public TaskContinueEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }
}

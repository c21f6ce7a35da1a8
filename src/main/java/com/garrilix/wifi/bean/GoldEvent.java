package com.garrilix.wifi.bean;

/**
 * Reward granted after an ad or video. The POSITION_* values name where the reward was asked
 * for; they are only compared with each other, so each is distinct.
 */
public class GoldEvent {
    public static final int POSITION_HOME = 1001;
    public static final int POSITION_HOME_FLOW = 1002;
    public static final int POSITION_HOME_POWER_UP = 1003;
    public static final int POSITION_HOME_HEADER_TASK_LEFT_TOP = 1004;
    public static final int POSITION_HOME_HEADER_TASK_LEFT_BOTTOM = 1005;
    public static final int POSITION_HOME_HEADER_TASK_RIGHT_TOP = 1006;
    public static final int POSITION_HOME_HEADER_TASK_RIGHT_BOTTOM = 1007;
    public static final int POSITION_WIFI_DETECT = 1008;
    public static final int POSITION_WIFI_SIGNAL = 1009;
    public static final int POSITION_WIFI_LIST = 1010;
    public static final int POSITION_NET_CS = 1011;
    public static final int POSITION_WITH_DRAW = 1012;
    public static final int POSITION_WITH_DRAW_ATM = 1013;
    public static final int POSITION_DP_REWARD_VIEW = 1014;

    private boolean success;
    /**
     * "ad", "video" or "index_video".
     */
    private String goldType;
    private int position;
    private String taskId;

    public GoldEvent(boolean success, String goldType, int position, String taskId) {
        this.success = success;
        this.goldType = goldType;
        this.position = position;
        this.taskId = taskId;
    }
}

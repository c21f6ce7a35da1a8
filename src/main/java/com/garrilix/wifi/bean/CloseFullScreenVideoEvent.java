package com.garrilix.wifi.bean;

/**
 * Posted when the full screen video closes; position names the screen that asked for it. The
 * no-argument form carries no position (0, which no POSITION_* equals).
 */
public class CloseFullScreenVideoEvent {
    public static final int POSITION_NET_ZD = 1;
    public static final int POSITION_NET_TJ = 2;
    public static final int POSITION_NET_JC = 3;
    public static final int POSITION_NET_CS = 4;
    public static final int POSITION_NET_JS = 5;

    private int position;

    public CloseFullScreenVideoEvent() {
        this.position = 0;
    }

    public CloseFullScreenVideoEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}

/*
 * Event that pairs a refresh flag with a position code from the constants below.
 */
package com.garrilix.wifi.bean;

public class RefreshHomeEvent {

    /**
     * Position codes run 3000 to 3004. They are public static but not final, so any code can
     * reassign them, and the position field accepts any int, not only these.
     */
    public static int POSITION_HOME_MAIN = 3000;
    public static int POSITION_HOME_FOUND = 3001;
    public static int POSITION_HOME_GAME = 3002;
    public static int POSITION_HOME_ME = 3003;
    public static int POSITION_HOME_OTHER = 3004;
    private boolean refresh;
    private int position;

    public RefreshHomeEvent(boolean refresh, int position) {
        this.refresh = refresh;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}

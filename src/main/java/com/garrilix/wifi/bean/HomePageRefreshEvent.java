/*
 * Event carrying a refresh flag and a position code, where the four static values 2000 to 2003 are
 * the position codes this class offers.
 */
package com.garrilix.wifi.bean;

public class HomePageRefreshEvent {
    private boolean refresh;
    private int position;

    /**
     * These are static but not final, so they are not compile-time constants and any comparison
     * reads whatever value they hold at that moment.
     */
    public static int POSITION_HOME_MAIN = 2000;
    public static int POSITION_HOME_GAME = 2001;
    public static int POSITION_HOME_LOTTERY = 2002;
    public static int POSITION_HOME_ME = 2003;

    public HomePageRefreshEvent(boolean refresh, int position) {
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

/*
 * Event carrying a continue flag and a type code, with 1005 and 1006 as the two type values the
 * class defines.
 */
package com.garrilix.wifi.bean;

public class LotteryContinueEvent {
    private boolean continueLottery;
    private int type;

    /**
     * Static but not final, so code comparing a type against these reads their current values at
     * runtime.
     */
    public static int TYPE_APP = 1005;
    public static int TYPE_VIDEO = 1006;

    public LotteryContinueEvent(boolean continueLottery, int type) {
        this.continueLottery = continueLottery;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isContinueLottery() {
        return continueLottery;
    }

    public void setContinueLottery(boolean continueLottery) {
        this.continueLottery = continueLottery;
    }

    public void setType(int type) {
        this.type = type;
    }
}

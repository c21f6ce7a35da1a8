/*
 * Static ad credentials and slot ids; FloatAdPresenter passes the key and secret to its view and
 * picks a slot by position.
 */
package com.garrilix.wifi.msdk;

public class AdConfig {
    public static String appKey = "YOUR_APP_KEY";
    public static String appSecret = "YOUR_APP_SECRET";
    public static int defaultSlotId = 385752;
    public static int slotIdType1 = 385754;
    public static int slotIdType2 = 385753;

    public static String getAppCode() {
        return "YOUR_APP_CODE";
    }

}

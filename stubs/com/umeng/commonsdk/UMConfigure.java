// Stand-in for Umeng's analytics SDK (com.umeng.umsdk:common): the served 9.8.9 classes carry no
// stack-map frames (UMConfigure fails the JVM's verifier under Robolectric), and the statistics
// service is not rebuilt here. init only records that the SDK was set up.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init channel=" + channel);
    }
}

/*
 * Lazily creates one shared helper and forwards named events to the MobclickAgent analytics SDK,
 * attaching the event key itself as a "type" attribute.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AnalyticsHelper {
    public static AnalyticsHelper instance;

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static AnalyticsHelper getInstance() {
        if (instance == null) {
            synchronized (AnalyticsHelper.class) {
                if (instance == null) {
                    instance = new AnalyticsHelper();
                }
            }
        }

        return instance;
    }

    /**
     * 友盟统计事件
     *
     * @param context        上下文
     * @param eventKey 事件关键字
     */
    public void trackEvent(Context context, String eventKey) {
        // A null context, or a null or empty key, sends nothing.
        if (context == null || TextUtils.isEmpty(eventKey)) {
            return;
        }
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", eventKey);
            // Passes the application context rather than the caller's; any exception from the SDK
            // is printed, not rethrown.
            MobclickAgent.onEvent(context.getApplicationContext(), eventKey, map);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt.sdk, tbssdk): SDK start-up. There is no X5 core
// to load (the served SDK would fetch one from its own servers), so start-up reports that the system
// WebView is used.
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.Map;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5);
    }

    public static void initTbsSettings(Map<String, Object> settings) {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}

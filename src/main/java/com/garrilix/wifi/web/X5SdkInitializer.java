/*
 * Starts the X5 browser core with the application context, after passing the speedy class loader
 * setting to initTbsSettings. The callback does nothing when the core finishes and only logs
 * whether X5 is in use when view setup finishes.
 */
package com.garrilix.wifi.web;

import com.garrilix.AppApplication;
import com.garrilix.wifi.utils.LogUtils;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

public class X5SdkInitializer {
    public static void initX5(){
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("use_speedy_classloader", true);
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(AppApplication.appContext, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                // 内核初始化完成
            }

            /**
             * 预初始化结束
             *
             * @param isX5 是否使用X5内核
             */
            @Override
            public void onViewInitFinished(boolean isX5) {
                // x5內核初始化完成回调
                LogUtils.logDebug("QdBizApplication", " onViewInitFinished is " + isX5);
            }
        });
    }

}

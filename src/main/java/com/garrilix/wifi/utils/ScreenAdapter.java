/*
 * Rescales an activity's display metrics so the screen width spans 360 dp while keeping the user's
 * font scale. The first call records the original density and scaled density and registers a
 * callback that refreshes the scaled density on font changes; each call then writes derived values
 * into the activity's metrics.
 */
package com.garrilix.wifi.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * 功   能:屏幕适配
 */
public class ScreenAdapter {

    public static float baseDensity;

    public static float scaledDensity;

    public static float setScaledDensity(float scaledDensity) {
        ScreenAdapter.scaledDensity = scaledDensity;
        return scaledDensity;
    }

    /**
     * 动态适配大小
     * 原理：以屏幕宽 360dp 为基准计算 density，然后赋值给 activity 的 DisplayMetrics
     * dp（dip）值换成像素 px 值，公式为： px = dp * (dpi / 160)
     * sp（sip）值换成像素 px 值，公式为： px = sp * scaledDensity
     */
    public static void adaptScreen(final Application application, Activity activity) {

        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        // Zero marks the not-yet-initialised state, so the callback is registered only once.
        if (baseDensity == 0) {
            //记录初始像素密度
            baseDensity = metrics.density;
            scaledDensity = metrics.scaledDensity;

            ComponentCallbacks callbacks = new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        // Updates only the static value; an activity sees it on its next
                        // adaptScreen call.
                        scaledDensity = setScaledDensity(application.getResources().getDisplayMetrics().scaledDensity);
                    }
                }

                @Override
                public void onLowMemory() {

                }
            };
            application.registerComponentCallbacks(callbacks);
        }

        // Example: 1080 px wide gives density 3.0 and densityDpi 480; if the original scaled
        // density is 1.15 times the original density, the new scaled density is 3.45.
        float targetDensity = metrics.widthPixels / (float) 360;
        float targetScaledDensity = scaledDensity / baseDensity * targetDensity;
        int targetDensityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);

        DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
    }

}

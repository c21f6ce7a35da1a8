/*
 * Converts density-independent pixels to device pixels for layout sizing.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Locale;

public class DensityUtils {

    private static final Locale sLocale = Locale.CHINESE;

    /**
     * 根据手机分辨率从 dp 单位 转成为 px
     */
    public static int dp2px(Context context, float dpValue) {
        DisplayMetrics dm = null;
        try {
            dm = context.getResources().getDisplayMetrics();
        } catch (Exception e) {
        }
        // Adding 0.5 before the int cast rounds to nearest, so 10 dp at density 2.75 gives 28 px;
        // without metrics, density 2 is assumed.
        return (int)(dm == null ? dpValue * 2 : dpValue * dm.density + 0.5f);
    }


}

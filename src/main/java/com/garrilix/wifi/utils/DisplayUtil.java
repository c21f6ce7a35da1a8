/*
 * Converts between pixels, dp and sp using the display density of the given Context, and reads the
 * default display's pixel size. Conversions round to the nearest integer by adding 0.5 before
 * truncating. If the density lookup throws, they return the input unscaled.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil {

    public static int pxToDp(Context context, int pxValue) {
        try {
            float scale = context.getResources().getDisplayMetrics().density;
            // Example at density 3.0: 100 px gives 33.33 + 0.5 = 33.83, truncated to 33.
            return (int) (pxValue / scale + 0.5f);
        } catch (Exception ex){
            return pxValue;
        }
    }

    public static int dpToPx(Context context, float dp) {
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dp * scale + 0.5f);
        } catch (Exception ex){
            return (int) dp;
        }
    }

    public static int spToPx(Context context, float sp) {
        try {
            // scaledDensity includes the user's font-size setting, so sp sizes grow with it,
            // unlike dp.
            final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
            return (int) (sp * fontScale + 0.5f);
        } catch (Exception ex){
            return (int) sp;
        }
    }

    public static int getScreenWidth(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Without a WindowManager the fresh DisplayMetrics keeps its zero fields, so 0 is
        // returned.
        if(wm!=null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if(wm!=null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics.heightPixels;
    }

}

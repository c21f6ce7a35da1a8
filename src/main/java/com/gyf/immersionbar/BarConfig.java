/*
 * Reads both bar heights once, in the constructor: the status bar from the platform's
 * status_bar_height dimension, the action bar from the theme's actionBarSize. The getters return
 * those pixel values.
 */
package com.gyf.immersionbar;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Bar sizes of an activity, read from the resources; 0 where none is defined.
 */
public class BarConfig {

    public int statusBarHeight;
    public int actionBarHeight;

    public BarConfig(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBarHeight = resources.getDimensionPixelSize(id);
        }
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true a reference is followed to its final value, and
        // complexToDimensionPixelSize converts the packed dimension in data to pixels for this
        // display.
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, resources.getDisplayMetrics());
        }
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public int getActionBarHeight() {
        return actionBarHeight;
    }
}

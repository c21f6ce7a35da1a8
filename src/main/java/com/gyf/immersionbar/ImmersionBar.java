/*
 * Each with() call wraps one activity's window in a new builder with fresh BarParams, so settings
 * never carry over from one chain to the next. The chain methods each write BarParams fields and
 * return the same builder. setBar() then sets the bar colours on Lollipop and later, and rewrites
 * only the light-icon bits of the decor view's visibility flags. FitsKeyboard reads
 * getBarParams(), the padding getters and the two static helpers, and may call setBar() again
 * during layout.
 */
package com.gyf.immersionbar;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status-bar and navigation-bar builder of one activity. The chain methods record their settings
 * in BarParams; init() applies them to the window.
 */
public class ImmersionBar {

    public Activity activity;
    public Window window;
    public BarParams barParams = new BarParams();

    /**
     * The window is taken once, here; setBar() writes every change to it. A null activity fails at
     * getWindow().
     */
    public ImmersionBar(Activity activity) {
        this.activity = activity;
        this.window = activity.getWindow();
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    // the bars of the fragment's activity
    public static ImmersionBar with(Fragment fragment) {
        // getActivity() is null while the fragment is not attached, and the constructor then fails
        // on getWindow(), so call this only while the fragment is attached.
        return new ImmersionBar(fragment.getActivity());
    }

    /**
     * Color.parseColor accepts #RRGGBB, #AARRGGBB or a known colour name, and throws
     * IllegalArgumentException for anything else.
     */
    public ImmersionBar statusBarColor(String color) {
        barParams.statusBarColor = Color.parseColor(color);
        return this;
    }

    /**
     * The resource is resolved now, against the activity, so BarParams holds a plain ARGB int.
     */
    public ImmersionBar statusBarColor(@ColorRes int colorRes) {
        barParams.statusBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        barParams.statusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        barParams.statusBarDarkFont = darkFont;
        return this;
    }

    /**
     * setBar() reads only the font flag; the alpha is stored but never applied here.
     */
    public ImmersionBar statusBarDarkFont(boolean darkFont, float alpha) {
        barParams.statusBarDarkFont = darkFont;
        barParams.statusBarAlpha = alpha;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        barParams.fits = fits;
        return this;
    }

    public ImmersionBar flymeOSStatusBarFontColor(String color) {
        barParams.flymeOSStatusBarFontColor = Color.parseColor(color);
        return this;
    }

    public ImmersionBar navigationBarColor(String color) {
        barParams.navigationBarColor = Color.parseColor(color);
        return this;
    }

    public ImmersionBar navigationBarDarkIcon(boolean darkIcon) {
        barParams.navigationBarDarkIcon = darkIcon;
        return this;
    }

    public ImmersionBar ghpe(boolean value) {
        barParams.ghpeOption = value;
        return this;
    }

    public ImmersionBar l(boolean value) {
        barParams.lOption = value;
        return this;
    }

    public void init() {
        setBar();
    }

    // status-bar and navigation-bar colours, light status-bar and navigation-bar icons
    public void setBar() {
        // setStatusBarColor and setNavigationBarColor take effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and translucent status cleared, so the flags are
        // changed before the colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (barParams.statusBarColor != null) {
                window.setStatusBarColor(barParams.statusBarColor);
            }
            if (barParams.navigationBarColor != null) {
                window.setNavigationBarColor(barParams.navigationBarColor);
            }
        }
        View decorView = window.getDecorView();
        // Starts from the current flags so that bits set elsewhere survive; only the two
        // light-icon bits are set or cleared below.
        int flags = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status-bar flag exists from API 23; below it, statusBarDarkFont has no
            // effect.
            flags = barParams.statusBarDarkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The light navigation-bar flag needs API 26, so navigationBarDarkIcon is ignored
            // before Oreo.
            flags = barParams.navigationBarDarkIcon ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    public BarParams getBarParams() {
        return barParams;
    }

    // whether the action-bar height is refreshed (the support action bar is in use)
    public boolean isSupportActionBar() {
        return barParams.isSupportActionBar;
    }

    // paddings of the content view (bottom, left, top, right): this builder adds none
    public int getPaddingBottom() {
        // FitsKeyboard uses these four getters when the content frame has no child, so its padding
        // there starts from zero on every side.
        return 0;
    }

    public int getPaddingLeft() {
        return 0;
    }

    public int getPaddingTop() {
        return 0;
    }

    public int getPaddingRight() {
        return 0;
    }

    // navigation-bar height; 0 where none is defined
    public static int getNavigationBarHeight(Activity activity) {
        // Same platform dimension lookup as BarConfig. The value is the bar's defined size and is
        // read whether or not a navigation bar is shown.
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    // the view or one of its children fits system windows
    public static boolean checkFitsSystemWindows(View view) {
        // Only the view and its direct children are checked, so a grandchild with
        // fitsSystemWindows does not count. FitsKeyboard passes the content frame, which makes
        // this cover the layout set as the activity's content.
        if (view.getFitsSystemWindows()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                if (group.getChildAt(index).getFitsSystemWindows()) {
                    return true;
                }
            }
        }
        return false;
    }
}

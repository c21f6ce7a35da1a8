/*
 * Base activity that fixes the font scale at 1, reports resume and pause to the MobclickAgent
 * analytics library, styles white system bars with dark icons after every setContentView, and
 * watches each touch before it is dispatched. dispatchTouchEvent sums horizontal and vertical
 * movement from each ACTION_DOWN. A long rightward swipe finishes the activity, and a long upward
 * swipe is held back from the views. Subclasses can lock the swipe-to-close with swipeBackLocked
 * and swap fragments into a container with replaceFragment. On API 26 only, orientation requests
 * are skipped for translucent or floating themes, which are detected by reflection.
 */
package com.garrilix.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.wifi.utils.ScreenAdapter;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;

public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Tag for the error logs written when a lifecycle call throws.
     */
    public String logTag = BaseFragmentActivity.class.getName();
    /**
     * When true, a qualifying right swipe is still kept from the views, but the activity is not
     * finished.
     */
    public boolean swipeBackLocked = false;


    /**
     * Commits with state loss allowed, so a call after onSaveInstanceState does not throw; any
     * other exception from the transaction is printed and swallowed.
     */
    public boolean replaceFragment(Fragment fragment, int container) {
        try {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(container, fragment);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Position of the previous event, plus absolute movement summed on each axis since the last
     * ACTION_DOWN; these are read and written only in dispatchTouchEvent.
     */
    public float lastTouchX;
    public float lastTouchY;
    public float accumulatedDx;
    public float accumulatedDy;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Totals restart with each new gesture, so movement from earlier gestures never
                // counts toward a swipe.
                accumulatedDx = 0;
                accumulatedDy = 0;
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                // Absolute values mean back-and-forth movement keeps adding to the totals, while
                // direction is judged only from the latest step.
                float offsetX = Math.abs(x - lastTouchX);
                accumulatedDx += offsetX;
                float offsetY = Math.abs(y - lastTouchY);
                accumulatedDy += offsetY;
                //向右滑动且水平累计偏移大于垂直累计偏移并超过阈值时，关闭页面并不再分发事件
                if (x > lastTouchX) {
                    if (accumulatedDx > accumulatedDy) {
                        // Example: three moves of 150 px right and 10 px down give 450 against 30,
                        // so the third move passes 400 px and closes the page.
                        if(accumulatedDx > 400) {
                            if(!swipeBackLocked) {
                                finish();
                            }
                            // Returning here also skips the lastTouch update, so the next move is
                            // still compared with the point before this one.
                            return false;
                        }
                    }
                }
                //向上滑动且垂直累计偏移较大时，不再分发事件
                if (y < lastTouchY) {
                    if (accumulatedDy > accumulatedDx) {
                        // Only upward steps are checked; once the vertical total exceeds 150 px
                        // and outweighs the horizontal one, each further upward move is dropped
                        // until the next ACTION_DOWN.
                        if (Math.abs(accumulatedDy) > 150)
                            return false;
                    }
                }
                lastTouchX = x;
                lastTouchY = y;
                break;
        }
        // ACTION_DOWN takes the normal Activity path; other actions go straight to the window's
        // view tree and fall back to onTouchEvent when nothing consumes them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 固定字体缩放比例为1，不跟随系统字体大小变化.
     *
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Once fontScale has been written back through updateConfiguration, later calls find it
        // already at 1 and skip the update.
        if (config.fontScale != 1) {//非默认值
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Android 8.0 上透明或浮动主题的 Activity 不设置屏幕方向
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // The reflective check below runs only on this one API level; every other level passes
        // straight to the superclass.
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * 检查当前Activty是否透明主题
     */
    public final boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the internal Window styleable array, then passes the theme's values to the
            // hidden static ActivityInfo.isTranslucentOrFloating. Any failure leaves the result
            // false, so the orientation is then set as usual.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getResources() is called once here so the font-scale reset is applied right after screen
        // adaptation.
        ScreenAdapter.adaptScreen(this.getApplication(), this);
        getResources();
    }

    @Override
    public void onResume() {
        try {
            // If super.onResume throws, the analytics call after it is skipped and only the
            // message is logged.
            super.onResume();
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            // getMessage() may be null, which Log.e rejects, so it is logged as "null".
            Log.e(logTag, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onPause() {
        try {
            // Same pattern as onResume: an exception from the superclass skips the analytics call.
            super.onPause();
            MobclickAgent.onPause(this);
        } catch (Exception e) {
            Log.e(logTag, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
        } catch (Exception e) {
            Log.e(logTag, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            Log.e(logTag, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The bars are styled after the content view is in place, and each of the three
        // setContentView forms does the same.
        setupImmersionBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupImmersionBar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupImmersionBar();
    }

    /**
     * Settings are collected on the ImmersionBar instance and applied together by init(), so
     * init() must stay the last call.
     */
    public void setupImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.fitsSystemWindows(true);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.flymeOSStatusBarFontColor("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.init();
    }
}

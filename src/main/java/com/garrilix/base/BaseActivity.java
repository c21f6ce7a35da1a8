/*
 * Base for plain activities: getResources forces the font scale back to 1 before returning, and
 * onCreate calls it once so layouts inflated after it use that scale. onResume and onPause report
 * each page visit to MobclickAgent after the framework call. An exception there, or in onDestroy,
 * is logged under logTag and not rethrown, and one thrown by the super call skips the
 * MobclickAgent call.
 */
package com.garrilix.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

/**
 * Base activity for the plain (non-fragment) screens: pins the font scale to 1 and reports page
 * resume and pause to the statistics service.
 */
public class BaseActivity extends Activity {
    public String logTag = BaseActivity.class.getName();

    /**
     * 固定字体缩放比例为1，不跟随系统字体大小变化.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1) {//非默认值
            config.fontScale = 1;
            // Reached only when the scale differs; for example, a system setting of 1.3 is written
            // back as 1.
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getResources();
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            Log.e(logTag, String.valueOf(e.getMessage()));
        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
            MobclickAgent.onPause(this);
        } catch (Exception e) {
            Log.e(logTag, String.valueOf(e.getMessage()));
        }
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            Log.e(logTag, String.valueOf(e.getMessage()));
        }
    }
}

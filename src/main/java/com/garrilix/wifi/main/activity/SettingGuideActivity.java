/*
 * Screen that closes on a single tap anywhere on its root layout. ImmersionBar is configured
 * before the content view is set. On destroy, the screen sets AppApplication.skipSplashOnce for
 * whatever reads that flag afterwards.
 */
package com.garrilix.wifi.main.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;

public class SettingGuideActivity extends FragmentActivity {

    public RelativeLayout rootLayout;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        setContentView(R.layout.activity_setting_guide);
        setupRootLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set on every destroy, whether it follows a tap, back or the system; nothing here clears
        // it.
        AppApplication.skipSplashOnce = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 初始化背景布局
     */
    public final void setupRootLayout() {
        // The cast assumes root_lay in activity_setting_guide is a RelativeLayout. Tapping it
        // finishes the activity, which leads to onDestroy setting the flag.
        rootLayout = findViewById(R.id.root_lay);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingGuideActivity.this.finish();
            }
        });
    }
    /**
     * 初始化沉浸式状态栏
     */
    public final void initStatusBar() {

        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.ghpe(false);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.flymeOSStatusBarFontColor("#ffffff");
        immersionBar.init();

    }
}

/*
 * Full-screen host for a single WifiScanFragment placed into R.id.content, with the screen kept on
 * while it is open. initFragment reuses the fragment already held and creates one only when the
 * field is null. setupImmersionBar replaces the base behaviour with its own ImmersionBar calls,
 * passing white for both colour strings.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.feature.sample.fragment.WifiScanFragment;

/**
 * 测网
 */
public class CengNetActivity extends BaseFragmentActivity {

    public WifiScanFragment fragment;

    public final void initFragment() {
        if (fragment == null) {
            fragment = WifiScanFragment.newInstance();
        }
        replaceFragment(fragment, R.id.content);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        initFragment();
    }

    @Override
    public void setupImmersionBar() {
        final ImmersionBar immersion = ImmersionBar.with(this);
        immersion.statusBarDarkFont(false);
        immersion.ghpe(false);
        immersion.navigationBarDarkIcon(true);
        immersion.navigationBarColor("#ffffff");
        immersion.flymeOSStatusBarFontColor("#ffffff");
        immersion.init();
    }



}

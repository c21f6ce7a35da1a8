/*
 * Shows a WifiCoolFragment as the only content of activity_fragment, keeping the screen on. Its
 * bar uses the same white setup as the other hosts.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.feature.sample.fragment.WifiCoolFragment;

public class WiFiCoolActivity extends BaseFragmentActivity {

    public WifiCoolFragment contentFragment;

    /**
     * Builds the fragment only when none is held yet, then passes it to replaceFragment with the
     * R.id.content container; setContentView must already have run.
     */
    public final void initFragment() {
        if (contentFragment == null) {
            contentFragment = WifiCoolFragment.newInstance();
        }
        replaceFragment(contentFragment, R.id.content);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        initFragment();
    }

    @Override
    public void setupImmersionBar() {
        // White (#ffffff) for both color arguments, with init called after the other setters.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.ghpe(false);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.flymeOSStatusBarFontColor("#ffffff");
        immersionBar.init();
    }
}

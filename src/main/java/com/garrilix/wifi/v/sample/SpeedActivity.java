/*
 * Shows a SpeedTestFragment built with newInstance(false) as the only content. onCreate keeps the
 * screen on, sets the activity_fragment layout, locks swipe-back and then attaches the fragment,
 * while setupImmersionBar replaces the base hook with a fixed bar setup.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.feature.sample.fragment.SpeedTestFragment;

public class SpeedActivity extends BaseFragmentActivity {

    public SpeedTestFragment contentFragment;

    /**
     * Reuses contentFragment when it is already set, so a repeat call puts back the same instance
     * rather than a new one; it runs after setContentView so the R.id.content container already
     * exists.
     */
    public final void initFragment() {
        if (contentFragment == null) {
            contentFragment = SpeedTestFragment.newInstance(false);
        }
        replaceFragment(contentFragment, R.id.content);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        // Of these host activities only this one sets the inherited swipeBackLocked flag, and it
        // does so before the fragment is attached.
        swipeBackLocked = true;
        initFragment();
    }

    @Override
    public void setupImmersionBar() {
        // Both color arguments are white (#ffffff), and init is called last, after every other
        // call on the same builder.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.ghpe(false);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.flymeOSStatusBarFontColor("#ffffff");
        immersionBar.init();
    }
}

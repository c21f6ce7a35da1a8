/*
 * Shows a SpeedUpFragment as the only content of the activity_fragment layout, keeping the screen
 * on while visible. Its bar setup matches the other white-bar hosts.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.feature.sample.fragment.SpeedUpFragment;

public class SpeedUpActivity extends BaseFragmentActivity {

    public SpeedUpFragment contentFragment;

    /**
     * Creates the fragment only on the first call; later calls hand the same instance to
     * replaceFragment, targeting the R.id.content container set by onCreate just before.
     */
    public final void initFragment() {
        if (contentFragment == null) {
            contentFragment = SpeedUpFragment.newInstance();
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
        // Fixed bar setup with white (#ffffff) for both color arguments and init called last;
        // swipe-back is left at the base class default here.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.ghpe(false);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.flymeOSStatusBarFontColor("#ffffff");
        immersionBar.init();
    }
}

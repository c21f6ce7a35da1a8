/*
 * Full-screen host that places one SetMobileFlowFragment into R.id.content and keeps the screen on
 * while it is open. initFragment reuses the fragment already held and creates one only when the
 * field is null; onDestroy adds nothing beyond the base class.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.feature.sample.fragment.SetMobileFlowFragment;

/**
 * 设置流量
 *
 */

public class SetMobileFlowActivity extends BaseFragmentActivity{

    public SetMobileFlowFragment fragment;

    public final void initFragment() {
        if (fragment == null) {
            fragment = SetMobileFlowFragment.newInstance();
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
    public void onDestroy() {
        super.onDestroy();

    }
}

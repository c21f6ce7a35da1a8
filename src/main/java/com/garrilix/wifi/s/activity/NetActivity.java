/*
 * Hosts a NetworkTestFragment in the shared fragment container layout, keeping the screen on while
 * shown and logging an entry event. showFragment reuses the fragment kept in a field when it
 * already exists and hands it to replaceFragment for the content container, and back finishes the
 * activity directly.
 */
package com.garrilix.wifi.s.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.detect.fragment.NetworkTestFragment;
import com.garrilix.wifi.utils.AnalyticsHelper;

public class NetActivity extends BaseFragmentActivity {
    public NetworkTestFragment networkTestFragment;



    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.activity_fragment);
        showFragment();
        AnalyticsHelper.getInstance().trackEvent(this,"count_into_wifi_detect");

    }

    public final void showFragment() {
        if (networkTestFragment == null) {
            networkTestFragment = new NetworkTestFragment();
        }
        replaceFragment(networkTestFragment,R.id.content);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

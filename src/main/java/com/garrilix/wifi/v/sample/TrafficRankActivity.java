/*
 * Shows a TrafficRankFragment and passes it the "DateType" extra from the launching intent as a
 * fragment argument. Each onCreate also records the "count_into_wifi_detect" analytics event once
 * the fragment is attached.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.feature.sample.fragment.TrafficRankFragment;

public class TrafficRankActivity extends BaseFragmentActivity {

    public TrafficRankFragment contentFragment;

    public final void initFragment() {
        if (contentFragment == null) {
            contentFragment = new TrafficRankFragment();
        }

        // A missing "DateType" extra falls back to 1, so an intent without it gives the fragment
        // DateType 1 and one carrying 7 gives 7; with no intent the fragment gets no arguments at
        // all.
        if (getIntent() != null) {
            int dateType = getIntent().getIntExtra("DateType", 1);
            Bundle args = new Bundle();
            args.putInt("DateType", dateType);
            contentFragment.setArguments(args);
        }
        replaceFragment(contentFragment, R.id.content);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        initFragment();
        AnalyticsHelper.getInstance().trackEvent(this, "count_into_wifi_detect");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Hosts the withdrawal screen as a single AtmWithdrawFragment inside the R.id.content container.
 * It keeps the screen on and logs a "count_into_chb" analytics event on entry. Back does not
 * return to the previous screen; it opens MainActivity with a fade and finishes.
 */
package com.garrilix.wifi.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.fragment.AtmWithdrawFragment;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.v.sample.MainActivity;

/**
 * Description ：提现页面
 */
public class AtmWithDrawActivity extends BaseFragmentActivity {
    // 提现
    public AtmWithdrawFragment withdrawFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        initFragment();
        AnalyticsHelper.getInstance().trackEvent(this, "count_into_chb");
    }

    /**
     * 初始化页面
     */
    public final void initFragment() {
        // An existing fragment instance is reused, so only the first call creates one before it is
        // placed in the container.
        if (withdrawFragment == null) {
            withdrawFragment = new AtmWithdrawFragment();
        }
        replaceFragment(withdrawFragment, R.id.content);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.zqb_anim_fade_in, R.anim.zqb_anim_fade_out);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}

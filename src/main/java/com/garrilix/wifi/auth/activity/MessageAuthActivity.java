/*
 * Hosts the phone-number verification screen: on creation it keeps the screen awake, inflates a
 * layout holding a content container and places a MobileAuthFragment in it.
 */
package com.garrilix.wifi.auth.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.auth.fragment.MobileAuthFragment;

public class MessageAuthActivity extends BaseFragmentActivity {

    public MobileAuthFragment authFragment;

    public final void showAuthFragment() {
        // Reuses the existing fragment instance, so repeated calls put the same object into the
        // container.
        if (authFragment == null) {
            authFragment = MobileAuthFragment.newInstance();
        }

        replaceFragment(authFragment, R.id.content);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        showAuthFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

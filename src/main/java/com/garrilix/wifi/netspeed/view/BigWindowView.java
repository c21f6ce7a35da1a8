package com.garrilix.wifi.netspeed.view;

import android.content.Context;
import android.view.LayoutInflater;

import com.garrilix.wifi.R;

/**
 * The big overlay with the mobile and WLAN receive and send speeds (tvMobileRx, tvMobileTx,
 * tvWlanRx, tvWlanTx).
 */
public class BigWindowView extends WindowView {

    public BigWindowView(Context context) {
        super(context);
        // Inflates into this view, so the layout's root becomes a child of this RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.float_big_window, this);
    }
}

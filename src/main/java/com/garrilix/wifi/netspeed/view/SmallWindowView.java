/*
 * The small overlay window inflates the gold-count layout into itself and keeps that layout's
 * inner view, so changing this window's visibility changes the inner view's too.
 */
package com.garrilix.wifi.netspeed.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garrilix.wifi.R;

public class SmallWindowView extends WindowView {
    public View goldView;

    public SmallWindowView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.flow_add_gold_view, this);
        goldView = findViewById(R.id.flow_add_gold_view);
    }

    @Override
    public void setVisibility(int visibility) {
        if (goldView != null) {
            goldView.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }
}

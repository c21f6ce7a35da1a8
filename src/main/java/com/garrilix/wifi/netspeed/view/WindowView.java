/*
 * Plain RelativeLayout base that both the small and big overlay windows extend.
 */
package com.garrilix.wifi.netspeed.view;

import android.content.Context;
import android.widget.RelativeLayout;

public class WindowView extends RelativeLayout {
    public WindowView(Context context) {
        super(context);
    }
}

// Stand-in for TuiA ads (com.mediamain.android): the floating ad view; a plain empty View that loads no ad (ads are off).
package com.mediamain.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mediamain.android.view.interfaces.FoxListener;

public class FoxWallView extends View {

    public FoxWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Listener for ad events; none occur. */
    public void setAdListener(FoxListener listener) {
    }

    /** The ad account; not needed. */
    public void setConfigInfo(String appKey, String appSecret) {
    }

    /** Loads the ad of slotId: none is loaded. */
    public void loadAd(int slotId, String userId) {
    }

    /** Releases the ad: nothing held. */
    public void destroy() {
    }
}

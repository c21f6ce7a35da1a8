// Stand-in for TuiA ads (com.mediamain.android): ads are off, so the SDK has nothing to set up.
package com.mediamain.android.view.base;

import android.app.Application;

public class FoxSDK {

    /** Sets up the ad SDK: nothing to do. */
    public static void init(Application application, String appKey, String appSecret) {
    }
}

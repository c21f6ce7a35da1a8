// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the app's line to WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Sends req to WeChat, which answers by starting the app's wxapi activity. */
    boolean sendReq(BaseReq req);

    /** Hands WeChat's answer carried by intent to handler; false when intent carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

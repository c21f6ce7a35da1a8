// Stand-in for TuiA ads (com.mediamain.android): events of a floating ad (none occur: no ad is loaded).
package com.mediamain.android.view.interfaces;

import com.mediamain.android.view.bean.MessageData;

public interface FoxListener {

    void onAdActivityClose(String data);

    void onAdClick();

    void onAdExposure();

    void onAdMessage(MessageData messageData);

    void onCloseClick();

    void onFailedToReceiveAd(int code, String msg);

    void onLoadFailed();

    void onReceiveAd();
}

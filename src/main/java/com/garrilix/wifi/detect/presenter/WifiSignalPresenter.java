/*
 * Passes calls from WifiSignalFragment to a WifiDetectView built in the constructor with the
 * activity, this presenter and the marker listener. Two data paths exist: updateSignal hands a
 * WifiDetectBean to the view's wifi check result, and updateData hands one to its network check
 * result. onCreate maps to initView. Every method except getView skips the call when the view is
 * null.
 */
package com.garrilix.wifi.detect.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garrilix.wifi.bean.WifiDetectBean;
import com.garrilix.wifi.detect.view.WifiDetectView;
import com.garrilix.wifi.listener.MarkerListener;

/**
 * Adapter over WifiDetectView.
 */
public class WifiSignalPresenter {

    public WifiDetectView view;

    public WifiSignalPresenter(Activity context, MarkerListener listener) {
        view = new WifiDetectView(context, this, listener);
    }

    public void updateSignal(WifiDetectBean wifiDetectBean) {
        if (view != null) {
            view.onWifiCheckResult(wifiDetectBean);
        }
    }

    public View getView() {
        // Returns the view's root, which the fragment adds into its frame.
        return view.getRootView();
    }

    public void updateData(WifiDetectBean wifiDetectBean) {
        if (view != null) {
            view.onNetCheckResult(wifiDetectBean);
        }
    }

    public void startWifiPhase() {
        if (view != null) {
            view.startWifiPhase();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (view != null) {
            view.initView(savedInstanceState);
        }
    }

    public void showComplete() {
        if (view != null) {
            view.showComplete();
        }
    }

    public void stopProgressAnimation() {
        if (view != null) {
            view.stopProgressAnimation();
        }
    }
}

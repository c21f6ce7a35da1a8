/*
 * Sits between WifiDetectFragment and WifiSecurityView. The constructor builds the view with the
 * activity, this presenter, the marker listener and hideBack. Every method except getView passes
 * the call on to that view only when it is non-null. Stopping detection maps to the view's
 * onPause, and new detection data goes to showDetectResult.
 */
package com.garrilix.wifi.detect.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garrilix.wifi.bean.WifiDetectBean;
import com.garrilix.wifi.detect.view.WifiSecurityView;
import com.garrilix.wifi.listener.MarkerListener;

public class WifiDetectPresenter {

    public WifiSecurityView view;

    public WifiDetectPresenter(Activity context, MarkerListener listener, boolean hideBack) {
        view = new WifiSecurityView(context, this, listener, hideBack);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (view != null) {
            view.onCreate(savedInstanceState);
        }
    }

    public View getView() {
        return view.getView();
    }

    public void updateData(WifiDetectBean wifiDetectBean) {
        if (view != null) {
            view.showDetectResult(wifiDetectBean);
        }
    }

    public void startDetectionDelayed() {
        if (view != null) {
            view.startDetectionDelayed();
        }
    }

    public void stopDetection() {
        // The fragment calls this from onDestroyView; it pauses the view.
        if (view != null) {
            view.onPause();
        }
    }

    public void showSafeResult() {
        if (view != null) {
            view.showSafeResult();
        }
    }

    public void startDetectionIfIdle() {
        if (view != null) {
            view.startDetectionIfIdle();
        }
    }
}

/*
 * Closes the home splash screen after a timeout. requestPermissions checks two runtime
 * permissions. When both are already granted, it calls loadSplashAd, which schedules message 1000
 * on the handler for 6000 ms later. onMessage receives that message and, unless splashDismissed is
 * true, calls closeSplash, which posts a CloseHomeSplashEvent on the default EventBus while the
 * activity is still alive. When a permission is missing, the code only asks for it, and nothing in
 * this class starts the timeout on that path.
 */
package com.garrilix.wifi.main.presenter;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garrilix.thread.WeakHandler;
import com.garrilix.wifi.bean.CloseHomeSplashEvent;
import com.garrilix.wifi.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeSplashPresenter implements WeakHandler.MessageListener {

    /**
     * Delivers the delayed timeout message back to onMessage on this presenter.
     */
    public final WeakHandler handler = new WeakHandler(this);
    public String tag = "HomeSplashPresenter";

    public FragmentActivity activity;

    /**
     * This class only reads the flag. When it is true by the time the timeout fires, the splash is
     * left alone.
     */
    public boolean splashDismissed;


    public HomeSplashPresenter(FragmentActivity activity, FrameLayout splashFl,
                               RelativeLayout bottomLayout) {
        this.activity = activity;

    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            // This is the timeout scheduled by loadSplashAd, which arrives 6000 ms after that
            // call.
            case 1000:
                if (!splashDismissed) {
                    LogUtils.debug(tag, "已超时，跳到主页面");
                    closeSplash();
                }
                break;

        }
    }

    /**
     * Activity.requestPermissions exists only from API 23, which is why the method is marked for
     * that level.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions() {
        // check permission
        List<String> lackedPermissions = new ArrayList<String>();
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // The list holds zero, one or two entries. With zero, the timeout starts at once;
        // otherwise only the missing ones are requested, for example a single-entry array when
        // only storage is denied.
        if (lackedPermissions.size() == 0) {
            loadSplashAd();
        } else {
            // request permissions
            String[] requestPermissions = new String[lackedPermissions.size()];
            lackedPermissions.toArray(requestPermissions);
            // Request code 1000 belongs to the permission result, which is a separate channel from
            // the handler message of the same value.
            activity.requestPermissions(requestPermissions, 1000);
        }
    }


    public void loadSplashAd() {
        if (activity == null)
            return;

        LogUtils.debug(tag, "loadSplashAd ");
        // Calling this again queues a second message, so the close check can run more than once.
        handler.sendEmptyMessageDelayed(1000, 6000);
    }

    public final void closeSplash() {
        // The event is posted only while the activity is neither finishing nor destroyed, so a
        // late timeout after leaving the screen posts nothing.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            EventBus.getDefault().post(new CloseHomeSplashEvent());
        }
    }

    public void onStart() {

    }


    public void onStop() {

    }
}

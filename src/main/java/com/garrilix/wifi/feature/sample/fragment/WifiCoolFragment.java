/*
 * Runs a phone-cooling flow that needs usage-access permission. Without that permission, a prompt
 * panel is shown. With it, background tasks are scanned, handed to ProcessKiller, and one second
 * later the battery temperature appears in a finish panel. initViews decides which panel starts
 * visible, and onVisible and onActivityResult check the permission again after the user returns
 * from the system usage-access settings. taskList is the shared state: the scanner callback fills
 * it and killProcesses reads it. While resumed, the fragment also listens to the ambient
 * temperature sensor, but it only logs those readings.
 */
package com.garrilix.wifi.feature.sample.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.ImmersionFragment;
import com.garrilix.thread.MainHandler;
import com.garrilix.thread.Task;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.main.activity.SettingGuideActivity;
import com.garrilix.wifi.msdk.AdConfig;
import com.garrilix.wifi.msdk.presenter.FeedAdViewPresenter;
import com.garrilix.wifi.utils.AppUtil;
import com.garrilix.wifi.utils.ChargeUtil;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ToastUtil;
import com.garrilix.wifi.probe.sample.clear.ProcessKiller;
import com.garrilix.wifi.probe.sample.clear.TaskScanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class WifiCoolFragment extends ImmersionFragment implements View.OnClickListener, SensorEventListener {

    /**
     * Tag used by the scanner callbacks' log calls. The sensor log uses its own literal tag
     * instead.
     */
    public String logTag = "JLWiFiCoolFragment";
    public Activity activity;
    public View coolLayout, coolFinishLayout;
    public RelativeLayout openPerLayout;
    public TextView scanDeviceText, openPerText;
    public LottieAnimationView coolAnimView;

    public TextView tempText;

    public FrameLayout adContainer;
    public FeedAdViewPresenter feedAdPresenter;

    /**
     * One list instance for the fragment's lifetime. loadTaskList clears and refills it instead of
     * replacing it, so ProcessKiller always receives this same object.
     */
    public List<TaskInfo> taskList = new ArrayList<>();

    public SensorManager sensorManager;
    /**
     * Null on devices without an ambient temperature sensor, because getDefaultSensor returns null
     * in that case.
     */
    public Sensor sensor;

    public static WifiCoolFragment newInstance() {
        WifiCoolFragment fragment = new WifiCoolFragment();
        return fragment;
    }

    public final boolean isUnusable() {
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    /**
     * Request code 1024 must match the check in onActivityResult. skipSplashOnce is set before
     * leaving the app. After 1000 ms, SettingGuideActivity is started, but only if the fragment is
     * still usable.
     */
    public final void openUsageAccessSettings() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        startActivityForResult(intent, 1024);
        AppApplication.skipSplashOnce = true;
        MainHandler.postDelayed(new Task() {
            @Override
            public void run() {
                if (isUnusable()) return;
                startActivity(new Intent(activity, SettingGuideActivity.class));
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                if (activity != null) {
                    activity.finish();
                }
                break;
            case R.id.openPerTv:
                openUsageAccessSettings();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews needs the activity for the sensor service, the permission check and the ad
        // presenter, so it is assigned first.
        activity = getActivity();
        View view = inflater.inflate(R.layout.activity_wifi_cool, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void initViews(View view) {
        ImageView backIv = view.findViewById(R.id.back_iv);

        coolLayout = view.findViewById(R.id.coolLay);
        coolFinishLayout = view.findViewById(R.id.coolFinishLay);

        coolAnimView = view.findViewById(R.id.wifiCoolLav);
        scanDeviceText = view.findViewById(R.id.scanDeviceText);

        openPerLayout = view.findViewById(R.id.openPerLay);
        openPerText = view.findViewById(R.id.openPerTv);
        adContainer = view.findViewById(R.id.tt_express_container);
        tempText = view.findViewById(R.id.tempTv);
        TextView tipsText = view.findViewById(R.id.tipsTv);

        backIv.setOnClickListener(this);
        openPerText.setOnClickListener(this);

        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);

        // With permission, the scan and the ad start at once. Without it, only the prompt shows,
        // and the work waits until onActivityResult sees the permission granted.
        if (AppUtil.hasUsageStatsPermission(activity)) {
            refreshData();
            showAdContainer();
            coolLayout.setVisibility(View.VISIBLE);
            openPerLayout.setVisibility(View.GONE);
        } else {
            coolLayout.setVisibility(View.GONE);
            openPerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the animation first, then the asynchronous scan. The scan's callback chain ends in
     * showTemperature.
     */
    public final void refreshData() {
        showCoolAnimation();
        loadTaskList();
    }

    /**
     * Same rule as elsewhere. Once the splash has been shown, the slot is hidden. Otherwise one
     * presenter is created lazily and reused.
     */
    public final void showAdContainer() {
        if (adContainer == null) return;

        if (AppApplication.hasSplashShown) {
            adContainer.setVisibility(View.INVISIBLE);
        } else {
            if (feedAdPresenter == null) {
                feedAdPresenter = new FeedAdViewPresenter(activity, AdConfig.getAppCode(), 1);
            }
            feedAdPresenter.showFeedAd(adContainer, activity);
        }
    }

    /**
     * Runs the scanner on AsyncTask's shared thread pool, so it does not queue behind other tasks
     * on the default serial executor. onTaskFound fires for each task name as it is found, and
     * onResult delivers the full list once.
     */
    public void loadTaskList() {
        // 扫描后台任务
        TaskScanner taskScanner = new TaskScanner(new TaskScanner.ScanListener() {
            @Override
            public void onResult(List<TaskInfo> appList) {
                // A null list ends the chain: nothing is killed and the temperature screen never
                // appears.
                if (appList != null) {
                    // 按名称排序
                    Collections.sort(appList, (app1, app2) -> app1.getTitle().compareToIgnoreCase(app2.getTitle()));
                    // Clearing first stops a second scan, such as one after a permission grant,
                    // from adding duplicates. The list is sorted by title ignoring case, so
                    // "apple" comes before "Banana".
                    taskList.clear();
                    taskList.addAll(appList);
                    LogUtils.d(logTag, "appList = " + appList.size());
                    killProcesses();
                }
            }

            @Override
            public void onTaskFound(String name) {
                if (scanDeviceText != null) {
                    // Updates the status label with a closing-in-progress prefix followed by each
                    // task name as it is found.
                    scanDeviceText.setText("正在关闭" + name);
                }
                LogUtils.d(logTag, "appName = " + name);
            }
        });
        // Returns at once. Results arrive later through the listener above.
        taskScanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void showCoolAnimation() {
        if (coolAnimView == null) return;
        coolAnimView.setVisibility(View.VISIBLE);
        coolAnimView.loop(true);
        coolAnimView.setImageAssetsFolder("wifi_cool");
        coolAnimView.setAnimation("wifi_cool.json");
        coolAnimView.playAnimation();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.ghpe(false);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.flymeOSStatusBarFontColor("#ffffff");
        immersionBar.init();
    }

    /**
     * Only toggles the prompt here. Starting the scan is left to initViews or onActivityResult.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        if (AppUtil.hasUsageStatsPermission(activity)) {
            openPerLayout.setVisibility(View.GONE);
        } else {
            openPerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isUnusable()) return;
        // Matches the request code sent by openUsageAccessSettings. On a grant, it shows the cool
        // layout and starts the scan and the ad. On a denial, a toast explains that cooling cannot
        // proceed and the prompt stays.
        if (requestCode == 1024) {
            if (AppUtil.hasUsageStatsPermission(activity)) {
                if (openPerText != null) {
                    openPerLayout.setVisibility(View.GONE);
                }
                if (coolLayout != null) {
                    coolLayout.setVisibility(View.VISIBLE);
                }
                refreshData();
                showAdContainer();
            } else {
                ToastUtil.showShort("读取应用信息权限拒绝，无法给手机降温！");
            }
        }
    }

    /**
     * ProcessKiller receives the current taskList. The temperature is shown after a fixed 1000 ms,
     * whether or not the kill task has finished.
     */
    public final void killProcesses() {
        if (isUnusable()) return;
        ProcessKiller processKiller = new ProcessKiller(activity, taskList);
        processKiller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        MainHandler.postDelayed(new Task() {
            @Override
            public void run() {
                showTemperature();
            }
        }, 1000);
    }

    /**
     * Rounds to one decimal and drops a trailing ".0". For example, 36.04 becomes 36.0, and since
     * round(36.0) minus 36.0 is 0, it returns "36". 36.46 becomes 36.5 and returns "36.5".
     */
    public final String formatTemperature(double temp){
        // Locale.US forces a dot as the decimal separator, so parseDouble accepts the string. A
        // comma-decimal locale would make it throw NumberFormatException.
        double newTemp = Double.parseDouble(String.format(Locale.US, "%.1f", temp));
        if (Math.round(newTemp) - newTemp == 0) {
            return String.valueOf((int) newTemp);
        } else {
            return String.valueOf(newTemp);
        }
    }

    public final void showTemperature() {
        if (isUnusable()) return;
        if (coolLayout != null) {
            coolLayout.setVisibility(View.GONE);
        }
        if (coolFinishLayout != null) {
            coolFinishLayout.setVisibility(View.VISIBLE);
        }
        if (tempText != null) {
            int temp = ChargeUtil.getBatteryTemperature(activity);
            // The integer reading is divided by ten, so 365 becomes 36.5 before formatting.
            double finishTemp = temp / 10.0;
            tempText.setText(Html.fromHtml(getString(R.string.wifi_cool_temp, formatTemperature(finishTemp)))) ;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // For an ambient temperature sensor, values[0] holds degrees Celsius. The value is only
        // logged.
        float temperature = sensorEvent.values[0];
        LogUtils.i("WiFiCoolFragment", "onSensorChanged ambient_temperature=" + temperature);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters on pause and registers again on resume, so sensor events arrive only while
        // the fragment is resumed.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        sensorManager.registerListener(this, sensor,
                SensorManager.SENSOR_DELAY_NORMAL);
    }
}

/*
 * Runs a device scan on the current network behind a looping animation, then swaps to a result
 * panel that shows the network name and the device count, with a feed ad below when allowed.
 * onCreateView inflates the layout, and initViews binds the views, creates the DeviceScanManager,
 * and starts the scan and then the ad, in that order. The scan callback stores its list in
 * deviceInfos. Both the result panel and the tap that opens WifiConnDeviceActivity read that list
 * later. Every delayed or asynchronous step first checks isUnusable, so it never touches views
 * after the host activity has gone.
 */
package com.garrilix.wifi.feature.sample.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.ImmersionFragment;
import com.garrilix.thread.MainHandler;
import com.garrilix.thread.Task;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.DeviceInfo;
import com.garrilix.wifi.msdk.AdConfig;
import com.garrilix.wifi.msdk.presenter.FeedAdViewPresenter;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.v.sample.WifiConnDeviceActivity;
import com.garrilix.wifi.v.sample.device.DeviceScanManager;
import com.garrilix.wifi.v.sample.device.DeviceScanResult;

import java.util.List;

/**
 * 扫描wifi连接的设备
 */
public class WifiScanFragment extends ImmersionFragment implements View.OnClickListener{

    /**
     * Captured in onCreateView. Until then it is null, and isUnusable treats null as not ready.
     */
    public Activity activity;
    public View scanLayout, scanFinishLayout;
    public LottieAnimationView scanAnimView;
    public TextView scanDeviceText, cengNetClassText, connDeviceText, wifiNameText, seeConnDeviceText;

    public FrameLayout adContainer;
    public FeedAdViewPresenter feedAdPresenter;

    public DeviceScanManager scanManager;
    /**
     * Last scan result. It is null before the scan returns and may still be null or empty
     * afterwards, so every reader checks both cases.
     */
    public List<DeviceInfo> deviceInfos;


    public static WifiScanFragment newInstance() {
        WifiScanFragment fragment = new WifiScanFragment();
        return fragment;
    }

    /**
     * True when the host is missing, finishing or destroyed, or when the fragment is not added or
     * is detached. Callbacks that arrive late return early when this is true.
     */
    public final boolean isUnusable() {
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    /**
     * When AppApplication.hasSplashShown is set, the slot becomes INVISIBLE, so it keeps its
     * layout space but shows nothing. Otherwise the presenter is created on the first call and
     * reused on later calls.
     */
    public final void loadAd() {
        if (adContainer == null) return;

        if (AppApplication.hasSplashShown){
            adContainer.setVisibility(View.INVISIBLE);
        } else {
            if (feedAdPresenter == null) {
                feedAdPresenter = new FeedAdViewPresenter(activity, AdConfig.getAppCode(), 1);
            }
            feedAdPresenter.showFeedAd(adContainer, activity);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                if (activity != null) {
                    activity.finish();
                }
                break;
            case R.id.seeConnDeviceTv:
                // Does nothing until the scan has found at least one device, so the next screen
                // never receives an empty list.
                if (deviceInfos == null || deviceInfos.isEmpty()) return;
                Intent intent = new Intent(activity, WifiConnDeviceActivity.class);
                // The list travels as a JSON string under the key DeviceInfos, so the receiving
                // activity must read that key and parse the string back into DeviceInfo objects.
                intent.putExtra("DeviceInfos", new Gson().toJson(deviceInfos));
                startActivity(intent);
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
        // Must be set before initViews, because the scan manager and the ad presenter started
        // there receive this activity.
        activity = getActivity();
        View view = inflater.inflate(R.layout.activity_wifi_ceng_net, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanManager != null) {
            scanManager.stopScan();
        }
    }

    public final void initViews(View view) {
        ImageView backIv = view.findViewById(R.id.back_iv);

        scanLayout = view.findViewById(R.id.scanLay);
        scanFinishLayout = view.findViewById(R.id.scanFinishLay);

        scanAnimView = view.findViewById(R.id.wifiCengLav);
        scanDeviceText = view.findViewById(R.id.scanDeviceText);

        cengNetClassText = view.findViewById(R.id.cengNetClassTv);
        connDeviceText = view.findViewById(R.id.connDeviceTv);
        wifiNameText = view.findViewById(R.id.wifiNameTv);
        seeConnDeviceText = view.findViewById(R.id.seeConnDeviceTv);
        adContainer = view.findViewById(R.id.tt_express_container);

        seeConnDeviceText.setOnClickListener(this);
        cengNetClassText.setOnClickListener(this);
        backIv.setOnClickListener(this);

        // The count label stays hidden, though it keeps its space, until the scan callback fills
        // it in.
        scanDeviceText.setVisibility(View.INVISIBLE);
        scanManager = new DeviceScanManager();
        // startScan only scans when scanManager is non-null, so creating the manager after this
        // call would silently skip the scan.
        startScan();
        loadAd();
    }

    /**
     * Returns early if the layout lacks the animation view. Otherwise it loads wifi_ceng.json,
     * with images from the wifi_ceng asset folder, and starts it.
     */
    public final void showScanAnimation() {
        if (scanAnimView == null) return;
        scanAnimView.setVisibility(View.VISIBLE);
        scanAnimView.loop(true);
        scanAnimView.setImageAssetsFolder("wifi_ceng");
        scanAnimView.setAnimation("wifi_ceng.json");
        scanAnimView.playAnimation();
    }

    public final void startScan() {
        showScanAnimation();
        if (scanManager != null) {
            scanManager.startScan(activity, new DeviceScanResult() {
                @Override
                public void deviceScanResult(List<DeviceInfo> infoList) {
                    // The result can arrive after the user has left the screen. This early return
                    // leaves deviceInfos untouched and skips all view work.
                    if (isUnusable()) return;
                    deviceInfos = infoList;
                    // A null or empty list falls back to a count of 0, so the formatted label
                    // still reads as zero devices.
                    int deviceCount = 0;
                    if (infoList != null && !infoList.isEmpty()) {
                        deviceCount = infoList.size();
                    }
                    if (scanDeviceText != null) {
                        scanDeviceText.setVisibility(View.VISIBLE);
                        scanDeviceText.setText(Html.fromHtml(getString(R.string.wifi_scan_device, deviceCount)));
                    }
                    // The result panel appears 500 ms after the count is shown. showScanResult
                    // repeats the isUnusable check because the fragment may be gone by then.
                    MainHandler.postDelayed(new Task() {
                        @Override
                        public void run() {
                            showScanResult();
                        }
                    }, 500);
                }
            });
        }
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

    @Override
    public void onVisible() {
        super.onVisible();
    }

    /**
     * Swaps the scan layout for the finish layout and fills in the network name and the device
     * count from deviceInfos. With no devices, the count shows 0.
     */
    public final void showScanResult() {
        if (isUnusable()) return;
        if (cengNetClassText != null) {
            cengNetClassText.setVisibility(View.VISIBLE);
        }

        if (scanLayout != null) {
            scanLayout.setVisibility(View.GONE);
        }
        if (scanFinishLayout != null) {
            scanFinishLayout.setVisibility(View.VISIBLE);
        }

        int deviceCount = 0;
        if (deviceInfos != null && !deviceInfos.isEmpty()) {
            deviceCount = deviceInfos.size();
        }
        wifiNameText.setText(WifiUtils.getWifiName());
        connDeviceText.setText(Html.fromHtml(getString(R.string.wifi_conn_device, deviceCount)));
    }
}

/*
 * Runs a network speed test screen and shows its results on a dashboard view and text fields. When
 * the view is created it restores the saved display unit, shows the Wi-Fi name or mobile carrier,
 * resets the dashboard to zero, starts a Wi-Fi state monitor and loads a feed ad. A start click
 * waits one second, shows a random latency figure, then runs a download SpeedTester whose finish
 * callback starts a second SpeedTester for upload. Both testers multiply reported speeds by three
 * and format them by the shared unitType. After the upload finishes, a full-screen video ad is
 * shown, and the EventBus event sent when that ad closes switches the screen to the done layout.
 */
package com.garrilix.wifi.feature.sample.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.ImmersionFragment;
import com.garrilix.thread.MainHandler;
import com.garrilix.thread.Task;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.dialog.fragment.PlaceholderDialogFragment;
import com.garrilix.wifi.dialog.fragment.SpeedRemainDialogFragment;
import com.garrilix.wifi.listener.CodeListener;
import com.garrilix.wifi.msdk.AdConfig;
import com.garrilix.wifi.msdk.presenter.FeedAdViewPresenter;
import com.garrilix.wifi.msdk.presenter.FullScreenVideoPresenter;
import com.garrilix.wifi.utils.AdClickThrottle;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.DeviceInfoUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.NumberUtil;
import com.garrilix.wifi.utils.ToastUtil;
import com.garrilix.wifi.utils.WifiStateMonitor;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.view.SpeedDashboardView;
import com.orhanobut.hawk.Hawk;
import com.tools.speedlib.SpeedTester;
import com.tools.speedlib.listener.SpeedListener;
import com.tools.speedlib.utils.SpeedFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 网络测速
 */
public class SpeedTestFragment extends ImmersionFragment implements View.OnClickListener, CodeListener {
    /**
     * Set in onCreateView. isViewInvalid and every SpeedTester callback read activity, so
     * callbacks that arrive before the view is created would find it null.
     */
    public Activity activity;
    public Context context;
    /**
     * Holds whichever tester ran last. startDownloadTest assigns the download tester and
     * startUploadTest replaces it with the upload one, so cancelSpeedTest stops the one that is
     * current.
     */
    public SpeedTester speedTester; // 测速工具类
    public TextView wifiNameView;
    public TextView netSpeedView;
    public TextView dataUsageView;
    public TextView downloadSpeedView;
    public TextView uploadSpeedView;
    public TextView delayView;
    public TextView startButton;
    public TextView cesuTipsView;
    public TextView doneTipsView;
    public TextView testAgainView;
    public TextView unitKbView, unitMbView, unitMbpsView;
    public SpeedDashboardView dashboard;
    public RelativeLayout testLayout;
    public RelativeLayout doneLayout;
    public SpeedRemainDialogFragment remainDialog;
    public TextView tipsView;
    public LinearLayout backView;
    public PlaceholderDialogFragment taskDialog;
    /**
     * Built in initViews with this fragment as its CodeListener, so its codes arrive in onCode; it
     * is unregistered in onDestroyView.
     */
    public WifiStateMonitor netHelper;
    /**
     * 1 means Mbps, 2 means MB/s and 3 means KB/s, as chosen in setUnitType. Each speed callback
     * reads it when it runs, so a unit click during a test takes effect at the next progress
     * update.
     */
    public int unitType = 1;

    /**
     * Used only by saveSpeed to stamp the stored result as month-day hour:minute.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd hh:mm", Locale.getDefault());
    /**
     * Created on the first loadBannerAd call and reused on later calls while this fragment
     * instance lives.
     */
    public FeedAdViewPresenter bannerAd;
    public FrameLayout adContainer;

    /**
     * Read from the arguments in onCreateView before initViews, which hides the back button when
     * it is true.
     */
    public boolean hideBack;


    public SpeedTestFragment() {
    }

    /**
     * The flag goes into the arguments bundle rather than a field, so the framework hands it back
     * when it recreates the fragment.
     */
    public static SpeedTestFragment newInstance(boolean isHideBack) {
        Bundle args = new Bundle();
        args.putBoolean("hideBack", isHideBack);
        SpeedTestFragment fragment = new SpeedTestFragment();
        fragment.setArguments(args);
        return fragment;
    }


    //防止空指针
    public final boolean isViewInvalid() {
        // True when the host activity is missing, finishing or destroyed, or this fragment is not
        // attached. Dialog and event code checks it first so it does not touch a dead UI.
        return activity == null
                || activity.isFinishing()
                || activity.isDestroyed()
                || !isAdded() || isDetached();
    }

    //换算等效带宽
    public final void updateBandwidth(long totalBytes) {
        if (dataUsageView != null) {
            // The value is cast to int and multiplied by eight before the integer division. For
            // example, 1,310,720 gives 10,485,760 bits, and dividing by 1,048,576 gives 10, so the
            // text reads "相当于10M宽带". The only callers pass the tripled download speed.
            dataUsageView.setText("相当于" + (int) (totalBytes * 8) / (1024 * 1024) + "M宽带");
        }
    }

    /**
     * Persists the latest download result, its unit and a formatted timestamp under three Hawk
     * keys. The speed callbacks call it only when the download finishes, not on progress.
     */
    public final void saveSpeed(String speed, String unit) {
        Hawk.put("KEY_NET_SPEED", speed);
        Hawk.put("KEY_NET_SPEED_UNIT", unit);
        String date = dateFormat.format(new Date());
        Hawk.put("KEY_NET_SPEED_UPDATE_TIME", date);
        LogUtils.d("SpeedManager", "speed = " + speed + " updateDate = " + date);
    }

    //更新网络名称与类型显示
    public final void updateNetworkInfo() {
        // Picks one of three display paths from the current network type. With no network only the
        // name text is cleared and the dashboard keeps its old labels.
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
            wifiNameView.setText("");
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            //仪表盘
            dashboard.setNetName(WifiUtils.getWifiName());
            dashboard.setNetType("WiFi");
            wifiNameView.setText(WifiUtils.getWifiName());
        } else {
            //获取运营商信息
            String netType = DeviceInfoUtils.getSimOperator(context);
            // Stays empty when the operator code matches none of the three lists below, so both
            // the dashboard and the name view show a blank carrier.
            String netName = "";
            LogUtils.d("SpeedManager", "netType = " + netType);
            //移动
            if ("46000".equals(netType)
                    || "46002".equals(netType)
                    || "46007".equals(netType)
                    || "46004".equals(netType)) {
                netName = "中国移动";
            } else if ("46001".equals(netType)
                    || "46006".equals(netType)
                    || "46009".equals(netType)) {
                //联通
                netName = "中国联通";
            } else if ("46003".equals(netType)
                    || "46011".equals(netType)
                    || "46005".equals(netType)) {
                //电信
                netName = "中国电信";
            }
            // The carrier name is set whether or not it was matched, and the type label is set
            // afterwards.
            dashboard.setNetName(netName);
            wifiNameView.setText(netName);


            // Only 5G, 4G and 3G get a label. Any other mobile type leaves the dashboard's
            // previous type text in place.
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
                dashboard.setNetType("5G");
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
                dashboard.setNetType("4G");
            }else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G){
                dashboard.setNetType("3G");
            }
        }
    }

    public final void showFullScreenAd() {
        if (activity == null) {
            return;
        }
        // The position constant passed here is the same one
        // onContinueEvent(CloseFullScreenVideoEvent) checks, which is how closing this ad switches
        // the screen to the done layout.
        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideo(activity, CloseFullScreenVideoEvent.POSITION_NET_CS);

    }

    //展示弹窗提示
    public final void showRemainDialog() {
        // Called through onTestCompleted after the upload test. It passes three gates in order: a
        // live view, the AdClickThrottle check, and a stored flag.
        if (isViewInvalid()) {
            return;
        }

        if (!AdClickThrottle.canShowExitAppDialog()) {
            return;
        }

        //获取是否弹窗
        Boolean isRemain = Hawk.get("KEY_NET_SPEED_REMAIN", false);
        // A true value under "KEY_NET_SPEED_REMAIN" stops the dialog for good. The default of
        // false means the dialog can show until something writes that key.
        if (isRemain) {
            return;
        }
        // The dialog instance is created once and reused. When it already exists and is showing,
        // no second show is requested under the same tag.
        if (remainDialog == null) {
            remainDialog = SpeedRemainDialogFragment.newInstance();
            remainDialog.show(getFragmentManager(), "SpeedRemainDialog");
        } else {
            if (remainDialog.isShowing()) {
                return;
            }
            remainDialog.show(getFragmentManager(), "SpeedRemainDialog");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for the two @Subscribe methods to receive events; it is paired
        // with unregister in onDestroy.
        EventBus.getDefault().register(this);
        AnalyticsHelper.getInstance().trackEvent(getContext(), "count_into_net_speed");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        context = getContext();
        View view = inflater.inflate(R.layout.activity_net_speed, container, false);
        // hideBack must be read before initViews, because initViews decides the back button's
        // visibility from it.
        Bundle args = getArguments();
        if (args != null) {
            hideBack = args.getBoolean("hideBack", false);
        }
        // Status-bar styling is applied before the views are set up and the root view is returned.
        initImmersionBar();
        initViews(view);
        return view;
    }

    //统一初始化沉浸式工具
    @Override
    public void initImmersionBar() {
        // The builder settings take effect only when init() runs at the end, so any new setting
        // must come before that call.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(false);
        mImmersionBar.ghpe(false);
        mImmersionBar.navigationBarDarkIcon(true);
        mImmersionBar.navigationBarColor("#ffffff");
        mImmersionBar.flymeOSStatusBarFontColor("#ffffff");
        mImmersionBar.init();
    }

    /**
     * Looks up every view first, because setUnitType, updateNetworkInfo and updateDashboard all
     * use these fields without null checks (except updateDashboard). A null root returns early and
     * leaves the fields unset.
     */
    public final void initViews(View rootView) {
        if (rootView == null) {
            return;
        }
        tipsView = rootView.findViewById(R.id.tips);
        unitKbView = rootView.findViewById(R.id.unit_kb);
        unitMbView = rootView.findViewById(R.id.unit_mb);
        unitMbpsView = rootView.findViewById(R.id.unit_mbps);
        startButton = rootView.findViewById(R.id.start_btn);
        cesuTipsView = rootView.findViewById(R.id.cesu_tips);
        doneTipsView = rootView.findViewById(R.id.done_tips);
        testAgainView = rootView.findViewById(R.id.test_again);
        delayView = rootView.findViewById(R.id.net_delay);
        wifiNameView = rootView.findViewById(R.id.wifi_name);
        downloadSpeedView = rootView.findViewById(R.id.download_speed);
        uploadSpeedView = rootView.findViewById(R.id.upload_speed);
        backView = rootView.findViewById(R.id.back);
        dataUsageView = rootView.findViewById(R.id.daikuan);
        netSpeedView = rootView.findViewById(R.id.net_speed);
        dashboard = rootView.findViewById(R.id.dashboard_view);
        testLayout = rootView.findViewById(R.id.testLay);
        // Starts with the test layout visible and the done layout and done tips hidden; the done
        // layout is made visible only by the ad-closed event.
        testLayout.setVisibility(View.VISIBLE);
        doneLayout = rootView.findViewById(R.id.doneLay);
        doneLayout.setVisibility(View.GONE);
        RelativeLayout testPreLayout = rootView.findViewById(R.id.preTestLay);
        doneTipsView.setVisibility(View.GONE);
        adContainer = rootView.findViewById(R.id.tt_express_container);
        backView.setOnClickListener(this);
        startButton.setOnClickListener(this);
        testAgainView.setOnClickListener(this);
        unitKbView.setOnClickListener(this);
        unitMbView.setOnClickListener(this);
        unitMbpsView.setOnClickListener(this);
        if (hideBack) {
            backView.setVisibility(View.GONE);
        }
        //设置当前速度单位
        int lastUnitType = Hawk.get("KEY_NET_SPEED_UNIT_TYPE", 1);
        // Restores the unit saved by onClick, defaulting to 1 (Mbps). It runs before
        // updateDashboard(0L) so the reset uses the restored unit and scale. After that the
        // monitor is created and the ad is loaded.
        setUnitType(lastUnitType);
        //1.检测网络情况
        updateNetworkInfo();
        //2.重置仪表盘
        updateDashboard(0L);
        //3.注册wifi状态监听
        netHelper = new WifiStateMonitor(activity, this);
        //4.广告
        loadBannerAd();
    }

    public final void loadBannerAd() {
        if (adContainer == null) {
            return;
        }
        // When all ads are switched off, the container becomes INVISIBLE rather than GONE, so it
        // still takes up its layout space.
        if (AppApplication.isCloseAllAd) {
            adContainer.setVisibility(View.INVISIBLE);
            return;
        }
        // The presenter is created once and kept. Later calls only ask it to show into the current
        // container.
        if (bannerAd == null) {
            bannerAd = new FeedAdViewPresenter(activity, AdConfig.getAppCode(), 1);
        }
        bannerAd.showFeedAd(adContainer, activity);
    }

    //收到状态码1或3时延迟刷新网络信息
    @Override
    public void onCode(int code) {
        // Only codes 1 and 3 trigger a refresh, and the refresh runs 1500 ms later on the main
        // handler; other codes are ignored.
        if (code == 1 || code == 3) {
            MainHandler.postDelayed(new Task() {
                @Override
                public void run() {
                    updateNetworkInfo();
                }
            }, 1500);
        }

    }

    public final void cancelSpeedTest() {
        // Does nothing when no test has been started. Otherwise it stops the tester currently held
        // in speedTester.
        if (speedTester != null) {
            speedTester.stop();
        }
    }

    //更新仪表盘
    public final void updateDashboard(long speed) {
        if (dashboard != null) {
            // Passes the current unitType along, so the dashboard reads the value in the unit
            // chosen in setUnitType.
            dashboard.updateSpeed(speed, unitType);
        }
    }

    public final void setUnitType(int type) {
        // Highlights the chosen unit button with the main color and background and resets the
        // other two to white with no background. It then stores the unit and changes the dashboard
        // scale. A value other than 1, 2 or 3 matches no case and changes nothing.
        switch (type) {
            case 1:
                //Mbps
                unitKbView.setTextColor(Color.parseColor("#ffffff"));
                unitKbView.setBackground(null);
                unitMbView.setTextColor(Color.parseColor("#ffffff"));
                unitMbView.setBackground(null);
                unitMbpsView.setTextColor(activity.getColor(R.color.toolMainColor));
                unitMbpsView.setBackgroundResource(R.mipmap.yjcs_btn_cldw);
                unitType = 1;
                //修改显示范围
                dashboard.setScale(500, 20);
                break;
            case 2:
                //MB/s
                unitKbView.setTextColor(Color.parseColor("#ffffff"));
                unitKbView.setBackground(null);
                unitMbpsView.setTextColor(Color.parseColor("#ffffff"));
                unitMbpsView.setBackground(null);
                unitMbView.setTextColor(activity.getColor(R.color.toolMainColor));
                unitMbView.setBackgroundResource(R.mipmap.yjcs_btn_cldw);
                unitType = 2;
                //修改显示范围
                dashboard.setScale(100, 10);
                break;
            case 3:
                //KB/s
                unitMbpsView.setTextColor(Color.parseColor("#ffffff"));
                unitMbpsView.setBackground(null);
                unitMbView.setTextColor(Color.parseColor("#ffffff"));
                unitMbView.setBackground(null);
                unitKbView.setTextColor(activity.getColor(R.color.toolMainColor));
                unitKbView.setBackgroundResource(R.mipmap.yjcs_btn_cldw);
                unitType = 3;
                //修改显示范围
                dashboard.setScale(100, 10);
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // Start and test-again both refuse to run without a network. Both track the same analytics
        // event, and both hand off to startDownloadTest.
        switch (view.getId()) {
            case R.id.back:
                //返回
                if (activity != null) {
                    activity.finish();
                }
                break;
            case R.id.start_btn:
                //开始测速
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                    ToastUtil.showShort("请先链接网络，再测速");
                    return;
                }
                // A first start does not reset the result texts, unlike test_again; it only
                // redraws the dashboard and hides the start controls.
                dashboard.invalidate();
                testLayout.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
                cesuTipsView.setVisibility(View.GONE);
                doneLayout.setVisibility(View.GONE);
                showTips("正在检查网络延迟");
                startDownloadTest();
                AnalyticsHelper.getInstance().trackEvent(context, "count_click_cs");
                break;
            case R.id.test_again:
                //重新测速
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                    ToastUtil.showShort("请先链接网络，再测速");
                    return;
                }
                // Clears the previous results and zeroes the dashboard so a new run does not start
                // from old numbers.
                delayView.setText("--ms");
                downloadSpeedView.setText("--/s");
                uploadSpeedView.setText("--/s");
                updateDashboard(0L);
                testLayout.setVisibility(View.VISIBLE);
                doneLayout.setVisibility(View.GONE);
                startButton.setVisibility(View.GONE);
                cesuTipsView.setVisibility(View.GONE);
                showTips("正在检查网络延迟");
                startDownloadTest();
                AnalyticsHelper.getInstance().trackEvent(context, "count_click_cs");
                break;
            case R.id.unit_mbps:
                //Mbps
                setUnitType(1);
                // Each unit choice is saved under "KEY_NET_SPEED_UNIT_TYPE", which initViews reads
                // back on the next view creation.
                Hawk.put("KEY_NET_SPEED_UNIT_TYPE", 1);
                break;
            case R.id.unit_mb:
                //MB/s
                setUnitType(2);
                Hawk.put("KEY_NET_SPEED_UNIT_TYPE", 2);
                break;
            case R.id.unit_kb:
                //KB/s
                setUnitType(3);
                Hawk.put("KEY_NET_SPEED_UNIT_TYPE", 3);
                break;
        }
    }

    public final void startDownloadTest() {
        //测试延迟
        MainHandler.postDelayed(new Task() {
            @Override
            public void run() {
                // The latency shown is random and not measured. Math.random() is in [0,1), so the
                // value is 60 plus 0 to 69, which gives 60 to 129 ms.
                int randomDelay = 60 + (int) (Math.random() * 70);
                delayView.setText(randomDelay + "ms");
                //4.正在测试下载速度
                showTips("正在测试下载速度");
                cesuTipsView.setVisibility(View.VISIBLE);
                // The download tester is built one second after the click, and only inside this
                // delayed task.
                SpeedTester.Builder builder = new SpeedTester.Builder();
                builder.setSpeedListener(new SpeedListener() {
                            @Override
                            public void onFinished(long downSpeed, long upSpeed) {
                                // Progress and finish callbacks stop early once the activity is
                                // finishing or destroyed, or when the result views are missing.
                                if (activity.isFinishing() || activity.isDestroyed()) {
                                    return; // 防止Activity销毁后调用
                                }
                                if (downloadSpeedView == null || netSpeedView == null) {
                                    return;
                                }
                                //此处是数据反馈
                                long finalDownSpeed = downSpeed * 3;//加快一点点
                                // The speed used from here on is three times the reported download
                                // speed. It drives the dashboard, the text fields, the saved
                                // result and the bandwidth line.
                                updateDashboard(finalDownSpeed);
                                String[] downloadSpeedInfo = SpeedFormatter.format(finalDownSpeed);
                                // In Mbps mode the formatted number is multiplied by eight and its
                                // byte unit renamed. For example, ["1.5","MB/s"] becomes 12.0 with
                                // "Mbps" and shows "12.0Mbps". Other modes show the formatter's
                                // number and unit as they are.
                                if (unitType == 1) {
                                    float downSpeedValue = NumberUtil.parseFloatSafe(downloadSpeedInfo[0]);
                                    downSpeedValue *= 8;
                                    // MB/s maps to Mbps and KB/s maps to Kbps. Any other unit
                                    // string falls back to Mbps.
                                    String downUnit = "MB/s".equals(downloadSpeedInfo[1]) ? "Mbps" : "KB/s".equals(downloadSpeedInfo[1]) ? "Kbps" : "Mbps";
                                    netSpeedView.setText(Html.fromHtml(getString(R.string.net_speed, downSpeedValue + "", downUnit)));
                                    downloadSpeedView.setText(downSpeedValue + downUnit);
                                    // Saving here, and not on progress, means only a finished
                                    // download replaces the stored result. The upload test then
                                    // starts, and the bandwidth line is updated after that.
                                    saveSpeed(downSpeedValue + "", downUnit);
                                } else {
                                    netSpeedView.setText(Html.fromHtml(getString(R.string.net_speed, downloadSpeedInfo[0], downloadSpeedInfo[1])));
                                    downloadSpeedView.setText(downloadSpeedInfo[0] + downloadSpeedInfo[1]);
                                    saveSpeed(downloadSpeedInfo[0] + "", downloadSpeedInfo[1]);
                                }
                                // 开始测试上传速度
                                startUploadTest();
                                //换算等效带宽
                                updateBandwidth(finalDownSpeed);
                                // The log prints the raw download and upload values, before they
                                // are tripled.
                                LogUtils.d("SpeedManager", "finalDownSpeed = " + downSpeed + "finalUpSpeed = " + upSpeed);
                            }

                            @Override
                            public void onProgress(long downSpeed, long upSpeed) {
                                if (activity.isFinishing() || activity.isDestroyed()) {
                                    return; // 防止Activity销毁后调用
                                }
                                if (downloadSpeedView == null || netSpeedView == null) {
                                    return;
                                }
                                //此处是数据反馈
                                long finalDownSpeed = downSpeed * 3;
                                // Progress updates show the same conversion as the finish callback
                                // but neither save the result nor start the upload.
                                updateDashboard(finalDownSpeed);
                                String[] downloadSpeedInfo = SpeedFormatter.format(finalDownSpeed);
                                if (unitType == 1) {
                                    float downSpeedValue = NumberUtil.parseFloatSafe(downloadSpeedInfo[0]);
                                    downSpeedValue *= 8;
                                    String downUnit = "MB/s".equals(downloadSpeedInfo[1]) ? "Mbps" : "KB/s".equals(downloadSpeedInfo[1]) ? "Kbps" : "Mbps";
                                    netSpeedView.setText(Html.fromHtml(getString(R.string.net_speed, downSpeedValue + "", downUnit)));
                                    downloadSpeedView.setText(downSpeedValue + downUnit);
                                } else {
                                    netSpeedView.setText(Html.fromHtml(getString(R.string.net_speed, downloadSpeedInfo[0], downloadSpeedInfo[1])));
                                    downloadSpeedView.setText(downloadSpeedInfo[0] + downloadSpeedInfo[1]);
                                }
                                //换算等效带宽
                                updateBandwidth(finalDownSpeed);
                                LogUtils.d("SpeedManager", "downSpeed = " + downSpeed + "upSpeed = " + upSpeed);
                            }
                        });
                // The upload tester below uses the same count, URL and 15000 ms timeout.
                builder.setMaxCount(60);
                // The test file URL can be overridden through the "app.speedtest.url" system
                // property; otherwise the built-in default is used.
                builder.setUrl(System.getProperty("app.speedtest.url", "https://cdn.speedfile.example/Uploads/cesu/test.zip"));
                builder.setTimeout(15000L);
                // The tester is stored in the shared field before it starts, so startUploadTest
                // and cancelSpeedTest can stop it.
                speedTester = builder.build();
                speedTester.start();
            }
        }, 1000);
    }

    public final void startUploadTest() {
        // Expects speedTester to be set, which holds because the only call comes from the download
        // tester's finish callback. It stops that tester before the field is replaced by the
        // upload one.
        speedTester.stop();
        showTips("正在测试上传速度");
        SpeedTester.Builder builder = new SpeedTester.Builder();
        builder.setSpeedListener(new SpeedListener() {
            @Override
            public void onFinished(long downSpeed, long upSpeed) {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // On finish the layouts are checked too, because this path ends the test and leads
                // to the layout switch.
                if (uploadSpeedView == null || testLayout == null || doneLayout == null) {
                    return;
                }
                // Uses the upload value, again tripled, with the same unit conversion as the
                // download path. The upload result is not saved.
                long finalUpSpeed = upSpeed * 3;
                updateDashboard(finalUpSpeed);
                String[] uploadSpeedInfo = SpeedFormatter.format(finalUpSpeed);
                if (unitType == 1) {
                    float upSpeedValue = NumberUtil.parseFloatSafe(uploadSpeedInfo[0]);
                    upSpeedValue *= 8;
                    String upUnit = "MB/s".equals(uploadSpeedInfo[1]) ? "Mbps" : "KB/s".equals(uploadSpeedInfo[1]) ? "Kbps" : "Mbps";
                    uploadSpeedView.setText(upSpeedValue + upUnit);
                } else {
                    uploadSpeedView.setText(uploadSpeedInfo[0] + uploadSpeedInfo[1]);
                }
                // The completion text is shown first, then the full-screen ad is requested, then
                // the reminder dialog is considered.
                showTips("网络测速完成");
                // 显示全屏广告
                showFullScreenAd();
                onTestCompleted();
                LogUtils.d("SpeedManager", "finalDownSpeed = " + downSpeed + "finalUpSpeed = " + upSpeed);
            }

            @Override
            public void onProgress(long downSpeed, long upSpeed) {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (uploadSpeedView == null) {
                    return;
                }
                // Progress only updates the dashboard and the upload text; it does not end the
                // test.
                long finalUpSpeed = upSpeed * 3;
                updateDashboard(finalUpSpeed);
                String[] uploadSpeedInfo = SpeedFormatter.format(finalUpSpeed);
                if (unitType == 1) {
                    float upSpeedValue = NumberUtil.parseFloatSafe(uploadSpeedInfo[0]);
                    upSpeedValue *= 8;
                    String upUnit = "MB/s".equals(uploadSpeedInfo[1]) ? "Mbps" : "KB/s".equals(uploadSpeedInfo[1]) ? "Kbps" : "Mbps";
                    uploadSpeedView.setText(upSpeedValue + upUnit);
                } else {
                    uploadSpeedView.setText(uploadSpeedInfo[0] + uploadSpeedInfo[1]);
                }
                LogUtils.d("SpeedManager", "downSpeed = " + downSpeed + "upSpeed = " + upSpeed);
            }
        });
        builder.setMaxCount(60);
        builder.setUrl(System.getProperty("app.speedtest.url", "https://cdn.speedfile.example/Uploads/cesu/test.zip"));
        builder.setTimeout(15000L);
        speedTester = builder.build();
        speedTester.start();
    }

    public final void showTips(String tips) {
        // Does nothing before initViews has found the view.
        if (tipsView == null) {
            return;
        }
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(tips);
    }

    public void onAdClosed() {
    }

    public void onTestCompleted() {
        // Completion currently only tries to show the reminder dialog, which has its own gates.
        showRemainDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any test that is still running so its callbacks do not keep firing into a
        // destroyed fragment.
        cancelSpeedTest(); // 停止测速
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The monitor made with each view is released with that view.
        if (netHelper != null) {
            netHelper.unregister();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Puts null under the support library's fragment-state key in the bundle this fragment
        // saves.
        outState.putParcelable("android:support:fragments", null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        // Only events for this screen's ad position are handled; events for other positions are
        // ignored.
        if (event == null) {
            return;
        }
        if (event.getPosition() == CloseFullScreenVideoEvent.POSITION_NET_CS) {
            if (isViewInvalid()) {
                return;
            }
            if (taskDialog != null) {
                taskDialog.dismissAllowingStateLoss();
            }
            // This is the only place the done layout becomes visible, so the finished screen
            // appears only after this ad-closed event arrives.
            if (testLayout != null && doneLayout != null && startButton != null) {
                testLayout.setVisibility(View.GONE);
                startButton.setVisibility(View.GONE);
                cesuTipsView.setVisibility(View.GONE);
                doneLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event == null) {
            return;
        }
        // The position is compared with GoldEvent's constant, not TaskContinueEvent's own class.
        if (event.getPosition() == GoldEvent.POSITION_NET_CS) {
            if (isViewInvalid()) {
                return;
            }
            // Only type 5000 dismisses the task dialog, and only when one is set; other types do
            // nothing.
            if (event.getType() == 5000) {
                if (taskDialog != null) {
                    taskDialog.dismissAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }
}

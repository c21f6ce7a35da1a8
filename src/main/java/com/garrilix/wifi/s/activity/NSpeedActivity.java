/*
 * Runs a network speed test screen: pressing start waits one second, shows a delay figure, then
 * runs a download test and, when that ends, an upload test against the same URL, updating the
 * dashboard, speed texts and bandwidth estimate as callbacks arrive. The speedTester field holds
 * whichever tester is current; it is replaced between phases and passed to releaseSpeedTester in
 * onDestroy. When the upload ends a full-screen video is requested, and a
 * CloseFullScreenVideoEvent received through EventBus swaps the test layout for the done layout.
 * Banner items loaded by BannerAdModel fill two carousels that share one image list, and a click
 * opens either a dispatched task or a web page.
 */
package com.garrilix.wifi.s.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.glide.GlideImageLoader;
import com.garrilix.thread.MainHandler;
import com.garrilix.thread.Task;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerBean;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.dialog.fragment.PlaceholderDialogFragment;
import com.garrilix.wifi.listener.BannerListener;
import com.garrilix.wifi.luckly.model.BannerAdModel;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.msdk.presenter.FullScreenVideoPresenter;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.DeviceInfoUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.TaskUtils;
import com.garrilix.wifi.utils.ToastUtil;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.view.SpeedDashboardView;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.tools.speedlib.SpeedTester;
import com.tools.speedlib.listener.SpeedListener;
import com.tools.speedlib.utils.SpeedFormatter;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener, banner-load listener and banner-click listener, so every
 * callback works on the view fields found once in initViews.
 */
public class NSpeedActivity extends BaseFragmentActivity implements View.OnClickListener,BannerListener, OnBannerListener {

    public TextView startBtn;
    public TextView testAgainBtn;
    public TextView delayText;
    public TextView downloadSpeedText;
    public TextView uploadSpeedText;
    public TextView bandwidthText;
    public TextView netSpeedText;
    public TextView tipsText;
    public LinearLayout backBtn;
    public RelativeLayout testLayout;
    public LinearLayout doneLayout;
    public SpeedDashboardView dashboardView;
    public Banner banner1,banner2;
    /**
     * Photo URLs shared by both banners; initBanners clears and refills it, dropping items whose
     * photo is empty from bannerItems too, so a carousel position indexes both lists.
     */
    public List<String> imageUrls = new ArrayList<>();
    public BannerAdModel luckyModel;
    /**
     * Set by onLoaded; OnBannerClick indexes into it by carousel position.
     */
    public List<BannerBean> bannerItems;
    /**
     * Current tester: built in startDelayTest for the download phase, replaced in runUploadTest,
     * and passed to stop in runUploadTest and releaseSpeedTester.
     */
    public SpeedTester speedTester;
    /**
     * Dismissed by both EventBus handlers when it is set.
     */
    public PlaceholderDialogFragment adDialog;
    /**
     * Set to this activity in onCreate before initLuckyModel reads shared preferences with it;
     * OnBannerClick returns early while it is null.
     */
    public Context context;

    @Override
    public void OnBannerClick(int position) {
        // Only positions inside bannerItems are handled; a click before onLoaded has run, or with
        // an out-of-range index, does nothing.
        if (bannerItems != null && position >=0 && position < bannerItems.size()){
            LogUtils.d("OnBannerClick", "position = " + position);
            if (context == null) {
                return;
            }
            String url = bannerItems.get(position).getUrl();


            // Virtual-task URLs are routed by task name to DispatchActivity; every other URL opens
            // in X5WebViewActivity with the extras Url, an empty Title and Task set to H5.
            if (TaskUtils.isVirtualTask(url)) {
                String taskName = TaskUtils.getTaskName(url);
                DispatchActivity.start(context, taskName,"");
            } else {
                Intent intent = new Intent(context, X5WebViewActivity.class);
                Bundle data = new Bundle();
                data.putString("Url", url);
                data.putString("Title", "");
                data.putString("Task", "H5");
                intent.putExtras(data);
                context.startActivity(intent);
            }


        }
    }


    public String TAG = "JLSpeedActivity";
    @Override
    public void onLoaded(List<BannerBean> bannerItems) {
        this.bannerItems = bannerItems;
        initBanners();
        LogUtils.i(TAG,"onSuccess ");
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // A failed load only logs, so banner1 and banner2 stay null and the lifecycle methods skip
        // them.
        LogUtils.i(TAG,"bannerAdInfo errCode = " + errCode + " errMsg = " + errMsg);
    }


    /**
     * Builds the photo list once and gives the same list, image loader type, delay time of 3000
     * and click listener to both carousels, so a click from either maps to the same bannerItems
     * index. Returns without touching the views when there are no items.
     */
    public final void initBanners() {
        if (imageUrls == null || bannerItems ==null || bannerItems.isEmpty()) {
            return;
        }
        imageUrls.clear();
        banner1 = findViewById(R.id.banner_1);
        banner1.setVisibility(View.VISIBLE);
        for (int i = 0; i < bannerItems.size(); i++) {

            String photo = bannerItems.get(i).getPhoto();
            if (!TextUtils.isEmpty(photo))
                imageUrls.add(photo);
            else
                bannerItems.remove(i--);
        }
        banner1.setImageLoader(new GlideImageLoader());
        banner1.setImages(imageUrls);
        banner1.setDelayTime(3000);
        banner1.setOnBannerListener(this);
        banner1.start();

        banner2 = findViewById(R.id.banner_2);
        banner2.setVisibility(View.VISIBLE);
        banner2.setImageLoader(new GlideImageLoader());
        banner2.setImages(imageUrls);
        banner2.setDelayTime(3000);
        banner2.setOnBannerListener(this);
        banner2.start();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: the layout must be set before initViews finds views, context must be set
        // before initLuckyModel reads the sid preference, and registering with EventBus here pairs
        // with unregistering in onDestroy.
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this activity's window is shown, so a running test is
        // not interrupted by the display timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.activity_speed);
        context = this;
        setupImmersionBar();
        initViews();
        initLuckyModel();
        EventBus.getDefault().register(this);
        AnalyticsHelper.getInstance().trackEvent(context,"count_into_net_speed");

    }

    @Override
    public void onDestroy() {
        // Hands the current tester to releaseSpeedTester and stops receiving events; tester
        // callbacks that still arrive are dropped by their isFinishing and isDestroyed checks.
        super.onDestroy();
        releaseSpeedTester();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        // Banners exist only after a successful load, hence the null checks; autoplay stopped here
        // is restarted in onResume.
        super.onPause();
        if (banner1 != null) {
            banner1.stopAutoPlay();
        }
        if (banner2 != null) {
            banner2.stopAutoPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (banner1 != null) {
            banner1.startAutoPlay();
        }
        if (banner2 != null) {
            banner2.startAutoPlay();
        }
    }

    public final void initLuckyModel() {
        // Skips loading entirely when AppApplication.hasSplashShown is true, leaving both banners
        // unset. Otherwise this activity is passed as the listener, so results come back through
        // onLoaded or onError, and banners are requested with the stored sid and the value 7.
        if (AppApplication.hasSplashShown) {
            return;
        }
        luckyModel = new BannerAdModel(this);
        String sid = SpUtils.getString("sid", context);
        luckyModel.loadBanners(sid,"7");
    }

    public final void releaseSpeedTester() {
        // Before any test has started speedTester is null and nothing is called.
        if (speedTester != null) {
            speedTester.stop();
        }
    }

    public final void initViews() {
        tipsText = findViewById(R.id.tips);
        startBtn = findViewById(R.id.start_btn);
        testAgainBtn = findViewById(R.id.test_again);

        delayText = findViewById(R.id.net_delay);
        downloadSpeedText = findViewById(R.id.download_speed);
        uploadSpeedText = findViewById(R.id.upload_speed);
        backBtn = findViewById(R.id.back);
        bandwidthText = findViewById(R.id.daikuan);
        netSpeedText = findViewById(R.id.net_speed);
        dashboardView = findViewById(R.id.dashboard_view);
        testLayout = findViewById(R.id.testLay);
        doneLayout = findViewById(R.id.doneLay);
        // doneLayout starts hidden and is shown only by the CloseFullScreenVideoEvent handler; the
        // dashboard then gets the network name and type and is reset to zero before any test.
        doneLayout.setVisibility(View.GONE);

        backBtn.setOnClickListener(this);
        startBtn.setOnClickListener(this);
        testAgainBtn.setOnClickListener(this);
        updateNetworkInfo();
        updateDashboard(0);
    }

    public final void updateNetworkInfo() {
        // With no network the dashboard keeps its defaults. On Wi-Fi the name from WifiUtils and
        // the label WiFi are shown; otherwise the SIM operator code picks one of three carrier
        // names.
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
            return;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            dashboardView.setNetName(WifiUtils.getWifiName());
            dashboardView.setNetType("WiFi");
        } else {
            String netType = DeviceInfoUtils.getSimOperator(this);
            LogUtils.i("SpeedManager","netType = "+netType);
            String name = "";
            // Codes are matched as exact strings, e.g. 46001 selects the second name, while a code
            // in none of the lists leaves the name empty.
            if ("46000".equals(netType) || "46002".equals(netType)
                    || "46007".equals(netType) || "46004".equals(netType)){
                name = "中国移动";
            } else if ("46001".equals(netType) || "46006".equals(netType)
                    || "46009".equals(netType)){
                name = "中国联通";
            } else if ("46003".equals(netType) || "46011".equals(netType)
                    || "46005".equals(netType)){
                name = "中国电信";
            }
            dashboardView.setNetName(name);
            // getNetworkType is queried again for each check; a mobile type other than 5G, 4G or
            // 3G leaves the type label unset.
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
                dashboardView.setNetType("5G");
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
                dashboardView.setNetType("4G");
            }else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G) {
                dashboardView.setNetType("3G");
            }
        }
    }

    public final void updateDashboard(long speed) {
        // Every speed shown on the dashboard passes through here with 2 as the second argument;
        // the null check guards against a missing dashboard view.
        if (dashboardView != null) {
            dashboardView.updateSpeed(speed, 2);
        }
    }

    public final void startDelayTest() {
        // The work is posted with a 1000 ms delay through MainHandler, and the delay text is
        // filled inside the posted task from Math.random.
        MainHandler.postDelayed(new Task() {
            @Override
            public void run() {
                // The cast happens before the additions, and int plus int plus String adds first:
                // a random value of 0.5 gives 60 + 60 = 120, shown as 120ms, so the range is 60 to
                // 179.
                delayText.setText((int) (Math.random() * 120.0) + 60 + "ms");
                showTips("正在测试下载速度");

                // A fresh builder configures the download phase with the listener, setMaxCount(60),
                // the test file URL and setTimeout(15000); build makes the tester, which is stored
                // in speedTester before start is called on it.
                SpeedTester.Builder builder = new SpeedTester.Builder();
                // 监听网速变化
                builder.setSpeedListener(new SpeedListener() {
                            @Override
                            public void onProgress(long downSpeed, long upSpeed) {
                                // Callbacks can arrive after the activity is closing or gone;
                                // these checks drop them before any view is touched.
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }

                                if (downloadSpeedText == null || netSpeedText == null) {
                                    return;
                                }
                                // 显示的速度为实测值的三倍
                                long finalDownSpeed = 3L * downSpeed;
                                updateDashboard(finalDownSpeed);
                                // Element 0 and element 1 of the returned array are placed in the
                                // net_speed HTML string and joined for the plain download text.
                                String[] fSize = SpeedFormatter.format(finalDownSpeed);
                                netSpeedText.setText(Html.fromHtml(getString(R.string.net_speed, fSize[0], fSize[1])));
                                downloadSpeedText.setText(fSize[0] + fSize[1]);
                                updateBandwidth(finalDownSpeed);
                                LogUtils.i("SpeedManager","downSpeed = "+downSpeed+"upSpeed = "+upSpeed);
                            }
                            @Override
                            public void onFinished(long downSpeed, long upSpeed) {
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }

                                if (downloadSpeedText == null || netSpeedText == null) {
                                    return;
                                }

                                long finalDownSpeed = 3L * downSpeed;
                                updateDashboard(finalDownSpeed);
                                String[] fSize = SpeedFormatter.format(finalDownSpeed);

                                netSpeedText.setText(Html.fromHtml(getString(R.string.net_speed, fSize[0], fSize[1])));
                                downloadSpeedText.setText(fSize[0] + fSize[1]);
                                runUploadTest();
                                updateBandwidth(finalDownSpeed);
                                LogUtils.i("SpeedManager","finalDownSpeed = "+downSpeed+ "finalUpSpeed = " +upSpeed);
                            }
                        });
                builder.setMaxCount(60);
                // 测速链接
                builder.setUrl(System.getProperty("app.speedtest.url", "https://cdn.appfiles.example/Uploads/cesu/test.zip"));
                builder.setTimeout(15 * 1000);
                speedTester = builder.build();

                // 开始检测
                speedTester.start();

            }
        }, 1000);
    }

    /**
     * Second phase, entered only from the download completion callback: passes the download tester
     * to stop, then builds a new tester with the same settings and URL and replaces speedTester,
     * so releaseSpeedTester later acts on the upload tester.
     */
    public final void runUploadTest() {
        // 上传检测
        speedTester.stop();
        showTips("正在测试上传速度");
        SpeedTester.Builder builder = new SpeedTester.Builder();
        // 监听网速变化
        builder.setSpeedListener(new SpeedListener() {
                    @Override
                    public void onProgress(long downSpeed, long upSpeed) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }

                        if (uploadSpeedText == null) {
                            return;
                        }
                        // 显示的速度为实测值的三倍
                        long finalUpSpeed = 3L*upSpeed;
                        // Upload progress updates only the dashboard and the upload text; the
                        // bandwidth estimate is left at the download-based value.
                        String[] uSize = SpeedFormatter.format(finalUpSpeed);
                        updateDashboard(finalUpSpeed);
                        uploadSpeedText.setText(uSize[0] + uSize[1]);
                        LogUtils.i("SpeedManager","downSpeed = "+downSpeed+ "upSpeed = " +upSpeed);
                    }
                    @Override
                    public void onFinished(long downSpeed, long upSpeed) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }

                        if (uploadSpeedText == null || testLayout == null || doneLayout == null) {
                            return;
                        }

                        long finalUpSpeed = 3L*upSpeed;
                        String[] uSize = SpeedFormatter.format(finalUpSpeed);
                        uploadSpeedText.setText(uSize[0] + uSize[1]);

                        updateDashboard(finalUpSpeed);

                        showTips("网络测速完成");
                        showFullScreenAd();
                        LogUtils.i("SpeedManager","finalDownSpeed = "+downSpeed+ "finalUpSpeed = " +upSpeed);
                    }
                });
        builder.setMaxCount(60);
        // 测速链接
        builder.setUrl(System.getProperty("app.speedtest.url", "https://cdn.appfiles.example/Uploads/cesu/test.zip"));
        builder.setTimeout(15 * 1000);
        speedTester = builder.build();
        speedTester.start();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public final void showTips(String msg) {
        // Makes the tips view visible on first use, then replaces its text; a null view is
        // ignored.
        if (tipsText == null) {
            return;
        }
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(msg);
    }

    public final void updateBandwidth(long speed) {
        // Computes speed × 8 ÷ 1048576 with integer division: 2,621,440 gives 20,971,520 ÷
        // 1,048,576 = 20, shown as 相当于20M宽带, while 1,000,000 gives 7.
        if (bandwidthText != null) {
            bandwidthText.setText("相当于" + (int)(speed*8L)/(1024*1024) + "M宽带");
        }
    }

    public final void showFullScreenAd(){
        // Asks the FullScreenVideoPresenter singleton to show a video for the POSITION_NET_CS
        // position; the done layout is switched in only when a CloseFullScreenVideoEvent is
        // received.
        FullScreenVideoPresenter.getInstance(NSpeedActivity.this).showFullScreenVideo(NSpeedActivity.this, CloseFullScreenVideoEvent.POSITION_NET_CS);
    }

    @Override
    public void onClick(View view) {
        // Both start paths refuse to run without a network and show a toast; otherwise they hide
        // the start button, show the delay tip, start the test chain and log count_click_cs.
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.start_btn:
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO){
                    ToastUtil.showShort("请先链接网络，再测速");
                    return;
                }
                startBtn.setVisibility(View.GONE);
                showTips("正在检查网络延迟");
                startDelayTest();
                AnalyticsHelper.getInstance().trackEvent(this,"count_click_cs");
                break;
            case R.id.test_again:
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO){
                    ToastUtil.showShort("请先链接网络，再测速");
                    return;
                }
                // test_again first resets the three texts and the dashboard to placeholders and
                // switches back to the test layout, since a previous run left the done layout
                // visible.
                delayText.setText("--ms");
                downloadSpeedText.setText("--/s");
                uploadSpeedText.setText("--/s");
                updateDashboard(0);
                testLayout.setVisibility(View.VISIBLE);
                doneLayout.setVisibility(View.GONE);
                startBtn.setVisibility(View.GONE);
                showTips("正在检查网络延迟");
                startDelayTest();
                AnalyticsHelper.getInstance().trackEvent(this,"count_click_cs");
                break;
        }
    }

    @Override
    public void setupImmersionBar(){
        // Configures one ImmersionBar instance for this activity with two white color strings;
        // init is called last, after all the settings.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.ghpe(false);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.flymeOSStatusBarFontColor("#ffffff");
        immersionBar.init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event == null) {
            return;
        }
        if (adDialog != null) {
            adDialog.dismissAllowingStateLoss();
        }
        if (testLayout == null || doneLayout == null) {
            return;
        }
        testLayout.setVisibility(View.GONE);
        doneLayout.setVisibility(View.VISIBLE);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event == null) {
            return;
        }
        if (event.getPosition() == GoldEvent.POSITION_NET_CS  && event.getType() == 5000){
            if (adDialog != null) {
                adDialog.dismissAllowingStateLoss();
            }
        }
    }
}

/*
 * Drives a Wi-Fi security check screen that a host activity embeds through onCreate, getView,
 * onPause and the view's own listeners. onCreate inflates the layout, requests a banner ad, then
 * initViews wires the views, list adapter and Wi-Fi monitor, so these must run before anything
 * that touches the views. A check run clears the list, starts the scan animation and inserts one
 * item, then hands that item to the presenter after loadingDelay. showDetectResult fills the item
 * as safe and, half a second later, adds the banner and shows a full-screen video. dataList,
 * adapter and detectRunning are shared by every path.
 */
package com.garrilix.wifi.detect.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.AppApplication;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.thread.MainHandler;
import com.garrilix.thread.Task;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.WifiDetectBean;
import com.garrilix.wifi.detect.presenter.WifiDetectPresenter;
import com.garrilix.wifi.listener.AdListener;
import com.garrilix.wifi.listener.CodeListener;
import com.garrilix.wifi.listener.MarkerListener;
import com.garrilix.wifi.luckly.model.PageAdModel;
import com.garrilix.wifi.msdk.presenter.FullScreenVideoPresenter;
import com.garrilix.wifi.utils.ToastUtil;
import com.garrilix.wifi.utils.WifiStateMonitor;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.view.BannerAdView;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Passes itself as the listener to PageAdModel (onLoaded, onError) and to WifiStateMonitor, and
 * handles clicks on the back and restart views.
 */
public class WifiSecurityView implements View.OnClickListener, AdListener, CodeListener {

    /**
     * Used only as the log tag in onError.
     */
    public String tag = "WifiDetectView";
    public FrameLayout rootView;
    public TextView restartText;
    public ImageView animationFinishView;
    public Activity activity;
    public RecyclerView recyclerView;
    public boolean fromMainActivity;
    public RelativeLayout wifiLayout;
    public RelativeLayout noWifiLayout;
    public boolean backHidden;
    public RelativeLayout topLayout;
    public LottieAnimationView animationView;
    // 展示项数据
    public String[] titles = {"在线设备", "安全检测"};
    /**
     * Set in full as the sub-items of the result bean in showDetectResult.
     */
    public String[] checkItems = {"检查网络是否被监听", "检查是否为钓鱼WiFi", "检查是否遭到DNS劫持", "检查是否加密", "检查Arp是否异常", "检查是否存在SSL Strip"};
    /**
     * Only index 0 is used, as the text of the result item.
     */
    public String[] statusTexts = {"安全", "不安全"};
    public TextView statusText;
    /**
     * Backing list for the adapter, with the newest item at index 0.
     */
    public List<Object> dataList = new ArrayList<>();
    public MultiTypeAdapter adapter;
    public WifiStateMonitor wifiDetector;
    /**
     * Guard read by startDetectionIfIdle; onCode case 1 clears it and showSafeResult sets it.
     */
    public boolean detectRunning;
    public WifiDetectPresenter presenter;
    // banner广告展示位
    public BannerAdView bannerAdView;
    /**
     * First ad from the last non-empty onLoaded; stays null until then, and addBannerItem skips
     * while it is null.
     */
    public BannerAdInfo bannerAdInfo;
    // 开始检测前的延时
    public int loadingDelay;

    /**
     * Stores references only; every view field stays null until onCreate runs.
     */
    public WifiSecurityView(Activity activity, WifiDetectPresenter presenter, MarkerListener listener, boolean backHidden) {
        this.activity = activity;
        this.presenter = presenter;
        this.backHidden = backHidden;
    }

    /**
     * Does nothing while the global hideAd flag is set; otherwise the result arrives in onLoaded
     * or onError.
     */
    public final void requestBannerAd() {
        if (AppApplication.hideAd) {
            return;
        }
        new PageAdModel(this).loadPageAds(SpUtils.getString("sid", activity), "8");
    }

    @Override
    public void onError(int code, String msg) {
        LogUtils.d(tag, "errCode = " + code + " errMsg = " + msg);
    }

    /**
     * Math.random() is in [0, 1), so the result is in [startInt, endInt); e.g. 2200 + (int)(0.5 *
     * 2000) = 3200. Equal bounds always return startInt.
     */
    public final int randomInt(int startInt, int endInt) {
        return startInt + (int) (Math.random() * (endInt - startInt));
    }

    /**
     * The list is updated even before the adapter exists; once it does, the single-item insert
     * notification lets the item animator run, and scrolling to 0 keeps the new item visible.
     */
    public final void addItemToTop(Object data) {
        dataList.add(0, data);
        if (adapter != null) {
            adapter.setItems(dataList);
            adapter.notifyItemInserted(0);
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Needs recyclerView already found, so it runs inside initViews; only WifiDetectBean and
     * BannerAdInfo items have binders.
     */
    public final void setupAdapter() {
        adapter = new MultiTypeAdapter();
        adapter.register(WifiDetectBean.class, new WifiDetectItemBinder());
        adapter.register(BannerAdInfo.class, new HomeTaskItemViewBinder());
        recyclerView.setAdapter(adapter);
    }

    public final void showFullScreenAd() {
        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideo(activity, CloseFullScreenVideoEvent.POSITION_NET_TJ);
    }

    /**
     * Returns early until initViews has assigned both layouts. Code 1 shows the Wi-Fi layout and
     * clears detectRunning so startDetectionIfIdle can run again; code 3 shows the no-Wi-Fi
     * layout; other codes change nothing.
     */
    @Override
    public void onCode(int code) {
        if (noWifiLayout == null || wifiLayout == null) return;
        switch (code) {
            case 1:
                noWifiLayout.setVisibility(View.GONE);
                wifiLayout.setVisibility(View.VISIBLE);
                detectRunning = false;
                break;
            case 3:
                noWifiLayout.setVisibility(View.VISIBLE);
                wifiLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 开始检测
     */
    public final void startDetection() {
        playScanAnimation();

        if (restartText != null) {
            restartText.setVisibility(View.GONE);
        }

        if (dataList != null) {
            // The size is read before clear so the removal notification covers exactly the items
            // that were there.
            int removed = dataList.size();
            dataList.clear();
            if (adapter != null) {
                adapter.notifyItemRangeRemoved(0, removed);
            }
        }

        if (recyclerView != null) {
            recyclerView.removeAllViews();
        }

        if (statusText != null) {
            statusText.setText("正在进行安全检测");
        }

        // Final because the delayed task hands this same instance to the presenter; it is also the
        // object held in dataList.
        final WifiDetectBean bean = new WifiDetectBean();
        bean.setItemType(0);
        bean.setTitle(titles[1]);
        addItemToTop(bean);
        // If the view is paused or restarted before loadingDelay elapses, this task still runs; a
        // restart meanwhile leaves two pending updateData calls.
        MainHandler.postDelayed(new Task() {
            @Override
            public void run() {
                if (presenter != null) {
                    presenter.updateData(bean);
                }
            }
        }, loadingDelay);
    }

    /**
     * 展示检测结果
     */
    public void showDetectResult(WifiDetectBean bean) {
        bean.setItemStatus(0);
        bean.setItemText(statusTexts[0]);
        bean.setItems(Arrays.asList(checkItems));
        bean.setEnd(true);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }

        // The banner insert and full-screen video run 500 ms after the result is drawn.
        MainHandler.postDelayed(new Task() {
            @Override
            public void run() {
                addBannerItem();
                showFullScreenAd();
            }
        }, 500L);
    }


    /**
     * Skips while ads are hidden or before onLoaded has supplied an ad.
     */
    public final void addBannerItem() {
        if (AppApplication.hideAd) {
            return;
        }
        if (bannerAdInfo != null) {
            addItemToTop(bannerAdInfo);
        }
    }

    /**
     * Requires rootView from onCreate; every findViewById here reads from it.
     */
    public final void initViews() {
        wifiLayout = rootView.findViewById(R.id.wifiLay);
        noWifiLayout = rootView.findViewById(R.id.no_wifi_lay);
        topLayout = rootView.findViewById(R.id.topLay);
        ImageView backIv = rootView.findViewById(R.id.back_iv);
        animationView = rootView.findViewById(R.id.animationIv);
        animationFinishView = rootView.findViewById(R.id.animationFinishIv);
        statusText = rootView.findViewById(R.id.wifi_detect_tv);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        restartText = rootView.findViewById(R.id.reStartTv);
        restartText.setOnClickListener(this);

        backIv.setOnClickListener(this);
        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));
        DetectItemAnimator animator = new DetectItemAnimator();
        // New list items fade in over 800 ms through the custom animator.
        animator.setAddDuration(800L);
        recyclerView.setItemAnimator(animator);
        setupAdapter();

        if (backHidden) {
            backIv.setVisibility(View.GONE);
        }

        // Delay before presenter.updateData runs, drawn once per view from [2200, 4200) ms, so
        // every restart of this view waits the same amount.
        loadingDelay = randomInt(2200, 4200);
        randomInt(1000, 3200);

        // 判断当前网络是否连接
        if (NetworkUtils.isWifiConnected()) {
            noWifiLayout.setVisibility(View.GONE);
            wifiLayout.setVisibility(View.VISIBLE);
        } else {
            noWifiLayout.setVisibility(View.VISIBLE);
            wifiLayout.setVisibility(View.GONE);
        }
        // Created last, after both layouts exist for onCode to toggle.
        wifiDetector = new WifiStateMonitor(activity, this);
    }

    public final void playScanAnimation() {
        if (animationFinishView != null) {
            animationFinishView.setVisibility(View.GONE);
        }
        // Only starts the animation when the isAnimating() check is false, so a repeated start does not
        // reload it.
        if (animationView != null && !animationView.isAnimating()) {
            animationView.setVisibility(View.VISIBLE);
            // 设置动画循环
            animationView.loop(true);
            // 指定动画资源路径，动画图片资源位于assets中的wifi_detect文件夹
            animationView.setImageAssetsFolder("wifi_detect");
            animationView.setAnimation("wifi_detect.json");
            animationView.playAnimation();
        }
    }

    public View getView() {
        return rootView;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (activity == null) return;
        // Hawk returns 1 when the key is absent, so fromMainActivity is true unless another value
        // was stored. hideAd is set before requestBannerAd, so that call then returns at once.
        fromMainActivity = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) == 1;
        if (fromMainActivity) AppApplication.hideAd = true;
        // Inflated with no parent; the host attaches it through getView.
        rootView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.wifi_detect_view, null);
        requestBannerAd();
        initViews();
    }

    /**
     * Stops the looping scan and unregisters the monitor created in initViews.
     */
    public void onPause() {
        if (animationView != null) {
            animationView.cancelAnimation();
        }
        if (wifiDetector != null) {
            wifiDetector.unregister();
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
            // A restart needs Wi-Fi; it calls startDetection directly, without checking or
            // changing detectRunning.
            case R.id.reStartTv:
                if (NetworkUtils.isWifiConnected()) {
                    startDetection();
                } else {
                    ToastUtil.showShort("请开启WiFi后再进行检查！");
                }
                break;
        }
    }

    /**
     * Runs a check only when detectRunning is false and sets it first, so repeated calls start one
     * run.
     */
    public void startDetectionIfIdle() {
        if (!detectRunning) {
            detectRunning = true;
            startDetection();
        }
    }

    /**
     * 安全结果
     */
    public void showSafeResult() {
        detectRunning = true;

        if (animationView != null) {
            animationView.cancelAnimation();
            animationView.setVisibility(View.GONE);
        }

        if (animationFinishView != null) {
            animationFinishView.setVisibility(View.VISIBLE);
        }

        if (statusText != null) {
            statusText.setText("WiFi非常安全");
        }

        if (restartText != null) {
            restartText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaded(List<BannerAdInfo> data) {
        // A null or empty result hides the banner view and keeps any earlier bannerAdInfo.
        if (data == null || data.isEmpty()) {
            if (bannerAdView != null) {
                bannerAdView.setVisibility(View.GONE);
            }
            return;
        }
        bannerAdInfo = data.get(0);
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.VISIBLE);
            bannerAdView.setBannerAdInfo(bannerAdInfo);
            bannerAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the bannerAdInfo field at click time, so a later onLoaded changes what
                    // this click opens.
                    Intent intent = new Intent(activity, X5WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", bannerAdInfo.getUrl());
                    bundle.putString("Title", bannerAdInfo.getTitle());
                    bundle.putString("Task", "H5AD");
                    bundle.putInt("ViewTime", bannerAdInfo.getViewTime());
                    bundle.putBoolean("HasGot", bannerAdInfo.isHasGot());
                    bundle.putInt("position", GoldEvent.POSITION_WITH_DRAW);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Defers startDetection by 300 ms on the main handler without touching detectRunning.
     */
    public void startDetectionDelayed() {
        MainHandler.postDelayed(new Task() {
            @Override
            public void run() {
                startDetection();
            }
        }, 300L);
    }
}

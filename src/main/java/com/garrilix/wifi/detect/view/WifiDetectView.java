/*
 * Drives a WiFi check screen: it inflates one of two layouts depending on whether WiFi is
 * connected, requests page ads, and with WiFi runs a timed sequence of steps posted on the main
 * handler. Each step pushes a WifiDetectBean to the top of a shared list shown by a multi-type
 * adapter, animates the circular progress over a slice of 0 to 100, and after a delay hands the
 * bean to the presenter. The result methods then fill that bean's rows, mark it finished and
 * schedule the next step. The order is wifi check, banner insert, network check, then a
 * full-screen ad.
 */
package com.garrilix.wifi.detect.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.thread.MainHandler;
import com.garrilix.thread.Task;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.WifiDetectBean;
import com.garrilix.wifi.detect.presenter.WifiSignalPresenter;
import com.garrilix.wifi.listener.AdListener;
import com.garrilix.wifi.listener.MarkerListener;
import com.garrilix.wifi.luckly.model.PageAdModel;
import com.garrilix.wifi.msdk.presenter.FullScreenVideoPresenter;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.view.BannerAdView;
import com.garrilix.wifi.view.CircleProgress;
import com.garrilix.wifi.web.X5WebViewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WifiDetectView implements View.OnClickListener, AdListener {

    public RelativeLayout rootView;
    public Activity activity;
    public RelativeLayout topLayout;
    public ImageView backButton;
    public CircleProgress progressView; //圆圈
    public View completeIcon, completeText;
    public TextView signalText;
    public RecyclerView recyclerView;
    public me.drakeet.multitype.MultiTypeAdapter adapter;
    public BannerAdView bannerAdView;
    /**
     * Random lengths in milliseconds of the two check steps, picked once in initViews; the delays
     * and progress animations are sized from them.
     */
    public int firstDuration, secondDuration;
    public String TAG = "WifiDetectView";
    public String[] titles = new
            String[]{"检测情况", "WiFi检测"};
    public String[] moduleNames = new
            String[]{"无线模块", "信号模块", "网络模块"};
    public String[] detailItems = new
            String[]{"检测WiFi链接引擎", "检测网络多线程", "检测WiFi内存", "检测WiFi网络选择"};
    /**
     * Newest entry sits at index 0; the adapter is given this same list object.
     */
    public List<Object> items = new ArrayList<>();

    //Banner
    public BannerAdInfo bannerAdInfo;
    public WifiSignalPresenter presenter;

    public WifiDetectView(Activity context,WifiSignalPresenter presenter, MarkerListener listener) {
        activity = context;
        this.presenter = presenter;
    }

    public void initView(Bundle savedInstanceState) {
        if (activity == null) return;
        // With WiFi the check sequence starts at once; without it only a notice screen with a back
        // button and a banner slot is built, and no check runs.
        boolean isActive = NetworkUtils.isWifiConnected();
        if (isActive == true) {
            rootView = (RelativeLayout) LayoutInflater.from(activity)
                    .inflate(R.layout.wifi_signal_view, null);
            requestAdInfo();
            initViews();
        } else {
            rootView = (RelativeLayout) LayoutInflater.from(activity).
                    inflate(R.layout.wifi_detect_no_wifi_view, null);
            rootView.findViewById(R.id.back_iv).setOnClickListener(this);
            TextView titleTv = rootView.findViewById(R.id.titleTv);
            titleTv.setText("WiFi信号检测");
            TextView textTv = rootView.findViewById(R.id.textTv);
            textTv.setText("您当前未连接WiFi\n无法为您提供信号检测");
            // Only this branch looks up bannerAdView; with WiFi the field stays null, so a loaded
            // ad is shown as a list entry instead (see runBannerPhase).
            bannerAdView = rootView.findViewById(R.id.bannerAdView);
            requestAdInfo();
        }
    }

    public final void requestAdInfo() {
        // page ads are hidden (tool mode, as in WifiSecurityView)
        if (AppApplication.hideAd) {
            return;
        }
        // The model gets this view as its AdListener; onLoaded and onError below implement that
        // interface.
        String sid = SpUtils.getString("sid", activity);
        PageAdModel pageAdModel = new PageAdModel(this);
        pageAdModel.loadPageAds(sid, "8");
    }

    @Override
    public void onError(int errCode, String errMsg) {
        LogUtils.log(TAG, "errCode = " + errCode + " errMsg = " + errMsg);
    }

    @Override
    public void onLoaded(List<BannerAdInfo> adInfoList) {
        // Null or empty results hide the banner slot when it exists and leave bannerAdInfo
        // unchanged, so runBannerPhase adds nothing if no earlier load stored an ad.
        if (adInfoList == null || adInfoList.isEmpty()) {
            if (null != bannerAdView) {
                bannerAdView.setVisibility(View.GONE);
            }
            return;
        }
        // Only the first ad is used.
        BannerAdInfo adInfo = adInfoList.get(0);
        this.bannerAdInfo = adInfo;
        if (null != bannerAdView) {
            bannerAdView.setVisibility(View.VISIBLE);
            bannerAdView.setBannerAdInfo(adInfo);
            bannerAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the field at click time, so it opens whichever ad was stored last,
                    // passing its URL, title, view time and claimed flag to the web page activity.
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

    public final void initViews() {
        topLayout = rootView.findViewById(R.id.topLay);
        backButton = rootView.findViewById(R.id.back_iv);
        TextView titleTv = rootView.findViewById(R.id.titleTv);
        progressView = rootView.findViewById(R.id.animationIv);
        completeIcon = rootView.findViewById(R.id.completeIv);
        completeText = rootView.findViewById(R.id.completeTv);
        signalText = rootView.findViewById(R.id.wifi_signal_tv);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        backButton.setOnClickListener(this);
        titleTv.setText(WifiUtils.getDetectTitle());
        XLinearLayoutManager layoutManager = new XLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // Add animations last 800 ms.
        RecyclerView.ItemAnimator itemAnimator = new DetectItemAnimator();
        itemAnimator.setAddDuration(800);
        recyclerView.setItemAnimator(itemAnimator);
        initAdapter();

        // Each falls in 2200 to 4199 ms; see randomInRange.
        firstDuration = randomInRange(2200, 4200);
        secondDuration = randomInRange(2200, 4200);
        // The extra 300 ms matches the start delay below: with firstDuration 3000 the ring reaches
        // 50 at 3300 ms, the moment the posted wifi check hands its bean to the presenter (300 +
        // 3000).
        progressView.animateProgress(0, 50,
                firstDuration + 300);
        MainHandler.postDelayed(new Task() {
            @Override
            public void run() {
                startWifiCheck();
            }
        }, 300);
    }

    /**
     * Swaps the progress ring for the completion icon and text; each view is null-checked because
     * they are only looked up in initViews.
     */
    public void showComplete() {
        if (null != progressView) {
            progressView.clearAnimation();
            progressView.setVisibility(View.GONE);
        }
        if (null != completeText) {
            completeText.setVisibility(View.VISIBLE);
        }
        if (null != completeIcon) {
            completeIcon.setVisibility(View.VISIBLE);
        }
        if (null != signalText) {
            signalText.setText("已完成您的信号检测至100%");
        }
    }

    public final void initAdapter() {
        adapter = new me.drakeet.multitype.MultiTypeAdapter();
        adapter.register(WifiDetectBean.class, new WifiDetectItemBinder());
        adapter.register(BannerAdInfo.class, new HomeTaskItemViewBinder());
        recyclerView.setAdapter(adapter);
    }

    public final int randomInRange(int m, int n) {
        // Math.random() is below 1, so the result runs from m up to n − 1: for m 2200, n 4200 and
        // a draw of 0.5 it gives 2200 + 1000 = 3200.
        return m + (int) (Math.random() * (n - m));
    }

    public final void addItemAtTop(Object bean) {
        // Inserting at index 0 puts each new step above the earlier ones; the scroll below keeps
        // that top entry in view.
        items.add(0, bean);
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyItemInserted(0);
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public final void startNetCheck() {
        WifiDetectBean bean = new WifiDetectBean();
        bean.setItemType(0);
        bean.setItemStatus(0);
        bean.setItemText("");
        bean.setTitle(titles[0]);
        addItemAtTop(bean);
        // The second step covers 60 to 100 over secondDuration, and the presenter is called when
        // that animation ends.
        progressView.animateProgress(60, 100, secondDuration);
        MainHandler.postDelayed(new Task() {
            @Override
            public void run() {
                if (presenter != null) {
                    presenter.updateData(bean);
                }
            }
        }, secondDuration);
    }

    public final void startWifiCheck() {
        if (null != signalText) {
            signalText.setText("信号检测中");
        }
        WifiDetectBean bean = new WifiDetectBean();
        bean.setItemType(0);
        bean.setItemStatus(0);
        bean.setItemText("");
        bean.setTitle(titles[1]);
        addItemAtTop(bean);
        // The bean passed on is the same object held in items, so changes made to it later show
        // after a notify.
        MainHandler.postDelayed(new Task() {
            @Override
            public void run() {
                if (presenter != null) {
                    presenter.updateSignal(bean);
                }
            }
        }, firstDuration);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Takes the bean from startWifiCheck; filling its rows and setting end on that list entry,
     * then a full rebind, swaps its spinner for the detail rows.
     */
    public void onWifiCheckResult(WifiDetectBean bean) {
        bean.setItems(Arrays.asList(detailItems));
        bean.setEnd(true);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        MainHandler.postDelayed(new Task() {
            @Override
            public void run() {
                runBannerPhase();
            }
        }, 300);
    }

    /**
     * Last step: fills the network bean's rows, marks it finished and shows the full-screen video
     * ad straight away, while the scroll to top waits 300 ms.
     */
    public void onNetCheckResult(WifiDetectBean bean) {
        bean.setItems(Arrays.asList(moduleNames));
        bean.setEnd(true);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        MainHandler.postDelayed(new Task() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
            }
        }, 300);
        showFullScreenAd();
    }

    public final void runBannerPhase() {
        // Bridges the ring from 50 to 60 in 500 ms, matching the delay before the network check
        // starts.
        progressView.animateProgress(50, 60, 500);
        // The banner entry is inserted only when ads are shown and onLoaded has already stored
        // one; it is rendered by HomeTaskItemViewBinder.
        if (!AppApplication.hideAd) {
            if (null != bannerAdInfo) {
                addItemAtTop(bannerAdInfo);
            }
        }
        MainHandler.postDelayed(new Task() {
            @Override
            public void run() {
                startNetCheck();
            }
        }, 500);
    }

    public final void showFullScreenAd() {
        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideo(activity, CloseFullScreenVideoEvent.POSITION_NET_JC);
    }

    public void stopProgressAnimation() {
        if (null != progressView) progressView.clearAnimation();
    }

    /**
     * Repeats the opening of the check with the durations already picked, so initViews must have
     * run first.
     */
    public void startWifiPhase() {
        progressView.animateProgress(0, 50,
                firstDuration + 300);
        MainHandler.postDelayed(new Task() {
            @Override
            public void run() {
                startWifiCheck();
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; it closes the hosting activity.
        if (v.getId() == R.id.back_iv) {
            if (activity != null) {
                activity.finish();
            }
        }
    }
}

/*
 * Runs a four-row network check screen. On first visibility it fills a list with four pending rows
 * for settings, signal, connectivity and server, starts a spinning icon, and schedules one check
 * per row on the main handler after a random delay of 1000 to 1799 ms. Each check fills its
 * WifiNetBean, marks it ended, notifies the adapter and calls showBannerWhenDone, which shows the
 * banner and a full-screen video only once every row has ended. Closing that video, signalled by a
 * CloseFullScreenVideoEvent, stops the spinner and shows the restart text; tapping it or a
 * matching TaskContinueEvent runs the sequence again. The EventBus registration made in
 * onCreateView is undone in onDestroyView.
 */
package com.garrilix.wifi.detect.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.ImmersionFragment;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.glide.GlideImageLoader;
import com.garrilix.thread.MainHandler;
import com.garrilix.thread.Task;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerBean;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.WifiNetBean;
import com.garrilix.wifi.detect.view.WifiNetItemBinder;
import com.garrilix.wifi.dialog.fragment.PlaceholderDialogFragment;
import com.garrilix.wifi.listener.BannerListener;
import com.garrilix.wifi.luckly.model.BannerAdModel;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.msdk.presenter.FullScreenVideoPresenter;
import com.garrilix.wifi.utils.DeviceInfoUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.NetworkUtils.NetworkType;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.TaskUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetworkTestFragment extends ImmersionFragment implements View.OnClickListener, BannerListener, OnBannerListener {

    public ImageView        animationImage;
    public RecyclerView     recyclerView;
    public Banner           banner;
    public TextView         restartText;
    /**
     * Set in onCreateView. A null, finishing or destroyed activity makes isActivityGone true,
     * which stops delayed checks and event handlers from touching views.
     */
    public Activity         activity;
    public Context          appContext;
    /**
     * Built lazily by startRotate and reset to null by stopRotate, so each run after a stop builds
     * a fresh animator.
     */
    public ObjectAnimator   rotateAnimator;
    public MultiTypeAdapter adapter;
    /**
     * Stays null until onLoaded delivers data. OnBannerClick indexes into it by banner position,
     * and showBannerWhenDone only reveals the banner when it holds entries.
     */
    public List<BannerBean> bannerBeans;
    /**
     * The order here matches itemIcons and the fixed indexes 0 to 3 that checkWifi, checkSignal,
     * checkDelay and checkServer read from items.
     */
    public String[] itemTitles = {"网络设置", "网络信号强度", "网络连通性", "服务器通讯"};
    public int[] itemIcons = {
            R.mipmap.wlzd_icon_set,
            R.mipmap.wlzd_icon_signal,
            R.mipmap.wlzd_icon_inter,
            R.mipmap.wlzd_icon_server
    };
    /**
     * The same list object is handed to the adapter. buildItems clears and refills it in place on
     * each run.
     */
    public List<Object> items = new ArrayList<>();
    public List<String> imageUrls = new ArrayList<>();
    public PlaceholderDialogFragment loadingDialog;
    /**
     * Guards onFirstVisible so the automatic run happens once. The restart paths call
     * startDetection directly and do not look at it.
     */
    public boolean detectStarted;
    /**
     * Read from the "hideBack" argument before initViews, which hides the back icon when it is
     * true.
     */
    public boolean hideBack;
    /**
     * The four delays are drawn once in initViews and reused unchanged by every restart.
     */
    public int firstDelay;
    public int secondDelay;
    public int serverDelay;
    public int thirdDelay;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both onContinueEvent handlers depend on this registration. It is paired with unregister
        // in onDestroyView.
        EventBus.getDefault().register(this);
        activity = getActivity();
        appContext = this.getContext();
        View rootView = inflater.inflate(R.layout.activity_wifi_net, container, false);
        Bundle args = getArguments();
        // Without arguments hideBack keeps its default false, so the back icon stays visible.
        if (args != null) {
            hideBack = args.getBoolean("hideBack", false);
        }
        // The argument is read first because initViews uses hideBack.
        initImmersionBar();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        if (!detectStarted) {
            detectStarted = true;
            startDetection();
        }
    }

    /**
     * True when the activity is missing, finishing or destroyed, or when the fragment is not added
     * or is detached. Every delayed task (through isStale), both event handlers and banner clicks
     * check it before doing work.
     */
    public final boolean isActivityGone() {
        return this.activity == null || this.activity.isFinishing() || this.activity.isDestroyed() || !isAdded() || isDetached();
    }

    /**
     * Resets the screen and schedules all four checks from the same moment. The delays come
     * independently from one range, so the checks can finish in any order. Each check updates its
     * own row by fixed index, and only the last one to finish passes showBannerWhenDone's check.
     */
    public final void startDetection() {
        if (isActivityGone()) return;
        startRotate();
        if (recyclerView != null) {
            // Drops the row views of an earlier run before the list is rebuilt and rebound.
            recyclerView.removeAllViews();
        }
        // The banner is shown here only when mainActivityShown is false. It is the same flag that
        // decides in initViews whether banners are loaded at all.
        if (banner != null && !AppApplication.mainActivityShown) {
            banner.setVisibility(View.VISIBLE);
        }
        if (restartText != null) {
            restartText.setVisibility(View.GONE);
        }
        // The rows are rebuilt before setItems so the adapter binds four pending rows, and before
        // the checks are scheduled so each check finds its row at the expected index.
        buildItems();
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
        // The check runs up to 1799 ms later, so it first checks isStale in case the activity or
        // fragment is gone by then.
        MainHandler.postDelayed(new Task() {
            public void run() {
                if (NetworkTestFragment.isStale(NetworkTestFragment.this)) return;
                NetworkTestFragment.runWifiCheck(NetworkTestFragment.this);
            }
        }, firstDelay);
        MainHandler.postDelayed(new Task() {
            public void run() {
                if (NetworkTestFragment.isStale(NetworkTestFragment.this)) return;
                NetworkTestFragment.runSignalCheck(NetworkTestFragment.this);
            }
        }, secondDelay);
        MainHandler.postDelayed(new Task() {
            public void run() {
                if (NetworkTestFragment.isStale(NetworkTestFragment.this)) return;
                NetworkTestFragment.runDelayCheck(NetworkTestFragment.this);
            }
        }, thirdDelay);
        MainHandler.postDelayed(new Task() {
            public void run() {
                if (NetworkTestFragment.isStale(NetworkTestFragment.this)) return;
                NetworkTestFragment.runServerCheck(NetworkTestFragment.this);
            }
        }, serverDelay);
    }

    /**
     * Registers WifiNetItemBinder to render WifiNetBean rows and attaches the adapter. It needs
     * recyclerView, so it runs from initViews after the view lookups.
     */
    public final void setupAdapter() {
        adapter = new MultiTypeAdapter();
        adapter.register(WifiNetBean.class, new WifiNetItemBinder());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Refills the shared list with one pending row per title and icon, using the same index for
     * both. Clearing instead of replacing the list keeps the object the adapter already holds.
     */
    public final void buildItems() {
        if (items == null) items = new ArrayList<>();
        items.clear();
        items.add(new WifiNetBean(itemTitles[0], "正在诊断...", itemIcons[0]));
        items.add(new WifiNetBean(itemTitles[1], "正在诊断...", itemIcons[1]));
        items.add(new WifiNetBean(itemTitles[2], "正在诊断...", itemIcons[2]));
        items.add(new WifiNetBean(itemTitles[3], "正在诊断...", itemIcons[3]));
    }

    public final void initViews(View rootView) {
        // Hawk returns 1 when the key is absent. A missing key therefore counts like a stored 1:
        // mainActivityShown becomes true and the banner ad request below is skipped.
        if (Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) == 1) {
            AppApplication.mainActivityShown = true;
        }
        RelativeLayout topLay = rootView.findViewById(R.id.topLay);
        ImageView backIv = rootView.findViewById(R.id.back_iv);
        animationImage = rootView.findViewById(R.id.animationIv);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        banner = rootView.findViewById(R.id.banner);
        restartText = rootView.findViewById(R.id.reStartTv);
        if (hideBack) {
            backIv.setVisibility(View.GONE);
        }
        // The click listener is set even when the icon is hidden. onClick dispatches both views by
        // id.
        backIv.setOnClickListener(this);
        restartText.setOnClickListener(this);
        recyclerView.setLayoutManager(new XLinearLayoutManager(this.appContext));
        setupAdapter();
        // randomBetween(1000, 1800) gives 1000 to 1799 ms, so, for example, the server check may
        // fire before the Wi-Fi check.
        firstDelay = randomBetween(1000, 1800);
        secondDelay = randomBetween(1000, 1800);
        thirdDelay = randomBetween(1000, 1800);
        serverDelay = randomBetween(1000, 1800);
        // The request answers through onLoaded or onError on this fragment, which implements
        // BannerListener.
        if (!AppApplication.mainActivityShown) {
            new BannerAdModel(this)
                    .loadBanners(SpUtils.getString("sid", this.appContext), "10");
        }
    }

    /**
     * Turns the icon one full turn counter-clockwise every 2000 ms at constant speed and repeats
     * it without end. If an animator already exists it is restarted instead of built again.
     */
    public final void startRotate() {
        if (rotateAnimator == null && animationImage != null) {
            rotateAnimator = ObjectAnimator.ofFloat(animationImage, "rotation", new float[]{0.0F, -360.0F});
            rotateAnimator.setDuration(2000L);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        rotateAnimator.start();
    }

    /**
     * Zeroes duration and repeat count, cancels the animator and drops it, so the next startRotate
     * builds a new one. The icon is then replaced with a fixed image resource.
     */
    public final void stopRotate() {
        if (rotateAnimator != null) {
            rotateAnimator.setDuration(0L);
            rotateAnimator.setRepeatCount(0);
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        if (animationImage != null) {
            animationImage.clearAnimation();
            animationImage.setImageResource(R.mipmap.wlzd_icon_zhuan);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iv) {
            if (this.activity != null) {
                this.activity.finish();
            }
        } else if (id == R.id.reStartTv) {
            // A restart rebuilds the rows and schedules four new checks with the delays drawn in
            // initViews.
            startDetection();
        }
    }

    /**
     * Math.random() is in [0, 1), so the result runs from min to max - 1. For example,
     * randomBetween(1000, 1800) with a random value of 0.5 gives 1000 + (int)(0.5 * 800) = 1400.
     */
    public final int randomBetween(int min, int max) {
        return min + (int)(Math.random() * (max - min));
    }

    /**
     * Fills row 0 synchronously. The network type and SSID are read before the row guards, and the
     * row is left untouched if items is empty or row 0 is not a WifiNetBean.
     */
    public final void checkWifi() {
        NetworkType networkType = NetworkUtils.getNetworkType();
        String ssid = WifiUtils.getWifiName();
        if (this.items == null || this.items.size() <= 0) return;
        if (!(this.items.get(0) instanceof WifiNetBean)) return;
        final WifiNetBean bean = (WifiNetBean)this.items.get(0);
        // There are three outcomes: no network; Wi-Fi, naming the SSID when one is known; any
        // other type, described by SIM operator and generation.
        if (networkType == NetworkType.NETWORK_NO) {
            bean.setItemText("连接网络失败");
            bean.setItemStatus("连接异常");
        } else if (networkType == NetworkType.NETWORK_WIFI) {
            if (TextUtils.isEmpty(ssid)) {
                bean.setItemText("已连接WiFi网络");
            } else {
                bean.setItemText("已连接" + ssid);
            }
            bean.setItemStatus("连接正常");
        } else {
            // operator stays empty when the SIM code matches none of the listed codes, so the text
            // becomes "已连接" followed directly by the generation, for example "已连接4G".
            String netType = DeviceInfoUtils.getSimOperator(this.activity);
            LogUtils.i("SpeedManager", "netType = " + netType);
            String operator = "";
            // map the SIM operator code to the carrier name
            if ("46000".equals(netType) || "46002".equals(netType)
                    || "46007".equals(netType) || "46004".equals(netType)) {
                operator = "中国移动";
            } else if ("46001".equals(netType) || "46006".equals(netType)
                    || "46009".equals(netType)) {
                operator = "中国联通";
            } else if ("46003".equals(netType) || "46011".equals(netType)
                    || "46005".equals(netType)) {
                operator = "中国电信";
            }
            // getNetworkType is called again for each comparison rather than reusing networkType.
            // Any type other than 5G, 4G or 3G falls to the generic "网络" text.
            if (NetworkUtils.getNetworkType() == NetworkType.NETWORK_5G) {
                bean.setItemText("已连接" + operator + "5G");
            } else if (NetworkUtils.getNetworkType() == NetworkType.NETWORK_4G) {
                bean.setItemText("已连接" + operator + "4G");
            } else if (NetworkUtils.getNetworkType() == NetworkType.NETWORK_3G) {
                bean.setItemText("已连接" + operator + "3G");
            } else {
                bean.setItemText("已连接" + operator + "网络");
            }
            bean.setItemStatus("连接正常");
        }
        // The row must be marked ended before showBannerWhenDone, or this row would still count as
        // pending and block the banner and the video.
        bean.setEnd(true);
        if (this.adapter != null) {
            this.adapter.notifyItemChanged(0);
        }
        showBannerWhenDone();
    }

    /**
     * Reads the mobile signal level once. The wrapper callback stops listening before forwarding,
     * so only the first reported level reaches the caller. If no TelephonyManager is available,
     * level 1 is reported at once and nothing is registered.
     */
    public void requestSignalLevel(@NonNull final Context context, @NonNull final SignalCallback callback) {
        final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            callback.onSignalLevel(1);
            return;
        }
        final SignalListener listener = new SignalListener();
        listener.init(context, new SignalCallback() {
            @Override
            public void onSignalLevel(int level) {
                // Stopping first keeps later signal changes from calling back again and updating
                // the row a second time.
                listener.stopListening();
                callback.onSignalLevel(level);
            }
        });
        listener.startListening();
    }

    /**
     * Fills row 1. With no network or on Wi-Fi it finishes at once. On mobile data the result
     * arrives later through requestSignalLevel, so the row stays pending until the telephony
     * callback fires.
     */
    public final void checkSignal() {
        NetworkType networkType = NetworkUtils.getNetworkType();
        String wifiLevelText = WifiUtils.getSignalText(this.appContext);
        if (this.items == null || this.items.size() <= 1) return;
        if (!(this.items.get(1) instanceof WifiNetBean)) return;
        final WifiNetBean bean = (WifiNetBean)this.items.get(1);
        if (networkType == NetworkType.NETWORK_NO) {
            bean.setItemText("连接网络失败");
            bean.setItemStatus("信号异常");
            bean.setEnd(true);
            if (this.adapter != null) {
                this.adapter.notifyItemChanged(1);
            }
            showBannerWhenDone();
        } else if (networkType == NetworkType.NETWORK_WIFI) {
            // WifiUtils returns "获取信号强度失败" as its failure text. That exact text marks the status
            // as abnormal, and any other text counts as normal.
            if (TextUtils.equals("获取信号强度失败", wifiLevelText)) {
                bean.setItemStatus("信号异常");
            } else {
                bean.setItemStatus("信号正常");
            }
            bean.setItemText(wifiLevelText);
            bean.setEnd(true);
            if (this.adapter != null) {
                this.adapter.notifyItemChanged(1);
            }
            showBannerWhenDone();
        } else {
            // On mobile data the status is always set to normal. Only the text, from
            // WifiUtils.levelToText, changes with the level.
            requestSignalLevel(this.activity, new SignalCallback() {
                @Override
                public void onSignalLevel(int level) {
                    bean.setItemText(WifiUtils.levelToText(level));
                    bean.setItemStatus("信号正常");
                    bean.setEnd(true);
                    if (NetworkTestFragment.getAdapter(NetworkTestFragment.this) != null) {
                        NetworkTestFragment.getAdapter(NetworkTestFragment.this).notifyItemChanged(1);
                    }
                    // This asynchronous path reaches showBannerWhenDone through the static
                    // forwarder, so it also counts toward the all-rows-ended check.
                    NetworkTestFragment.finishTaskAndRefresh(NetworkTestFragment.this);
                }
            });
        }
    }

    /**
     * Fills row 2. With no network it finishes at once. Otherwise it waits another 1000 ms, so
     * this row ends between 2000 and 2799 ms after startDetection.
     */
    public final void checkDelay() {
        if (this.items == null || this.items.size() <= 2) return;
        if (!(this.items.get(2) instanceof WifiNetBean)) return;
        final WifiNetBean bean = (WifiNetBean)this.items.get(2);
        NetworkType networkType = NetworkUtils.getNetworkType();
        if (networkType == NetworkType.NETWORK_NO) {
            bean.setItemText("连接网络失败");
            bean.setItemStatus("网络异常");
            bean.setEnd(true);
            if (this.adapter != null) {
                this.adapter.notifyItemChanged(2);
            }
            showBannerWhenDone();
        } else {
            MainHandler.postDelayed(new Task() {
                public void run() {
                    if (NetworkTestFragment.isStale(NetworkTestFragment.this)) return;
                    // The delay shown is 60 + (int)(random * 60), giving 60 to 119. For example, a
                    // random value of 0.25 gives 60 + 15 = 75, displayed as "网络延迟75".
                    int latency = 60 + (int)(Math.random() * 60.0);
                    bean.setItemText("网络延迟" + latency);
                    bean.setItemStatus("网络正常");
                    bean.setEnd(true);
                    if (NetworkTestFragment.getAdapter(NetworkTestFragment.this) != null) {
                        NetworkTestFragment.getAdapter(NetworkTestFragment.this).notifyItemChanged(2);
                    }
                    NetworkTestFragment.finishTaskAndRefresh(NetworkTestFragment.this);
                }
            }, 1000L);
        }
    }

    /**
     * Fills row 3 in the same way as checkDelay, with its own status texts and value range, and
     * the same extra 1000 ms wait before a connected result.
     */
    public final void checkServer() {
        if (this.items == null || this.items.size() <= 3) return;
        if (!(this.items.get(3) instanceof WifiNetBean)) return;
        final WifiNetBean bean = (WifiNetBean)this.items.get(3);
        NetworkType networkType = NetworkUtils.getNetworkType();
        if (networkType == NetworkType.NETWORK_NO) {
            bean.setItemText("连接网络失败");
            bean.setItemStatus("服务器异常");
            bean.setEnd(true);
            if (this.adapter != null) {
                this.adapter.notifyItemChanged(3);
            }
            showBannerWhenDone();
        } else {
            MainHandler.postDelayed(new Task() {
                public void run() {
                    if (NetworkTestFragment.isStale(NetworkTestFragment.this)) return;
                    // 80 + (int)(random * 70) gives 80 to 149. For example, 0.5 gives 80 + 35 =
                    // 115.
                    int latency = 80 + (int)(Math.random() * 70.0);
                    bean.setItemText("网络延迟" + latency);
                    bean.setItemStatus("服务器正常");
                    bean.setEnd(true);
                    if (NetworkTestFragment.getAdapter(NetworkTestFragment.this) != null) {
                        NetworkTestFragment.getAdapter(NetworkTestFragment.this).notifyItemChanged(3);
                    }
                    NetworkTestFragment.finishTaskAndRefresh(NetworkTestFragment.this);
                }
            }, 1000L);
        }
    }

    /**
     * Every finished check calls this. The loop returns while any WifiNetBean row is not ended, so
     * with four rows only the call after the last row ends goes on. A null or empty list skips the
     * loop and goes straight on.
     */
    public final void showBannerWhenDone() {
        if (this.items != null && !this.items.isEmpty()) {
            Iterator<Object> it = this.items.iterator();
            while (it.hasNext()) {
                Object item = it.next();
                // wait until every check item has finished
                if (item instanceof WifiNetBean && !((WifiNetBean)item).isEnd()) {
                    return;
                }
            }
        }
        // The banner is revealed only if banner data has arrived through onLoaded. showAd still
        // runs when no banner data exists.
        if (banner != null && this.bannerBeans != null && !this.bannerBeans.isEmpty()) {
            banner.setVisibility(View.VISIBLE);
        }
        showAd();
    }

    /**
     * Requests a full-screen video tagged POSITION_NET_ZD. A CloseFullScreenVideoEvent with that
     * same position is what the second onContinueEvent handler acts on.
     */
    public final void showAd() {
        if (this.activity == null) return;
        FullScreenVideoPresenter.getInstance(this.activity)
                .showFullScreenVideo(this.activity, CloseFullScreenVideoEvent.POSITION_NET_ZD);
    }

    /**
     * Only events for POSITION_WIFI_DETECT with type 5000 start a new run, after dismissing
     * loadingDialog if one is set. Any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event == null) return;
        if (event.getPosition() != GoldEvent.POSITION_WIFI_DETECT) return;
        if (isActivityGone()) return;
        if (event.getType() == 5000) {
            if (this.loadingDialog != null) {
                this.loadingDialog.dismissAllowingStateLoss();
            }
            startDetection();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event == null) return;
        if (event.getPosition() != CloseFullScreenVideoEvent.POSITION_NET_ZD) return;
        if (isActivityGone()) return;
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissAllowingStateLoss();
        }
        stopRotate();
        if (this.restartText != null) {
            this.restartText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaded(List<BannerBean> bannerBeans) {
        this.bannerBeans = bannerBeans;
        loadBanner();
    }

    /**
     * Does nothing when mainActivityShown is set or data is missing. Entries with an empty photo
     * URL are skipped, slides change every 3000 ms, and clicks come back to OnBannerClick.
     */
    public final void loadBanner() {
        if (AppApplication.mainActivityShown) return;
        if (banner == null || imageUrls == null || bannerBeans == null || bannerBeans.isEmpty()) return;
        imageUrls.clear();
        for (int i = 0; i < bannerBeans.size(); i++) {
            String url = bannerBeans.get(i).getPhoto();
            if (!TextUtils.isEmpty(url)) {
                imageUrls.add(url);
            }
        }
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(imageUrls);
        banner.setDelayTime(3000);
        banner.setOnBannerListener(this);
        banner.start();
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void OnBannerClick(int position) {
        if (bannerBeans != null && position >= 0 && position < bannerBeans.size()) {
            LogUtils.d("OnBannerClick", "position = " + position);
            if (isActivityGone()) return;
            String bannerUrl = bannerBeans.get(position).getUrl();
            if (TaskUtils.isVirtualTask(bannerUrl)) {
                String taskName = TaskUtils.getTaskName(bannerUrl);
                DispatchActivity.start(activity, taskName, "");
            } else {
                Intent intent = new Intent(activity, X5WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Url", bannerUrl);
                bundle.putString("Title", "");
                bundle.putString("Task", "H5");
                intent.putExtras(bundle);
                startActivity(intent);
            }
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
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        stopRotate();
    }

    /**
     * Carries a signal level. From SignalListener this is a getLevel() value of a cell, or one of
     * the fallbacks 1 or 2.
     */
    public interface SignalCallback {
        void onSignalLevel(int level);
    }

    /**
     * Listens for signal strength changes and, on each change, reports the best level among all
     * visible cells through its callback.
     */
    public static class SignalListener extends PhoneStateListener {
        public Context          context;
        public TelephonyManager telephonyManager;
        public SignalCallback   callback;

        /**
         * Must run before startListening, which uses both the manager and the callback stored
         * here.
         */
        public void init(@NonNull Context ctx, @NonNull SignalCallback cb) {
            this.context = ctx;
            this.callback = cb;
            this.telephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // From API 23 on, without the coarse location permission the cells are not read and
            // level 2 is reported instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && this.context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                this.callback.onSignalLevel(2);
                return;
            }
            // A null cell list leaves rssiList empty, which leads to the level 1 fallback below.
            List<CellInfo> cellInfoList = this.telephonyManager.getAllCellInfo();
            List<Integer> rssiList = new ArrayList<>();
            if (cellInfoList != null) {
                for (CellInfo info : cellInfoList) {
                    // A cell whose reading throws is skipped and left out of the list.
                    try {
                        int rssi;
                        if (info instanceof CellInfoGsm) {
                            rssi = ((CellInfoGsm)info).getCellSignalStrength().getLevel();
                        } else if (info instanceof CellInfoCdma) {
                            rssi = ((CellInfoCdma)info).getCellSignalStrength().getLevel();
                        } else if (info instanceof CellInfoWcdma) {
                            rssi = ((CellInfoWcdma)info).getCellSignalStrength().getLevel();
                        } else if (info instanceof CellInfoLte) {
                            rssi = ((CellInfoLte)info).getCellSignalStrength().getLevel();
                        } else {
                            // A cell type not matched above gets the level 1, so any matched
                            // cell with a better level wins the pick below.
                            rssi = 1;
                        }
                        rssiList.add(rssi);
                    } catch (Exception e) {
                    }
                }
            }
            Collections.sort(rssiList);
            // With no reading at all, the level 1 is reported.
            if (rssiList.size() > 0) {
                // The list holds levels 0 to 4 sorted ascending, so the last element is the best
                // level. For example, levels 2, 4 and 1 sort to 1, 2, 4, and 4 is passed on.
                this.callback.onSignalLevel(rssiList.get(rssiList.size() - 1));
            } else {
                this.callback.onSignalLevel(1);
            }
        }

        /**
         * LISTEN_NONE unregisters this listener so no further changes are delivered.
         */
        public void stopListening() {
            if (this.telephonyManager != null) {
                this.telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
            }
        }

        /**
         * Without a manager, level 1 is reported at once. Otherwise the level arrives later in
         * onSignalStrengthsChanged.
         */
        public void startListening() {
            if (this.telephonyManager == null) {
                this.callback.onSignalLevel(1);
                return;
            }
            this.telephonyManager.listen(this, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    // accessors used by the anonymous classes
    public static void runSignalCheck(NetworkTestFragment f) { f.checkSignal(); }
    public static void runDelayCheck(NetworkTestFragment f) { f.checkDelay(); }
    public static void runServerCheck(NetworkTestFragment f) { f.checkServer(); }
    public static void finishTaskAndRefresh(NetworkTestFragment f) { f.showBannerWhenDone(); }
    public static void runWifiCheck(NetworkTestFragment f) { f.checkWifi(); }
    public static MultiTypeAdapter getAdapter(NetworkTestFragment f) { return f.adapter; }
    /**
     * Each delayed task calls isStale, which delegates to isActivityGone, before doing anything.
     * finishTaskAndRefresh is simply showBannerWhenDone.
     */
    public static boolean isStale(NetworkTestFragment f) { return f.isActivityGone(); }
}

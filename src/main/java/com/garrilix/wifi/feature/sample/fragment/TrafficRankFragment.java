/*
 * Ranks installed apps by the Wi-Fi plus mobile bytes they used over a chosen period (today,
 * yesterday, this week or this month), drawing each total as a bar. With usage-access permission,
 * loadData first shows the list cached in Hawk for the selected tab. subscribeFlowData then runs
 * queryTrafficData on an IO thread when there is no cache or the cache is five minutes old or
 * older, and shows and caches the result on the main thread. The tab listener sets rankKey,
 * startTime and endTime, which the loading methods read. Without permission, a prompt leads
 * through a dialog to the usage-access settings screen, and onActivityResult rechecks the
 * permission.
 */
package com.garrilix.wifi.feature.sample.fragment;

import android.Manifest;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.ImmersionFragment;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.thread.MainHandler;
import com.garrilix.thread.Task;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.BaseRecyclerAdapter;
import com.garrilix.wifi.adapter.CommonViewHolder;
import com.garrilix.wifi.dialog.fragment.RequestFlowPermissionDialogFragment;
import com.garrilix.wifi.main.activity.SettingGuideActivity;
import com.garrilix.wifi.used.time.AppInfoUtils;
import com.garrilix.wifi.used.time.UsageUtils;
import com.garrilix.wifi.utils.AdClickThrottle;
import com.garrilix.wifi.utils.AppUtil;
import com.garrilix.wifi.utils.DensityUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.ToastUtil;
import com.garrilix.wifi.v.sample.AppUseDetailActivity;
import com.garrilix.wifi.probe.sample.bean.PackageLocal;
import com.garrilix.wifi.sample.utils.NetworkStatsHelper;
import com.orhanobut.hawk.Hawk;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TrafficRankFragment extends ImmersionFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    public String logTag = "TrafficRankFragment";
    public FragmentActivity activity;
    public RecyclerView recyclerView;
    public BaseRecyclerAdapter<PackageLocal> rankAdapter;
    public RelativeLayout openPermissionLayout;
    public TextView openPermissionText;
    public LinearLayout loadingLayout;
    /**
     * Bounds of the queried range in epoch milliseconds. initViews sets them for today, and
     * onCheckedChanged sets them for each tab.
     */
    public long endTime, startTime;
    /**
     * Hawk key of the selected tab. The list is cached under this key and its age under this key
     * plus "_TIME".
     */
    public String rankKey = "KEY_TRAFFIC_RANK_TODAY";
    /**
     * Time key written in onNext. It is reassigned to match the key just cached, and keeps its
     * previous value if no key matches.
     */
    public String rankTimeKey = "KEY_TRAFFIC_RANK_TODAY_TIME";
    public Gson gson = new Gson();
    public NetworkStatsHelper statsHelper;
    public io.reactivex.disposables.CompositeDisposable compositeDisposable;
    /**
     * Key of the query in flight or last finished. onNext compares it with rankKey to tell whether
     * the user switched tabs while the query ran.
     */
    public String lastLoadedKey;
    public boolean isLoading;
    /**
     * True from onSaveInstanceState until onResume or onViewStateRestored. While it is set,
     * showPermissionDialog does nothing.
     */
    public boolean stateSaved;
    public boolean hideBack;
    public RequestFlowPermissionDialogFragment permissionDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        // The layout root must be a RelativeLayout, or this cast throws ClassCastException.
        ViewGroup view = (RelativeLayout) inflater.inflate(R.layout.activity_traffic_rank, container, false);
        Bundle args = getArguments();
        // When the hideBack argument is true, initViews hides the back icon. A missing bundle or
        // key leaves it false.
        if (args != null) hideBack = args.getBoolean("hideBack", false);
        initViews(view);
        return view;
    }

    public final void initViews(View view) {
        ImageView backIv = view.findViewById(R.id.back_iv);
        RadioGroup trafficRg = view.findViewById(R.id.trafficRg);
        recyclerView = view.findViewById(R.id.recyclerView);
        openPermissionLayout = view.findViewById(R.id.openPerLay);
        openPermissionText = view.findViewById(R.id.openPerTv);
        loadingLayout = view.findViewById(R.id.loadingLay);
        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));
        openPermissionText.setOnClickListener(this);
        backIv.setOnClickListener(this);
        trafficRg.setOnCheckedChangeListener(this);
        NetworkStatsManager networkStatsManager = (NetworkStatsManager) activity.getApplicationContext().getSystemService(Context.NETWORK_STATS_SERVICE);
        statsHelper = new NetworkStatsHelper(networkStatsManager);
        // The default range is today up to the moment the views are built, which matches the
        // default rankKey.
        startTime = NetworkStatsHelper.getTodayStartTime();
        endTime = System.currentTimeMillis();
        if (hideBack) backIv.setVisibility(View.GONE);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // The permission is checked each time onVisible runs, so the prompt goes away once access
        // has been granted.
        if (AppUtil.hasUsageStatsPermission(activity)) {
            openPermissionLayout.setVisibility(View.GONE);
            loadData();
        } else {
            openPermissionLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void loadData() {
        // Hawk returns null for a missing key, and Gson parses a null string to null, so an empty
        // cache takes the query branch.
        String rankListData = Hawk.get(rankKey);
        long rankTimeData = Hawk.get(rankKey + "_TIME", 0L);
        List<PackageLocal> rankList = gson.fromJson(rankListData, new TypeToken<List<PackageLocal>>() {
        }.getType());
        if (rankList == null || rankList.isEmpty()) {
            // The old rows are cleared so another tab's list does not stay on screen while this
            // tab loads.
            if (rankAdapter != null) rankAdapter.clearItems();
            if (loadingLayout != null) loadingLayout.setVisibility(View.VISIBLE);
            subscribeFlowData();
        } else {
            showRankList(rankList);
            // The cached list is shown at once. A fresh query runs when the cache timestamp is
            // 300000 ms (5 minutes) old or more. A missing timestamp reads as 0, so it queries.
            if (System.currentTimeMillis() - rankTimeData >= 5 * 60 * 1000)
                subscribeFlowData();
        }
    }

    public final void subscribeFlowData() {
        // Only one query runs at a time. A tab switch during a load does not start another query;
        // onNext loads the selected tab once the running one ends. The flag is cleared in onNext
        // and onError only.
        if (isLoading) return;
        isLoading = true;
        // The key and range are captured when the query starts. The result is then cached under
        // the range that was actually queried, even if the user switches tabs before it finishes.
        lastLoadedKey = rankKey;
        final long queryStart = startTime, queryEnd = endTime;
        LogUtils.log(logTag, "----loadFlowData----isLoadData Start");
        // Observable.create routes any exception thrown by queryTrafficData to onError, which
        // clears isLoading.
        Observable<List<PackageLocal>> observable = Observable.create(emitter -> queryTrafficData(emitter, queryStart, queryEnd));
        Observer<List<PackageLocal>> rxObserver = new Observer<List<PackageLocal>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Each subscription is collected so onDestroy can dispose it.
                addDisposable(d);
            }

            @Override
            public void onNext(List<PackageLocal> result) {
                // The result is shown only if its tab is still selected. It is cached under
                // lastLoadedKey either way.
                if (rankKey.equals(lastLoadedKey)) showRankList(result);
                if (gson != null) {
                    Hawk.put(lastLoadedKey, gson.toJson(result));
                    if ("KEY_TRAFFIC_RANK_TODAY".equals(lastLoadedKey))
                        rankTimeKey = "KEY_TRAFFIC_RANK_TODAY_TIME";
                    else if ("KEY_TRAFFIC_RANK_YESTERDAY".equals(lastLoadedKey))
                        rankTimeKey = "KEY_TRAFFIC_RANK_YESTERDAY_TIME";
                    else if ("KEY_TRAFFIC_RANK_WEEK".equals(lastLoadedKey))
                        rankTimeKey = "KEY_TRAFFIC_RANK_WEEK_TIME";
                    else if ("KEY_TRAFFIC_RANK_MONTH".equals(lastLoadedKey))
                        rankTimeKey = "KEY_TRAFFIC_RANK_MONTH_TIME";
                    Hawk.put(rankTimeKey, System.currentTimeMillis());
                }
                isLoading = false;
                LogUtils.log(logTag, "----loadFlowData----isLoadData finish");
                // If the user switched tabs meanwhile, the newly selected tab is loaded now, from
                // its cache or with a new query.
                if (!rankKey.equals(lastLoadedKey)) loadData();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the spinner is hidden and a short error toast is shown. isLoading is
                // reset so a later load can start.
                if (loadingLayout != null) loadingLayout.setVisibility(View.GONE);
                ToastUtil.showShort("获取应用流量信息失败！");
                isLoading = false;
            }

            @Override
            public void onComplete() {
            }
        };
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxObserver);
    }

    private void queryTrafficData(ObservableEmitter<List<PackageLocal>> e, long startTime, long endTime) throws Exception {
        // Runs on the IO scheduler. Mobile bytes go into each entry's dataSize and Wi-Fi bytes
        // into totalSize.
        List<PackageLocal> appUsageList = loadInstalledApps();
        statsHelper.fillMobileBytes(activity, startTime, endTime, appUsageList);
        long allBytesMobile = 0, appBytesTotal = 0;
        for (PackageLocal appUsageInfo : appUsageList)
            if (appUsageInfo.getDataSize() > 0) appBytesTotal += appUsageInfo.getDataSize();
        allBytesMobile = statsHelper.getAllMobileBytes(activity, startTime, endTime);
        LogUtils.log(logTag, "allBytesMobile = " + NetworkUtils.formatSize(allBytesMobile));
        // Traffic not attributed to any listed app is grouped into one system entry
        PackageLocal systemApp = new PackageLocal();
        systemApp.setPath("JLxitongyingyong.com.cn");
        // The system entry gets the mobile traffic not counted for the listed apps. For example,
        // 500 MB in total with 420 MB summed over the apps gives 80 MB.
        systemApp.setDataSize(allBytesMobile - appBytesTotal);
        systemApp.setTitle("系统应用");
        statsHelper.fillWifiBytes(activity, startTime, endTime, appUsageList);
        appBytesTotal = 0;
        for (PackageLocal appUsageInfo : appUsageList)
            if (appUsageInfo.getTotalSize() > 0) appBytesTotal += appUsageInfo.getTotalSize();
        // The same variable now holds the device-wide Wi-Fi total, and the system entry gets the
        // Wi-Fi remainder the same way.
        allBytesMobile = statsHelper.getAllWifiBytes(startTime, endTime);
        LogUtils.log(logTag, "allBytesWifi = " + NetworkUtils.formatSize(allBytesMobile));
        systemApp.setTotalSize(allBytesMobile - appBytesTotal);
        appUsageList.add(systemApp);
        // Arguments are swapped in Long.compare, so the entries sort in descending order of
        // combined Wi-Fi and mobile bytes.
        Collections.sort(appUsageList, new Comparator<PackageLocal>() {
            @Override
            public int compare(PackageLocal o1, PackageLocal o2) {
                return Long.compare(o2.getTotalSize() + o2.getDataSize(), o1.getTotalSize() + o1.getDataSize());
            }
        });
        long maxValue = 0;
        if (!appUsageList.isEmpty()) {
            PackageLocal localHeader = appUsageList.get(0);
            // The bar scale is 110% of the top entry's combined bytes, so the largest bar fills
            // about 90%. A top entry of 1000 bytes gives 1100. An entry of 550 bytes then draws at
            // 50, and the top one at 90.
            maxValue = (long) ((localHeader.getTotalSize() + localHeader.getDataSize()) * 1.1);
        }
        // The scale is stored in every entry's installTime field, so it is cached with the list
        // and read back in bind.
        for (PackageLocal temp : appUsageList) {
            temp.setInstallTime(maxValue);
        }
        e.onNext(appUsageList);
        e.onComplete();
    }

    public void addDisposable(Disposable d) {
        // The container is created lazily on the first subscription.
        if (compositeDisposable == null) compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        compositeDisposable.add(d);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops a running query from delivering its result after the fragment is
        // destroyed.
        if (compositeDisposable != null && !compositeDisposable.isDisposed())
            compositeDisposable.dispose();
    }

    public final void showRankList(List<PackageLocal> rankList) {
        if (loadingLayout != null) loadingLayout.setVisibility(View.GONE);
        // The first call creates and attaches the adapter. Later calls only swap the items.
        if (rankAdapter == null) {
            rankAdapter = new BaseRecyclerAdapter<PackageLocal>(activity, R.layout.item_traffic_rank, rankList) {
                @Override
                public void bind(CommonViewHolder commonViewHolder, final PackageLocal item, int position) {
                    RelativeLayout layout = commonViewHolder.getView(R.id.itemView);
                    View lineView = commonViewHolder.getView(R.id.lineView);
                    ImageView iconIv = commonViewHolder.getView(R.id.iconIv);
                    TextView titleTv = commonViewHolder.getView(R.id.titleTv);
                    ProgressBar progressBar = commonViewHolder.getView(R.id.progressBar);
                    TextView statusTv = commonViewHolder.getView(R.id.statusTv);
                    TextView trafficTv = commonViewHolder.getView(R.id.trafficTv);
                    ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) layout.getLayoutParams();
                    // The first row gets a top margin and the rounded top shape, and the last row
                    // gets a bottom margin and the rounded bottom shape. The position 0 check runs
                    // first, so a one-row list gets only the top shape.
                    if (position == 0) {
                        lineView.setVisibility(View.INVISIBLE);
                        params.topMargin = DensityUtils.dp2px(activity, 10);
                        params.bottomMargin = DensityUtils.dp2px(activity, 0);
                        layout.setBackgroundResource(R.drawable.zqb_bg_shape_white_top);
                    } else if (position == rankList.size() - 1) {
                        lineView.setVisibility(View.VISIBLE);
                        params.topMargin = DensityUtils.dp2px(activity, 0);
                        params.bottomMargin = DensityUtils.dp2px(activity, 10);
                        layout.setBackgroundResource(R.drawable.zqb_bg_shape_white_bottom);
                    } else {
                        lineView.setVisibility(View.VISIBLE);
                        params.bottomMargin = DensityUtils.dp2px(activity, 0);
                        params.topMargin = DensityUtils.dp2px(activity, 0);
                        layout.setBackgroundColor(Color.WHITE);
                    }
                    // The combined system entry has no real package to take an icon from, so it
                    // uses a bundled image.
                    if ("系统应用".equals(item.getTitle()))
                        iconIv.setImageResource(R.mipmap.sym_sever_icon);
                    else
                        iconIv.setImageDrawable(AppInfoUtils.getAppIcon(activity, item.getPath()));
                    titleTv.setText(item.getTitle());
                    // An entry with no traffic shows the status text instead of the bar and size.
                    if (item.getTotalSize() + item.getDataSize() > 0) {
                        statusTv.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        trafficTv.setVisibility(View.VISIBLE);
                        // Progress is the entry's share of the stored scale, times 100. Because
                        // the list is sorted and the scale is 110% of the first entry, a positive
                        // entry gets a positive divisor.
                        double percent = (item.getTotalSize() + item.getDataSize()) / (double) item.getInstallTime();
                        progressBar.setProgress((int) (percent * 100));
                        trafficTv.setText(NetworkUtils.formatSize(item.getTotalSize() + item.getDataSize()));
                    } else {
                        statusTv.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        trafficTv.setVisibility(View.GONE);
                    }
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent appUseDetailsIntent = new Intent(activity, AppUseDetailActivity.class);
                            // The item is passed whole as an extra, so PackageLocal must be
                            // Serializable or Parcelable for this putExtra overload.
                            appUseDetailsIntent.putExtra("PackageLocal", item);
                            activity.startActivity(appUseDetailsIntent);
                        }
                    });
                }
            };
            recyclerView.setAdapter(rankAdapter);
        } else {
            rankAdapter.setItems(rankList);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Yesterday ends at today's start, while week and month run up to now. Any id other than
        // the three tabs selects today.
        switch (checkedId) {
            case R.id.rb2:
                rankKey = "KEY_TRAFFIC_RANK_YESTERDAY";
                startTime = NetworkStatsHelper.getYesterdayStartTime();
                endTime = NetworkStatsHelper.getTodayStartTime();
                break;
            case R.id.rb3:
                rankKey = "KEY_TRAFFIC_RANK_WEEK";
                startTime = NetworkStatsHelper.getWeekStartTime();
                endTime = System.currentTimeMillis();
                break;
            case R.id.rb4:
                rankKey = "KEY_TRAFFIC_RANK_MONTH";
                startTime = NetworkStatsHelper.getMonthStartTime();
                endTime = System.currentTimeMillis();
                break;
            default:
                rankKey = "KEY_TRAFFIC_RANK_TODAY";
                startTime = NetworkStatsHelper.getTodayStartTime();
                endTime = System.currentTimeMillis();
                break;
        }
        // Without permission only the tab state changes, and the next load uses it.
        if (AppUtil.hasUsageStatsPermission(activity)) loadData();
    }

    public final List<PackageLocal> loadInstalledApps() {
        PackageManager packageManager = activity.getPackageManager();
        // Each listed app becomes an entry whose path holds the package name. The traffic helper
        // fills in its byte counts later.
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
        List<PackageLocal> appUsageInfoList = new ArrayList<>(packageInfoList.size());
        for (PackageInfo packageInfo : packageInfoList) {
            // Apps denied the internet permission cannot use the network, so they are left
            // out. System apps are also skipped, because their traffic falls into the combined
            // system entry.
            if (packageManager.checkPermission(Manifest.permission.INTERNET, packageInfo.packageName) == PackageManager.PERMISSION_DENIED) continue;
            // System apps are skipped too, so their traffic ends up in the combined system entry.
            if (UsageUtils.isSystemApp(activity, packageInfo.packageName)) continue;
            PackageLocal item = new PackageLocal();
            item.setPackageName(packageInfo.versionName);
            item.setPath(packageInfo.packageName);
            // The entry is added before its label is looked up. If the lookup fails, the entry
            // stays in the list with no title.
            appUsageInfoList.add(item);
            ApplicationInfo appInfo = null;
            try {
                appInfo = packageManager.getApplicationInfo(packageInfo.packageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (appInfo == null) continue;
            item.setTitle(packageManager.getApplicationLabel(appInfo).toString());
        }
        return appUsageInfoList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activity == null) return;
        // 1024 is the request code that requestUsageAccess uses when it opens the usage-access
        // settings.
        if (requestCode == 1024) {
            if (AppUtil.hasUsageStatsPermission(activity)) {
                if (openPermissionText != null)
                    openPermissionLayout.setVisibility(View.GONE);
                loadData();
            } else {
                ToastUtil.showShort("读取应用信息权限拒绝，无法查询流量使用情况！");
            }
        }
    }

    @Override
    public void initImmersionBar() {
        // Sets white status and navigation bars with dark icons and dark Flyme font, with the
        // content fitted to the system windows.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .ghpe(false)
                .navigationBarDarkIcon(true)
                .navigationBarColor("#ffffff")
                .flymeOSStatusBarFontColor("#3d3d3d")
                .l(true)
                .statusBarColor("#ffffff")
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                if (activity != null) activity.finish();
                break;
            case R.id.openPerTv:
                showPermissionDialog();
                break;
        }
    }

    public final void showPermissionDialog() {
        // The dialog is shown only while the activity is alive, the fragment is added and its
        // state is not saved, and only when AdClickThrottle.canTap() allows it.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || stateSaved || !AdClickThrottle.canTap())
            return;
        // One dialog instance is kept and shown again only if it is not already on screen, which
        // avoids stacking duplicates on repeated taps.
        if (permissionDialog == null) {
            permissionDialog = RequestFlowPermissionDialogFragment.newInstance();
            permissionDialog.show(getChildFragmentManager(), "RequestPermissionDialog");
        } else if (!permissionDialog.isShown()) {
            permissionDialog.show(getChildFragmentManager(), "RequestPermissionDialog");
        }
        // The OK listener is set on every call, so a reused dialog still leads to the settings
        // screen.
        permissionDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUsageAccess();
            }
        });
    }

    public final void requestUsageAccess() {
        // The result comes back in onActivityResult under request code 1024.
        startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 1024);
        // After one second a guide activity opens on top of the settings screen, unless the host
        // activity is finishing or already destroyed by then.
        MainHandler.postDelayed(new Task() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing() || activity.isDestroyed())
                    return;
                startActivity(new Intent(activity, SettingGuideActivity.class));
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resumed fragment can commit fragments again, so dialog display is allowed once more.
        stateSaved = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        stateSaved = false;
    }

}

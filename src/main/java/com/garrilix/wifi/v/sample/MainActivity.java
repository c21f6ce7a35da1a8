/*
 * Main tabbed screen: it builds a ViewPager with an AlphaTabsIndicator and, during onCreate, runs
 * the speed guide, the app status check and the notification bar, then an update check 2000 ms
 * later. It takes EventBus events for updates, rewards, logout and page switches, subscribing with
 * register in onCreate and calling unregister in onDestroy. A DpRewardPresenter is created only when
 * DailyRecordUtils.isTaskDoneToday(8) is false, and it follows page changes and reward events; every
 * use checks it for null. Several callers lead into the update path through initUpdateApp or
 * AppUpdatePresenter.checkUpdate: the delayed check, the update event, onResume and the permission
 * result. On API 23 and above, storage write access is requested first.
 */
package com.garrilix.wifi.v.sample;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.thread.MainHandler;
import com.garrilix.thread.PostDelayTask;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AppUpdateEvent;
import com.garrilix.wifi.bean.DpRewardEvent;
import com.garrilix.wifi.bean.LogoutEvent;
import com.garrilix.wifi.dialog.fragment.AppStopDialog;
import com.garrilix.wifi.listener.VoidListener;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.main.view.tab.AlphaTabsIndicator;
import com.garrilix.wifi.msdk.presenter.InteractionAdPresenter;
import com.garrilix.wifi.notification.NotificationChannelHelper;
import com.garrilix.wifi.notification.NotificationHelper;
import com.garrilix.wifi.detect.presenter.DpRewardPresenter;
import com.garrilix.wifi.update.AppUpdatePresenter;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.ScreenAdapter;
import com.garrilix.wifi.utils.ToastUtil;
import com.garrilix.wifi.v.sample.adapter.WifiPagerAdapter;
import com.garrilix.wifi.probe.sample.bean.IntValue;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
    /**
     * Set to true in onStop; onResume retries a pending update only once the screen has been
     * stopped at least once.
     */
    public boolean stopped;

    /**
     * Time in ms of the back press that showed the exit toast; 0 means none yet.
     */
    public long lastBackPressTime = 0;
    public WifiPagerAdapter pagerAdapter;
    public AlphaTabsIndicator tabsIndicator;
    public String logTag2 = "JLMainActivity";
    public AppUpdatePresenter updater;
    public DpRewardPresenter adPresenter;
    public InteractionAdPresenter presenter;

    /**
     * Forces fontScale back to 1 each time resources are fetched, so layouts ignore the system
     * font size; e.g. a device setting of 1.3 is rewritten to 1.0 before returning.
     * updateConfiguration runs only when the scale differs.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }


    /**
     * Last page index given to onPageSelected; onResume replays it so the ad presenter is told
     * about the visible page again.
     */
    public int currentPage;


    /**
     * Static reader of logTag2, used from the delayed task in checkUpdateDelayed.
     */
    public static String getLogTag(MainActivity mainActivity) {
        return mainActivity.logTag2;
    }

    /**
     * Returns early once the activity is finishing or destroyed, so no ad is started on a closing
     * screen; the presenter is built on first use and reused afterwards.
     */
    public final void showAppDialog() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (presenter == null) {
            presenter = new InteractionAdPresenter(MainActivity.this, false);
        }
        presenter.showAd(MainActivity.this);

    }

    /**
     * Starts the update check 2000 ms after it is scheduled, with an empty source type; the task
     * goes through startUpdate to initUpdateApp.
     */
    public final void checkUpdateDelayed() {
        MainHandler.postDelayed(new PostDelayTask() {
            @Override
            public void run() {
                LogUtils.d(getLogTag(MainActivity.this), "postUIDelay updateApp");
                startUpdate(MainActivity.this, "");
            }
        }, 2 * 1000);

    }

    public final void showNotificationBar() {
        // Hawk.get is given true alongside the key; the notification code runs only when the
        // returned Boolean is true.
        Boolean showNotificationBar = Hawk.get("KEY_SHOW_NOTIFICATION_BAR", true);
        // Created whatever the key: it subscribes to the NetworkChangeEvent by which the settings
        // switch shows the bar again.
        NotificationHelper.getInstance();
        if (showNotificationBar) {
            //通知栏相关
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            NotificationHelper notificationHelper = NotificationHelper.getInstance();
            // API 24 and above use showNotification, with API 26 and above creating the
            // notification channel first; older releases use showLegacyNotification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannelHelper.createChannel(this);
                }
                notificationHelper.showNotification(this, notificationManager);
            } else {
                notificationHelper.showLegacyNotification(this, notificationManager);
            }
        }

    }

    public final void initAdPresenter() {
        // While isTaskDoneToday(8) returns true no presenter is made and adPresenter stays null, which
        // onDpRewardEvent, onPageSelected and onDestroy all check.
        boolean taskDoneToday = DailyRecordUtils.isTaskDoneToday(8);
        if (!taskDoneToday) {
            // A presenter of this activity's own (the shared getInstance one would keep the first
            // activity as its context after it ends); onCreate builds the red packet's view.
            adPresenter = new DpRewardPresenter(this);
            adPresenter.onCreate(null);
            adPresenter.setListener(null);
            adPresenter.onResume();
        }
    }


    public final void showSpeedGuide() {
        // The guide is shown only while this key reads false; onActivityResult passes true for the
        // same key to Hawk.put after the first speed-up run.
        boolean showSpeedGuide = Hawk.get("KEY_SHOW_SPEED_GUIDE", false);
        if (showSpeedGuide) {
            return;
        }
        final FrameLayout speedGuideLayout = findViewById(R.id.speedGuideLay);
        final LottieAnimationView speedGuideView = findViewById(R.id.speedGuideLAV);
        final ImageView speedButton = findViewById(R.id.speedBtn);
        speedGuideLayout.setVisibility(View.VISIBLE);
        speedGuideView.loop(true);
        speedGuideView.setImageAssetsFolder("speed_guide");
        speedGuideView.setAnimation("speed_guide.json");
        speedGuideView.playAnimation();


        speedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Speed-up requires a Wi-Fi connection; on any other network type only a toast
                // appears and the guide stays visible.
                if (NetworkUtils.getNetworkType() != NetworkUtils.NetworkType.NETWORK_WIFI) {
                    ToastUtil.showShort("请先连接WiFi");
                    return;
                }
                Intent intent = new Intent(MainActivity.this, SpeedUpActivity.class);
                // Request code 10011 routes the return to onActivityResult, which records that the
                // guide has been used.
                startActivityForResult(intent, 10011);
                overridePendingTransition(R.anim.zqb_anim_fade_in, R.anim.zqb_anim_fade_out);
                speedGuideLayout.setVisibility(View.GONE);
                speedGuideLayout.clearAnimation();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first return from the speed-up screen, while the key still reads false, updates
        // the key and shows the interaction ad; later returns do nothing here.
        if (requestCode == 10011) {
            Boolean showSpeedGuide = Hawk.get("KEY_SHOW_SPEED_GUIDE", false);
            if (!showSpeedGuide) {
                Hawk.put("KEY_SHOW_SPEED_GUIDE", true);
                showAppDialog();
            }

        }
    }

    /**
     * Runs on the main thread; a true isUpdate starts the update check 2000 ms later with source
     * type "3".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppUpdateEvent(AppUpdateEvent event) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (event == null) {
            return;
        }
        if (event.isUpdate()) {
            LogUtils.d(logTag2, "onAppUpdateEvent mUpdatePresenter");
            MainHandler.postDelayed(new PostDelayTask() {
                @Override
                public void run() {
                    startUpdate(MainActivity.this, "3");
                }
            }, 2 * 1000);

        }
    }


    /**
     * Static entry point the delayed tasks use to reach initUpdateApp; a screen closed during the
     * delay is skipped.
     */
    public static void startUpdate(MainActivity mainActivity, String sourceType) {
        if (mainActivity.isFinishing() || mainActivity.isDestroyed()) {
            return;
        }
        mainActivity.initUpdateApp(sourceType);
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms leave the screen; e.g. a press at 10000 ms shows the toast
        // and stores 10000, then a press at 11500 ms (gap 1500) calls super, while one at 12500 ms
        // (gap 2500) only shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {
            ToastUtil.showResource(R.string.biz_exit_app);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
        swipeBackLocked = true;
        // Lets this main thread make network calls, replacing the thread policy that was in force
        // before.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .permitNetwork()
                .build());

        ScreenAdapter.adaptScreen(getApplication(), this);
        setContentView(R.layout.activity_market);

        ViewPager viewPager = findViewById(R.id.view_pager);


        // These run before the pager is built; checkAppStatus may call finish here, yet onCreate
        // still goes on to set up the pager and the later checks.
        showSpeedGuide();
        checkAppStatus();
        showNotificationBar();


        pagerAdapter = new WifiPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild their fragments.
        viewPager.setOffscreenPageLimit(4);
        // Both the adapter and this activity receive page changes, the adapter first because it is
        // added first.
        viewPager.addOnPageChangeListener(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        tabsIndicator = findViewById(R.id.alpha_indicator);
        tabsIndicator.setShowTTTKJ(true);
        tabsIndicator.setViewPager(viewPager);
        pagerAdapter.setTabsIndicator(tabsIndicator);
        checkUpdateDelayed();
        initAdPresenter();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call made with this activity in onCreate.
        EventBus.getDefault().unregister(this);

        if (adPresenter != null) {
            adPresenter.onDestroy();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDpRewardEvent(DpRewardEvent event) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (event == null) {
            return;
        }
        if (adPresenter == null) {
            return;
        }
        // Type 2 resets the red packet and shows it again; type 1 passes the event's aid to
        // requestReward; other types are ignored.
        if (event.getType() == 2) {
            adPresenter.showDialog();
            adPresenter.attachActivity(this);
        } else if (event.getType() == 1) {
            adPresenter.requestReward(event.getAid());
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEventEvent(LogoutEvent event) {
        // Any non-null logout event closes the main screen.
        if (event != null) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainViewPageEvent(IntValue intValue) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (intValue == null) {
            return;
        }
        // A missing indicator or pager means the views are not set up yet, so the event is
        // dropped.
        if (tabsIndicator == null || tabsIndicator.getViewPager() == null) {
            return;
        }
        // Jumps straight to the page index carried by the event, without a scroll animation.
        tabsIndicator.getViewPager().setCurrentItem(intValue.getValue(), false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        LogUtils.d(logTag2, "onPageSelected = i " + currentPage);
        // Nothing happens when there is no presenter or when getHomeTabSwitch returns 1; otherwise
        // pages 1 and 2 attach this activity to the presenter, and every other page calls its
        // onResume.
        if (adPresenter != null && AppConfigModel.config.getHomeTabSwitch() != 1) {
            if (position == 1 || position == 2) {
                adPresenter.attachActivity(this);
            } else {
                adPresenter.onResume();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1000 is the storage request made by requestStoragePermission; after a full grant
        // the check runs with an empty source type, whichever caller started it.
        if (requestCode == 1000 && allGranted(grantResults)) {
            if (updater != null) {
                updater.checkUpdate("");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //用户授权更新应用权限
        if (updater != null && updater.updatePending) {
            // A pending update is retried only after the activity has been stopped at least once.
            if (stopped) {
                initUpdateApp("");
            }
        }

        // 延迟重新设置主导航栏
        MainHandler.postDelayed(new PostDelayTask() {
            @Override
            public void run() {
                if (getPagerAdapter(MainActivity.this) != null) {
                    getPagerAdapter(MainActivity.this).resetTabs();
                }
            }
        }, 2500);

        LogUtils.d(logTag2, "onResume --------");
        // Replays the last selected page so the ad presenter matches the visible tab again.
        onPageSelected(currentPage);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        LogUtils.d(logTag2, "onStop -----------");
    }

    public static WifiPagerAdapter getPagerAdapter(MainActivity mainActivity) {
        return mainActivity.pagerAdapter;
    }

    /**
     * Asks for external storage write access with code 1000 only when it is not already granted;
     * the answer arrives in onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestStoragePermission() {
        //判断当前Activity是否已经获得了该权限
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
        }
    }

    public final void checkAppStatus() {
        // Status 2 shows the stop dialog with the configured page; status 3 opens that page in
        // X5WebViewActivity and closes this screen. Any other status, or an empty URL under status
        // 2, leaves the screen as it is.
        if (AppConfigModel.config.getApp_status() == 2) {
            String url = AppConfigModel.config.getApp_stop_url();
            if (!TextUtils.isEmpty(url)) {
                AppStopDialog appStopDialog = AppStopDialog.newInstance();
                // A new AppStopDialog is made on each check, so it is not yet showing here; the
                // dismiss listener is set in either case.
                if (!appStopDialog.isShowing()) {
                    appStopDialog.showWithContent(getSupportFragmentManager(), logTag2, url);
                }

                appStopDialog.setCallback(new VoidListener() {
                    @Override
                    public void onFinish() {
                        // The status is read again when the dialog closes, so the screen finishes
                        // only if the config reads 3 by then.
                        if (AppConfigModel.config.getApp_status() == 3) {
                            //在dismiss中 判断退出应用
                            finish();
                        }
                    }
                });
            }
        } else if (AppConfigModel.config.getApp_status() == 3) {
            String url = AppConfigModel.config.getApp_stop_url();
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(this, X5WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Url", url);
                bundle.putString("Title", "");
                bundle.putString("Task", "H5");
                intent.putExtras(bundle);
                startActivity(intent);
            }
            // finish runs under status 3 even when the URL is empty and no page is opened.
            finish();
        }
    }

    public final void initUpdateApp(String sourceType) {
        LogUtils.i("AppUpdatePresenter", "initUpdateApp ");
        if (updater == null) {
            updater = new AppUpdatePresenter(this);
        }
        // Below API 23 storage permission is granted at install, so the check runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断当前Activity是否已经获得了该权限
            int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result != PackageManager.PERMISSION_GRANTED) {
                // Without the permission the check waits for onRequestPermissionsResult, which
                // resumes it with an empty source type.
                requestStoragePermission();
            } else {
                updater.checkUpdate(sourceType);
            }
        } else {
            updater.checkUpdate(sourceType);
        }
    }

    /**
     * Returns false on the first PERMISSION_DENIED entry, e.g. {GRANTED, DENIED} gives false; an
     * empty array gives true.
     */
    public final boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }


}

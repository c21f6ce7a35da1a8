/*
 * Sets up process-wide state when the application starts and keeps app-wide flags in public static
 * fields that other screens read and write. onCreate stores the singleton and context, registers
 * lifecycle callbacks, gives secondary processes their own WebView data directory, and flags the
 * main process. It then reads OAID and the channel, initialises Umeng, and posts a task through
 * MainHandler with a 3000 ms delay that starts FoxSDK, X5 and the crash screen in the main process
 * only. The lifecycle callbacks count started activities: reaching 1 records the foreground time
 * and may relaunch WelcomeActivity through shouldShowSplashNow, and reaching 0 records the
 * background time. appContext is assigned before initChannel and getSessionId read it, and
 * initProcessInfo runs before the delayed task reads isMainProcess.
 */
package com.garrilix;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import java.util.List;

import cat.ereza.customactivityoncrash.activity.DefaultErrorActivity;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.bumptech.glide.Glide;
import com.garrilix.thread.MainHandler;
import com.garrilix.thread.Task;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.WelcomeActivity;
import com.garrilix.wifi.msdk.AdConfig;
import com.garrilix.wifi.netspeed.FloatWindowManager;
import com.garrilix.wifi.oaid.OaidHelper;
import com.garrilix.wifi.utils.ApkChannelHelper;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.v.sample.MainActivity;
import com.garrilix.wifi.web.X5SdkInitializer;
import com.mediamain.android.view.base.FoxSDK;
import com.meituan.android.walle.ChannelInfo;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * Runs once per process, so every static below holds per-process values and is reset when a
 * process starts.
 */
public class AppApplication extends Application {
    /**
     * 会话 id
     */
    public static String sessionId;
    /**
     * 是否是debug调试模式
     */
    public static boolean isDebug;
    /**
     * 渠道号
     */
    public static String channel;
    /**
     * Written only by initProcessInfo; it stays false when no running process matches or the
     * lookup throws.
     */
    public boolean isMainProcess;
    /**
     * 全局application单例
     */
    public static AppApplication instance;
    /**
     * Null until onCreate assigns it inside the Hawk.init call.
     */
    public static Context appContext;

    /**
     * Stays empty below API 28, because initOaid only creates an OaidHelper on API 28 and above,
     * and until the listener fires.
     */
    public static String oaid = "";

    /**
     * Stores the id from OaidHelper, mapping null or empty to "" so readers of oaid never see
     * null.
     */
    public OaidHelper.OaidListener oaidListener = new OaidHelper.OaidListener() {
        @Override
        public void onIdsAvailable(@NonNull String oaid) {
            Log.e("OnIdsAvalid OAID : ", oaid);
            if (!TextUtils.isEmpty(oaid)) {
                AppApplication.oaid = oaid;
            } else {
                AppApplication.oaid = "";
            }
        }
    };

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 退到后台的时间
     */
    public static long backgroundTime = 0;

    /**
     * 已启动的activity个数，变为1时从后台回到前台，变为0时退到后台
     */
    public static int activityStartCount;

    /**
     * Paired with backgroundTime in shouldShowSplashNow; it is set each time the started-activity
     * count rises to 1.
     */
    public static long foregroundStartTime = 0;

    public static String deviceToken;

    public static boolean isFirstLaunch = true;

    public static boolean isSplashWaiting = false;

    public static boolean hasSplashShown = false;

    public static boolean isNetworkReady = false;
    //当日启动次数
    public static int appStartTimes = 0;

    public static int windowType;

    //跳过一次启动页展示
    public static boolean skipSplashOnce = false;

    //主界面可见
    public static boolean isMainActivityVisible = false;

    //关闭所有广告（广告服务不在此处，始终关闭，展示广告的地方走"广告已关闭"分支）
    public static boolean isCloseAllAd = true;

    //WiFi检测页隐藏广告（WifiSecurityView 从主界面进入时置为 true）
    public static boolean hideAd = false;

    //工具模式下已进入过主界面，网络诊断页不显示 banner
    public static boolean mainActivityShown = false;

    //配置中的广告开关、工具开关
    public static boolean adSwitchOn = false;
    public static boolean toolSwitchOn = false;

    //暂不跳转启动页
    public static boolean isSplashSuppressed = false;

    //已跳转到微信
    public static boolean jumpedToWechat = false;

    //提现页显示可提现金额
    public static boolean showAtmMoney = false;

    //按 ltv 方式获取用户信息
    public static boolean isLtvMode = false;

    //绑定微信的请求
    public static boolean isWechatBindRequest = false;

    //特殊的激励视频场景
    public static boolean isSpecialRewardScene = false;

    //正在支付
    public static boolean isPaying = false;

    //悬浮窗标记
    public static int floatWindowFlag = 0;

    /**
     * 获取渠道号
     */
    public static String getChannel() {
        return channel;
    }

    /**
     * 获取全局application单例
     */
    public static AppApplication getInstance() {
        return instance;
    }

    /**
     * 获取 sessionId
     */
    public static String getSessionId() {
        // Falls back to the "sid" entry in SpUtils only while the cached value is null or empty,
        // which needs appContext set by onCreate.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = SpUtils.getString("sid", appContext);
        }
        return sessionId;
    }

    /**
     * 是否为调试模式
     */
    public static boolean isDebug() {
        Log.i("bbz", "isDebug = " + isDebug);
        return isDebug;
    }

    @Override
    public void attachBaseContext(Context ctx) {
        super.attachBaseContext(ctx);
    }

    public static AppApplication getApp() {
        return instance;
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        android.content.res.Configuration configuration = resources.getConfiguration();
        // 字体缩放问题，以正常字体显示
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            // Writing the configuration back means later calls see fontScale 1 and skip the
            // update, so resources always use unscaled text.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // appContext is assigned inside this call, and must be set before initChannel and
        // getSessionId use it.
        Hawk.init(appContext = getApplicationContext()).build();

        registerActivityCallbacks();

        // Must run before any WebView is created in this process, since Android rejects
        // setDataDirectorySuffix after WebView is initialised.
        initWebViewSuffix();

        // Sets isMainProcess, which the delayed task below reads to decide whether to initialise
        // the SDKs.
        initProcessInfo();

        isDebug = false;

        initOaid();

        // Must precede initUmeng, which passes channel to UMConfigure.init.
        initChannel();

        // 初始统计服务
        initUmeng();

        // 主进程中延迟初始化广告、X5和bug捕捉器
        MainHandler.postDelayedBackground(new Task() {
            @Override
            public void run() {
                // Non-main processes skip FoxSDK, X5 and crash-screen setup entirely.
                if (isMainProcessOf(AppApplication.this)) {
                    FoxSDK.init(AppApplication.getApp(),
                            AdConfig.appKey, AdConfig.appSecret);
                    initX5Of(AppApplication.this);
                    initBugReportOf(AppApplication.this);
                }
            }
        }, 3000);
    }

    /**
     * 渠道初始化
     */
    public final void initChannel() {
        //获取分包类型信息
        ChannelInfo channelInfo = ApkChannelHelper.getInstance().getChannelInfo(appContext);
        // A missing channel info or an empty channel both fall back to "1000".
        if (channelInfo != null && !TextUtils.isEmpty(channelInfo.getChannel())) {
            channel = channelInfo.getChannel();
        } else {
            channel = "1000";
        }
    }


    /**
     * bug捕捉器初始化，注意debug状态下才初始化
     */
    public final void initBugReport() {
        Log.i("bbz", "initBugReport isDebug = " + isDebug);
        // The crash screen restarts into MainActivity and treats crashes less than 2000 ms apart
        // as repeated, in silent background mode.
        if (isDebug) {
            CaocConfig.Builder.create()
                    .backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT)
                    .enabled(true)
                    .showErrorDetails(true)
                    .showRestartButton(true)
                    .logErrorOnRestart(true)
                    .trackActivities(true)
                    .minTimeBetweenCrashesMs(2000)
                    .errorDrawable(R.drawable.customactivityoncrash_error_image)
                    .restartActivity(MainActivity.class)
                    .errorActivity(DefaultErrorActivity.class)
                    .eventListener(null)
                    .apply();
        }
    }

    public final void initOaid() {
        // Below API 28 no helper is created, so oaid keeps its initial "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            OaidHelper helper = new OaidHelper(oaidListener);
            helper.init(getApplicationContext());
        }
    }

    public final void initUmeng() {
        Log.e("JLAppApplication", "Umeng channel = " + channel + " App id = 20001");
        // Reports under the channel resolved by initChannel, with the phone device type.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
    }

    public final void initWebViewSuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getCurrentProcessName(this);
            String pkgName = getPackageName();
            // A process named differently from the package is secondary; for example, process
            // "pkg:remote" of package "pkg" gets the suffix "pkg:remote", keeping its WebView data
            // apart from the main process.
            if (!TextUtils.isEmpty(pkgName) && !pkgName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.d("JLAppApplication", "onTrimMemory level = " + level);
        // When the UI is hidden the whole Glide memory cache is cleared, then trimMemory still
        // runs for every level.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);

    }

    /*
     * 设置主进程标记
     */
    public final void initProcessInfo() {
        long current = System.currentTimeMillis();
        try {
            isMainProcess = false;
            ActivityManager manager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            int pid = android.os.Process.myPid();
            String pkgName = this.getPackageName();
            List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                // The pid match finds this process; only an exact name match with the package
                // marks it as main, and returning here exits the method at once.
                if (processInfo.pid == pid && processInfo.processName.startsWith(pkgName)) {
                    if (pkgName.equals(processInfo.processName)) {
                        isMainProcess = true;
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long end = System.currentTimeMillis();
        Log.e("JLAppApplication", "initProcessInfo init spend =" + (end - current));
    }

    public final void initX5() {
        long current = System.currentTimeMillis();
        X5SdkInitializer.initX5();
        long end = System.currentTimeMillis();
        Log.e("JLAppApplication", "initX5 init spend =" + (end - current));
    }

    /**
     * Returns null when the context or ActivityManager is null, or when no running process has
     * this pid.
     */
    public String getCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }

        return null;
    }

    public final void registerActivityCallbacks() {
        long current = System.currentTimeMillis();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtils.log("JLAppApplication", "onActivityStarted  ");
                // Pre-increment: the count reaching 1 means the first started activity after all
                // were stopped, or the first at cold start.
                if (++activityStartCount == 1) {
                    setForegroundTime(System.currentTimeMillis());
                    // The activity being started is finished and replaced by WelcomeActivity when
                    // the app was away long enough.
                    if (shouldShowSplash(AppApplication.this)) {
                        activity.startActivity(new Intent(activity, WelcomeActivity.class));
                        activity.finish();
                    }
                    // The window type defaults to 3 when unset. Types 1 and 2 show the float
                    // window on entering the foreground; types 0, 2 and 3 hide it on leaving. So
                    // type 1 stays visible in the background, and type 3 is never shown here. The
                    // settings switch (KEY_SHOW_NET_FLOW_WINDOW) on is type 1, off type 3.
                    int floatWindowType = Hawk.get("KEY_SHOW_NET_FLOW_WINDOW", false) ? 1 : 3;
                    if (floatWindowType == 1 || floatWindowType == 2) {
                        FloatWindowManager.windowVisible = true;
                    }
                    LogUtils.log("JLAppApplication", " 从后台到前台  ");
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Paired with the check in onActivityStopped, so the flag tracks MainActivity
                // between resume and stop.
                if (activity instanceof MainActivity) {
                    isMainActivityVisible = true;
                }
                LogUtils.log("JLAppApplication", "onActivityResumed activity = " + activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Reaching 0 means no activity of this process is started, which is treated as
                // moving to the background.
                if (--activityStartCount == 0) {
                    setBackgroundTime(System.currentTimeMillis());
                    int floatWindowType = Hawk.get("KEY_SHOW_NET_FLOW_WINDOW", false) ? 1 : 3;
                    if (floatWindowType == 0 || floatWindowType == 2 || floatWindowType == 3) {
                        FloatWindowManager.windowVisible = false;
                    }
                    LogUtils.log("JLAppApplication", " 前台回到了后台 ");
                }
                if (activity instanceof MainActivity) {
                    isMainActivityVisible = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        long end = System.currentTimeMillis();
        Log.e("JLAppApplication", "registerActivity init spend =" + (end - current));
    }


    /**
     * These static wrappers forward to the instance methods, letting the delayed task call them
     * through AppApplication.this.
     */
    public static boolean isMainProcessOf(AppApplication context) {
        return context.isMainProcess;
    }

    public static void initX5Of(AppApplication context) {
        context.initX5();
    }

    public static void initBugReportOf(AppApplication context) {
        context.initBugReport();
    }

    /**
     * 记录回到前台的时间
     *
     * @param time 回到前台的时间
     * @return
     */
    public static long setForegroundTime(long time) {
        foregroundStartTime = time;
        return foregroundStartTime;
    }

    /**
     * 记录退到后台的时间
     *
     * @param time 退到后台的时间
     * @return
     */
    public static long setBackgroundTime(long time) {
        backgroundTime = time;
        return backgroundTime;
    }

    /**
     * 记录当日启动次数，当日首次启动时先清零
     */
    public final void recordAppStartTimes() {
        // When DailyRecordUtils reports task 9 not done today, the stored count resets to 0 before
        // incrementing, so the day's first start stores 1.
        if (!DailyRecordUtils.isTaskDoneToday(9)) {
            Hawk.put("KEY_APP_START_TIMES", 0);
        }
        appStartTimes = Hawk.get("KEY_APP_START_TIMES", 0);
        appStartTimes = appStartTimes + 1;
        Hawk.put("KEY_APP_START_TIMES", appStartTimes);
        // Stores the current date from DailyRecordUtils next to the count.
        Hawk.put("KEY_APP_START_TIMES_DATE", DailyRecordUtils.getCurrentDate());

        Log.e("JLAppApplication", "appStartTimes = " + appStartTimes);
    }


    public final boolean shouldShowSplashNow() {
        // Gap between returning to the foreground and the last background time; for example,
        // background at 1000 and foreground at 15000 gives 14000, so the splash shows.
        long timeStamp = AppApplication.foregroundStartTime - AppApplication.backgroundTime;
        // backgroundTime 0 means the app has never gone to the background since process start: the
        // gap is forced to 0, no splash shows, and this cold start is counted once.
        if (AppApplication.backgroundTime == 0) {
            timeStamp = 0;
            recordAppStartTimes();
        }

        // The skip flag is one-shot: it forces a gap of 0 for this call and is cleared so the next
        // return is judged normally.
        if (AppApplication.skipSplashOnce) {
            timeStamp = 0;
            AppApplication.skipSplashOnce = false;
        }
        // Overwriting backgroundTime makes a repeat call without a new stop yield 0, and keeps it
        // non-zero so later returns are not treated as cold starts.
        AppApplication.backgroundTime = AppApplication.foregroundStartTime;
        // Only gaps over 10000 ms count as a new start; for example, a gap of 7000 is neither
        // counted nor shown.
        if (timeStamp > 10000) {
            recordAppStartTimes();
        }
        Log.e("JLAppApplication", "showSplash time = " + timeStamp);
        //超过10秒显示启动页
        return timeStamp > 10000;

    }

    /**
     * Called from onActivityStarted each time the started count rises to 1, including the first
     * start.
     */
    public static boolean shouldShowSplash(AppApplication context) {
        return context.shouldShowSplashNow();
    }
}

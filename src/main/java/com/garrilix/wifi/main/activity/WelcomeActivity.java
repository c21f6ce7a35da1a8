/*
 * Shows the launch screen, picks where the app goes next and starts startup work. onCreate paints
 * a splash image chosen from Hawk-stored settings. The first onResume starts the polling service
 * and then either goes straight to the guide or, after the permission step, fetches the app config
 * with a 3-second timeout. Navigation then comes from whichever happens first: the config callback
 * (onResponse or onFail) or the timeout message. The flags isToSplash, isNavigated and
 * resumeHandled coordinate these paths, and the finishing check in navigateToNext turns later
 * calls into no-ops.
 */
package com.garrilix.wifi.main.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.thread.MainHandler;
import com.garrilix.thread.Task;
import com.garrilix.thread.WeakHandler;
import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.ResultListener;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.msdk.presenter.FullScreenVideoPresenter;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.used.time.UsageManager;
import com.garrilix.wifi.utils.AppUtil;
import com.garrilix.wifi.utils.DeviceInfoUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends FragmentActivity implements ResultListener, WeakHandler.MessageListener {
    public String TAG = "JLWelcomeActivity";
    public View welcomeView;
    public AppConfigModel configModel;

    /**
     * Set true only on paths that call loadConfig, so the config callbacks navigate only after the
     * permission step or on pre-M devices; a guide-first resume leaves it false.
     */
    public boolean isToSplash;
    /**
     * Set by navigateToNext and checked by the timeout handler, so a config callback that already
     * navigated is not followed by a second move.
     */
    public boolean isNavigated; // 防止重复跳转
    public WeakHandler welcomeHandler;
    /**
     * Lets onResume's startup block run only once; navigateToNext clears it again.
     */
    public boolean resumeHandled; // 防止 onResume 多次执行

    public ImageView bgImageView;

    public final void loadSplashImage() {
        if (bgImageView == null || isDestroyed() || isFinishing()) {
            return;
        }
        String gifUrl = "";
        // With default 1 the stored splash URL is used only when the switch is explicitly 0, and
        // KEY_SPLASH_DEFAULT records which case applied.
        int toolSwitch = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (toolSwitch == 0) {
            Hawk.put("KEY_SPLASH_DEFAULT", false);
            gifUrl = Hawk.get("KEY_SPLASH_URL", "");
        } else {
            Hawk.put("KEY_SPLASH_DEFAULT", true);
        }
        Log.e(TAG, "gif imageUrl = " + gifUrl + " toolSwitch = " + toolSwitch);
        // URLs ending in .gif are decoded as animated GIFs with the resource cached on disk.
        // Anything else, including the unset URL when the switch is not 0, takes the plain load.
        // Both branches show the bundled welcome image as the fallback and error image.
        if (gifUrl != null && gifUrl.endsWith(".gif")) {
            Glide.with(AppApplication.getAppContext())
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .load(gifUrl)
                    .fallback(R.mipmap.welcome)
                    .error(R.mipmap.welcome)
                    .into(bgImageView);
        } else {
            Glide.with(AppApplication.getAppContext())
                    .load(gifUrl)
                    .fallback(R.mipmap.welcome)
                    .error(R.mipmap.welcome)
                    .into(bgImageView);
        }

    }

    @Override
    public void onMessage(android.os.Message msg) {
        // 10000 is the timeout message that loadConfig queues 3000 ms after the config fetch
        // starts; it navigates only if nothing has navigated yet.
        if (msg.what == 10000 && !isNavigated) {
            navigateToNext();
            LogUtils.e("WelcomeActivity", "获取配置信息超时，跳到开屏页面");
        }
    }

    /**
     * 跳转到下一个页面（GuideActivity 或 HomeSplashActivity）
     */
    public final void navigateToNext() {
        // After finish() this check also turns repeat calls, from the timeout or a late config
        // callback, into no-ops.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        isNavigated = true;
        resumeHandled = false; // 重置，允许 onResume 下次回来时继续

        // While KEY_SHOW_GUIDE (default true) holds, the guide comes first with an empty extras
        // bundle; otherwise the app goes to HomeSplashActivity.
        if (Hawk.get("KEY_SHOW_GUIDE", true)) {
            Intent intent = new Intent(this, GuideActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, HomeSplashActivity.class));
        }
        // finish() drops the welcome screen from the back stack, and the fade pair is applied
        // right after so it replaces the default transition.
        finish();
        overridePendingTransition(R.anim.zqb_anim_fade_in, R.anim.zqb_anim_fade_out);
    }


    @TargetApi(Build.VERSION_CODES.M)
    public void checkPermissions() {
        List<String> neededPermissions = new ArrayList<>(); // 逐个判断哪些权限未授予，未授予的权限存储到 neededPermissions 中
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            neededPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            neededPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            neededPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (neededPermissions.size() == 0) {// 权限都已经有了
            isToSplash = true;
            loadConfig();
        } else {// 请求权限方法
            String[] permissions = new String[neededPermissions.size()];
            neededPermissions.toArray(permissions); //将List转为数组
            requestPermissions(permissions, 1000);
        }
    }

    // 状态栏
    public void setupImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .ghpe(false)
                .navigationBarDarkIcon(true)
                .navigationBarColor("#ffffff")
                .flymeOSStatusBarFontColor("#ffffff")
                .init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before findViewById, and bgImageView must be set before
        // loadSplashImage, which returns early while it is null.
        welcomeView = View.inflate(this, R.layout.welcome, null);
        setContentView(welcomeView);
        setupImmersionBar();
        bgImageView = findViewById(R.id.image_bg);
        // 展示插页广告
        Hawk.put("KEY_SHOW_INTERACTION_AD", true);
        loadSplashImage();
        LogUtils.d(TAG, "onCreate ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tearing down triggers a reload on the config model if one was created. It drops the
        // handler's pending timeout so it cannot fire into a destroyed activity, and it clears the
        // global splash suppression flag.
        if (configModel != null) {
            configModel.reloadConfig();
        }
        if (welcomeHandler != null) {
            welcomeHandler.removeCallbacksAndMessages(null);
            welcomeHandler = null;
        }
        AppApplication.isSplashSuppressed = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 1000 the flow continues to loadConfig whatever grantResults holds, so the
        // splash path is reached whether or not permissions were granted.
        if (requestCode == 1000) {
            isToSplash = true;
            loadConfig();
            LogUtils.d("WelcomeActivity", "onRequestPermissionsResult ");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumeHandled) {
            return;
        }
        resumeHandled = true;
        LogUtils.d("WelcomeActivity getAppConfig", "onResume ");
        
        // 启动轮询服务
        startPollingService();
        
        // From Android M permissions are granted at runtime. isToSplash is cleared first, so a
        // guide-first route does not also navigate from a config callback. Otherwise
        // checkPermissions loads config at once or after the permission dialog. Older versions
        // load config directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isToSplash = false;
            boolean showGuide = Hawk.get("KEY_SHOW_GUIDE", true);
            if (showGuide) {
                navigateToNext();
            } else {
                checkPermissions();
            }
        } else {
            isToSplash = true;
            loadConfig();
        }
        RewardVideoPresenter.getInstance(this);
        FullScreenVideoPresenter.getInstance(this);
        // Usage data loads only when AppUtil says usage should be recorded for this context.
        if (AppUtil.shouldRecordUsage(this)) {
            UsageManager.getInstance(getApplicationContext()).load(0, 1);
        }

        // Public IP lookup and app info setup are handed to MainHandler as a Task instead of
        // running inline in onResume.
        MainHandler.execute(new Task() {
            @Override
            public void run() {
                DeviceInfoUtils.fetchPublicIp();
                AppUtil.initAppInfo(AppApplication.getAppContext());
                LogUtils.d("WelcomeActivity", " NExecutor.post ");
            }
        });
    }

    @Override
    public void onResponse(int code, String msg) {
        LogUtils.d("WelcomeActivity", "onSuccess  isToSplash = " + isToSplash);
        // Navigates only when config was requested through the splash path and the app-wide
        // suppression flag is off.
        if (isToSplash && !AppApplication.isSplashSuppressed) {
            navigateToNext();
        }

    }

    @Override
    public void onFail(String result) {
        LogUtils.d("WelcomeActivity", "onFail  errMsg = " + result + " isToSplash = " + isToSplash);
        // Failure takes the same route as success, so a failed config fetch still leaves the
        // welcome screen.
        if (isToSplash && !AppApplication.isSplashSuppressed) {
            navigateToNext();
        }
    }

    /**
     * 启动轮询服务
     */
    public final void startPollingService() {
        // startService failures are caught and printed so they do not stop the launch flow.
        try {
            Intent intent = new Intent(this, PollingService.class);
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadConfig() {
        // The model is given this activity, which is also a ResultListener; the stored sid string
        // is passed as the user id for the fetch.
        configModel = new AppConfigModel(this);
        String userId = SpUtils.getString("sid", this);
        configModel.fetchAppConfig(userId);
        // 3 秒内未完成则按超时处理
        welcomeHandler = new WeakHandler(this);
        welcomeHandler.sendEmptyMessageDelayed(10000, 3000);
    }
}

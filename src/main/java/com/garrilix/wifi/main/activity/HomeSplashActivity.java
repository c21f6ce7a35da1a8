/*
 * Launch screen that either shows a splash ad or goes straight on to the guide or main screen.
 * onCreate shows a background image and builds HomeSplashPresenter. It then jumps ahead at once
 * when AppApplication.hasSplashShown is set. Otherwise it either has the presenter load the ad, or
 * first fetches app config and asks the presenter for permissions, carrying on in
 * onRequestPermissionsResult. Every exit goes through openNextScreen: called directly, after a
 * permission result, or from a CloseHomeSplashEvent handled on the main thread. The Hawk flag
 * KEY_SHOW_GUIDE picks the startup branch and also whether the next screen is GuideActivity or
 * MainActivity.
 */
package com.garrilix.wifi.main.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseHomeSplashEvent;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.main.presenter.HomeSplashPresenter;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.v.sample.MainActivity;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class HomeSplashActivity extends BaseFragmentActivity {
    /**
     * Owns ad loading and the permission request, and gets this activity's resume and stop calls
     * forwarded to it.
     */
    public HomeSplashPresenter presenter;

    /**
     * Only assigned when loadSessionId gets past its isNewConfig check; onDestroy uses null here
     * to tell whether reloadConfig is needed.
     */
    public AppConfigModel sessionManager;
    public FrameLayout adContainer;
    public RelativeLayout bottomLayout;
    public ImageView imageBg;
    public boolean toLlTab;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.home_splash_activity);

        // Paired with the unregister call in onDestroy on the same default EventBus instance that
        // onCloseHomeSplashEvent is subscribed through.
        EventBus.getDefault().register(this);
        LogUtils.logDebug("JLHomeActivity", "mToLLTab = " + toLlTab);
        bottomLayout = findViewById(R.id.bottom_lay);
        imageBg = findViewById(R.id.image_bg);
        //广告容器
        adContainer = findViewById(R.id.ad_splash_content);

        // Built before the hasSplashShown check, so onResume and onStop find a presenter even on
        // the early-return path.
        presenter = new HomeSplashPresenter(this, adContainer, bottomLayout);

        // The early return skips the background image, ad, config fetch and RewardVideoPresenter
        // setup.
        if (AppApplication.hasSplashShown) {
            openNextScreen();
            return;
        }
        loadSplashImage();
        // Android 6.0及以上需进行权限校验, 开启广告
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The default is true when the key was never stored. So a first launch on Android 6.0+
            // loads the ad without fetching config or asking for permissions. Once the key is
            // false, config is fetched and the ad waits for the permission result.
            if (Hawk.get("KEY_SHOW_GUIDE", true)) {
                presenter.loadSplashAd();
            } else {
                loadSessionId();
                presenter.requestPermissions();
            }
        } else {
            // Android 6.0以下, 默认有权限, 开启广告
            loadSessionId();
            presenter.loadSplashAd();
        }
        // The returned instance is discarded; this line is only reached on the path past the
        // hasSplashShown check.
        RewardVideoPresenter.getInstance(this);
    }

    public final void loadSplashImage() {
        if (imageBg == null || isDestroyed() || isFinishing()) {
            return;
        }


        boolean showDefault = Hawk.get(
                "KEY_SPLASH_DEFAULT", true);

        // Stays empty unless KEY_SPLASH_DEFAULT has been stored as false.
        String imageUrl = "";
        if (!showDefault) {
            imageUrl = Hawk.get(
                    "KEY_SPLASH_URL", "");
        }

        Log.e("JLHomeSplashActivity", "gif imageUrl = " + imageUrl + " showDefault = " + showDefault);

        // Only a URL ending in ".gif" is decoded as an animated GIF with decoded-resource disk
        // caching; anything else takes the plain load. Both branches fall back to
        // R.mipmap.welcome.
        if (imageUrl != null && imageUrl.endsWith(".gif")) {
            // The application context ties the request to the app's lifecycle rather than this
            // activity's, so the guard above only checks state when the load starts.
            Glide.with(AppApplication.getAppContext())
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .load(imageUrl).fallback(R.mipmap.welcome)
                    .error(R.mipmap.welcome)
                    .into(imageBg);

        } else {
            Glide.with(AppApplication.getAppContext()).load(imageUrl)
                    .fallback(R.mipmap.welcome)
                    .error(R.mipmap.welcome)
                    .into(imageBg);
        }
    }

    public final void loadSessionId() {
        // When the config is already new, nothing is fetched and sessionManager stays null.
        if (AppConfigModel.config.isNewConfig()) {
            return;
        }

        sessionManager = new AppConfigModel(null);
        // The stored "sid" value is passed as the session id for the config request.
        String sessionId = SpUtils.getString("sid", this);
        sessionManager.fetchAppConfig(sessionId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (sessionManager != null) {
            // Runs only when this activity created its own model in loadSessionId.
            sessionManager.reloadConfig();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both keys are consumed, so back cannot leave the splash; only the presenter's flow or
        // openNextScreen moves on.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        /*
         * 如果requestCode == 1000 且所有权限均授权成功, 开启开屏广告加载
         */
        if (requestCode == 1000 && allPermissionsGranted(grantResults)) {
            presenter.loadSplashAd();
        } else {
            openNextScreen();
        }
    }

    @Override
    public void setupImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar();
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.flymeOSStatusBarFontColor("#ffffff");
        immersionBar.init();
    }

    /**
     * 判断所有权限是否已经授予
     */
    public final boolean allPermissionsGranted(int[] grantResults) {
        // An empty array never enters the loop and returns true. {GRANTED, DENIED} returns false
        // at the second entry.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        if (presenter!=null) {
            // The presenter is told to start before super.onResume runs.
            presenter.onStart();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter!=null) {
            presenter.onStop();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseHomeSplashEvent(CloseHomeSplashEvent event) {
        if (event != null) {
            openNextScreen();
            LogUtils.log("HomeActivity", "onCloseHomeSplashEvent");
        }
    }

    public final void openNextScreen() {
        // After finish() below, isFinishing is true. So a later event or permission callback
        // cannot start a second screen.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The same flag and default as in onCreate: true sends the user to GuideActivity, false to
        // MainActivity.
        if (Hawk.get("KEY_SHOW_GUIDE", true)) {
            Intent intent = new Intent(this, GuideActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            startActivity(intent);
        } else {

            Intent intent = new Intent(this, MainActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            startActivity(intent);
        }

        // The fade animations replace the default transition and are set right after finish().
        finish();
        overridePendingTransition(R.anim.zqb_anim_fade_in, R.anim.zqb_anim_fade_out);
    }
}

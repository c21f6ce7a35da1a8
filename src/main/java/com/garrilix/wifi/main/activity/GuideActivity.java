/*
 * Runs the startup flow before the splash screen. It loads the agreement text, shows the agreement
 * dialog, asks for runtime permissions, fetches the app config and moves on to HomeSplashActivity.
 * The activity is the callback for each step: RequestCallback for the agreement request,
 * ResultListener for the config fetch and WeakHandler.MessageListener for a three-second timeout.
 * Declining the agreement opens a re-agreement dialog that either returns to the agreement or
 * closes the activity. The stateSaved and hasJumped flags keep dialogs from showing after state is
 * saved and keep the timeout or a late config answer from jumping a second time.
 */
package com.garrilix.wifi.main.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.thread.MainHandler;
import com.garrilix.thread.Task;
import com.garrilix.thread.WeakHandler;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AgreementBean;
import com.garrilix.wifi.dialog.fragment.UserReAgreementDialogFragment;
import com.garrilix.wifi.dialog.fragment.AgreementDialog;
import com.garrilix.wifi.listener.ResultListener;
import com.garrilix.wifi.listener.RequestCallback;
import com.garrilix.wifi.listener.PlainCallback;
import com.garrilix.wifi.main.model.SimpleRequestModel;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.utils.ToastUtil;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.AdClickThrottle;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseFragmentActivity implements WeakHandler.MessageListener, ResultListener, RequestCallback {
    /**
     * Created in initSession, so it is null until the config fetch starts; onDestroy clears its
     * queue and nulls it.
     */
    public WeakHandler handler;
    public ImageView bgImage;
    public UserReAgreementDialogFragment reAgreementDialog;
    public AgreementDialog agreementDialog;
    public String tag = "JLGuideActivity";
    public AgreementBean agreementBean;
    /**
     * True between onSaveInstanceState and the next onResume or onRestoreInstanceState. The
     * delayed agreement task skips showing while it is set, because a DialogFragment cannot be
     * shown after state has been saved.
     */
    public boolean stateSaved;
    /**
     * Set by navigateToSplash so a late timeout message or config answer does not start the splash
     * screen twice.
     */
    public boolean hasJumped;
    public AppConfigModel session;
    public SimpleRequestModel agreementModel;

    @Override
    public void onMessage(Message message) {
        // 10000 is the timeout message that initSession schedules three seconds out.
        if (message.what == 10000 && !hasJumped) {
            //无论获取初始化成功与否，3秒后进入splash页面
            navigateToSplash();
            LogUtils.debug("WelcomeActivity", "获取配置信息超时，跳到开屏页面");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        setupImmersionBar();
        bgImage = findViewById(R.id.image_bg);
        bgImage.setImageResource(R.mipmap.welcome);

        // Called only for its side effects; the returned instance is not kept.
        RewardVideoPresenter.getInstance(this);

        loadAgreement();
    }

    public final void checkReAgreement() {
        // When the throttle refuses, the activity finishes instead of showing the re-agreement
        // dialog.
        if(AdClickThrottle.canClick()){
            // The dialog is created once and reused; it is shown again only if not already
            // visible, so repeated declines never stack copies.
            if (reAgreementDialog == null) {
                reAgreementDialog = UserReAgreementDialogFragment.newInstance();
                reAgreementDialog.show(getSupportFragmentManager(), "UserReAgreementDialog");
            } else {
                if (!reAgreementDialog.isShowing()) {
                    reAgreementDialog.show(getSupportFragmentManager(), "UserReAgreementDialog");
                }
            }
            // Reaccepting goes back to the agreement dialog, and declining again closes the
            // activity.
            reAgreementDialog.setAgreementListener(new PlainCallback() {
                @Override
                public void onStart() {
                    showAgreementDialog();
                }

                @Override
                public void onEnd() {
                    finish();
                }
            });
        }else{
            finish();
        }
    }

    public final void showAgreementDialog() {
        // Without loaded agreement text there is nothing to show, so the flow skips straight to
        // permissions.
        if (agreementBean == null) {
            checkPermissionsThenInit();
            return;
        }
        // Shown after a 200 ms delay, so the lifecycle checks sit inside the task to reflect the
        // activity's state when it actually runs.
        MainHandler.postDelayed(new Task() {
            @Override
            public void run() {
                if (stateSaved) return;
                if (isFinishing() || isDestroyed()) return;
                if (AdClickThrottle.canShowDialog()) {
                    if (agreementDialog == null) {
                        agreementDialog = AgreementDialog.newInstance();
                        agreementDialog.showWithAgreement(getSupportFragmentManager(), "UserAgreementDialog", agreementBean);
                    } else {
                        if (!agreementDialog.isShowing()) {
                            agreementDialog.showWithAgreement(getSupportFragmentManager(), "UserAgreementDialog", agreementBean);
                        }
                    }
                    // Accepting continues to permissions and config; declining leads to
                    // checkReAgreement.
                    agreementDialog.setListener(new PlainCallback() {
                        @Override
                        public void onStart() {
                            checkPermissionsThenInit();
                        }

                        @Override
                        public void onEnd() {
                            checkReAgreement();
                        }
                    });
                } else {
                    finish();
                }
            }
        }, 200);
    }

    public final void checkPermissionsThenInit() {
        // Runtime permission prompts exist only from API 23; older devices go directly to the
        // config fetch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermissions();
        } else {
            initSession();
        }
    }

    public final void loadAgreement() {
        if (agreementModel == null) {
            // Created lazily and reused across calls, so repeated loads share one model.
            agreementModel = new SimpleRequestModel(this);
        }
        agreementModel.request();
    }

    public final void initSession() {
        session = new AppConfigModel(this);
        String sid = SpUtils.getString("sid", this);
        session.fetchAppConfig(sid);
        handler = new WeakHandler(this);
        // Whether the config fetch finishes or not, the message 10000 fires after 3000 ms and
        // forces the jump unless one already happened.
        handler.sendEmptyMessageDelayed(10000, 3000);
    }

    public final void navigateToSplash() {
        // The flag is set before starting the next screen so the pending timeout message becomes a
        // no-op.
        hasJumped = true;
        startActivity(new Intent(this, HomeSplashActivity.class));
        overridePendingTransition(R.anim.zqb_anim_fade_in, R.anim.zqb_anim_fade_out);
        finish();
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.zqb_anim_fade_in, R.anim.zqb_anim_fade_out);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing all pending messages stops the timeout from navigating after the activity
            // is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (session != null) {
            // Runs only if initSession created a session, meaning the config fetch was started.
            session.reloadConfig();
        }
    }

    @Override
    public void onFail(String errMsg, int errorCode) {
        if (isFinishing() || isDestroyed()) return;
        /*访问失败*/
        AppApplication.windowType++;
        if (AppApplication.windowType > 9) return;
        ToastUtil.showShort(errMsg);
        // After a failed agreement load the flow moves to permissions, skipping the agreement
        // dialog.
        checkPermissionsThenInit();
    }

    @Override
    public void onSuccess(Object result, int errorCode) {
        if (isFinishing() || isDestroyed()) return;
        // Only an AgreementBean result advances the flow; any other result type is ignored.
        if (result instanceof AgreementBean) {
            agreementBean = (AgreementBean) result;
            showAgreementDialog();
        }
    }

    @Override
    public void setupImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.ghpe(false);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.flymeOSStatusBarFontColor("#ffffff");
        immersionBar.init();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void checkAndRequestPermissions() {
        List<String> permissions = new ArrayList<>();
        // Only permissions not yet granted are collected, so a device with all three granted never
        // sees a prompt.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (permissions.size() == 0) {
            initSession();
        } else {
            String[] requestPermissions = new String[permissions.size()];
            permissions.toArray(requestPermissions);
            // Request code 1000 is what onRequestPermissionsResult matches to resume the flow.
            requestPermissions(requestPermissions, 1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) {
            // The config fetch starts whatever the user chose; grantResults are not examined.
            initSession();
            LogUtils.warn(tag, "onRequestPermissionsResult ");
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        stateSaved = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag here lets the delayed agreement dialog show again once the activity is
        // back in the foreground.
        stateSaved = false;
    }

    @Override
    public void onFail(String errMsg) {
        // Config success and config error both lead to the splash screen, unless the timeout has
        // already jumped; the hasJumped flag set there stops the timeout from navigating again.
        if (!hasJumped) navigateToSplash();
    }

    @Override
    public void onResponse(int code, String msg) {
        if (!hasJumped) navigateToSplash();

    }
}

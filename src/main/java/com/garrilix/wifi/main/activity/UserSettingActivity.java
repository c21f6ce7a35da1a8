/*
 * Runs the user settings screen: it sets up three preference switches and a list of feature rows
 * from an intent extra, then routes clicks to account destruction, logout, an update check,
 * DispatchActivity or a web page. Switch states are stored with Hawk under fixed keys, and some
 * changes are posted as EventBus events. Account destruction is a chain: a confirm dialog whose
 * button unlocks after a countdown, a DestroyAccountModel request, then a dialog that cannot be
 * dismissed by touching outside it and that clears the stored sid and ends the process. Two
 * permission round-trips use request codes 11 (the overlay settings screen) and 1000 (storage,
 * before the update check).
 */
package com.garrilix.wifi.main.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity;
import com.garrilix.thread.MainHandler;
import com.garrilix.thread.Task;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.bean.HomeUpdateFloatViewEvent;
import com.garrilix.wifi.bean.LogoutEvent;
import com.garrilix.wifi.bean.NetworkChangeEvent;
import com.garrilix.wifi.listener.ResultListener;
import com.garrilix.wifi.main.model.DestroyAccountModel;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.netspeed.FloatWindowManager;
import com.garrilix.wifi.notification.NotificationHelper;
import com.garrilix.wifi.update.AppUpdatePresenter;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.DeviceInfoUtils;
import com.garrilix.wifi.utils.DisplayUtil;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.PreferenceHelper;
import com.garrilix.wifi.utils.RomUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.TaskUtils;
import com.garrilix.wifi.utils.ToastUtil;
import com.garrilix.wifi.v.sample.MainActivity;
import com.garrilix.wifi.view.BarView;
import com.garrilix.wifi.view.CommonDialog;
import com.garrilix.wifi.view.LoadingDialog;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

//用户设置界面
public class UserSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Held as a field so the delayed countdown task can enable it once the countdown ends.
     */
    public Button destroyConfirmButton;
    public CommonDialog destroyAccountDialog;
    public Button exitButton;
    /**
     * Created in destroyAccount and dismissed by whichever request callback runs.
     */
    public LoadingDialog progressDialog;

    /**
     * Counters that the countdown methods decrement once per second; the matching button is
     * enabled when the value drops below zero.
     */
    public int destroyCountdown;
    public int exitCountdown;

    /**
     * Null until initUpdateApp first runs; the storage permission callback checks for null before
     * using it.
     */
    public AppUpdatePresenter appUpdater;

    /**
     * Only assigned inside the delayed task that runs when the notification bar switch is turned
     * off.
     */
    public NotificationManager notificationManager;

    public FrameLayout tkjLayout;

    public Switch flowPopSwitch, tkjSwitch;

    /**
     * Opens the first destroy-account dialog; cancel only dismisses it, and confirm starts the
     * server request in destroyAccount.
     */
    public final void showDestroyAccountDialog() {
        destroyAccountDialog = new CommonDialog(this, true);
        destroyAccountDialog.setCanceledOnTouchOutside(true);
        View contentView = View.inflate(this, R.layout.dialog_destroy_account, null);
        Button cancelButton = contentView.findViewById(R.id.leftBtn);
        destroyConfirmButton = contentView.findViewById(R.id.rightBtn);
        // Starts disabled so the user cannot confirm until the countdown has run.
        destroyConfirmButton.setEnabled(false);

        // Starting at 5, the check passes for 5, 4, 3, 2, 1 and 0, so six one-second posts run and
        // the button is enabled after about six seconds.
        destroyCountdown = 5;
        startDestroyCountdown();

        cancelButton.setOnClickListener(v -> destroyAccountDialog.dismiss());

        destroyConfirmButton.setOnClickListener(v -> destroyAccount());

        destroyAccountDialog.setDialogView(contentView);
        destroyAccountDialog.show();
    }

    /**
     * Re-schedules itself through MainHandler instead of looping, so the UI thread is never
     * blocked; each call either posts one more tick or ends the chain.
     */
    public final void startDestroyCountdown() {
        if (destroyCountdown >= 0) {
            MainHandler.postDelayed(new Task() {
                @Override
                public void run() {
                    destroyCountdown--;
                    startDestroyCountdown();
                }
            }, 1000L);
        } else {
            // The field is only set by showDestroyAccountDialog, so the null check covers a
            // countdown running without that dialog.
            if (destroyConfirmButton != null) {
                destroyConfirmButton.setEnabled(true);
            }
        }
    }

    /**
     * Replaces the confirm dialog with the final exit dialog, which has only an exit button that
     * is locked during its own countdown.
     */
    public final void showDestroyAccountExitDialog() {
        if (destroyAccountDialog != null) {
            destroyAccountDialog.dismiss();
        }

        CommonDialog exitDialog = new CommonDialog(this, false);
        exitDialog.setCanceledOnTouchOutside(false);
        View contentView = View.inflate(this, R.layout.dialog_destroy_account_exit, null);
        exitButton = contentView.findViewById(R.id.exitBtn);
        exitButton.setEnabled(false);

        exitCountdown = 5;
        startExitCountdown();

        exitButton.setOnClickListener(v -> {
            exitDialog.dismiss();
            // Clears the stored sid and posts LogoutEvent before finishing; System.exit(0) then
            // ends the process, so nothing after it runs.
            PreferenceHelper.getInstance(this).putString("sid", "");
            EventBus.getDefault().post(new LogoutEvent(true));
            this.finish();
            System.exit(0);
        });

        exitDialog.setDialogView(contentView);
        exitDialog.show();
    }

    public final void initViews() {
        // Unchecked cast of a serializable extra; when the extra is absent the list is null and
        // the feature rows are left untouched.
        List<HomeMeFeatures.DataBean.ListBean> functionList = (List<HomeMeFeatures.DataBean.ListBean>) getIntent().getSerializableExtra("HomeMeFeaturesList");

        flowPopSwitch = findViewById(R.id.flowPopSwitch);
        boolean isShowNetFlowWindow = Hawk.get("KEY_SHOW_NET_FLOW_WINDOW", false);
        flowPopSwitch.setChecked(isShowNetFlowWindow);

        // Turning the switch on does not always store true: enableNetFlowWindow may first send the
        // user to the overlay permission screen.
        flowPopSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                enableNetFlowWindow();
            } else {
                disableNetFlowWindow();
            }
        });

        tkjLayout = findViewById(R.id.tkj_lay);
        tkjSwitch = findViewById(R.id.tkjSwitch);
        // The layout is always hidden here, so the switch below is set up but not shown.
        tkjLayout.setVisibility(View.GONE);
        boolean isShowTkj = Hawk.get("KEY_SHOW_TKJ_WINDOW", true);
        tkjSwitch.setChecked(isShowTkj);
        // Both branches post the same HomeUpdateFloatViewEvent; only the stored boolean differs.
        tkjSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                Hawk.put("KEY_SHOW_TKJ_WINDOW", true);
                EventBus.getDefault().post(new HomeUpdateFloatViewEvent());
            } else {
                Hawk.put("KEY_SHOW_TKJ_WINDOW", false);
                EventBus.getDefault().post(new HomeUpdateFloatViewEvent());
            }
        });

        boolean isShowNotificationBar = Hawk.get("KEY_SHOW_NOTIFICATION_BAR", true);
        Switch notificationSwitch = findViewById(R.id.notificationSwitch);
        notificationSwitch.setChecked(isShowNotificationBar);
        notificationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                Hawk.put("KEY_SHOW_NOTIFICATION_BAR", true);
                // The one-second delay lets the Hawk write happen before NetworkChangeEvent is
                // posted.
                MainHandler.postDelayed(new Task() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new NetworkChangeEvent());
                    }
                }, 1000L);
            } else {
                Hawk.put("KEY_SHOW_NOTIFICATION_BAR", false);
                MainHandler.postDelayed(new Task() {
                    @Override
                    public void run() {
                        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        NotificationHelper.getInstance().cancelNotificationBar(notificationManager);
                    }
                }, 1000L);
            }
        });

        LinearLayout taskLay = findViewById(R.id.taskLay);
        // A non-null but empty list hides the container; a non-empty list replaces whatever rows
        // were there with one BarView per item.
        if (functionList != null) {
            taskLay.removeAllViews();
            taskLay.setVisibility(functionList.isEmpty() ? View.GONE : View.VISIBLE);
            // Each row is full width and 50 dp tall, converted to pixels with DisplayUtil.dpToPx.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this, 50));
            if (!functionList.isEmpty()) {
                for (HomeMeFeatures.DataBean.ListBean item : functionList) {
                    BarView barView = new BarView(this);
                    barView.setLayoutParams(params);
                    barView.setLeftText(item.getText());
                    TextView tvRight = barView.getRightTextView();
                    if (!TextUtils.isEmpty(item.getNotice())) {
                        // The right-hand text is the notice followed directly by the app's version
                        // name, and a dot icon is shown next to it.
                        tvRight.setText(item.getNotice() + "" + DeviceInfoUtils.getVersionName(AppApplication.getAppContext()));
                        Drawable drawableRight = getResources().getDrawable(R.drawable.zqb_home_me_icon_dot);
                        tvRight.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                        tvRight.setVisibility(View.VISIBLE);
                    } else {
                        tvRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        tvRight.setVisibility(View.GONE);
                    }
                    barView.setLine(!item.isHideDivider());
                    // The bean stored as the tag is what onClick's default branch reads to decide
                    // where the row leads.
                    barView.setTag(item);
                    barView.setOnClickListener(this);

                    taskLay.addView(barView);
                }
            }
        }

        View destroyAccountTv = findViewById(R.id.destroyAccountTv);
        View back = findViewById(R.id.back);
        destroyAccountTv.setOnClickListener(this);
        back.setOnClickListener(this);
        findViewById(R.id.exitAccountTv).setOnClickListener(this);
    }

    /**
     * Without overlay permission on Android M or later, this method stores nothing; the key is
     * only set to true in onActivityResult once permission has been granted.
     */
    public final void enableNetFlowWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                ToastUtil.showResource(R.string.permission_alert);
                try {
                    Intent intent;
                    // On a ROM matched by RomUtils.isSpecialRom running OS 8.1.0, only a toast is
                    // shown and no settings screen is opened.
                    if ((RomUtils.isSpecialRom()) && "8.1.0".equals(DeviceInfoUtils.getOsVersion())) {
                        ToastUtil.showResource(R.string.permission_result);
                    } else {
                        // Sets AppApplication.skipSplashOnce before leaving for the system
                        // settings screen.
                        AppApplication.skipSplashOnce = true;
                        intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + AppApplication.getAppContext().getPackageName()));
                        // Request code 11 is the value onActivityResult checks for this screen.
                        startActivityForResult(intent, 11);
                    }
                } catch (Exception ex) {

                }
            } else {
                Hawk.put("KEY_SHOW_NET_FLOW_WINDOW", true);
                showNetFlowWindow();
            }
        } else {
            Hawk.put("KEY_SHOW_NET_FLOW_WINDOW", true);
            showNetFlowWindow();
        }
    }

    public final void disableNetFlowWindow() {
        Hawk.put("KEY_SHOW_NET_FLOW_WINDOW", false);
        FloatWindowManager.windowVisible = false;
        FloatWindowManager.getInstance().updateFlowLayoutVisibility();
    }

    /**
     * Shows the float window now; the polling service, started again, keeps its speed current.
     */
    public final void showNetFlowWindow() {
        FloatWindowManager.windowVisible = true;
        startService(new Intent(this, PollingService.class));
    }

    /**
     * Shows a loading dialog and sends the destroy request with the sid read through SpUtils; the
     * outcome is decided in the two callbacks.
     */
    public final void destroyAccount() {
        progressDialog = new LoadingDialog(this, "正在注销...", false, true);
        new DestroyAccountModel(new ResultListener() {
            @Override
            public void onFail(String message) {
                // Both callbacks check that the activity is not finishing or destroyed, because
                // the response may arrive after the user has left the screen.
                if (!UserSettingActivity.this.isFinishing() && !UserSettingActivity.this.isDestroyed()) {
                    progressDialog.dismiss();
                    // In the failure callback, the exit dialog is shown only when the message
                    // contains "timeout"; any other message shows a retry toast.
                    if (!TextUtils.isEmpty(message) && message.contains("timeout")) {
                        showDestroyAccountExitDialog();
                    } else {
                        ToastUtil.showShort("网络连接失败，请重试...");
                    }
                }
            }

            @Override
            public void onResponse(int code, String message) {
                if (!UserSettingActivity.this.isFinishing() && !UserSettingActivity.this.isDestroyed()) {
                    // The response callback hides the float window, stops PollingService, resets the
                    // stored reward and count values, sets KEY_SHOW_GUIDE and clears sid, whatever
                    // the code is.
                    FloatWindowManager.windowVisible = false;
                    stopService(new Intent(UserSettingActivity.this, PollingService.class));
                    //清除金币缓存
                    Hawk.put("KEY_FLOW_REWARD_GOLD", 0.0d);
                    Hawk.put("KEY_FLOW_COUNT", 0L);
                    Hawk.put("KEY_POWER_REWARD_GOLD", 0.0d);
                    Hawk.put("KEY_SHOW_GUIDE", true);

                    PreferenceHelper.getInstance(UserSettingActivity.this).putString("sid", "");
                    progressDialog.dismiss();
                    // Code 200 leads to the exit dialog and an analytics event; any other code
                    // shows the server message as a toast.
                    if (200 == code) {
                        showDestroyAccountExitDialog();
                        AnalyticsHelper.getInstance().trackEvent(UserSettingActivity.this, "count_into_destruction");
                    } else {
                        ToastUtil.showShort(message);
                    }
                }
            }
        }).destroyAccount(SpUtils.getString("sid", this));
    }

    /**
     * Returns false on the first denied entry; an empty results array returns true.
     */
    public final boolean allPermissionsGranted(final int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            // If permission is still missing, unchecking the switch fires its listener, which
            // calls disableNetFlowWindow and stores false.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !Settings.canDrawOverlays(getApplicationContext())) {
                {
                    ToastUtil.showResource(R.string.permission_result);
                    if (flowPopSwitch != null) {
                        flowPopSwitch.setChecked(false);
                    }
                }
            } else {
                // Reached when permission was granted, and also on SDK levels below M, where no
                // overlay permission check applies.
                Hawk.put("KEY_SHOW_NET_FLOW_WINDOW", true);
                showNetFlowWindow();
                AnalyticsHelper.getInstance().trackEvent(this, "count_set_xfc");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through backToMain, so the activity always returns by launching MainActivity
        // instead of popping the back stack.
        backToMain();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.destroyAccountTv:
                showDestroyAccountDialog();
                break;
            case R.id.exitAccountTv:
                showExitAccountDialog();
                break;
            case R.id.back:
                backToMain();
                break;

            // Rows built in initViews carry a ListBean tag; views without a tag are ignored.
            default:
                Object tag = v.getTag();
                if (tag == null) {
                    return;
                }
                HomeMeFeatures.DataBean.ListBean item = (HomeMeFeatures.DataBean.ListBean) tag;
                String taskKey = item.getUrl();
                // The url field is checked first: a virtual task is handled in the app, and
                // anything else opens X5WebViewActivity.
                if (TaskUtils.isVirtualTask(taskKey)) {
                    String taskName = TaskUtils.getTaskName(taskKey);
                    // The upgrade task only checks for an update when the row has a notice, which
                    // is also when initViews shows the dot.
                    if ("appUpgrade".equals(taskName)) {
                        if (!TextUtils.isEmpty(item.getNotice())) {
                            initUpdateApp();
                        } else {
                            ToastUtil.showShort("没有新版本");
                        }
                    } else {
                        DispatchActivity.start(this, taskName, item.getNotice() + "");
                    }
                } else {
                    Intent intent = new Intent(this, X5WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    // An empty url falls back to the bean's H5 url.
                    bundle.putString("Url", TextUtils.isEmpty(taskKey) ? item.getH5Url() : taskKey);
                    bundle.putString("Task", "Login");
                    bundle.putString("Title", item.getText());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_user_setting);

        initImmersionBar();
        initViews();
        // The analytics event is recorded after the views are built on every creation.
        AnalyticsHelper.getInstance().trackEvent(this, "count_into_function");
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // Code 1000 comes from requestStoragePermission; if any entry is denied, nothing happens
        // and the update check is skipped.
        if (requestCode == 1000) {
            if (allPermissionsGranted(grantResults)) {
                if (appUpdater != null) {
                    appUpdater.checkUpdate("3");
                }
            }
        }
    }

    //检查APP更新
    public final void initUpdateApp() {
        LogUtils.debug("AppUpdatePresenter", "initUpdateApp ------ ");
        // The presenter is created once and reused on later upgrade clicks.
        if (appUpdater == null) {
            appUpdater = new AppUpdatePresenter(this);
        }
        // Below Android M, permissions are granted at install, so the check runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
            } else {
                appUpdater.checkUpdate("3");
            }
        } else {
            appUpdater.checkUpdate("3");
        }
    }

    /**
     * Sets up ImmersionBar for this screen with white colour values before applying it.
     */
    public final void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.fitsSystemWindows(true);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.flymeOSStatusBarFontColor("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.init();
    }

    /**
     * Logout dialog: confirm clears sid, posts LogoutEvent and ends the process the same way as
     * the destroy exit dialog; cancel only dismisses it.
     */
    public final void showExitAccountDialog() {
        final CommonDialog exitDialog = new CommonDialog(this, false);
        exitDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, R.layout.dialog_exit_account, null);
        Button btnCancel = view.findViewById(R.id.leftBtn);
        Button btnConfirm = view.findViewById(R.id.rightBtn);

        startExitCountdown();

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                PreferenceHelper.getInstance(UserSettingActivity.this).putString("sid", "");
                EventBus.getDefault().post(new LogoutEvent(true));
                UserSettingActivity.this.finish();
                System.exit(0);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        exitDialog.setDialogView(view);
        exitDialog.show();
    }

    /**
     * Works like startDestroyCountdown, but counts down exitCountdown and unlocks the exitButton
     * field.
     */
    public final void startExitCountdown() {
        if (exitCountdown >= 0) {
            MainHandler.postDelayed(new Task() {
                @Override
                public void run() {
                    exitCountdown--;
                    startExitCountdown();
                }
            }, 1000L);
        } else {
            if (exitButton != null) {
                exitButton.setEnabled(true);
            }
        }
    }

    /**
     * Starts MainActivity with a fade transition, then finishes this activity so it leaves the
     * stack.
     */
    public final void backToMain() {
        startActivity(new Intent(UserSettingActivity.this, MainActivity.class));
        UserSettingActivity.this.overridePendingTransition(R.anim.zqb_anim_fade_in, R.anim.zqb_anim_fade_out);
        UserSettingActivity.this.finish();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestStoragePermission() {
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
        }
    }
}

/*
 * Shows the app version and lets the user delete their account through two timed dialogs. The back
 * arrow and the back key both finish the screen. The delete button opens a confirmation dialog,
 * and its confirm button stays disabled until a countdown on the main handler runs out. Confirming
 * sends the stored sid to DestroyAccountModel. A success outcome swaps the confirmation dialog for
 * a second exit dialog that an outside touch cannot dismiss, with its own countdown. Pressing exit
 * there blanks the sid, hands a LogoutEvent(true) to the default EventBus and closes the activity.
 */
package com.garrilix.wifi.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity;
import com.garrilix.thread.MainHandler;
import com.garrilix.thread.Task;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.LogoutEvent;
import com.garrilix.wifi.listener.ResultListener;
import com.garrilix.wifi.main.model.DestroyAccountModel;
import com.garrilix.wifi.utils.ToastUtil;
import com.garrilix.wifi.utils.PreferenceHelper;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.DeviceInfoUtils;
import com.garrilix.wifi.view.LoadingDialog;
import com.garrilix.wifi.view.CommonDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 关于软件
 */

public class AboutActivity extends BaseActivity {

    public TextView versionText;

    /**
     * Set to this in onCreate before anything else reads it; layout inflation, toasts' contexts
     * and the SpUtils lookups all go through it.
     */
    public Context context;

    /**
     * Kept as a field so showExitDialog can dismiss the confirmation dialog once the delete
     * request reports success.
     */
    public CommonDialog destroyDialog;

    /**
     * The confirm button and its countdown are fields because destroyCountdownTick runs later from
     * posted tasks and must reach them after showDestroyDialog has returned.
     */
    public Button rightButton;
    public int destroyCountdown;

    public Button exitButton;
    public int exitCountdown;
    /**
     * Start time of the delete request; it is only written to the debug log.
     */
    public long time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        initStatusBar();
        context = this;
        ImageView backView = findViewById(R.id.about_back);
        Button destroyAccountButton = findViewById(R.id.destroyAccountBtn);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        destroyAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDestroyDialog();
            }
        });
        versionText = findViewById(R.id.soft_versionName);
        versionText.setText("版本: " + DeviceInfoUtils.getVersionName(context));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled by finishing directly and returning true, so the superclass
        // never receives KEYCODE_BACK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void showDestroyDialog() {
        // A fresh dialog is built on every click, and the field is repointed to it.
        destroyDialog = new CommonDialog(this, true);
        destroyDialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(context, R.layout.dialog_destroy_account, null);
        Button leftButton = view.findViewById(R.id.leftBtn);
        rightButton = view.findViewById(R.id.rightBtn);
        // Confirm starts disabled, and the counter is reset to 5 each time the dialog opens, so
        // every opening gets the full wait.
        rightButton.setEnabled(false);
        destroyCountdown = 5;
        destroyCountdownTick();
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyDialog.dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAccountDestroy();
            }
        });
        destroyDialog.setDialogView(view);
        destroyDialog.show();
    }

    public final void destroyCountdownTick() {
        // The counter is checked before it is decremented, so a start of 5 posts at 5, 4, 3, 2, 1
        // and 0. That makes six one-second delays, and the button is enabled only when the counter
        // reaches -1.
        if (destroyCountdown >= 0) {
            MainHandler.postDelayed(new Task() {
                @Override
                public void run() {
                    destroyCountdown--;
                    destroyCountdownTick();
                }
            }, 1000);
        } else {
            // The button reference is null only if no dialog was ever built, so this guards a tick
            // running without one.
            if (rightButton != null) {
                rightButton.setEnabled(true);
            }
        }

    }

    public final void requestAccountDestroy() {
        LoadingDialog loadingDialog = new LoadingDialog(context, "正在注销...", false, true);
        time = System.currentTimeMillis();
        LogUtils.debug("AboutActivity", "Time Start" + time);
        new DestroyAccountModel(new ResultListener() {
            @Override
            public void onFail(String response) {
                // The callback can arrive after the user has left the screen, and no dialog or
                // toast is built for a finishing or destroyed activity.
                if (!isFinishing() && !isDestroyed()) {
                    // Only a non-empty response containing "timeout" leads to the exit dialog. Any
                    // other body, including an empty one, shows the network-failure toast instead.
                    if (!TextUtils.isEmpty(response) && response.contains("timeout")) {
                        showExitDialog();
                    } else {
                        ToastUtil.showShort("网络连接失败，请重试...");
                    }
                }
            }

            @Override
            public void onResponse(int errno, String errmsg) {
                if (!isFinishing() && !isDestroyed()) {
                    // errno 200 leads to the exit dialog. Every other code shows the server's
                    // message.
                    if (errno == 200) {
                        showExitDialog();
                    } else {
                        ToastUtil.showShort(errmsg);
                    }
                }
            }
        }).destroyAccount(SpUtils.getString("sid", context));
    }

    public final void showExitDialog() {
        if (destroyDialog != null) {
            destroyDialog.dismiss();
        }
        final CommonDialog exitDialog = new CommonDialog(this, false);
        // The false flag and setCanceledOnTouchOutside(false) leave the exit button as the
        // intended way out of this dialog.
        exitDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(context, R.layout.dialog_destroy_account_exit, null);
        exitButton = view.findViewById(R.id.exitBtn);
        exitButton.setEnabled(false);
        exitCountdown = 5;
        exitCountdownTick();
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                // The sid is blanked before the LogoutEvent is posted, so subscribers reacting to
                // the event already see the cleared value.
                PreferenceHelper.getInstance(context).putString("sid", "");
                EventBus.getDefault().post(new LogoutEvent(true));
                finish();
            }
        });
        exitDialog.setDialogView(view);
        exitDialog.show();
    }

    /**
     * Same schedule as destroyCountdownTick: from 5 the exit button is enabled after six
     * one-second steps.
     */
    public final void exitCountdownTick() {
        if (exitCountdown >= 0) {
            MainHandler.postDelayed(new Task() {
                @Override
                public void run() {
                    exitCountdown--;
                    exitCountdownTick();
                }
            }, 1000);
        } else {
            if (exitButton != null) {
                exitButton.setEnabled(true);
            }
        }

    }

    /**
     * Applies white (#ffffff) colour settings through one ImmersionBar instance for this activity;
     * init is called last, after every setter.
     */
    public final void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.fitsSystemWindows(true);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.flymeOSStatusBarFontColor("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.init();
    }
}

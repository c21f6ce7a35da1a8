/*
 * Builds the account ("me") page and handles its actions. It shows the app version, asks MeModel
 * for server menu rows, splits them into visible rows and settings rows, and renders the visible
 * ones as clickable BarViews. A row click goes to a native screen, DispatchActivity or a web view,
 * chosen by the row's task name or text. Destroying or leaving the account runs through dialogs
 * whose buttons unlock after one-second countdowns posted on MainHandler. Storage permission for
 * updates and the usage-access settings flow are matched to their results by request codes 1000
 * and 1025, and every path works through the hostActivity captured in onCreateView.
 */
package com.garrilix.wifi.feature.sample.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.ImmersionFragment;
import com.garrilix.thread.MainHandler;
import com.garrilix.thread.Task;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.bean.LogoutEvent;
import com.garrilix.wifi.dialog.fragment.RequestFlowPermissionDialogFragment;
import com.garrilix.wifi.listener.RequestCallback;
import com.garrilix.wifi.listener.ResultListener;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.SettingGuideActivity;
import com.garrilix.wifi.main.activity.UserSettingActivity;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.main.model.DestroyAccountModel;
import com.garrilix.wifi.update.AppUpdatePresenter;
import com.garrilix.wifi.utils.AdClickThrottle;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.AppUtil;
import com.garrilix.wifi.utils.DeviceInfoUtils;
import com.garrilix.wifi.utils.DisplayUtil;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.PreferenceHelper;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.TaskUtils;
import com.garrilix.wifi.utils.ToastUtil;
import com.garrilix.wifi.v.sample.SetMobileFlowActivity;
import com.garrilix.wifi.v.sample.TrafficRankActivity;
import com.garrilix.wifi.sample.model.MeModel;
import com.garrilix.wifi.view.BarView;
import com.garrilix.wifi.view.CommonDialog;
import com.garrilix.wifi.view.LoadingDialog;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves both the two account entries and every generated menu row, and
 * RequestCallback receives the MeModel answer.
 */
public class MineFragment extends ImmersionFragment implements View.OnClickListener, RequestCallback {
    public TextView titleText;
    public boolean hideBack;
    public LinearLayout taskLayout;
    public LoadingDialog progressDialog;
    public CommonDialog destroyDialog;
    public Button destroyButton;
    public Button exitButton;
    /**
     * Seconds left before the destroy confirm button is enabled; it counts down from 5 and stops
     * at -1.
     */
    public int destroyCountdown;
    public int exitCountdown;
    /**
     * Captured once in onCreateView and used by every later path in place of getActivity().
     */
    public Activity hostActivity;
    public RequestFlowPermissionDialogFragment permissionDialog;
    public AppUpdatePresenter appUpdater;
    /**
     * The server rows this page leaves out; the settings screen lists them.
     */
    public ArrayList<HomeMeFeatures.DataBean.ListBean> settingItems = new ArrayList<>();

    /**
     * Keeps hideBack in the arguments so it survives recreation; onCreateView reads it back, and
     * it defaults to false if missing.
     */
    public static MineFragment newInstance(boolean hideBack) {
        MineFragment fragment = new MineFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hideBack", hideBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets white status and navigation bars with dark text and icons so they stay readable on the
     * white page; nothing applies until init() runs.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(MineFragment.this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.ghpe(false);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.flymeOSStatusBarFontColor("#3d3d3d");
        immersionBar.l(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assigned before initViews, which needs the host for the version name, the sid lookup and
        // the row views.
        hostActivity = getActivity();
        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.fragment_mine, container, false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Must be read before initViews, which decides from it whether the back icon is
            // hidden.
            hideBack = arguments.getBoolean("hideBack", false);
        }
        initViews(root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void initViews(View root) {
        titleText = root.findViewById(R.id.text2);
        taskLayout = root.findViewById(R.id.taskLay);

        ImageView back_iv = root.findViewById(R.id.back_iv);
        if (hideBack) {
            back_iv.setVisibility(View.GONE);
        }
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a null host before finishing it.
                if (getHostActivity(MineFragment.this) != null) {
                    getHostActivity(MineFragment.this).finish();
                }
            }
        });

        // The title shows a fixed slogan on one line and "V" plus the version name on the next.
        titleText.setText("手机上网流量管理达人\nV" + DeviceInfoUtils.getVersionName(hostActivity));
        // The result comes back through onSuccess or onFail below, because this fragment is the
        // RequestCallback.
        new MeModel(this).fetchData(SpUtils.getString("sid", hostActivity), "2");

        //注销账号
        View destroyTv = root.findViewById(R.id.destroyAccountTv);
        // Both account entries share onClick, which tells them apart by view id.
        destroyTv.setOnClickListener(this);

        //退出登录
        View exitTv = root.findViewById(R.id.exitAccountTv);
        exitTv.setOnClickListener(this);

        // 开关为1时隐藏账号相关入口
        if (AppConfigModel.config.getHomeTabSwitch() == 1) {
            exitTv.setVisibility(View.GONE);
            destroyTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(Object obj, int requestId) {
        // The cast assumes the only request sent from here returns this list type. MeModel hands
        // over null when the answer has no "list", and the null check below then ends here.
        List<HomeMeFeatures.DataBean.ListBean> listBeans = obj == null ? null : filterMenuItems((List<HomeMeFeatures.DataBean.ListBean>) obj);
        if (listBeans == null) {
            return;
        }
        // Clearing first means a repeated answer replaces the rows rather than adding a second
        // set.
        taskLayout.removeAllViews();
        // filterMenuItems always inserts the traffic-rank row, so a non-null answer yields at
        // least one item and the layout ends up visible.
        taskLayout.setVisibility(listBeans.isEmpty() ? View.GONE : View.VISIBLE);
        // Every row is full width and 50 dp tall, converted to pixels for this screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(hostActivity, 50.0F));

        if (!listBeans.isEmpty()) {
            for (HomeMeFeatures.DataBean.ListBean beans : listBeans) {
                BarView barView = new BarView(hostActivity);
                barView.setLayoutParams(params);
                barView.setLeftText(beans.getText());
                TextView rightView = barView.getRightTextView();
                String noticeText = beans.getNotice();
                // The right text and red dot appear only when the row carries a notice; the notice
                // is followed by the current version name.
                if (!TextUtils.isEmpty(noticeText)) {
                    rightView.setText(noticeText + DeviceInfoUtils.getVersionName(AppApplication.getAppContext()));
                    rightView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            hostActivity.getResources().getDrawable(R.drawable.zqb_home_me_icon_dot), null);
                    rightView.setVisibility(View.VISIBLE);
                } else {
                    rightView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    rightView.setVisibility(View.GONE);
                }
                // A divider is drawn unless the row asks to hide it.
                barView.setLine(!beans.isHideDivider());
                // onClick reads the bean back from the tag, and a view with no tag ends there
                // after the id checks.
                barView.setTag(beans);
                barView.setOnClickListener(this);
                taskLayout.addView(barView);
            }
        }
    }

    @Override
    public void onFail(String errorMsg, int requestId) {
        // On failure the message is only shown as a toast, and any rows already on screen stay.
        ToastUtil.showShort(errorMsg);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The id checks do not return, so processing goes on to the tag check below.
        if (viewId == R.id.destroyAccountTv) {
            //注销账号
            showDestroyAccountDialog();
        } else if (viewId == R.id.exitAccountTv) {
            //退出登录
            showExitAccountDialog();
        }
        Object object = v.getTag();
        if (object == null) {
            return;
        }
        // The cast relies on tags being set only on rows built in onSuccess.
        HomeMeFeatures.DataBean.ListBean listBean = (HomeMeFeatures.DataBean.ListBean) object;
        String strUrl = listBean.getUrl();
        if (TaskUtils.isVirtualTask(strUrl)) {
            // 通过DispatchActivity去跳转不同的页面
            String taskName = TaskUtils.getTaskName(strUrl);
            // Task name and text choose the screen; "套餐设置" is matched by text before the "setting"
            // task name is checked.
            if ("appUpgrade".equals(taskName)) {
                // A non-empty notice is the only sign here that an update exists; without one the
                // user just sees a toast.
                if (!TextUtils.isEmpty(listBean.getNotice())) {
                    checkAppUpdate();
                } else {
                    ToastUtil.showShort("没有新版本");
                }
            } else {
                // 点击套餐设置条目
                if ("套餐设置".equals(listBean.getText())) {
                    Intent pageIntent = new Intent(hostActivity, SetMobileFlowActivity.class);
                    hostActivity.startActivity(pageIntent);
                    hostActivity.overridePendingTransition(R.anim.zqb_anim_fade_in, R.anim.zqb_anim_fade_out);
                } else if ("setting".equals(taskName)) {
                    Intent pageIntent = new Intent(hostActivity, UserSettingActivity.class);
                    // Passes the rows that the latest filterMenuItems call moved aside, so the
                    // settings screen lists them.
                    pageIntent.putExtra("HomeMeFeaturesList", settingItems);
                    hostActivity.startActivity(pageIntent);
                } else {
                    // When the notice is null, the concatenation turns it into the string "null"
                    // and not an empty string.
                    DispatchActivity.start(hostActivity, taskName, listBean.getNotice() + "");
                }
            }
        } else if ("流量使用排行".equals(listBean.getText())) {
            Intent pageIntent = new Intent(hostActivity, TrafficRankActivity.class);
            hostActivity.startActivity(pageIntent);
            hostActivity.overridePendingTransition(R.anim.zqb_anim_fade_in, R.anim.zqb_anim_fade_out);
        } else {
            // 跳转到默认的H5
            Intent pageIntent = new Intent(hostActivity, X5WebViewActivity.class);
            Bundle bundle = new Bundle();
            // The web page uses the row URL, or the h5Url when the URL is empty.
            bundle.putString("Url", TextUtils.isEmpty(strUrl) ? listBean.getH5Url() : strUrl);
            bundle.putString("Task", "Login");
            bundle.putString("Title", listBean.getText());
            pageIntent.putExtras(bundle);
            startActivity(pageIntent);
        }
    }

    //过滤掉不需要的
    public final List<HomeMeFeatures.DataBean.ListBean> filterMenuItems(List<HomeMeFeatures.DataBean.ListBean> listBeans) {
        List<HomeMeFeatures.DataBean.ListBean> tempList = new ArrayList<>();
        settingItems = new ArrayList<>();
        for (HomeMeFeatures.DataBean.ListBean listBean : listBeans) {
            if (!"悬浮球设置".equals(listBean.getText())
                    && !"联系客服".equals(listBean.getText())
                    && !"关于我们".equals(listBean.getText())
            ) {
                tempList.add(listBean);
            } else {
                settingItems.add(listBean);
            }
        }
        //添加item
        HomeMeFeatures.DataBean.ListBean item = new HomeMeFeatures.DataBean.ListBean();
        item.setText("流量使用排行");
        tempList.add(0, item);
        return tempList;
    }

    public final void checkAppUpdate() {
        LogUtils.d("AppUpdatePresenter", "initUpdateApp ------ ");
        // Created lazily and kept, so onRequestPermissionsResult can reuse it after the user
        // answers.
        if (appUpdater == null) {
            appUpdater = new AppUpdatePresenter(hostActivity);
        }
        // Below Android M the permission is granted at install time; from M on it is checked at
        // run time, and a missing grant leads to a request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
            appUpdater.checkUpdate("3");
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Only reached from the M-and-above branch, where the fragment's requestPermissions exists.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestStoragePermission() {//申请存储权限
        if (ContextCompat.checkSelfPermission(hostActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The code 1000 links this request to onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1000) {
            // If the user denies, nothing happens; appUpdater is already set, because
            // checkAppUpdate creates it before asking.
            if (allGranted(grantResults) && appUpdater != null) {
                appUpdater.checkUpdate("3");
            }
        }
    }

    /**
     * Returns false at the first denied entry; an empty array returns true.
     */
    public final boolean allGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    public final void showDestroyAccountDialog() {
        // No dialog is built once the host is finishing or destroyed, or the fragment is no longer
        // attached.
        if (isUnusable()) {
            return;
        }

        // Unlike the exit dialogs, this one can be dismissed by touching outside it.
        destroyDialog = new CommonDialog(hostActivity, true);
        destroyDialog.setCanceledOnTouchOutside(true);
        View destroyView = View.inflate(hostActivity, R.layout.dialog_destroy_account, null);
        Button cancelBtn = destroyView.findViewById(R.id.leftBtn);
        destroyButton = destroyView.findViewById(R.id.rightBtn);
        // The confirm button stays disabled until the countdown ends. From 5, posts go out at 5,
        // 4, 3, 2, 1 and 0, so it unlocks about six seconds after the dialog opens.
        destroyButton.setEnabled(false);
        destroyCountdown = 5;
        tickDestroyCountdown();
        //取消按钮的点击事件
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyDialog.dismiss();
            }
        });

        //确定按钮的点击事件
        destroyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutAccount();
            }
        });

        destroyDialog.setDialogView(destroyView);
        destroyDialog.show();
    }

    /**
     * Each tick posts the next one with a one second delay. The recursion stops once the counter
     * is negative. The tasks are not tied to the dialog, so they keep running after a dismiss,
     * until a newer dialog replaces the button they count down for.
     */
    public final void tickDestroyCountdown() {
        final Button button = destroyButton;
        if (destroyCountdown >= 0) {
            MainHandler.postDelayed(new Task() {
                @Override
                public void run() {
                    // A chain started for an earlier dialog sees a newer destroyButton and stops
                    // without changing the counter, so reopening restarts cleanly from 5.
                    if (button != destroyButton) return;
                    destroyCountdown--;
                    tickDestroyCountdown();
                }
            }, 1000L);
        } else {
            if (destroyButton != null) destroyButton.setEnabled(true);
        }
    }

    //退出账号
    public final void showExitAccountDialog() {
        if (isUnusable()) {
            return;
        }
        // This dialog can't be dismissed by an outside touch; only its two buttons close it.
        CommonDialog exitAccountDialog = new CommonDialog(hostActivity, false);
        exitAccountDialog.setCanceledOnTouchOutside(false);
        View exitView = View.inflate(hostActivity, R.layout.dialog_exit_account, null);
        Button backBtn = exitView.findViewById(R.id.leftBtn);
        Button existBtn = exitView.findViewById(R.id.rightBtn);
        tickExitCountdown();
        //确定按钮的点击事件
        existBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sid is cleared first so the account is signed out. LogoutEvent is posted
                // next, then the host is finished, and System.exit(0) ends the whole process.
                exitAccountDialog.dismiss();
                PreferenceHelper.getInstance(getHostActivity(MineFragment.this)).putString("sid", "");
                EventBus.getDefault().post(new LogoutEvent(true));
                getHostActivity(MineFragment.this).finish();
                System.exit(0);
            }
        });

        //返回按钮的点击事件
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitAccountDialog.dismiss();
            }
        });

        exitAccountDialog.setDialogView(exitView);
        exitAccountDialog.show();
    }

    public final void tickExitCountdown() {
        // Works like the destroy countdown but has no check for a replaced button, so each chain
        // runs until exitCountdown drops below zero.
        if (exitCountdown >= 0) {
            MainHandler.postDelayed(new Task() {
                @Override
                public void run() {
                    exitCountdown--;
                    tickExitCountdown();
                }
            }, 1000L);
        } else {
            if (exitButton != null) exitButton.setEnabled(true);
        }
    }

    //注销成功后的退出弹窗(清除登录信息并退出app)
    public final void showDestroyExitDialog() {
        // Removes the confirm dialog before showing the final exit dialog in its place.
        if (destroyDialog != null) {
            destroyDialog.dismiss();
        }
        CommonDialog exitDialog = new CommonDialog(hostActivity, false);
        exitDialog.setCanceledOnTouchOutside(false);
        View exitView = View.inflate(hostActivity, R.layout.dialog_destroy_account_exit, null);
        exitButton = exitView.findViewById(R.id.exitBtn);
        // The only way out of this dialog is its exit button, which unlocks after the same
        // six-second countdown from 5.
        exitButton.setEnabled(false);
        exitCountdown = 5;
        tickExitCountdown();
        //退出按钮的点击事件
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                PreferenceHelper.getInstance(getHostActivity(MineFragment.this)).putString("sid", "");
                EventBus.getDefault().post(new LogoutEvent(true));
                getHostActivity(MineFragment.this).finish();
                System.exit(0);
            }
        });
        exitDialog.setDialogView(exitView);
        exitDialog.show();
    }

    public final void logoutAccount() {
        // Kept in a field so the result callbacks can dismiss it through getProgressDialog.
        progressDialog = new LoadingDialog(hostActivity, "正在注销...", false, true);
        //注销账号
        new DestroyAccountModel(new ResultListener() {
            @Override
            public void onFail(String message) {
                // The answer may arrive after the fragment has gone, so nothing is touched in that
                // case.
                if (isFragmentUnusable(MineFragment.this)) {
                    return;
                }
                getProgressDialog(MineFragment.this).dismiss();
                // A failure whose message contains "timeout" is handled as a success and goes to
                // the exit dialog; any other failure asks the user to retry.
                if (!TextUtils.isEmpty(message) && message.contains("timeout")) {
                    onLogoutSucceeded(MineFragment.this);
                } else {
                    ToastUtil.showShort("网络连接失败，请重试...");
                }
            }

            @Override
            public void onResponse(int code, String msg) {
                if (isFragmentUnusable(MineFragment.this)) {
                    return;
                }
                // The guide flag is set and the sid cleared for every response code, before 200 is
                // checked; a code other than 200 only shows the server message.
                Hawk.put("KEY_SHOW_GUIDE", Boolean.TRUE);
                PreferenceHelper.getInstance(getHostActivity(MineFragment.this)).putString("sid", "");
                getProgressDialog(MineFragment.this).dismiss();
                if (code == 200) {
                    onLogoutSucceeded(MineFragment.this);
                    // The analytics event is sent only for a successful destroy.
                    AnalyticsHelper.getInstance().trackEvent(getHostActivity(MineFragment.this), "count_into_destruction");
                } else {
                    ToastUtil.showShort(msg);
                }
            }
        }).destroyAccount(SpUtils.getString("sid", hostActivity));
    }

    /**
     * True if the host is missing, finishing or destroyed, or the fragment is not added or is
     * detached.
     */
    public final boolean isUnusable() {
        return hostActivity == null
                || hostActivity.isFinishing()
                || hostActivity.isDestroyed()
                || !isAdded()
                || isDetached();
    }

    public final void showUsagePermissionDialog() {
        if (hostActivity == null || hostActivity.isFinishing()
                || hostActivity.isDestroyed() || !isAdded()) {
            return;
        }
        // Rapid repeat taps are dropped by the throttle.
        if (!AdClickThrottle.canTap()) {
            return;
        }
        // A single dialog instance is reused and shown again only when it is not already showing;
        // the OK listener is set again on every call.
        if (permissionDialog == null) {
            permissionDialog = RequestFlowPermissionDialogFragment.newInstance();
            permissionDialog.show(getChildFragmentManager(), "RequestPermissionDialog");
        } else if (!permissionDialog.isShown()) {
            permissionDialog.show(getChildFragmentManager(), "RequestPermissionDialog");
        }

        permissionDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUsageAccessSettings();
            }
        });
    }

    public final void openUsageAccessSettings() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // Code 1025 makes onActivityResult re-check the permission when the user comes back from
        // the settings screen.
        startActivityForResult(intent, 1025);
        // One second after opening the system settings, the guide screen is started on top, unless
        // the host has gone by then.
        MainHandler.postDelayed(new Task() {
            @Override
            public void run() {
                if (getHostActivity(MineFragment.this) == null || getHostActivity(MineFragment.this).isFinishing() ||
                        getHostActivity(MineFragment.this).isDestroyed()) {
                    return;
                }
                Intent guideIntent = new Intent(getHostActivity(MineFragment.this), SettingGuideActivity.class);
                startActivity(guideIntent);
            }
        }, 1000L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (hostActivity == null) {
            return;
        }
        // resultCode is ignored; the permission itself is checked again instead.
        if (requestCode == 1025) {
            if (AppUtil.hasUsageStatsPermission(hostActivity)) {
                onUsagePermissionResult(true);
            } else {
                ToastUtil.showShort("读取应用信息权限拒绝，无法查询流量使用情况！");
            }
        }
    }

    /**
     * A grant needs nothing more; a refusal shows the explanation dialog again.
     */
    public final void onUsagePermissionResult(boolean granted) {
        if (granted) {
            return;
        }

        showUsagePermissionDialog();
    }

    /**
     * These static helpers let the anonymous listeners reach fields and methods through an
     * explicit fragment reference.
     */
    public static Activity getHostActivity(MineFragment fragment) {
        return fragment.hostActivity;
    }

    public static LoadingDialog getProgressDialog(MineFragment fragment) {
        return fragment.progressDialog;
    }

    public static CommonDialog getDestroyDialog(MineFragment fragment) {
        return fragment.destroyDialog;
    }

    public static void onLogoutSucceeded(MineFragment fragment) {
        fragment.showDestroyExitDialog();
    }

    public static void onDestroyConfirmed(MineFragment fragment) {
        fragment.logoutAccount();
    }

    public static void onExitCountdownTick(MineFragment fragment) {
        fragment.tickExitCountdown();
    }

    public static void onDestroyTick(MineFragment fragment) {
        fragment.tickDestroyCountdown();
    }

    public static void onPermissionConfirmed(MineFragment fragment) {
        fragment.openUsageAccessSettings();
    }

    public static boolean isFragmentUnusable(MineFragment fragment) {
        return fragment.isUnusable();
    }

    /**
     * Returns the value from before the decrement: with a count of 5 it returns 5 and leaves 4.
     */
    public static int decrementDestroyCountdown(MineFragment fragment) {
        return fragment.destroyCountdown--;
    }

    public static int decrementExitCountdown(MineFragment fragment) {
        return fragment.exitCountdown--;
    }
}

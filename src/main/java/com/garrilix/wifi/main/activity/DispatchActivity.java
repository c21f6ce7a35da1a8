/*
 * Acts as a screen-less router. Callers start it through start or startWithPosition, which pack a
 * type, optional data and a position under fixed extras keys with the "DISPATCH_ACTION" action.
 * onCreate checks the click throttle and the intent's shape, copies the extras into fields, and
 * dispatchByType runs the action for that type. It then always finishes with a fade. Only
 * "jump2mp", "about" and "netTest" open something; the video and share types just record
 * analytics events, and unknown types simply finish.
 */
package com.garrilix.wifi.main.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.garrilix.wifi.R;
import com.garrilix.wifi.s.activity.NetActivity;
import com.garrilix.wifi.utils.ToastUtil;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.AdClickThrottle;

/**
 * @description:页面跳转
 */
public class DispatchActivity extends FragmentActivity {

    public String type;
    public String data;
    public int position;
    public String taskId;
    public String adTaskId;

    public static void startWithPosition(Context context, String type, String data, int position) {
        // Returns silently on a null context or empty type, since onCreate would reject an intent
        // without a type anyway.
        if (context == null || TextUtils.isEmpty(type)) return;
        Intent intent = new Intent(context, DispatchActivity.class);
        intent.putExtra("DISPATCH_TYPE", type);
        intent.putExtra("DISPATCH_DATA", data);
        intent.putExtra("DISPATCH_POSITION", position);
        intent.setAction("DISPATCH_ACTION");
        context.startActivity(intent);
    }


    /**
     * Same as startWithPosition minus the position extra; onCreate then reads position as 0,
     * getInt's default for a missing key.
     */
    public static void start(Context context, String type, String data) {
        if (context == null || TextUtils.isEmpty(type)) return;
        Intent intent = new Intent(context, DispatchActivity.class);
        intent.putExtra("DISPATCH_TYPE", type);
        intent.putExtra("DISPATCH_DATA", data);
        intent.setAction("DISPATCH_ACTION");
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!AdClickThrottle.canDispatchClick()){
            finish();
            return;
        }
        Intent intent = getIntent();
        // An intent from anywhere other than the start helpers, lacking the action or extras, ends
        // the activity without dispatching.
        if (intent == null || intent.getAction() == null || !intent.getAction().equals("DISPATCH_ACTION") || intent.getExtras() == null) {
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        // The type must be present and non-empty because dispatchByType switches on it, and a
        // switch on a null String throws.
        if (bundle == null || !bundle.containsKey("DISPATCH_TYPE") || TextUtils.isEmpty(bundle.getString("DISPATCH_TYPE"))) {
            finish();
            return;
        }
        type = bundle.getString("DISPATCH_TYPE");
        data = bundle.getString("DISPATCH_DATA");
        position = bundle.getInt("DISPATCH_POSITION");
        // Task ids fall back to empty strings when absent; in this class they appear only in the
        // log line.
        taskId = bundle.getString("DISPATCH_TASK_ID", "");
        adTaskId = bundle.getString("DISPATCH_AD_TASK_ID", "");
        dispatchByType(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void dispatchByType(Bundle bundle) {
        LogUtils.info("JLSdk", "dispatchActivity mType = " + type + " mTaskId = " + taskId + " mData = " + data + " mDownLoadTaskId = " + adTaskId + " mPosition = " + position);
        switch (type) {
            case "jump2mp":
                copyAndOpenWeChat(this, "" + data);
                break;
            case "rewardVideo":
            case "jlvideo":
            case "index_rewardVideo":
            case "index_tencentVideo":
                AnalyticsHelper.getInstance().trackEvent(this, "count_into_quwei_video");
                break;
            case "about":
                handleAbout(bundle);
                break;
            case "netTest":
                startActivity(new Intent(this, NetActivity.class));
                break;
            case "share":
                AnalyticsHelper.getInstance().trackEvent(this, "count_into_Friend");
                break;
            default:
                break;
        }
        // Finishing follows every branch, including after starting WeChat or AboutActivity, so
        // this activity never remains on the back stack.
        finish();
        overridePendingTransition(R.anim.zqb_anim_fade_in, R.anim.zqb_anim_fade_out);
    }

    /**
     * 复制公众号id跳转微信
     */
    public final void copyAndOpenWeChat(Context context, String accountId) {
        try {
            // The account id is copied to the clipboard before WeChat is launched. If WeChat is not
            // installed, ActivityNotFoundException is caught, and the id stays copied while a
            // different toast explains the problem.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(accountId + "");
            ToastUtil.showShort("公众号已复制成功，请到微信搜索关注");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName component = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is added so WeChat's launcher screen opens in its own task rather than on
            // top of this short-lived activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(component);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.postShort("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    public final void handleAbout(Bundle bundle) {
        // A null bundle closes the activity instead of opening AboutActivity.
        if (bundle == null) {
            finish();
            return;
        }
        startActivity(new Intent(this, AboutActivity.class));
    }
}

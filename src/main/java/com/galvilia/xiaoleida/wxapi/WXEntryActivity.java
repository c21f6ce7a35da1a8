/*
 * Receives WeChat OpenSDK authorization callbacks. onCreate registers the app, hands the launching
 * intent to the SDK, and closes at once if the WeChat client is not reported as installed.
 * onNewIntent routes later intents through the same SDK handler. onResp finishes the activity in
 * every branch. A successful result's code goes out either as a broadcast scoped to this app's
 * package or as a LoginEvent on EventBus, chosen by the response state. isFirstStart makes any
 * resume after the first close the activity even when no callback arrives.
 */
package com.galvilia.xiaoleida.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garrilix.wifi.bean.LoginEvent;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ToastUtil;
import com.galvilia.xiaoleida.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 不去这个界面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Starts true, but onCreate clears it before the first onResume. That resume flips it back to
     * true, so any later resume finishes the activity.
     */
    public boolean isFirstStart = true;

    // IWXAPI 是第三方app和微信通信的openapi接口
    public IWXAPI api;

    public String logTag = "JLWXEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // handleIntent parses the WeChat result carried by the launching intent and dispatches it
        // to onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);

        if(!isWxInstalled(WXEntryActivity.this,api)){
            finish();
        }
        isFirstStart = false;
    }

    /**
     * Reports installed only when the SDK says the WeChat client is present, and shows a short
     * toast otherwise.
     */
    public final boolean isWxInstalled(Context context, IWXAPI api) {
        boolean isInstall = false;
        if (api.isWXAppInstalled()) {
            if (api.isWXAppInstalled()) {
                isInstall = true;
            }
        }
        if (!isInstall) {
            ToastUtil.showShort("微信客户端未安装，请确认");
        }
        return isInstall;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent in step with the result being handled when this
        // instance is reused instead of recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResume() {
        // Trace: onCreate leaves false, the first resume sets true, and a second resume finishes
        // without waiting for a response.
        if (isFirstStart) {
            finish();
        } else {
            isFirstStart = !isFirstStart;
        }
        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onReq(BaseReq req) {

        LogUtils.logDebug(logTag,"------- req.getType() " + req.getType());

        req.getType();
    }

    @Override
    public void onResp(BaseResp resp) {

        LogUtils.logDebug(logTag,"------- resp.errCode " + resp.errCode );

        // Each case calls finish, so one response always ends the activity.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                Toast.makeText(this, R.string.auth_failure, Toast.LENGTH_SHORT).show();
                LogUtils.logDebug(logTag,"------- ERR_AUTH_DENIED  ");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
                LogUtils.logDebug(logTag,"------- BaseResp.ErrCode.ERR_USER_CANCEL   ");
                break;
            case BaseResp.ErrCode.ERR_OK:
                // state 为 wechat_sdk_bind 时通过广播传回 code，否则作为登录事件发出
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                final String code = authResp.code;
                if(authResp.state.equals("wechat_sdk_bind")){
                    Intent intent=new Intent().putExtra("wechat_code",code);
                    intent.setAction("com.updata.personal");
                    // setPackage limits delivery to receivers inside this app, so other apps
                    // listening for the same action do not get the code.
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }else {
                    EventBus.getDefault().post(new LoginEvent(true, code));
                    Toast.makeText(this, R.string.auth_success, Toast.LENGTH_SHORT).show();
                }

                finish();

                break;
            // Any other error code closes the activity with only a debug log and no toast.
            default:
                finish();
                LogUtils.logDebug(logTag,"------- quxiao ");
                break;
        }
    }
}

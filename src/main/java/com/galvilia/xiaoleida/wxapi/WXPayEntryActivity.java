/*
 * Receives WeChat Pay results from the OpenSDK and relays them to the rest of the app over
 * EventBus. onCreate and onNewIntent pass each incoming intent to an SDK instance built from the
 * static appId, which then calls onResp. onResp logs the outcome, posts a PayResultsEvent for
 * responses of type 5, and finishes the activity for every response.
 */
package com.galvilia.xiaoleida.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.garrilix.wifi.bean.PayResultsEvent;
import com.garrilix.wifi.utils.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    /**
     * Read only in onCreate when the SDK instance is created, so it must be set before this
     * activity starts; it defaults to an empty string.
     */
    public static String appId="";
    public IWXAPI api;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, appId);
		api.handleIntent(getIntent(), this);
	}

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }
	@Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.logInfo("WXPayEntryActivity","onPayFinish, errCode = " + resp.errCode);

        if (resp.getType() == 5) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                LogUtils.logInfo("WXPayEntryActivity","支付成功");
            } else if (resp.errCode == -1) {
                LogUtils.logInfo("WXPayEntryActivity","支付失败");
            } else {
                LogUtils.logInfo("WXPayEntryActivity","取消支付");
            }
            // The raw errCode is posted, so subscribers receive the exact code rather than the
            // three-way split used for logging.
            EventBus.getDefault().post(new PayResultsEvent(resp.errCode));
        }
        finish();
    }
}

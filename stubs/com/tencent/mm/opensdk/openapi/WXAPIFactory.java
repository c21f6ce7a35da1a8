// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): no WeChat app is on these machines, so the stand-in plays the installed app: login answers a fresh authorisation code, payment answers cancelled (unpaid).
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

public class WXAPIFactory {

    /**
     * Unlike the SDK, which keeps appId to name the calling app to WeChat, this stub drops it, and
     * the returned object never contacts WeChat.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInWXAPI(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWXAPI(context);
    }

    /** Answers each request by starting <package>.wxapi.WXEntryActivity or WXPayEntryActivity with the answer in the extras. */
    private static class StandInWXAPI implements IWXAPI {

        private static final String EXTRA_TYPE = "stand_in_wx_resp_type";
        private static final String EXTRA_ERR_CODE = "stand_in_wx_resp_err_code";
        private static final String EXTRA_CODE = "stand_in_wx_resp_code";
        private static final String EXTRA_STATE = "stand_in_wx_resp_state";

        private final Context context;

        StandInWXAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            // This always gives true with no check, while the SDK gives false when registration
            // with WeChat fails.
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            String packageName = context.getPackageName();
            Intent intent = new Intent();
            if (req instanceof SendAuth.Req) {
                // The user agrees: a new authorisation code, the request's state handed back.
                intent.setClassName(packageName, packageName + ".wxapi.WXEntryActivity");
                intent.putExtra(EXTRA_TYPE, req.getType());
                intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                intent.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
                intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            } else if (req instanceof PayReq) {
                // Nothing is paid: the payment ends as cancelled by the user.
                intent.setClassName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                intent.putExtra(EXTRA_TYPE, req.getType());
                intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            } else {
                // Any request other than login or payment, such as a share, gives false here,
                // whereas the SDK passes it on to WeChat.
                return false;
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            BaseResp resp;
            if (type == 5) { // payment (PayReq.getType())
                resp = new PayResp();
            } else {
                SendAuth.Resp authResp = new SendAuth.Resp();
                authResp.code = intent.getStringExtra(EXTRA_CODE);
                authResp.state = intent.getStringExtra(EXTRA_STATE);
                resp = authResp;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            handler.onResp(resp);
            return true;
        }
    }
}

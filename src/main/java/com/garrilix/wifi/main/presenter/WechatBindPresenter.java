/*
 * Connects a withdraw fragment to the user-info, withdraw and phone-auth models, and runs the
 * WeChat account-binding chain. Every server call uses sessionId, which is read once from the
 * stored "sid" value in the constructor. Binding runs in this order: sendAuthRequest sends an auth
 * request through the WeChat SDK; getWeiXinInfo trades the returned code for an openid and access
 * token; getThirdPartBindInfo fetches the user profile; and bindWechatAccount sends that profile
 * to the server. Network replies arrive off the main thread, and each is moved onto the UI thread
 * with runOnUiThread before the next step or any toast.
 */
package com.garrilix.wifi.main.presenter;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.UserInfo;
import com.garrilix.wifi.bean.WechatBean;
import com.garrilix.wifi.bean.WithdrawResult;
import com.garrilix.wifi.listener.ResponseListener;
import com.garrilix.wifi.listener.ResultListener;
import com.garrilix.wifi.main.fragment.AtmWithdrawFragment;
import com.garrilix.wifi.main.model.BindWechatModel;
import com.garrilix.wifi.main.model.LoginModel;
import com.garrilix.wifi.main.model.WithdrawModel;
import com.garrilix.wifi.auth.model.PhoneAuthModel;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WechatBindPresenter implements ResponseListener<WithdrawResult> {
    public String tag = "AtmWithDrawPresenter";

    public Activity activity;
    public AtmWithdrawFragment withdrawFragment;
    public LoginModel userInfoModel;
    public final WithdrawModel withdrawModel;

    public PhoneAuthModel phoneAuthModel;
    public IWXAPI wxApi;
    /**
     * This is fixed at construction, so a later change to the stored "sid" is not seen by this
     * instance.
     */
    public final String sessionId;


    public WechatBindPresenter(Activity activity, AtmWithdrawFragment withdrawFragment) {
        this.activity = activity;
        this.withdrawFragment = withdrawFragment;
        // Each model is given this presenter as its callback, so model results come back through
        // the onSuccess, onFail, handleUserInfo and handleEvent methods below.
        userInfoModel = new LoginModel(this);
        withdrawModel = new WithdrawModel(this);
        phoneAuthModel = new PhoneAuthModel(this);
        sessionId = SpUtils.getString("sid", this.activity);

    }

    /**
     * api访问网络结果回调
     *
     * @param msg
     * @param errorCode
     */
    public void onFailure(String msg, int errorCode) {
        // This routes to the fragment's onFail, whereas onFail and showFailure route to
        // onVerifyFailed with the arguments swapped to (code, message).
        if (withdrawFragment != null) withdrawFragment.onFail(msg, errorCode);
    }

    /*
    * 刷新界面信息
    * */
    public void loadUserInfo() {
        if (userInfoModel != null) {
            // The second argument is "ltv" when AppApplication.isLtvMode is set and "1" otherwise.
            userInfoModel.fetchUserInfo(sessionId, AppApplication.isLtvMode ? "ltv" : "1");


        }
    }

    @Override
    public void onSuccess(WithdrawResult result, int code) {
        if (withdrawFragment != null) withdrawFragment.onWithdrawResult(code, result);
    }

    public void requestAuth(String phone) {
        if (phoneAuthModel != null)
            phoneAuthModel.requestAuthState(sessionId, phone);
    }

    /**
     * 模式111返回消息值
     *
     * @param result
     * @param requestType
     */
    public void handleUserInfo(Object result, int requestType) {
        // Only request type 111 with a UserInfo result is forwarded; a null result fails the
        // instanceof test and is dropped.
        if (requestType == 111 && result instanceof UserInfo)
            if (withdrawFragment != null)
                withdrawFragment.onUserInfo((UserInfo) result);
    }

    public void requestWithdraw(String money, String withdrawId, String type) {
        if (withdrawModel != null)
            withdrawModel.withdraw(sessionId, money, withdrawId, type);
    }

    @Override
    public void onFail(String msg, int errorCode) {
        if (withdrawFragment != null)
            withdrawFragment.onVerifyFailed(errorCode, msg);
    }

    public void showFailure(String msg, int errorCode) {
        if (withdrawFragment != null)
            withdrawFragment.onVerifyFailed(errorCode, msg);
    }

    public void handleEvent(Object result, int requestType) {
        // Request type 211 is treated as a successful verification, and any other type is ignored.
        if (requestType == 211) {
            if (withdrawFragment != null)
                withdrawFragment.onVerifySuccess();
        }
    }

    public final void initWxApi() {
        // The same app id is passed both when creating the API object and when registering the
        // app.
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_bind";
        // The API is created lazily, so sendAuthRequest works even when initWxApi was never
        // called.
        if (wxApi == null) {
            initWxApi();
        }
        wxApi.sendReq(req);
        // The global flag is set only after sendReq has been called.
        AppApplication.isWechatBindRequest = true;

    }


    public void getWeiXinInfo(String code) {
        OkHttpClient client = createHttpClient();
        // This is the OAuth exchange query, in which code is the authorization code the WeChat
        // reply delivered to the caller.
        String url = "?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code
                + "&grant_type=authorization_code";
        // The base URL comes from the system property app.wechat.api, with the public API host as
        // the default. The request goes to that base plus "sns/oauth2/access_token" plus the query
        // above.
        client.newCall(new Request.Builder().url(System.getProperty("app.wechat.api", "https://api.weixin.qq.com/") + "sns/oauth2/access_token" + url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged here, so the binding chain stops without
                // telling the user.
                Log.d("TAG", "网络连接失败，请重试...");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's callback thread, and only the finished string is
                // passed to the UI thread.
                String unicodeStr = response.body().string();
                final String responseStr = new String(unicodeStr.getBytes("UTF-8"), "UTF-8");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // the response carries the access token, so it is not logged
                        Log.d(tag, "---------- responseStr getWeiXinInfo received");

                        try {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            // getString throws JSONException when a key is absent, for example in
                            // an error reply without openid. The exception is caught below, so the
                            // chain simply stops.
                            String openId = jsonObject.getString("openid");
                            String accessToken = jsonObject.getString("access_token");
                            getThirdPartBindInfo(openId, accessToken);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
            }
        });
    }

    /**
     * Each call builds a new client. The interceptor copies every outgoing request and adds four
     * headers before sending it on.
     */
    public static OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request().newBuilder().addHeader("Content-Type", "application/json;charset=UTF-8")
                        .addHeader("Accept-Encoding", "gzip, deflate")
                        .addHeader("Connection", "keep-alive")
                        .addHeader("Accept", ":application/json")
                        .build();
                return chain.proceed(request);
            }
        }).build();
    }


    public void getThirdPartBindInfo(String openId, String accessToken) {
        OkHttpClient client = createHttpClient();
        // This query asks for the profile in zh_CN using the token and openid from the previous
        // step.
        String url = "?lang=zh_CN&" + "access_token=" + accessToken
                + "&openid=" + openId;
        client.newCall(new Request.Builder().url(System.getProperty("app.wechat.api", "https://api.weixin.qq.com/") + "sns/userinfo" + url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the token step, a failure here is shown to the user as a toast.
                        ToastUtil.showShort("网络连接失败，请重试...");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String unicodeStr = response.body().string();
                final String responseStr = new String(unicodeStr.getBytes("UTF-8"), "UTF-8");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(tag, "---------- responseStr getThirdPartBindInfo =" + responseStr);
                        // Gson returns null for an empty body, and in that case binding is
                        // skipped.
                        WechatBean wechatBean = new Gson().fromJson(responseStr, WechatBean.class);
                        if (wechatBean == null) {
                            return;
                        }
                        bindWechatAccount(wechatBean);
                    }
                });
            }
        });
    }

    /**
     * Sends the WeChat profile to the server through BindWechatModel under the current sessionId
     * and reports the outcome to the fragment.
     */
    public void bindWechatAccount(final WechatBean wechatBean) {
        BindWechatModel bindWechatModel = new BindWechatModel(new ResultListener() {
            @Override
            public void onFail(String errMsg) {

                if (withdrawFragment != null)
                    withdrawFragment.onVerifyFailed(0, "绑定失败，请稍后再试！");
            }

            @Override
            public void onResponse(int errorCode, String msg) {
                // Only code 200 counts as bound. Any other code, or onFail, shows the same failure
                // message with code 0.
                if (errorCode == 200) {
                    ToastUtil.showShort("绑定成功！");
                    if (withdrawFragment != null)
                        withdrawFragment.onBindWechat(wechatBean);
                    // After a successful bind, a refresh targeted at POSITION_HOME_ME is posted on
                    // the default EventBus.
                    EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_ME));
                } else {
                    if (withdrawFragment != null)
                        withdrawFragment.onVerifyFailed(0, "绑定失败，请稍后再试！");
                }
            }
        });
        bindWechatModel.bindWechat(sessionId, wechatBean);
    }


}

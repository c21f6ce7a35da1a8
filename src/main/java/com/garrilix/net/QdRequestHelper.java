/*
 * Issues the app's API calls asynchronously and routes each outcome to a ResponseCallback. Each
 * request method builds its parameter map through ApiParams, gets the shared ApiService from
 * NetworkClient, and enqueues the call. Enqueueing records the call→callback pair in callbackMap
 * under a lock. When Retrofit reports a result, the callback is removed from the map first; if no
 * entry is found, as after cancelAll, nothing is delivered. A successful HTTP reply whose body
 * passes isSuccess goes to onSuccess, and every other outcome goes to onError, flagged true only
 * when the server's own status reported the failure.
 */
package com.garrilix.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QdRequestHelper {

    /**
     * Holds callbacks for calls that are still in flight. Every read and write locks on the map
     * itself, because cancelAll and the Retrofit callbacks touch it besides enqueue.
     */
    public Map<Call<? extends QdResponse>, ResponseCallback> callbackMap = new HashMap<>();

    /**
     * The first emptyValue flag is true only for the agreement, phone-binding, umeng-verify, gold
     * and send-code requests; the second flag is false for every request.
     */
    public void getAgreement(@NonNull final ResponseCallback callback) {

        // Starts from an empty sorted map, so the posted data holds only what buildPostData adds.
        TreeMap<String, String> data = new TreeMap<>();
        data = ApiParams.buildPostData(data);

        NetworkClient client = NetworkClient.getInstance();
        Call<? extends QdResponse> call = client.getApiService().getAgreement(ApiParams.emptyValue(true, false), data);
        enqueueCall(call, callback);
    }

    public void getRedAmount(String uid, String aid, @NonNull final ResponseCallback callback) {

        Map<String, String> data = ApiParams.buildAidParams(uid, aid);
        NetworkClient client = NetworkClient.getInstance();
        Call<? extends QdResponse> call = client.getApiService().getRedAmount(ApiParams.emptyValue(false, false), data);
        enqueueCall(call, callback);
    }

    /**
     * The full parameter map is logged before sending. The user-info, withdraw, WeChat-binding,
     * withdraw-list, clear-user and app-config requests do the same.
     */
    public void getPageAd(String uid, String type, @NonNull final ResponseCallback callback) {
        Map<String, String> data = ApiParams.buildRecordParams(uid, type);
        NetworkClient client = NetworkClient.getInstance();
        Call<QdResponse> call = client.getApiService().getPageAd(ApiParams.emptyValue(false, false), data);
        LogUtils.i("BBZRequest", "postData:" + data.toString());
        enqueueCall(call, callback);
    }


    public void getUserInfo(String uid, String type, @NonNull final ResponseCallback callback) {

        Map<String, String> data = ApiParams.buildUidTypeParams(uid, type);
        NetworkClient client = NetworkClient.getInstance();
        Call<? extends QdResponse> call = client.getApiService().getUserInfo(ApiParams.emptyValue(false, false), data);
        LogUtils.i("BBZRequest", "postData:" + data.toString());
        enqueueCall(call, callback);
    }

    /**
     * The money amount is passed through as a string, unchanged, into the withdraw parameters.
     */
    public void withdraw(String uid, String money, String withdrawId, String type, @NonNull final ResponseCallback callback) {

        Map<String, String> data = ApiParams.buildWithdrawParams(uid, money, withdrawId, type);
        NetworkClient client = NetworkClient.getInstance();
        Call<? extends QdResponse> call = client.getApiService().withdraw(ApiParams.emptyValue(false, false), data);
        LogUtils.i("BBZRequest", "postData:" + data.toString());
        enqueueCall(call, callback);
    }

    /**
     * Each WeChat profile field is forwarded as given into one parameter map for the bindWx call.
     */
    public void bindWechat(String uid, String unionid, String openid, String nickname,
                           String headimgurl, String sex, String province, String city, @NonNull final ResponseCallback callback) {

        Map<String, String> data = ApiParams.buildWechatUserParams(uid, unionid, openid, nickname, headimgurl, sex, province, city);
        NetworkClient client = NetworkClient.getInstance();
        Call<QdResponse> call = client.getApiService().bindWx(ApiParams.emptyValue(false, false), data);
        LogUtils.i("BBZRequest", "postData:" + data.toString());
        enqueueCall(call, callback);
    }

    public void bindPhone(String uid, String phone, String code, @NonNull final ResponseCallback callback) {

        Map<String, String> data = ApiParams.buildVerifyParams(uid, phone, code);
        NetworkClient client = NetworkClient.getInstance();
        Call<QdResponse> call = client.getApiService().bindPhone(ApiParams.emptyValue(true, false), data);
        enqueueCall(call, callback);
    }


    public void umengVerify(String uid, String token, @NonNull final ResponseCallback callback) {

        Map<String, String> data = ApiParams.buildTokenParams(uid, token);
        NetworkClient client = NetworkClient.getInstance();
        Call<QdResponse> call = client.getApiService().umengVerify(ApiParams.emptyValue(true, false), data);
        enqueueCall(call, callback);
    }

    public void getGold(String uid, String deviceId, String taskId, @NonNull final ResponseCallback callback) {

        Map<String, String> data = ApiParams.buildTaskParams(uid, deviceId, taskId);
        NetworkClient client = NetworkClient.getInstance();
        Call<? extends QdResponse> call = client.getApiService().getGold(ApiParams.emptyValue(true, false), data);
        enqueueCall(call, callback);
    }

    public void sendCode(String uid, String phone, @NonNull final ResponseCallback callback) {

        Map<String, String> data = ApiParams.buildPhoneParams(uid, phone);
        NetworkClient client = NetworkClient.getInstance();
        Call<QdResponse> call = client.getApiService().sendCode(ApiParams.emptyValue(true, false), data);
        enqueueCall(call, callback);
    }

    /**
     * Uses enqueueCallPlain, so a server-reported error passes body.getMsg() through as is,
     * without the fallback that reads msg from the result.
     */
    public void getBanner(String uid, String type, @NonNull final ResponseCallback callback) {

        Map<String, String> data = ApiParams.buildTypeParams(uid, type);
        NetworkClient client = NetworkClient.getInstance();
        Call<QdResponse> call = client.getApiService().getBanner(ApiParams.emptyValue(false, false), data);
        enqueueCallPlain(call, callback);
    }

    public void prepayShopOrder(String uid, String orderNo, @NonNull final ResponseCallback callback) {

        Map<String, String> data = ApiParams.buildOrderParams(uid, orderNo);
        NetworkClient client = NetworkClient.getInstance();
        Call<? extends QdResponse> call = client.getApiService().prepayShopOrder(ApiParams.emptyValue(false, false), data);
        enqueueCall(call, callback);
    }

    public void getMePageConfig(String uid, String type, @NonNull final ResponseCallback callback) {

        Map<String, String> data = ApiParams.buildTypeUidParams(uid, type);
        NetworkClient client = NetworkClient.getInstance();
        Call<QdResponse> call = client.getApiService().getMePageConfig(ApiParams.emptyValue(false, false), data);
        enqueueCall(call, callback);
    }

    public void withdrawList(String uid, String page, @NonNull final ResponseCallback callback) {

        Map<String, String> data = ApiParams.buildPageParams(uid, page);
        NetworkClient client = NetworkClient.getInstance();
        Call<QdResponse> call = client.getApiService().withdrawList(ApiParams.emptyValue(false, false), data);
        LogUtils.i("BBZRequest", "postData:" + data.toString());
        enqueueCall(call, callback);
    }

    public void clearUser(String uid, @NonNull final ResponseCallback callback) {

        Map<String, String> data = ApiParams.buildUidParams(uid);
        NetworkClient client = NetworkClient.getInstance();
        Call<QdResponse> call = client.getApiService().clearUser(ApiParams.emptyValue(false, false), data);
        LogUtils.i("BBZRequest", "postData:" + data.toString());
        enqueueCall(call, callback);
    }

    public void getAppConfig(String uid, @NonNull final ResponseCallback callback) {

        Map<String, String> data = ApiParams.buildUserParams(uid);
        NetworkClient client = NetworkClient.getInstance();
        Call<? extends QdResponse> call = client.getApiService().getAppConfig(ApiParams.emptyValue(false, false), data);
        LogUtils.i("BBZRequest", "postData:" + data.toString());
        enqueueCall(call, callback);
    }

    /**
     * Static bridge used by the anonymous callbacks. Taking the entry out means a call's callback
     * is delivered at most once and is not referenced afterwards.
     */
    public static ResponseCallback takeCallback(QdRequestHelper helper, Call call) {
        return helper.removeCallback(call);
    }


    /**
     * The callback is registered before enqueue, so even a call that completes immediately still
     * finds it.
     */
    public final <T extends QdResponse> void enqueueCall(Call<T> call, final ResponseCallback callback) {

        synchronized (callbackMap) {
            callbackMap.put(call, callback);
        }
        call.enqueue(new Callback<T>() {
            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Every transport failure, including cancellation, reports status -1 with the
                // localized network_error text. A call already removed by cancelAll finds no
                // callback and stays silent.
                ResponseCallback callback = takeCallback(QdRequestHelper.this, call);
                LogUtils.e("QdRequest", "onFailure: " + t.getLocalizedMessage());
                if (callback == null) return;
                callback.onError(false, -1, AppApplication.getAppContext().getString(R.string.network_error));
            }

            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                ResponseCallback callback = takeCallback(QdRequestHelper.this, call);
                if (callback == null) return;
                // Only an HTTP 2xx reply with a parsed body goes on to the server's own success
                // flag. Anything else reports the HTTP code and reason phrase with fromDefined set
                // to false.
                if (response.isSuccessful() && response.body() != null) {
                    QdResponse body = response.body();
                    if (body.isSuccess()) {
                        callback.onSuccess(body.getResult(), body.getStatus(), body.getMsg());
                    } else {
                        // When the server sends no msg, the result is turned into text with
                        // String.valueOf and parsed as JSON to read its msg field. For example, a
                        // result whose text is {"msg":"limit reached"} yields "limit reached". A
                        // null result becomes "null", which fails to parse, so msg stays empty.
                        String msg = "";
                        if (TextUtils.isEmpty(body.getMsg())) {
                            try {
                                JSONObject object = new JSONObject(String.valueOf(body.getResult()));
                                msg = object.optString("msg");
                            } catch (Exception e) {

                            }
                        } else {
                            msg = body.getMsg();
                        }
                        callback.onError(true, body.getStatus(), msg);
                    }
                } else {
                    callback.onError(false, response.code(), response.message());
                }
            }
        });
    }

    /**
     * Follows the same flow as enqueueCall but is fixed to Call<QdResponse>. A server-reported
     * failure passes getMsg() straight through, even when it is empty.
     */
    public final void enqueueCallPlain(Call<QdResponse> call, final ResponseCallback callback) {

        synchronized (callbackMap) {
            callbackMap.put(call, callback);
        }
        call.enqueue(new Callback<QdResponse>() {
            @Override
            public void onFailure(Call<QdResponse> call, Throwable t) {
                ResponseCallback callback = takeCallback(QdRequestHelper.this, call);
                LogUtils.e("QdRequest", "onFailure: " + t.getLocalizedMessage());
                if (callback == null) return;
                callback.onError(false, -1, AppApplication.getAppContext().getString(R.string.network_error));
            }

            @Override
            public void onResponse(Call<QdResponse> call, Response<QdResponse> response) {
                ResponseCallback callback = takeCallback(QdRequestHelper.this, call);
                if (callback == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    QdResponse body = response.body();
                    if (body.isSuccess()) {
                        callback.onSuccess(body.getResult(), body.getStatus(), body.getMsg());
                    } else {
                        callback.onError(true, body.getStatus(), body.getMsg());
                    }
                } else {
                    callback.onError(false, response.code(), response.message());
                }
            }
        });
    }

    /**
     * Returns null if the call was never registered or its callback has already been taken.
     */
    public final ResponseCallback removeCallback(Call<? extends QdResponse> call) {
        synchronized (callbackMap) {
            return callbackMap.remove(call);
        }
    }


    /**
     * Cancels every pending call and empties the map inside one lock. Retrofit then raises
     * onFailure for each cancelled call, but those callbacks find no entry, so callers receive no
     * onError after cancelAll.
     */
    public void cancelAll() {
        synchronized (callbackMap) {
            for (Call<? extends QdResponse> call : callbackMap.keySet()) {
                call.cancel();
            }
            callbackMap.clear();
        }
    }

    /**
     * The helpers use this type raw, so onSuccess receives body.getResult() unchecked. status is
     * -1 for transport failures, the HTTP code for non-2xx replies, and the body's own status
     * otherwise.
     */
    public interface ResponseCallback<T> {
        void onError(boolean fromDefined, int status, String msg);

        void onSuccess(T result, int status, String msg);
    }

}

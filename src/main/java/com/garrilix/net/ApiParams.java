/*
 * Builds the encrypted form-field maps sent with API requests. Each build helper puts its
 * call-specific fields into a TreeMap and hands it to buildPostData. Most helpers skip null or
 * empty values. buildPostData adds a common set of app, device and network fields, then passes the
 * whole set to RequestCrypto.encryptRequest. Device values are looked up once and kept in public
 * static fields, so later calls reuse them unless a lookup came back empty.
 */
package com.garrilix.net;

import android.text.TextUtils;

import com.garrilix.AppApplication;
import com.garrilix.net.encry.RequestCrypto;
import com.garrilix.wifi.utils.AppUtil;
import com.garrilix.wifi.utils.DeviceInfoUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkTypeHelper;
import com.garrilix.wifi.utils.SpUtils;
import com.orhanobut.hawk.Hawk;

import java.util.Map;
import java.util.TreeMap;

/**
 * 网络请求基础参数构建
 *
 */
public class ApiParams {

    /**
     * Each of these fields is filled by buildPostData only while it is null or empty, so a value
     * found once is reused by every later request in the process.
     */
    public static String appVersion;
    public static String osVersion;
    public static String deviceBrand;
    public static String deviceModel;
    public static String imei;
    public static String imei1;
    public static String imei2;
    public static String macAddress;
    public static String androidId;
    public static String uuid;
    public static String ipAddress;
    public static String versionCode;

    /**
     * Merges the caller's fields with the common fields and returns the encrypted result. Callers
     * pass a TreeMap, so their entries are read in sorted key order.
     */
    public static TreeMap<String,String> buildPostData(TreeMap<String, String> params){
        // Start time for the elapsed-milliseconds debug log written just before encryption.
        long start = System.currentTimeMillis();
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = DeviceInfoUtils.getVersionName(AppApplication.getAppContext());
        }

        if (TextUtils.isEmpty(osVersion)) {
            osVersion = DeviceInfoUtils.getOsVersion();
        }

        if (TextUtils.isEmpty(deviceBrand)) {
            deviceBrand = DeviceInfoUtils.getBrand();
        }

        if (TextUtils.isEmpty(imei)) {
            imei = SpUtils.safeString(AppUtil.getDeviceId(AppApplication.getAppContext()));
        }
        if (TextUtils.isEmpty(imei1)) {
            imei1 = SpUtils.safeString(AppUtil.getImei(AppApplication.getAppContext(), 0));
        }
        if (TextUtils.isEmpty(imei2)) {
            imei2 = SpUtils.safeString(AppUtil.getImei(AppApplication.getAppContext(), 1));
        }
        if (TextUtils.isEmpty(macAddress)) {
            // Read from Hawk with an empty default, so it stays empty until that key is stored and
            // is looked up again on each call until then.
            macAddress = SpUtils.safeString(Hawk.get("KEY_MAC_ADDRESS", ""));
        }
        if (TextUtils.isEmpty(androidId)) {
            androidId = SpUtils.safeString(AppUtil.getAndroidId(AppApplication.getAppContext()));
        }
        if (TextUtils.isEmpty(uuid)) {
            // Uses the same getDeviceId call as imei, but without the safeString wrap.
            uuid = AppUtil.getDeviceId(AppApplication.getAppContext());
        }
        if (TextUtils.isEmpty(ipAddress)) {
            // Also read from Hawk with an empty default. The value is not wrapped, so an unset key
            // makes the lookup repeat on every request.
            ipAddress = Hawk.get("KEY_IP_ADDRESS", "");
        }
        if (TextUtils.isEmpty(versionCode)) {
            // Converts the numeric version code to text, for example 7 becomes "7".
            versionCode = DeviceInfoUtils.getVersionCode(AppApplication.getAppContext())+"";
        }

        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = DeviceInfoUtils.getModel();
        }

        // Common fields are added first with add, and the caller's entries are applied afterwards
        // with put.
        NameValueList paramsMap = new NameValueList();
        paramsMap.add("app_id", "20001");
        paramsMap.add("app_version", appVersion);
        paramsMap.add("os_version", osVersion);
        paramsMap.add("channel",AppApplication.getChannel());
        paramsMap.add("device_brand", deviceBrand);
        paramsMap.add("imei", imei);
        paramsMap.add("imei1", imei1);
        paramsMap.add("imei2", imei2);
        paramsMap.add("mac", macAddress);
        paramsMap.add("android_id", androidId);
        paramsMap.add("uuid", uuid);
        paramsMap.add("open_num", AppApplication.appStartTimes+"");
        // Whole seconds, from integer division of the millisecond clock; for example 12345 ms
        // gives "12".
        paramsMap.add("time", System.currentTimeMillis() / 1000 + "");
        paramsMap.add("deviceType","1");
        // oaid and deviceToken are optional and are only sent when non-empty.
        if (!TextUtils.isEmpty(AppApplication.oaid)){
            paramsMap.add("oaid",AppApplication.oaid);
        }
        if (!TextUtils.isEmpty(AppApplication.deviceToken)){
            paramsMap.add("deviceToken",AppApplication.deviceToken);
        }
        // Unlike the optional fields, ip, version and pmodel are always added, even when the
        // cached value is empty.
        paramsMap.add("ip",ipAddress);
        paramsMap.add("version",versionCode);
        paramsMap.add("pmodel",deviceModel);
        // Network type is read fresh on every call instead of being cached like the device fields,
        // and it is omitted when empty.
        String networkType = new NetworkTypeHelper(AppApplication.getAppContext()).getNetworkType();
        if (!TextUtils.isEmpty(networkType)){
            paramsMap.add("network_type",networkType);
        }

        // Caller-specific fields are applied after every common field has been added.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            paramsMap.put(entry.getKey(), entry.getValue());
        }
        LogUtils.d("RetrofitApiManager","makePostData time = "+(System.currentTimeMillis() - start ));
        try {
            // 参数加密，失败时返回空参数
            return RequestCrypto.encryptRequest(paramsMap.toMap());
        }catch (Exception e){
            e.printStackTrace();
            // Callers get an empty map instead of an exception, so the request can still be sent,
            // carrying no fields at all, common ones included.
            return new TreeMap<>();
        }
    }

    /**
     * Renames the WeChat profile fields to server keys (nickname to nickName, headimgurl to
     * avatarUrl, sex to gender) and drops any empty argument.
     */
    public static Map<String, String> buildWechatUserParams(String uid, String unionid,
                                                            String openid, String nickname,
                                                            String headimgurl, String sex,
                                                            String province, String city){

        TreeMap<String, String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(uid)){
            params.put("uid", uid);
        }
        if (!TextUtils.isEmpty(unionid)){
            params.put("unionid", unionid);
        }

        if (!TextUtils.isEmpty(openid)){
            params.put("openid", openid);
        }

        if (!TextUtils.isEmpty(nickname)){
            params.put("nickName", nickname);
        }

        if (!TextUtils.isEmpty(headimgurl)){
            params.put("avatarUrl", headimgurl);
        }

        if (!TextUtils.isEmpty(province)){
            params.put("province", province);
        }

        if (!TextUtils.isEmpty(city)){
            params.put("city", city);
        }

        if (!TextUtils.isEmpty(sex)){
            params.put("gender", sex);
        }
        return buildPostData(params);
    }

    /**
     * Sends uid, did and taskid, each only when non-empty.
     */
    public static Map<String,String>buildTaskParams(String uid, String did, String taskid){
        TreeMap<String, String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(uid)){
            params.put("uid", uid);
        }
        if (!TextUtils.isEmpty(did)){
            params.put("did", did);
        }

        if (!TextUtils.isEmpty(taskid)){
            params.put("taskid", taskid);
        }
        return buildPostData(params);

    }

    /**
     * withdrawId is sent under the key withdraw_id. Empty arguments are left out.
     */
    public static Map<String,String>buildWithdrawParams(String uid, String money, String withdrawId,String type){
        TreeMap<String, String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(uid)){
            params.put("uid", uid);
        }
        if (!TextUtils.isEmpty(money)){
            params.put("money", money);
        }
        if (!TextUtils.isEmpty(withdrawId)){
            params.put("withdraw_id", withdrawId);
        }

        if (!TextUtils.isEmpty(type)){
            params.put("type", type);
        }
        return buildPostData(params);

    }

    /**
     * uid and type are put without an emptiness check, and limit is always the fixed string "0".
     */
    public static Map<String,String>buildRecordParams(String uid,String type) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("limit", "0");
        params.put("type", type);
        return buildPostData(params);
    }

    /**
     * Builds the same keys as buildUidTypeParams. Because TreeMap orders keys itself, the
     * different put order gives the same map.
     */
    public static Map<String,String>buildTypeUidParams(String uid,String type) {
        TreeMap<String,String> params = new TreeMap<>();
        params.put("type", type);
        params.put("uid", uid);
        return buildPostData(params);

    }

    public static Map<String,String>buildPhoneParams(String uid,String phone){
        TreeMap<String,String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(uid)){
            params.put("uid",uid);
        }
        if (!TextUtils.isEmpty(phone)){
            params.put("phone",phone);
        }
        return buildPostData(params);
    }

    public static Map<String,String>buildTokenParams(String uid,String token){
        TreeMap<String,String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(uid)){
            params.put("uid",uid);
        }
        if (!TextUtils.isEmpty(token)){
            params.put("token",token);
        }
        return buildPostData(params);
    }

    public static Map<String,String>buildVerifyParams(String uid,String phone,String yzm){
        TreeMap<String,String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(uid)){
            params.put("uid",uid);
        }

        if (!TextUtils.isEmpty(phone)){
            params.put("phone",phone);
        }

        if (!TextUtils.isEmpty(yzm)){
            params.put("yzm",yzm);
        }
        return buildPostData(params);
    }

    /**
     * uid is only added when non-empty, but type is always put, whatever its value.
     */
    public static Map<String,String> buildTypeParams(String uid,String type){
        TreeMap<String,String> params = new TreeMap<>();

        if (!TextUtils.isEmpty(uid)){
            params.put("uid",uid);
        }


        params.put("type",type);
        return buildPostData(params);
    }
    /**
     * Sends uid and orderNo, each only when non-empty.
     */
    public static Map<String,String> buildOrderParams(String uid,String orderNo){
        TreeMap<String,String> params = new TreeMap<>();

        if (!TextUtils.isEmpty(uid)){
            params.put("uid",uid);
        }

        if (!TextUtils.isEmpty(orderNo)){
            params.put("orderNo",orderNo);
        }

        return buildPostData(params);
    }

    public static Map<String,String> buildUidTypeParams(String uid,String type){
        TreeMap<String,String> params = new TreeMap<>();
        params.put("uid",uid);
        params.put("type",type);
        return buildPostData(params);
    }

    /**
     * With a null or empty uid, only the common fields are sent.
     */
    public static Map<String,String> buildUidParams(String uid){
        TreeMap<String,String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(uid)){
            params.put("uid",uid);
        }
        return buildPostData(params);
    }


    /**
     * The uid key is always present; a null or empty uid is sent as the empty string instead of
     * being left out.
     */
    public static Map<String, String> buildUserParams(String uid) {
        TreeMap<String, String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        } else {
            params.put("uid", "");
        }
        return buildPostData(params);
    }

    /**
     * Both values are put without an emptiness check.
     */
    public static Map<String, String> buildPageParams(String uid, String page) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("page", page);
        return buildPostData(params);
    }

    /**
     * Both values are put without an emptiness check.
     */
    public static Map<String, String> buildAidParams(String uid, String aid) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("aid", aid);
        return buildPostData(params);
    }

    /**
     * Ignores both flags and returns the empty string in every case.
     */
    public static String emptyValue(boolean hasAppend, boolean isLast) {
        return "";
    }
}

package com.garrilix.net;

import android.support.annotation.NonNull;

import com.garrilix.wifi.bean.AgreementBean;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.bean.DpRewardData;
import com.garrilix.wifi.bean.GoldBean;
import com.garrilix.wifi.bean.ShoppingOrderInfoBean;
import com.garrilix.wifi.bean.UserInfo;
import com.garrilix.wifi.bean.WithdrawResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Http请求接口定义
 *
 */
public interface ApiService {

    //获取页面广告
    @FormUrlEncoded
    @POST("Index/getPageAd")
    Call<QdResponse> getPageAd(@Header("HEADER") String header, @FieldMap @NonNull Map<String,String> params);

    //获取用户信息
    @FormUrlEncoded
    @POST("Users/info")
    Call<QdResponse<UserInfo>> getUserInfo(@Header("HEADER") String header, @FieldMap @NonNull Map<String,String> body);
    //获取app后台配置信息
    @FormUrlEncoded
    @POST("Index/appConfig")
    Call<QdResponse<AppConfigBean>> getAppConfig(@Header("HEADER") String header, @FieldMap @NonNull Map<String,String> body);

    // 请求金币数量
    @FormUrlEncoded
    @POST("Users/wgold")
    Call<QdResponse<GoldBean>> getGold(@Header("HEADER") String header, @FieldMap @NonNull Map<String,String> params);

    //加载"我"页面配置
    @FormUrlEncoded
    @POST("Index/mePageConfig")
    Call<QdResponse> getMePageConfig(@Header("HEADER") String header, @FieldMap @NonNull Map<String,String> params);

    //获取协议内容
    @FormUrlEncoded
    @POST("Index/agreement")
    Call<QdResponse<AgreementBean>> getAgreement(@Header("HEADER") String header, @FieldMap @NonNull Map<String,String> params);

    //绑定手机
    @FormUrlEncoded
    @POST("Users/bindPhone")
    Call<QdResponse> bindPhone(@Header("HEADER") String header, @FieldMap @NonNull Map<String,String> params);

    //获取轮播图
    @FormUrlEncoded
    @POST("Index/getBanner")
    Call<QdResponse> getBanner(@Header("HEADER") String header, @FieldMap @NonNull Map<String,String> params);

    //绑定微信
    @FormUrlEncoded
    @POST("Users/bindWx")
    Call<QdResponse> bindWx(@Header("HEADER") String header, @FieldMap @NonNull Map<String,String> params);

    //提现
    @FormUrlEncoded
    @POST("Users/withdraw")
    Call<QdResponse<WithdrawResult>> withdraw(@Header("HEADER") String header, @FieldMap @NonNull Map<String, String> params);

    //获取红包
    @FormUrlEncoded
    @POST("Users/redAmount")
    Call<QdResponse<DpRewardData>> getRedAmount(@Header("HEADER") String header, @FieldMap @NonNull Map<String, String> params);

    //发送验证码
    @FormUrlEncoded
    @POST("Users/sendCode")
    Call<QdResponse> sendCode(@Header("HEADER") String header, @FieldMap @NonNull Map<String, String> params);

    //一键验证手机
    @FormUrlEncoded
    @POST("Users/umengVerify")
    Call<QdResponse> umengVerify(@Header("HEADER") String header, @FieldMap @NonNull Map<String, String> params);

    //提现列表
    @FormUrlEncoded
    @POST("Users/withdrawList")
    Call<QdResponse> withdrawList(@Header("HEADER") String header, @FieldMap @NonNull Map<String, String> params);

    //获取商城订单信息
    @FormUrlEncoded
    @POST("ShopAgent/prepay")
    Call<QdResponse<ShoppingOrderInfoBean>> prepayShopOrder(@Header("HEADER") String header, @FieldMap @NonNull Map<String, String> params);

    //重置用户信息
    @FormUrlEncoded
    @POST("Users/clearUser")
    Call<QdResponse> clearUser(@Header("HEADER") String header, @FieldMap @NonNull Map<String, String> params);

}

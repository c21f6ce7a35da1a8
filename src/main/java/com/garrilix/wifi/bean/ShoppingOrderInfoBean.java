package com.garrilix.wifi.bean;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat Pay prepay order from ShopAgent/prepay; the field names are those of the answer, and
 * "package" (a Java keyword) is read into payType.
 */
public class ShoppingOrderInfoBean {

    private String appid;
    private String partnerid;
    private String prepayid;
    @SerializedName("package")
    private String payType;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPayType() {
        return payType;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}

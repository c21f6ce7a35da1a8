// Stand-in for Umeng one-key login (com.umeng.umverify): a token result read from its JSON ({"code": ..., "token": ...}).
package com.umeng.umverify.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UMTokenRet {

    private String code;
    private String token;

    public static UMTokenRet fromJson(String json) {
        UMTokenRet ret = new UMTokenRet();
        try {
            JSONObject object = new JSONObject(json);
            ret.code = object.optString("code", null);
            ret.token = object.optString("token", null);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /** "600000" token got, "600001" login page shown, other codes: no token. */
    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}

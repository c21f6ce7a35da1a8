/*
 * Reads device and app facts: model, brand, OS release, this app's version name and code, the SIM
 * operator code and the public IP address. The Context-based getters share getPackageInfo and
 * getTelephonyManager, which return null on failure, and turn that null into an empty string, 0 or
 * null. fetchPublicIp makes a blocking HTTP GET, pulls the first JSON object out of the reply and
 * caches the IP it finds in Hawk.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoUtils {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getVersionName(Context context) {
        PackageInfo pi = getPackageInfo(context);
        return pi != null ? pi.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo pi = getPackageInfo(context);
        return pi != null ? pi.versionCode : 0;
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        return getSimOperatorSafe(tm);
    }

    public static String getSimOperatorSafe(TelephonyManager tm) {
        if (tm == null) {
            // A null manager or a failing call both yield null, so callers must null-check the
            // operator code.
            return null;
        }

        try {
            return tm.getSimOperator();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return pi;
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        try {
            return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Blocking network call: Android throws NetworkOnMainThreadException on the main thread, so
     * run it on a worker thread. It returns an empty string when the request, the parsing or the
     * field lookup fails.
     */
    public static String fetchPublicIp() {
        String publicIp = "";
        try {
            // The endpoint can be replaced through the app.ip.url system property; otherwise the
            // built-in default is used.
            URL url = new URL(System.getProperty("app.ip.url", "http://pv.sohu.com/cityjson?ie=utf-8"));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Non-200 responses skip parsing and return the empty string.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();//获取输入流
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));//设置编码,否则中文乱码
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                // The reply wraps a JSON object in other text, so the slice runs from the first
                // '{' to the first '}', which suits a flat object. If no brace is found, substring
                // throws and the outer catch leaves the result empty.
                int index = sb.indexOf("{");
                int end = sb.indexOf("}");
                String sslocation = sb.substring(index, end + 1);//从第一个{到第一个}
                //因为sslocation的内容为json格式的字符串所以可以通过json的方式转换获取
                JSONObject jo = null;
                if (sslocation != null) {
                    try {
                        jo = new JSONObject(sslocation);
                        // optString gives an empty string when cip is absent, so the cache write
                        // below is skipped.
                        publicIp = jo.optString("cip");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(publicIp)) {
                    // Only a non-empty IP replaces the cached value, so a failed fetch keeps the
                    // last known address under KEY_IP_ADDRESS.
                    Hawk.put("KEY_IP_ADDRESS", publicIp);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return publicIp;
    }
}

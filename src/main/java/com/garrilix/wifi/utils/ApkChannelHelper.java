/*
 * Finds the installed APK's file path and reads the packaging channel info embedded in it through
 * ChannelReader, behind a lazily created shared instance. getChannelInfo first asks getApkPath for
 * a path and reads the file only when that path is non-empty, returning null otherwise.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;

import java.io.File;

/**
 * 功   能:   Apk渠道信息获取工具类
 * 用   法: ApkChannelHelper.getInstance().getChannelInfo(mContext);
 */
public class ApkChannelHelper {
    public static ApkChannelHelper instance;

    public static ApkChannelHelper getInstance() {
        if (instance == null) {
            synchronized (ApkChannelHelper.class) {
                if (instance == null) {
                    instance = new ApkChannelHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 读取apk渠道信息
     *
     * @param mContext 上下文
     */
    public ChannelInfo getChannelInfo(Context mContext) {
        String apkPath = getApkPath(mContext);
        Log.e("UserLoginPresenter", "apkPath===" + apkPath);
        // The file actually read is the package resource path; apkPath serves only as the
        // emptiness check.
        return TextUtils.isEmpty(apkPath) ? null : ChannelReader.get(new File(mContext.getPackageResourcePath()));
    }

    /**
     * Prefers ApplicationInfo.sourceDir, falls back to the package resource path when
     * ApplicationInfo is null, and yields null if any Throwable is thrown.
     */
    public final String getApkPath(Context mContext) {
        String path = null;
        try {
            ApplicationInfo applicationInfo = mContext.getApplicationInfo();
            Log.e("UserLoginPresenter", "context.getApplicationInfo()===" + applicationInfo);
            if (applicationInfo == null) {
                Log.e("UserLoginPresenter", "context.getPackageResourcePath()===" + mContext.getPackageResourcePath());
                return mContext.getPackageResourcePath();
            } else {
                path = applicationInfo.sourceDir;
            }
        } catch (Throwable t) {
        }
        return path;
    }

}

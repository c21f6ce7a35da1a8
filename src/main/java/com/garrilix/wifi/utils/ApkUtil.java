/*
 * Locates, verifies and installs a downloaded update APK. checkAndInstallDownloadedApk builds the
 * path from getCacheDirectory plus AppUpdatePresenter.apkPath. It hashes the file with getFileMd5,
 * which streams it through MD5 and formats the digest with bytesToHex, and compares the result
 * with AppUpdatePresenter.md5. On a match, installApk launches the installer through an
 * ACTION_VIEW intent whose Uri comes from getApkUri; otherwise the file is deleted. From Android
 * 7.0 that Uri is a FileProvider content Uri with the ".apkfileprovider" authority; below it, a
 * plain file Uri.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.garrilix.AppApplication;
import com.garrilix.wifi.update.AppUpdatePresenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class ApkUtil {

    public static final String TAG = "wklbgh";
    /**
     * This is set as a side effect of getUpdateApkDir and stays null until that method runs below
     * Android 10 with external storage mounted.
     */
    public static String updateApkPath;

    /**
     * 设置apk的Uri与类型，7.0及以上授予Uri读取权限
     * @param needWritePermission  是否需要获取写入权限
     */
    public static void setApkDataAndType(Context context, Intent intent, String type, File file, boolean needWritePermission){
        // Both branches set the same data and type. Only 7.0 and above add the grant flags, which
        // the installer needs to open the content Uri returned by getApkUri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if(needWritePermission){
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.setDataAndType(getApkUri(context, file), type);
        }else {
            intent.setDataAndType(getApkUri(context, file), type);
        }
    }

    /**
     * Prefers the external-storage update directory (only offered below Android 10), then the
     * app's external cache, and falls back to the internal cache when the external one is null.
     */
    public static File getCacheDirectory(@NonNull Context context) {
        // 根据不同的SDK进行切换
        File updateApkDir = getUpdateApkDir();
        if (updateApkDir != null) {
            return updateApkDir;
        }

        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }

        return cacheDir;
    }

    /**
     * 字符数组转成十六进制字符串
     */
    public static String bytesToHex(byte[] b) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; ++i) {
            // & 0xFF maps negative bytes to 0..255, and adding 0x100 forces three hex digits so
            // substring(1) keeps a zero-padded pair. For example, byte 0x0A gives 10+256=266,
            // "10a", then "0a", and "0A" after the uppercase below.
            buffer.append(Integer.toString((b[i] & 0xFF) + 0x100, 16)
                    .substring(1));
        }
        return buffer.toString().toUpperCase();
    }

    /**
     * 校验已下载apk的md5，一致则安装，否则删除
     */
    public static boolean checkAndInstallDownloadedApk() {
        String filePath = "";
        File cacheDir = getCacheDirectory(AppApplication.getAppContext());
        if (cacheDir != null) {
            filePath = cacheDir.getAbsolutePath() + File.separator + AppUpdatePresenter.apkPath;
        }
        // The path stays empty only when no cache directory was found.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File cacheFile = new File(filePath);
        if (cacheFile.exists()) {
            String md5 = getFileMd5(cacheFile.getAbsolutePath());
            // The expected hash is uppercased because bytesToHex emits uppercase;
            // AppUpdatePresenter.md5 is overwritten in place and must be non-null here.
            AppUpdatePresenter.md5 = AppUpdatePresenter.md5.toUpperCase();
            LogUtils.i("XDownloadUtil", "md5 = " + md5 + " mNewMd5 = " + AppUpdatePresenter.md5);
            if (AppUpdatePresenter.md5.equals(md5)) {
                //安装
                installApk(AppApplication.getAppContext(), cacheFile.getAbsolutePath());
                return true;
            } else {
                //删除
                FileUtil.deleteRecursively(cacheFile);
            }
        }
        return false;
    }

    public static void installApk(Context context, String path) {

        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }

        File apkFile = new File(path);
        if (!apkFile.exists()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the install screen start from the application context used by
        // checkAndInstallDownloadedApk, which is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        setApkDataAndType(context, intent, "application/vnd.android.package-archive", apkFile, true);
        context.startActivity(intent);
    }

    /**
     * 获取文件的名字 带扩展名
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }

        // Example: "/x/y/app.apk" gives "app.apk". A path with no separator comes back unchanged,
        // as do null and "".
        int start = path.lastIndexOf(File.separator);
        if (start != -1) {
            path = path.substring(start + 1);
        }
        return path;
    }

    /**
     * 获取apk的缓存路径
     */
    public static File getUpdateApkDir() {
        // From Android 10 on, null is returned so getCacheDirectory falls back to the app's own
        // caches. Below that, the method builds <external root>/a/u and creates it if missing.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null;
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            updateApkPath = Environment.getExternalStorageDirectory() + "/";
            updateApkPath += "a" + File.separator + "u";

            if (!TextUtils.isEmpty(updateApkPath)) {
                File file = new File(updateApkPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                return file;
            }
        }

        // Reached only when null is returned, so it logs whatever path an earlier call left
        // behind, or null.
        LogUtils.i("XDownloadUtil", "mUpdateApkPath = " + updateApkPath);
        return null;
    }


    /**
     * 产生一个Uri。
     */
    public static Uri getApkUri(Context context, File apkFile) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// android版本7.0及以上
            uri = getUriForFile(context, apkFile);
        } else {
            uri = Uri.fromFile(apkFile);
        }

        return uri;
    }


    /**
     * 获取apk md5
     */
    public static String getFileMd5(String filePath) {
        InputStream tInputStream = null;
        String tMessageString = null;
        try {

            tInputStream = new FileInputStream(filePath);
            byte[] tBuffer = new byte[1024];
            MessageDigest tMessageDigest = MessageDigest.getInstance("MD5");
            int tReadBytes = 0;
            // The loop ends when read returns -1, and non-positive counts add nothing, so the
            // digest covers exactly the file's bytes.
            while (tReadBytes != -1) {
                tReadBytes = tInputStream.read(tBuffer);
                if (tReadBytes > 0) {
                    tMessageDigest.update(tBuffer, 0, tReadBytes);
                }
            }
            tMessageString = bytesToHex(tMessageDigest.digest());
        } catch (Exception ex) {
            // Any failure, such as an unreadable file, yields "00". It can never equal a
            // 32-character digest, so the caller treats the file as mismatched.
            tMessageString = "00";
        } finally {
            if (tInputStream != null) {
                try {
                    tInputStream.close();
                } catch (Exception ex) {
                    Log.e(TAG, "file to md5 failed", ex);
                }
            }
        }

        return tMessageString;
    }


    public static Uri getUriForFile(Context context, File file) {
        // FileProvider.getUriForFile throws IllegalArgumentException when no provider with this
        // authority covers the file.
        String authority = context.getPackageName() + ".apkfileprovider";
        return FileProvider.getUriForFile(context, authority, file);
    }
}

package com.garrilix.wifi.update;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garrilix.AppApplication;
import com.garrilix.wifi.consdef.ApiConfig;
import com.garrilix.wifi.utils.ApkUtil;
import com.garrilix.wifi.utils.DeviceInfoUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtil;
import com.orhanobut.hawk.Hawk;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.service.DownloadService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdatePresenter {

    public UpdateAppDialog updateDialog;
    public boolean showLoading;
    public Activity activity;
    public String updatePath;
    public boolean forceUpdate;
    // Set when a downloaded update is handed to the installer, which may first ask the user for
    // the install permission; the host checks again on its next resume. checkUpdate clears it.
    public boolean updatePending;
    public static String apkPath;
    public static String md5 = "";

    public static final String TAG = "AppUpdatePresenter";

    public AppUpdatePresenter(Activity activity) {
        this.activity = activity;
    }

    public void checkUpdate(String channel) {
        if (isActivityUnavailable()) {
            return;
        }
        updatePending = false;

        File cloudDir = ApkUtil.getCacheDirectory(activity);

        updatePath = "";
        if (cloudDir != null) {
            updatePath = cloudDir.getAbsolutePath();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SpUtils.getString("sid", activity));
        params.put("version", "" + DeviceInfoUtils.getVersionCode(activity));
        params.put("app_id", "20001");
        if (!TextUtils.isEmpty(channel)) {
            params.put("type", channel);
        }

        LogUtils.i(TAG, "mUpdatePath = " + updatePath);

        UpdateAppManager.Builder builder = new UpdateAppManager.Builder();
        builder.setActivity(activity)
                .setHttpManager(new OkGoUpdateHttpUtil())
                .setUpdateUrl(ApiConfig.getBaseUrl() + "Index/update")//更新地址
                .handleException(new ExceptionHandler() {
                    @Override
                    public void onException(Exception exception) {
                        exception.printStackTrace();
                    }
                })
                .setPost(true)
                .setParams(params)
                .setTargetPath(updatePath).build()
                .checkNewApp(new UpdateCallback() {
                    @Override
                    public void onBefore() {
                        if (activity != null && showLoading) {
                            ProgressDialogHelper.showLoadingProgress(activity);
                        }
                    }

                    @Override
                    public void onAfter() {
                        if (activity != null && showLoading) {
                            ProgressDialogHelper.dismissProgressOwnedBy(activity);
                        }
                    }

                    @Override
                    public UpdateAppBean parseJson(String json) {
                        LogUtils.i(TAG, "App update json = " + json);
                        UpdateAppBean updateApp = new UpdateAppBean();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String version = "";
                            String content = "";
                            String size = "";
                            String link = "";
                            String md5 = "";
                            String is_force = "";
                            String msg = "";
                            boolean isUpdate = false;

                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                JSONObject result = jsonObject.getJSONObject("result");
                                if (result != null) {
                                    version = result.optString("versionname");
                                    content = result.optString("message");
                                    is_force = result.optString("is_force");
                                    if ("0".equals(is_force)) {
                                        forceUpdate = false;
                                    } else if ("1".equals(is_force)) {
                                        forceUpdate = true;
                                    }
                                    size = result.optString("fileSize");
                                    link = result.optString("link");
                                    md5 = result.optString("md5");
                                    AppUpdatePresenter.this.md5 = md5;
                                    apkPath = version + File.separator + ApkUtil.getFileName(link);
                                }
                                isUpdate = true;
                            } else if (code == 300) {
                                msg = jsonObject.optString("msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
                                            && Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) == 1) {
                                        ToastUtil.showShort(msg);
                                    }
                                }
                                isUpdate = false;
                            } else {
                                isUpdate = false;
                            }

                            updateApp.setUpdate(isUpdate ? "Yes" : "No")
                                    .setNewVersion(version)
                                    .setApkFileUrl(link)
                                    .setUpdateLog(content)
                                    .setTargetSize(size)
                                    .setConstraint(forceUpdate)
                                    .setNewMd5(md5);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return updateApp;
                    }

                    @Override
                    public void noNewApp(String err) {
                        if (activity != null && showLoading) {
                            Toast.makeText(activity, "没有新版本", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void hasNewApp(final UpdateAppBean updateApp, final UpdateAppManager updateManager) {
                        if (updateDialog != null) {
                            updateDialog.dismiss();
                            LogUtils.i(TAG, "mUpdateDialog  isShowing");
                        }
                        LogUtils.i(TAG, "mUpdateDialog  showUpdateDialog");
                        updateDialog = new UpdateAppDialog(activity, updateApp.getNewVersion(), updateApp.getUpdateLog(), forceUpdate);
                        updateDialog.setListener(new UpdateAppDialog.UpdateDialogListener() {
                            @Override
                            public void onUpdate() {
                                boolean isInstallSuccess = ApkUtil.checkAndInstallDownloadedApk();
                                if (isInstallSuccess) {
                                    return;
                                }
                                if (updateManager != null) {
                                    updateManager.download(new DownloadService.DownloadCallback() {
                                        @Override
                                        public void onStart() {
                                            LogUtils.d(TAG, "onStart ");
                                            if (updateDialog == null) {
                                                return;
                                            }
                                            ProgressBar progressBar = updateDialog.getProgressBar();
                                            if (progressBar == null) {
                                                return;
                                            }
                                            progressBar.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public boolean onInstallAppAndAppOnForeground(File file) {
                                            return false;
                                        }

                                        @Override
                                        public void setMax(long totalSize) {
                                        }

                                        @Override
                                        public void onProgress(float progress, long totalSize) {
                                            LogUtils.d(TAG, "progress = " + progress + " totalSize = " + totalSize);
                                            if (updateDialog == null) {
                                                return;
                                            }
                                            ProgressBar progressBar = updateDialog.getProgressBar();
                                            if (progressBar == null) {
                                                return;
                                            }
                                            progressBar.setVisibility(View.VISIBLE);
                                            progressBar.setProgress((int) (progress * 100));
                                        }

                                        @Override
                                        public boolean onFinish(File apkFile) {
                                            LogUtils.d(TAG, "onFinish ");
                                            if (updateDialog != null) {
                                                ProgressBar progressBar = updateDialog.getProgressBar();
                                                if (progressBar != null) {
                                                    progressBar.setProgress(100);
                                                }
                                                updateDialog.dismiss();
                                                updateDialog = null;
                                                LogUtils.i(TAG, "mUpdateDialog dismiss");
                                            }
                                            if (apkFile != null && apkFile.exists()) {
                                                if (matchesMd5(apkFile, md5)) {
                                                    updatePending = true;
                                                    ApkUtil.installApk(AppApplication.getInstance(), apkFile.getAbsolutePath());
                                                    LogUtils.i(TAG, "installApk");
                                                } else {
                                                    LogUtils.i(TAG, "apk md5 mismatch");
                                                    apkFile.delete();
                                                }
                                            }
                                            return true;
                                        }

                                        @Override
                                        public void onError(String msg) {
                                            LogUtils.d(TAG, "onError = " + msg);
                                        }

                                    });
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (updateDialog != null) {
                                    updateDialog.dismiss();
                                    updateDialog = null;
                                }
                            }
                        });

                        if (updateDialog != null) {
                            updateDialog.show();
                        }
                    }
                });
    }


    public final boolean isActivityUnavailable() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    private static boolean matchesMd5(File file, String expected) {
        if (TextUtils.isEmpty(expected)) {
            return true;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString().equalsIgnoreCase(expected.trim());
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

}

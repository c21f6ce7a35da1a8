// Stand-in for update_app (com.vector.update_app): checks the update URL through the app's HttpManager and downloads the APK.
package com.vector.update_app;

import android.app.Activity;

import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.service.DownloadService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateAppManager {

    private final Activity activity;
    private final HttpManager httpManager;
    private final String updateUrl;
    private final ExceptionHandler exceptionHandler;
    private final boolean post;
    private final Map<String, String> params;
    private final String targetPath;
    private UpdateAppBean updateApp;

    private UpdateAppManager(Builder builder) {
        activity = builder.activity;
        httpManager = builder.httpManager;
        updateUrl = builder.updateUrl;
        exceptionHandler = builder.exceptionHandler;
        post = builder.post;
        params = builder.params;
        targetPath = builder.targetPath;
    }

    /** Asks the update URL; the answer goes to callback (parseJson, then hasNewApp or noNewApp). */
    public void checkNewApp(final UpdateCallback callback) {
        if (activity == null || httpManager == null || updateUrl == null) {
            return;
        }
        callback.onBefore();
        HttpManager.Callback answer = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                callback.onAfter();
                try {
                    updateApp = callback.parseJson(result);
                } catch (Exception e) {
                    if (exceptionHandler != null) {
                        exceptionHandler.onException(e);
                    }
                    callback.noNewApp(e.getMessage());
                    return;
                }
                if (updateApp != null && updateApp.isUpdate()) {
                    callback.hasNewApp(updateApp, UpdateAppManager.this);
                } else {
                    callback.noNewApp("没有新版本");
                }
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                callback.noNewApp(error);
            }
        };
        if (post) {
            httpManager.asyncPost(updateUrl, params, answer);
        } else {
            httpManager.asyncGet(updateUrl, params, answer);
        }
    }

    /** Downloads the APK of the last check into targetPath/newVersion/, named as in its URL. */
    public void download(final DownloadService.DownloadCallback callback) {
        if (updateApp == null || updateApp.getApkFileUrl() == null || updateApp.getApkFileUrl().isEmpty()) {
            callback.onError("no apk url");
            return;
        }
        String url = updateApp.getApkFileUrl();
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        String path = targetPath + File.separator + updateApp.getNewVersion();
        // The file is fetched straight through the app's HttpManager, with no service and no
        // notification, whereas the library runs this download in its DownloadService.
        httpManager.download(url, path, fileName, new HttpManager.FileCallback() {
            private boolean maxSet;

            @Override
            public void onBefore() {
                callback.onStart();
            }

            @Override
            public void onProgress(float progress, long total) {
                if (!maxSet) {
                    maxSet = true;
                    callback.setMax(total);
                }
                callback.onProgress(progress, total);
            }

            @Override
            public void onResponse(File file) {
                callback.onFinish(file);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /** Collects the settings of an UpdateAppManager. */
    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private ExceptionHandler exceptionHandler;
        private boolean post;
        private Map<String, String> params = new HashMap<String, String>();
        private String targetPath;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        /** Where the check asks. */
        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder handleException(ExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;
            return this;
        }

        /** Ask by POST instead of GET. */
        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /** The folder the APK is downloaded into. */
        public Builder setTargetPath(String targetPath) {
            this.targetPath = targetPath;
            return this;
        }

        /**
         * build() keeps targetPath exactly as set, even when it was never set, whereas the
         * library's build() fills an unset one with a cache folder.
         */
        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}

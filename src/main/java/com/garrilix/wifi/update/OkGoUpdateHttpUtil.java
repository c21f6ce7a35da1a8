/*
 * Implements the update library's HttpManager on top of OkGo, so the update manager can run its
 * version check and APK download through OkGo. Each method starts an asynchronous request and
 * translates OkGo's callbacks into the library's: on success a body string or saved File, on
 * failure one fixed error message. Download progress and start events are forwarded as well.
 */
package com.garrilix.wifi.update;

import android.support.annotation.NonNull;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.util.Map;

public class OkGoUpdateHttpUtil implements HttpManager {

    /**
     * 异步get请求
     */
    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull final HttpManager.Callback callback) {
        // For GET the map becomes query parameters; it is sent unchanged.
        GetRequest<String> getRequest = OkGo.get(url);
        getRequest
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        callback.onResponse(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Only a fixed message reaches the caller, while the response details go
                        // to OkGo's default error handling through super.
                        callback.onError("异常");
                    }
                });
    }

    /**
     * 异步post请求
     */
    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull final HttpManager.Callback callback) {
        // For POST, OkGo sends the map as form parameters; the update check uses this path because
        // setPost(true) is set.
        PostRequest<String> postRequest = OkGo.post(url);
        postRequest
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        callback.onResponse(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        callback.onError("异常");
                    }
                });
    }

    /**
     * 下载
     *
     * @param path     下载路径
     * @param fileName 文件名
     * @param callback 下载回调
     */
    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull final HttpManager.FileCallback callback) {
        GetRequest<File> request = OkGo.get(url);
        request
                .execute(new com.lzy.okgo.callback.FileCallback(path, fileName) {
                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // OkGo's fraction runs from 0 to 1 and is forwarded with the total byte
                        // count; the presenter turns it into a percentage.
                        callback.onProgress(progress.fraction, progress.totalSize);
                    }

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        // The library's onBefore fires when OkGo starts the request, before any
                        // bytes arrive.
                        callback.onBefore();
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        callback.onResponse(response.body());
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        callback.onError("异常");
                    }


                });
    }

}

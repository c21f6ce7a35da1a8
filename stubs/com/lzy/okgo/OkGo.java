// Stand-in for OkGo (com.lzy.okgo): GET/POST requests and file downloads over OkHttp, callbacks on the main thread.
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {

    /** Client shared by every request. */
    public static final OkHttpClient CLIENT = new OkHttpClient();

    /** Handler that delivers the callbacks on the main thread. */
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** A GET request to url. */
    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<T>(url);
    }

    /** A POST request to url, its params sent as a form. */
    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<T>(url);
    }
}

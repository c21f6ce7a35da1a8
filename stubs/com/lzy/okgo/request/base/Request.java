// Stand-in for OkGo (com.lzy.okgo): base of a request; execute() runs it over OkHttp and answers on the main thread.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<String, String>();

    protected Request(String url) {
        this.url = url;
    }

    /** Adds the request parameters. */
    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return (R) this;
    }

    /** The OkHttp request with url and params. */
    protected abstract okhttp3.Request buildRequest();

    /** Runs the request: onStart, then the success or error callback, all on the main thread. */
    public void execute(final Callback<T> callback) {
        OkGo.MAIN.post(new Runnable() {
            @Override
            public void run() {
                // The callback gets only onStart, followed by either onSuccess or onError, and
                // nothing is called after that. OkGo's callbacks also get onFinish once the
                // request ends, whether it succeeded or failed.
                callback.onStart(Request.this);
                okhttp3.Request request;
                try {
                    request = buildRequest();
                } catch (RuntimeException e) {
                    deliverError(callback, e);
                    return;
                }
                OkGo.CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        deliverError(callback, e);
                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response response) {
                        try {
                            if (!response.isSuccessful()) {
                                throw new IOException("HTTP " + response.code());
                            }
                            final T body = callback.convertResponse(response);
                            OkGo.MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(new Response<T>(body, null));
                                }
                            });
                        } catch (Exception e) {
                            deliverError(callback, e);
                        } finally {
                            response.close();
                        }
                    }
                });
            }
        });
    }

    private void deliverError(final Callback<T> callback, final Exception e) {
        OkGo.MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new Response<T>(null, e));
            }
        });
    }
}

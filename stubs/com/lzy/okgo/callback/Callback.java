// Stand-in for OkGo (com.lzy.okgo): what a request reports to; the body is converted off the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class Callback<T> {

    /** Before the request is sent (main thread). */
    public void onStart(Request<T, ? extends Request> request) {
    }

    /** The converted body (main thread). */
    public abstract void onSuccess(Response<T> response);

    /** The request failed (main thread); logs the cause. */
    public void onError(Response<T> response) {
        if (response.getException() != null) {
            response.getException().printStackTrace();
        }
    }

    /** Turns the HTTP response into the body (background thread). */
    public abstract T convertResponse(okhttp3.Response response) throws Exception;
}

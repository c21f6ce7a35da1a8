// Stand-in for OkGo (com.lzy.okgo): logs each request and response (with its body) to java.util.logging.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpLoggingInterceptor implements Interceptor {

    /** How much to log. */
    public enum Level {
        BODY
    }

    private final Logger logger;
    private Level printLevel;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    /** Sets how much is logged; nothing is logged until it is set. */
    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    /** Sets the java.util.logging level the lines are logged at. */
    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == null) {
            return chain.proceed(request);
        }
        logger.log(colorLevel, "--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        logger.log(colorLevel, "<-- " + response.code() + " " + request.url() + "\n"
                + response.peekBody(1024 * 1024).string());
        return response;
    }
}

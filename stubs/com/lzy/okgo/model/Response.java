// Stand-in for OkGo (com.lzy.okgo): the result handed to a callback: the body, or the failure.
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    /** The converted response body (null on failure). */
    public T body() {
        return body;
    }

    /** The failure, or null. */
    public Throwable getException() {
        return exception;
    }
}

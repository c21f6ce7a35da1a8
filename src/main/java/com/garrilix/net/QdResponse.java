package com.garrilix.net;

/**
 * Envelope of every answer, read by Gson from {"code": int, "msg": String, "result": ...}.
 * The status is the code; 200 means success.
 */
public class QdResponse<T> {

    private int code;
    private String msg;
    private T result;

    public boolean isSuccess() {
        return code == 200;
    }

    public int getStatus() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}

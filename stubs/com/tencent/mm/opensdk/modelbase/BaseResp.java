// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): WeChat's answer to a request.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    /** How the request ended, one of ErrCode. */
    public int errCode;

    /** The kind of request answered (1 login, 5 payment). */
    public abstract int getType();

    /** Values of errCode. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}

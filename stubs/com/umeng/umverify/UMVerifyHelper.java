// Stand-in for Umeng one-key login (com.umeng.umverify): one-key login is unavailable here, so a token request always fails (code "600002") and the app takes its SMS path.
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

public class UMVerifyHelper {

    private static UMVerifyHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UMTokenResultListener tokenListener;

    private UMVerifyHelper() {
    }

    /** The helper, now answering to listener. */
    public static synchronized UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        if (instance == null) {
            instance = new UMVerifyHelper();
        }
        instance.tokenListener = listener;
        return instance;
    }

    /** The SDK key; not needed by the stand-in. */
    public void setAuthSDKInfo(String info) {
    }

    /** Asks for a login token; answers onTokenFailed on the main thread, as one-key login is unavailable. */
    public void getLoginToken(Context context, int timeout) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tokenListener != null) {
                    tokenListener.onTokenFailed("{\"code\":\"600002\",\"msg\":\"one-key login unavailable\"}");
                }
            }
        });
    }

    /** Closes the login page (none is shown). */
    public void quitLoginPage() {
    }

    public void setAuthListener(UMTokenResultListener listener) {
        tokenListener = listener;
    }

    /** Listener for clicks on the login page (none is shown). */
    public void setUIClickListener(UMAuthUIControlClickListener listener) {
    }

    /** Removes the views added to the login page (none are kept). */
    public void removeAuthRegisterViewConfig() {
    }

    /** Removes the layouts added to the login page (none are kept). */
    public void removeAuthRegisterXmlConfig() {
    }

    /** Adds an app layout to the login page (none is shown). */
    public void addAuthRegisterXmlConfig(UMAuthRegisterXmlConfig config) {
    }

    /** The look of the login page (none is shown). */
    public void setAuthUIConfig(UMAuthUIConfig config) {
    }
}

/*
 * Sends phone verification requests through a QdRequestHelper. Each reply goes to whichever
 * presenter built the model, then to an optional listener. Each request method stores a type code
 * in requestType before calling the helper with this object as callback. onSuccess and onError
 * read that code to choose the presenter call. Because the code lives in one shared field, a reply
 * is handled as the type of the latest request started on this model.
 */
package com.garrilix.wifi.auth.model;

import com.garrilix.net.QdRequestHelper;
import com.garrilix.wifi.auth.presenter.PhoneAuthPresenter;
import com.garrilix.wifi.listener.RequestResultListener;
import com.garrilix.wifi.main.presenter.WechatBindPresenter;

public class PhoneAuthModel implements QdRequestHelper.ResponseCallback<Object> {
    public WechatBindPresenter mainPresenter;
    public PhoneAuthPresenter authPresenter;
    /**
     * Holds 211, 212 or 213, set by requestAuthState, requestVerifyCode and requestLogin
     * respectively; it is 0 before any request.
     */
    public int requestType;
    /**
     * Not assigned in this class. When set from outside, it receives results unless mainPresenter
     * is set, because that branch returns first.
     */
    public RequestResultListener listener;

    public QdRequestHelper netClient;

    public PhoneAuthModel(WechatBindPresenter mainPresenter) {
        this.mainPresenter = mainPresenter;

        netClient = new QdRequestHelper();
    }

    //请求验证码
    public void requestVerifyCode(final String uid, final String phone) {
        this.requestType = 212;

        if (netClient != null) {
            netClient.sendCode(uid, phone, this);
        }
    }

    @Override
    public void onError(boolean serverError, int errorCode, String errorMessage) {
        if (mainPresenter != null) {
            mainPresenter.showFailure(errorMessage, errorCode);
            return;
        } else if (authPresenter != null) {
            // With authPresenter, 212 failures go to showMessage and 213 failures to showError; a
            // 211 failure reaches only the listener.
            if (this.requestType == 212) {
                authPresenter.showMessage(errorMessage);
            } else if (this.requestType == 213) {
                authPresenter.showError(errorMessage);
            }
        }

        if (this.listener != null) {
            this.listener.onFail(errorMessage, this.requestType);
        }
    }

    public void requestLogin(final String uid, final String phone, final String code) {
        this.requestType = 213;

        if (netClient != null) {
            netClient.bindPhone(uid, phone, code, this);
        }
    }

    public void requestAuthState(final String uid, final String token) {
        this.requestType = 211;

        if (netClient != null) {
            netClient.umengVerify(uid, token, this);
        }
    }

    @Override
    public void onSuccess(Object object, int code, String message) {
        if (mainPresenter != null) {
            mainPresenter.handleEvent(object, this.requestType);
            return;
        } else if (authPresenter != null) {
            if (this.requestType == 212) {
                authPresenter.onCodeSent();
            } else if (this.requestType == 213) {
                authPresenter.onLoginSuccess();
            }
        }

        if (this.listener != null) {
            this.listener.onSuccess(object, this.requestType);
        }
    }

    public PhoneAuthModel(PhoneAuthPresenter authPresenter) {
        this.authPresenter = authPresenter;

        netClient = new QdRequestHelper();
    }
}

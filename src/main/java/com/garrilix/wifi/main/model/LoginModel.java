/*
 * Fetches user info for a uid and type and hands the raw response to a WechatBindPresenter.
 * fetchUserInfo sets requestType before sending the request so that onSuccess can tag the data
 * with it. Errors go to presenter.showFailure with the message and code.
 */
package com.garrilix.wifi.main.model;

import com.garrilix.net.QdRequestHelper;
import com.garrilix.wifi.main.presenter.WechatBindPresenter;

public class LoginModel implements QdRequestHelper.ResponseCallback<Object> {

    public int requestType;
    public WechatBindPresenter presenter;
    public QdRequestHelper apiClient;

    public LoginModel(WechatBindPresenter presenter) {
        this.presenter = presenter;
        apiClient = new QdRequestHelper();
    }

    public void fetchUserInfo(String uid, String type) {
        // Request type passed back to the presenter with the result
        requestType = 111;
        if (apiClient != null) {
            apiClient.getUserInfo(uid, type, this);
        }
    }

    @Override
    public void onSuccess(Object jsonObject, int code, String msg) {
        if (presenter == null) {
            return;
        }
        // The body is passed on untyped, so the presenter must interpret its shape using
        // requestType.
        presenter.handleUserInfo(jsonObject, requestType);
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        if (presenter != null) {
            presenter.showFailure(msg, code);
        }
    }

}

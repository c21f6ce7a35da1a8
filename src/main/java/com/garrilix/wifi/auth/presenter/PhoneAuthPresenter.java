/*
 * Checks the phone number and SMS code typed into a MobileAuthFragment, shows a loading state,
 * then asks its own PhoneAuthModel to send the code or log in with the app's session id as uid.
 * The model calls back into showMessage, showError, onCodeSent and onLoginSuccess, which forward
 * to the fragment only when it is non-null.
 */
package com.garrilix.wifi.auth.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.garrilix.AppApplication;
import com.garrilix.wifi.auth.fragment.MobileAuthFragment;
import com.garrilix.wifi.auth.model.PhoneAuthModel;

public class PhoneAuthPresenter {
    public PhoneAuthModel authModel;
    public MobileAuthFragment authView;

    public PhoneAuthPresenter(Activity activity, MobileAuthFragment mobileAuthentication) {
        this.authView = mobileAuthentication;
        authModel = new PhoneAuthModel(this);
    }

    public void showMessage(String errorMessage) {
        if (authView != null) {
            authView.showErrorMessage(errorMessage);
        }
    }

    /**
     * Shows a toast and returns false for null or empty input and for any length other than 11, so
     * a 10-character string is rejected; the characters themselves are not checked.
     */
    public final boolean isPhoneValid(String phone) {
        if (phone == null || TextUtils.isEmpty(phone)) {
            authView.showToast("请输入电话号码");
        } else if (phone.length() != 11) {
            authView.showToast("请输入11位电话号码");
        } else {
            return true;
        }
        return false;
    }

    public void onLoginSuccess() {
        if (authView != null) {
            authView.onAuthSuccess();
        }
    }

    public void sendVerifyCode(String mobile) {
        if (isPhoneValid(mobile)) {
            authView.showLoading("正在获取验证码", true);
            authModel.requestVerifyCode(AppApplication.getSessionId(), mobile);
        }
    }

    public void showError(String errorMessage) {
        if (authView != null) {
            authView.showErrorMessage(errorMessage);
        }
    }

    public void onCodeSent() {
        if (authView != null) {
            authView.startCountdown();
        }
    }

    public final boolean isVerifyCodeValid(String smsCode) {
        if (smsCode == null || TextUtils.isEmpty(smsCode)) {
            authView.showToast("请输入验证码");
        } else {
            return true;
        }
        return false;
    }

    public void login(String mobile, String smsCode) {
        // Short-circuit order means the code check and its toast run only after the phone number
        // passes.
        if (isPhoneValid(mobile) && isVerifyCodeValid(smsCode)) {
            authView.showLoading("正在认证...", true);
            authModel.requestLogin(AppApplication.getSessionId(), mobile, smsCode);
        }
    }
}

/*
 * Implements an SMS-code login screen. It binds the phone, code and consent views and forwards
 * login and code requests to a PhoneAuthPresenter, which is constructed with this fragment. Its
 * public methods show loading, errors, a resend countdown or success. Consent is kept in Hawk
 * under KEY_MOBILE_AUTH_AGREE and must be true before login is forwarded. The countdown field is
 * shared between the click handler and a self-rescheduling main-thread task that counts the resend
 * label down. Each of these public methods first checks isActivityGone, so results arriving after
 * the screen has closed do nothing.
 */
package com.garrilix.wifi.auth.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.ImmersionFragment;
import com.garrilix.thread.MainHandler;
import com.garrilix.thread.Task;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.UserVerityEvent;
import com.garrilix.wifi.auth.presenter.PhoneAuthPresenter;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.ToastUtil;
import com.garrilix.wifi.view.LoadingDialog;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

public class MobileAuthFragment extends ImmersionFragment implements View.OnClickListener {

    /**
     * Captured from getActivity() in onCreateView and null before that; isActivityGone treats null
     * as gone.
     */
    public Activity activity;

    public ImageView agreeButton;
    public TextView loginButton;
    public TextView captchaText;
    public TextView protocolText;

    public EditText phoneInput;
    public EditText codeInput;

    public LoadingDialog loadingDialog;

    /**
     * Seconds left before another code may be requested: -1 when idle, set to 60 by startCountdown
     * and driven down to -1 by scheduleCountdown.
     */
    public int countdown = -1;

    /**
     * Created in bindViews with the host activity and this fragment, so it exists only after the
     * view is inflated; click handling null-checks it.
     */
    public PhoneAuthPresenter presenter;

    public static MobileAuthFragment newInstance() {
        return new MobileAuthFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be stored before bindViews, which passes it to the presenter constructor.
        activity = getActivity();
        View view = inflater.inflate(R.layout.message_auth, container, false);
        initImmersionBar();
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onPresenterAttached() {
    }

    public void onPresenterDetached() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void initImmersionBar() {
        // Configures the ImmersionBar builder obtained for this fragment with white colors and
        // boolean flags, all chained on the same instance.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.fitsSystemWindows(true);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.flymeOSStatusBarFontColor("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.init();
    }

    public final void bindViews(View parent) {
        // Looks up the views in the inflated message_auth layout, shows the stored consent, routes
        // the back, consent, login and code controls to onClick, then builds the consent text.
        agreeButton = parent.findViewById(R.id.btn_agree);
        agreeButton.setBackgroundResource(Hawk.get("KEY_MOBILE_AUTH_AGREE", false) ? R.mipmap.icon_select : R.mipmap.icon_unselect);
        ImageView backButton = parent.findViewById(R.id.back);
        loginButton = parent.findViewById(R.id.btn_auth);
        phoneInput = parent.findViewById(R.id.inputNumberEt);
        captchaText = parent.findViewById(R.id.getCaptchaTv);
        codeInput = parent.findViewById(R.id.inputCodeEt);
        protocolText = parent.findViewById(R.id.protocolTv);

        backButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        captchaText.setOnClickListener(this);

        presenter = new PhoneAuthPresenter(activity, this);

        // Span offsets below count characters of this exact 15-character string, with exclusive
        // ends: 6..10 covers the four user-agreement characters and 11..15 the four privacy-policy
        // characters, so changing the text means recomputing them.
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("已阅读并同意用户协议和隐私政策");
        ClickableSpan protocolSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openUserProtocol();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Both spans draw in green with no underline, replacing the default link style.
                ds.setColor(Color.parseColor("#0BD79B"));
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#0BD79B"));
                ds.setUnderlineText(false);
            }
        };
        // Make "用户协议" and "隐私政策" in the text clickable links
        spannableString.setSpan(protocolSpan,
                6 , 10,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan,
                11, 15,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for taps on a ClickableSpan to reach its onClick.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setText(spannableString);
        // A fully transparent highlight hides the tap highlight on the links.
        protocolText.setHighlightColor(Color.parseColor("#00000000"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                if (activity != null) {
                    activity.finish();
                }
                break;
            case R.id.btn_agree:
                // Toggles the stored consent flag, which defaults to false, and swaps the checkbox
                // icon to match; Hawk persists the value.
                if(Hawk.get("KEY_MOBILE_AUTH_AGREE", false)){
                    agreeButton.setBackgroundResource(R.mipmap.icon_unselect);
                    Hawk.put("KEY_MOBILE_AUTH_AGREE", false);
                } else {
                    agreeButton.setBackgroundResource(R.mipmap.icon_select);
                    Hawk.put("KEY_MOBILE_AUTH_AGREE", true);
                }
                break;
            case R.id.btn_auth:
                if (presenter != null) {
                    // Login is blocked with a warning toast until consent is stored as true; both
                    // inputs are trimmed before they are passed on.
                    if(!Hawk.get("KEY_MOBILE_AUTH_AGREE", false)) {
                        ToastUtil.showShort("请同意服务条款");
                        return;
                    }
                    presenter.login(phoneInput.getText().toString().trim(), codeInput.getText().toString().trim());
                }
                break;
            case R.id.getCaptchaTv:
                // Ignored while a countdown is running (countdown above 0), so no new code can be
                // requested during the wait.
                if (presenter != null && countdown <= 0) {
                    presenter.sendVerifyCode(phoneInput.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    public final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public final boolean isActivityGone() {
        // Null is tested first so the later calls never dereference a missing activity; the result
        // is also true once the fragment is detached or not added.
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    /**
     * Returns without a dialog when the screen is gone, and with only a toast when no network is
     * available.
     */
    public void showLoading(String message, boolean touchCancel) {
        if (isActivityGone()) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtil.showShort("请检查您的网络连接");
            return;
        }

        // The dialog is built once and then reused; touchCancel takes effect only on this first
        // call, and later calls keep the original setting.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity, "加载中...", true, true);
            loadingDialog.setCanceledOnTouchOutside(touchCancel);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }

        // A null message keeps the text the dialog already shows, which starts as the default
        // loading text.
        if (message != null) {
            loadingDialog.setMessage(message);
        }

        // Rechecked right before showing and skipped if already visible, so repeated calls never
        // stack dialogs.
        if (!isActivityGone() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void showErrorMessage(String msg) {
        if (isActivityGone()) {
            return;
        }
        dismissLoading();
        // A null or empty message falls back to a generic try-again toast.
        if(!TextUtils.isEmpty(msg)) {
            showToast(msg);
        } else {
            showToast("请稍后再试！");
        }
    }

    public void startCountdown() {
        if (isActivityGone()) {
            return;
        }
        dismissLoading();
        showToast("获取验证码成功！");
        // Example: the label shows 60s at once and countdown drops to 59. Each later tick shows
        // the current value and then decrements, so the label reads 60s down to 0s. The run that
        // finds -1 restores the blue default label, about 61 seconds after the start.
        // A second success while ticks run only restarts the count, so one tick chain runs.
        boolean ticking = countdown >= 0;
        countdown = 60;
        captchaText.setTextColor(Color.parseColor("#999999"));
        captchaText.setText("重新获取" + countdown + "s");
        countdown--;
        if (!ticking) {
            scheduleCountdown();
        }
    }

    public void onAuthSuccess() {
        if (isActivityGone()) {
            return;
        }
        dismissLoading();
        showToast("认证成功！");

        // Posts UserVerityEvent(true) on the default EventBus so that subscribers get the verified
        // result, then finishes the host activity.
        EventBus.getDefault().post(new UserVerityEvent(true));
        activity.finish();
    }

    public final void openUserProtocol() {
        if (isActivityGone()) {
            return;
        }

        // Falls back to a fixed terms page when the config has no URL; AppConfigModel.config is
        // dereferenced here, so it must be non-null.
        String url = AppConfigModel.config.getProtocolUrl();
        if(TextUtils.isEmpty(url)) {
            url = "https://legal.example/terms/index.html";
        }

        // Opens X5WebViewActivity with the URL, a title, the Task tag "Login" and isShowClose set
        // to false as extras.
        Intent intent = new Intent(activity, X5WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Url", url);
        bundle.putString("Title", "用户协议");
        bundle.putString("Task", "Login");
        bundle.putBoolean("isShowClose", false);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public final void openPrivacyPolicy() {
        if (isActivityGone()) {
            return;
        }

        // Same flow as openUserProtocol, using the privacy URL, its fallback and the privacy
        // title.
        String url = AppConfigModel.config.getPrivacyUrl();
        if(TextUtils.isEmpty(url)) {
            url = "https://legal.example/privacy/index.html";
        }

        Intent intent = new Intent(activity, X5WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Url", url);
        bundle.putString("Title", "隐私协议");
        bundle.putString("Task", "Login");
        bundle.putBoolean("isShowClose", false);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public final void scheduleCountdown() {
        // Each call posts a single one-second delayed Task on the main thread, and that task calls
        // this method again, so only one tick is pending at a time until countdown goes negative.
        if (countdown >= 0) {
            MainHandler.postDelayed(new Task() {
                @Override
                public void run() {
                    captchaText.setText("重新获取" + countdown + "s");
                    countdown--;
                    scheduleCountdown();
                }
            }, 1000L);
        } else {
            captchaText.setTextColor(Color.parseColor("#3882FF"));
            captchaText.setText("获取验证码");
        }
    }

    /**
     * No toast is shown once the screen is gone.
     */
    public void showToast(String msg) {
        if (isActivityGone()) {
            return;
        }

        ToastUtil.showShort(msg);
    }

}

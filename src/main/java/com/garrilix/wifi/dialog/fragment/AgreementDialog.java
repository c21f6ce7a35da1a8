package com.garrilix.wifi.dialog.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AgreementBean;
import com.garrilix.wifi.listener.PlainCallback;
import com.orhanobut.hawk.Hawk;

/**
 * User agreement shown on first start. Agree calls onStart and cancel calls onEnd on the
 * listener; both then dismiss. Agreeing also stores that the guide need not be shown again.
 */
public class AgreementDialog extends SimpleDialogFragment {

    public AgreementBean agreement;

    // 监听
    public PlainCallback listener;

    public static AgreementDialog newInstance() {
        AgreementDialog dialog = new AgreementDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setListener(PlainCallback listener) {
        this.listener = listener;
    }

    /**
     * The agreement is assigned before show(), so bindViews can read it.
     */
    public void showWithAgreement(FragmentManager manager, String tag, AgreementBean agreement) {
        this.agreement = agreement;
        show(manager, tag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_user_re_agreement;
    }

    @Override
    public void bindViews(View v) {
        TextView titleTv = v.findViewById(R.id.titleTv);
        TextView contentTv = v.findViewById(R.id.contentTv);
        TextView agreeTv = v.findViewById(R.id.btn_agree);
        TextView cancelTv = v.findViewById(R.id.btn_cancel);
        if (agreement != null) {
            if (!TextUtils.isEmpty(agreement.getTitle())) {
                titleTv.setText(agreement.getTitle());
            }
            // The text may hold links to the full agreement and privacy pages.
            if (!TextUtils.isEmpty(agreement.getDescribe())) {
                contentTv.setText(Html.fromHtml(agreement.getDescribe()));
                contentTv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        agreeTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_agree:
                Hawk.put("KEY_SHOW_GUIDE", false);
                if (listener != null) {
                    listener.onStart();
                }
                break;
            case R.id.btn_cancel:
                if (listener != null) {
                    listener.onEnd();
                }
                break;
            default:
                break;
        }
        dismissDialog();
    }
}

/*
 * Shows a one-button notice after a withdrawal request, using the shared card from
 * SimpleDialogFragment with the cancel button hidden. The caller passes the amount and name to
 * showWithData, and bindViews builds the message from them. This class never sets dismissOnBack,
 * so back is swallowed and the button is the only way out.
 */
package com.garrilix.wifi.dialog.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.VoidListener;

/**
 * Withdrawal submitted: shows the amount and the account name. The button dismisses, then calls
 * the listener.
 */
public class AtmWithdrawSuccessDialogFragment extends SimpleDialogFragment {

    public String money;
    public String name;
    public VoidListener listener;

    public static AtmWithdrawSuccessDialogFragment newInstance() {
        AtmWithdrawSuccessDialogFragment dialog = new AtmWithdrawSuccessDialogFragment();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    /**
     * True from view creation until dismissDialog or onDismiss clears it.
     */
    public boolean isShown() {
        return showing;
    }

    public void setListener(VoidListener listener) {
        this.listener = listener;
    }

    /**
     * The values are assigned before show(), so bindViews can read them.
     */
    public void showWithData(FragmentManager manager, String tag, String money, String name) {
        this.money = money;
        this.name = name;
        show(manager, tag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_user_re_agreement;
    }

    @Override
    public void bindViews(View v) {
        // For example "1.00元已提交到微信账户：小明".
        String text = money + "元已提交到微信账户";
        // An empty or null name drops the colon and name, e.g. "1.00元已提交到微信账户".
        if (!TextUtils.isEmpty(name)) {
            text += "：" + name;
        }
        // The null cancel text hides the second button, so every onClick comes from the "好的"
        // button.
        bindCard(v, "提现成功", text, "好的", null);
    }

    @Override
    public void onClick(View view) {
        dismissDialog();
        if (listener != null) {
            listener.onFinish();
        }
    }
}

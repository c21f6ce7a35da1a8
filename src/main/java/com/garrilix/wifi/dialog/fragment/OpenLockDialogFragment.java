package com.garrilix.wifi.dialog.fragment;

import android.os.Bundle;
import android.view.View;

import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.IntCallback;

/**
 * Asks how to open a locked WiFi: choice 0 unlocks it for free after a reward video, 1 asks for
 * the password. Either choice dismisses; back closes it without a choice.
 */
public class OpenLockDialogFragment extends SimpleDialogFragment {

    public IntCallback listener;

    public static OpenLockDialogFragment newInstance() {
        OpenLockDialogFragment dialog = new OpenLockDialogFragment();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public boolean isShown() {
        return showing;
    }

    public void setListener(IntCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_user_re_agreement;
    }

    @Override
    public void bindViews(View v) {
        dismissOnBack = true;
        bindCard(v, "解锁WiFi", "观看一段视频即可免费解锁该WiFi，也可以输入密码连接。", "免费解锁", "输入密码连接");
    }

    @Override
    public void onClick(View view) {
        int choice = view.getId() == R.id.btn_agree ? 0 : 1;
        dismissDialog();
        if (listener != null) {
            listener.onChoice(choice);
        }
    }
}

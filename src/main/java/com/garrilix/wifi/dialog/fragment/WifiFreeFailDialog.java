/*
 * Failure prompt on the shared two-button card. Whether back may close it is decided per show
 * through needClick. It must be stored before show() because bindViews turns it into
 * dismissOnBack.
 */
package com.garrilix.wifi.dialog.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.IntCallback;

/**
 * Free unlock failed. Choice 0 tries again, 1 gives up; both dismiss. With needClick the user
 * must pick a button, otherwise back closes it too.
 */
public class WifiFreeFailDialog extends SimpleDialogFragment {

    public IntCallback listener;
    public boolean needClick;

    public static WifiFreeFailDialog newInstance() {
        WifiFreeFailDialog dialog = new WifiFreeFailDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setListener(IntCallback listener) {
        this.listener = listener;
    }

    public void showFailure(FragmentManager manager, String tag, boolean needClick) {
        this.needClick = needClick;
        show(manager, tag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_user_re_agreement;
    }

    @Override
    public void bindViews(View v) {
        // With needClick true, the key listener in SimpleDialogFragment still consumes back but
        // does nothing. The dialog is not cancelable either, so only a button closes it.
        dismissOnBack = !needClick;
        bindCard(v, "免费解锁失败", "暂未获取到该WiFi的可用密码，可以再试一次，或输入密码连接。", "再试一次", "取消");
    }

    @Override
    public void onClick(View view) {
        // Any click other than btn_agree, which here can only be btn_cancel, reports 1.
        int choice = view.getId() == R.id.btn_agree ? 0 : 1;
        dismissDialog();
        if (listener != null) {
            listener.onChoice(choice);
        }
    }
}

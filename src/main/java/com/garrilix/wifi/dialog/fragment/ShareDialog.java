/*
 * Share prompt on the shared two-button card, with both buttons routed through one onClick that
 * splits on the view id.
 */
package com.garrilix.wifi.dialog.fragment;

import android.os.Bundle;
import android.view.View;

import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.PlainCallback;

/**
 * Share offer after a withdrawal; the caller has already copied the invitation text. onStart
 * opens WeChat, onEnd closes. Either dismisses.
 */
public class ShareDialog extends SimpleDialogFragment {

    public PlainCallback listener;

    public static ShareDialog newInstance() {
        ShareDialog dialog = new ShareDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setListener(PlainCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_user_re_agreement;
    }

    @Override
    public void bindViews(View v) {
        // dismissOnBack stays false, so back is swallowed and one of the two buttons must be
        // pressed.
        bindCard(v, "分享给好友", "邀请内容已复制，打开微信粘贴发送给好友即可。", "去微信分享", "关闭");
    }

    @Override
    public void onClick(View view) {
        dismissDialog();
        // With no listener a click only dismisses. Any id other than btn_agree means the close
        // button and calls onEnd.
        if (listener == null) {
            return;
        }
        if (view.getId() == R.id.btn_agree) {
            listener.onStart();
        } else {
            listener.onEnd();
        }
    }
}

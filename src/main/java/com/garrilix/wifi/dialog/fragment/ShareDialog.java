package com.garrilix.wifi.dialog.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
        TextView titleTv = v.findViewById(R.id.titleTv);
        TextView contentTv = v.findViewById(R.id.contentTv);
        TextView shareTv = v.findViewById(R.id.btn_agree);
        TextView closeTv = v.findViewById(R.id.btn_cancel);
        titleTv.setText("分享给好友");
        contentTv.setText("邀请内容已复制，打开微信粘贴发送给好友即可。");
        shareTv.setText("去微信分享");
        closeTv.setText("关闭");
        shareTv.setOnClickListener(this);
        closeTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismissDialog();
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

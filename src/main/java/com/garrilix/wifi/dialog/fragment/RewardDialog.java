/*
 * Red-packet prompt on the shared two-button card, with both buttons routed through one onClick
 * that splits on the view id.
 */
package com.garrilix.wifi.dialog.fragment;

import android.os.Bundle;
import android.view.View;

import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.PlainCallback;

/**
 * Red-packet offer: onStart watches the reward video, onEnd declines. Either dismisses.
 */
public class RewardDialog extends SimpleDialogFragment {

    public PlainCallback listener;

    public static RewardDialog newInstance() {
        RewardDialog dialog = new RewardDialog();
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
        // Back closes it without calling either listener method.
        dismissOnBack = true;
        bindCard(v, "恭喜获得现金红包", "观看一段视频即可领取红包奖励。", "看视频领取", "放弃奖励");
    }

    @Override
    public void onClick(View view) {
        dismissDialog();
        // With no listener a click only dismisses. Any id other than btn_agree, which here can
        // only be the cancel button, counts as declining.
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

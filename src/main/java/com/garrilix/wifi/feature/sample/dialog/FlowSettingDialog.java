/*
 * A plain Dialog, not a SimpleDialogFragment, built fully in its constructor on the shared
 * two-button layout with fixed texts. Unlike the fragment dialogs, a touch outside closes it, and
 * back keeps the default Dialog behaviour. Neither path calls the listener, so only the confirm
 * button leads on to the plan setup.
 */
package com.garrilix.wifi.feature.sample.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;

/**
 * Asks the user to set up the monthly data plan. Confirm dismisses, then calls the listener;
 * cancel only dismisses.
 */
public class FlowSettingDialog extends Dialog implements View.OnClickListener {

    public OnConfirmListener confirmListener;

    public FlowSettingDialog(Activity activity) {
        super(activity, R.style.theme_dialog_common);
        setContentView(R.layout.dialog_user_re_agreement);
        setCanceledOnTouchOutside(true);
        TextView titleTv = findViewById(R.id.titleTv);
        TextView contentTv = findViewById(R.id.contentTv);
        TextView confirmTv = findViewById(R.id.btn_agree);
        TextView cancelTv = findViewById(R.id.btn_cancel);
        titleTv.setText("设置流量套餐");
        contentTv.setText("设置每月套餐流量和结算日期后，即可查看本月已用和剩余流量。");
        confirmTv.setText("去设置");
        cancelTv.setText("取消");
        confirmTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback, so the dialog is already closing when the listener acts.
        // Without a listener, confirm behaves like cancel.
        dismiss();
        if (v.getId() == R.id.btn_agree && confirmListener != null) {
            confirmListener.onConfirm();
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}

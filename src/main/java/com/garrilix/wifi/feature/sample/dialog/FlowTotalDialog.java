/*
 * A plain Dialog built in its constructor on the password-input layout, with the field switched to
 * number entry. A touch outside or back closes it without calling the listener. The value is
 * parsed only when confirm is pressed, and invalid input keeps the dialog open.
 */
package com.garrilix.wifi.feature.sample.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.ToastUtil;

/**
 * Input of the monthly data plan in GB. Confirm accepts only a number above 0, then dismisses
 * and reports it; cancel only dismisses.
 */
public class FlowTotalDialog extends Dialog implements View.OnClickListener {

    public OnConfirmListener confirmListener;
    public EditText flowInput;

    public FlowTotalDialog(Activity activity) {
        super(activity, R.style.theme_dialog_common);
        setContentView(R.layout.dialog_wifi_input_password);
        setCanceledOnTouchOutside(true);
        TextView titleTv = findViewById(R.id.titleTv);
        flowInput = findViewById(R.id.pwEditText);
        TextView cancelTv = findViewById(R.id.cancel_tv);
        TextView sureTv = findViewById(R.id.sureTv);
        // The layout is the password input; the visibility toggle has no use for a number.
        findViewById(R.id.pwSeeIv).setVisibility(View.GONE);
        titleTv.setText("套餐总流量(GB)");
        flowInput.setHint("请输入每月套餐流量，如 30");
        // Decimal number entry without the signed flag, so input like "30" or "2.5" can be typed.
        flowInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        sureTv.setText("确定");
        cancelTv.setOnClickListener(this);
        sureTv.setOnClickListener(this);
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(View v) {
        // Any click other than sureTv, here only the cancel text, just closes.
        if (v.getId() != R.id.sureTv) {
            dismiss();
            return;
        }
        // Empty input and text that Float.parseFloat rejects, e.g. "1.2.3", both stay 0 and are
        // caught by the check below.
        float flowCount = 0f;
        String text = flowInput.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            try {
                flowCount = Float.parseFloat(text);
            } catch (NumberFormatException e) {
                flowCount = 0f;
            }
        }
        // Zero or below keeps the dialog open with a toast so the entry can be corrected. For
        // example, "0" and "0.0" are refused, while "0.5" passes as 0.5f.
        if (flowCount <= 0f) {
            ToastUtil.showShort("请输入正确的套餐流量");
            return;
        }
        // Dismissed before the callback, so the listener receives the parsed float after the
        // dialog is gone.
        dismiss();
        if (confirmListener != null) {
            confirmListener.onConfirm(flowCount);
        }
    }

    public interface OnConfirmListener {
        void onConfirm(float flowCount);
    }
}

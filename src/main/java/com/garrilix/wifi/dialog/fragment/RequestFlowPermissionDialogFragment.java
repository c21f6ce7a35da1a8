/*
 * Shows a two-button prompt on the shared card. Only the OK button reaches the caller, by passing
 * the clicked view to okListener.
 */
package com.garrilix.wifi.dialog.fragment;

import android.os.Bundle;
import android.view.View;

import com.garrilix.wifi.R;

/**
 * Explains why usage access is needed. OK hands the click to the caller, which opens the
 * settings; both buttons dismiss.
 */
public class RequestFlowPermissionDialogFragment extends SimpleDialogFragment {

    public View.OnClickListener okListener;

    public static RequestFlowPermissionDialogFragment newInstance() {
        RequestFlowPermissionDialogFragment dialog = new RequestFlowPermissionDialogFragment();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public boolean isShown() {
        return showing;
    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_user_re_agreement;
    }

    @Override
    public void bindViews(View v) {
        // Back closes it the same way cancel does, without calling okListener.
        dismissOnBack = true;
        bindCard(v, "开启权限", "查看流量使用情况需要开启“有权查看使用情况”权限，请在设置中找到本应用并允许。", "去开启", "取消");
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before okListener runs, so it is already closing when the caller
        // moves on to the settings screen.
        dismissDialog();
        if (view.getId() == R.id.btn_agree && okListener != null) {
            okListener.onClick(view);
        }
    }
}

package com.garrilix.wifi.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.garrilix.wifi.R;

/**
 * Spinner with a message, e.g. "加载中...". The flags say whether back and an outside touch may
 * cancel it.
 */
public class LoadingDialog extends Dialog {

    public TextView messageText;

    public LoadingDialog(Context context, String message, boolean cancelable, boolean cancelOnTouchOutside) {
        super(context, R.style.theme_dialog_common);
        setContentView(R.layout.dialog_loading);
        messageText = findViewById(R.id.loadingTv);
        setMessage(message);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }
}

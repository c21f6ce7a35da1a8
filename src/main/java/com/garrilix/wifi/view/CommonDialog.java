package com.garrilix.wifi.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.garrilix.wifi.R;

/**
 * Plain dialog around a view the caller inflates and wires. The flag says whether back may
 * cancel it; outside touches are set by the caller.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Activity activity, boolean cancelable) {
        super(activity, R.style.theme_dialog_common);
        setCancelable(cancelable);
    }

    public void setDialogView(View view) {
        setContentView(view);
    }
}

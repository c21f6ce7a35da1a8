/*
 * A support-library dialog fragment whose click handler dismisses it, whatever view was clicked.
 */
package com.garrilix.wifi.dialog.fragment;

import android.support.v4.app.DialogFragment;
import android.view.View;

public class PlaceholderDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        this.dismiss();
    }
}

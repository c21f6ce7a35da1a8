/*
 * Dialog that shows a version title and change log, with an update button and a close button. The
 * constructor sets up the whole layout at once, and clicks are passed to an UpdateDialogListener
 * that the presenter provides. The dialog cannot be cancelled with back or an outside touch. When
 * the update is forced, the close button is hidden, so the dialog offers no way to dismiss it.
 */
package com.garrilix.wifi.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrilix.wifi.R;

/**
 * Update dialog.
 */
public class UpdateAppDialog extends Dialog implements View.OnClickListener {

    /**
     * Read once in initViews; changing it afterwards does not change which buttons are visible.
     */
    public boolean forceUpdate;//是否强制更新

    public TextView titleView;// version label
    public TextView descriptionView;// description label
    public TextView updateButton;// update button
    public ImageView closeButton;// close button
    public String updateLog;// update info
    public String version;//version value
    /**
     * Shown by the presenter while the download runs.
     */
    public ProgressBar progressBar;// progress bar
    public Context context;
    public UpdateDialogListener listener;

    public UpdateAppDialog(Context context, String version, String updateLog, boolean forceUpdate) {
        super(context, R.style.theme_dialog_common);
        initDialog(context, version, updateLog, forceUpdate);
    }

    public void setListener(UpdateDialogListener listener) {
        this.listener = listener;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // After the listener starts the update, the button becomes INVISIBLE rather than GONE, so
        // the layout keeps its place and the user cannot start a second download.
        if (id == R.id.dialog_update) {
            if (listener != null) {
                listener.onUpdate();
            }

            updateButton.setVisibility(View.INVISIBLE);
        } else if (id == R.id.dialog_close) {
            if (listener != null) {
                listener.onCancel();
            }

            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Initialize views.
     */
    public final void initViews() {
        // Without a context the title string cannot be formatted, so no views are bound and the
        // buttons have no click handlers.
        if (context == null) {
            return;
        }
        titleView = findViewById(R.id.dialog_title);
        descriptionView = findViewById(R.id.dialog_description);
        descriptionView.setText(updateLog);
        titleView.setText(context.getString(R.string.update_version, version));
        updateButton = findViewById(R.id.dialog_update);
        closeButton = findViewById(R.id.dialog_close);
        progressBar = findViewById(R.id.dialog_progress);


        // A forced update hides the close button, so the update button is the only way out.
        if (forceUpdate) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        updateButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    @Override
    public void show() {
        super.show();
    }

    public final void initDialog(Context context, String version, String updateLog, boolean forceUpdate) {
        this.context = context;
        this.version = version;
        this.updateLog = updateLog;
        this.forceUpdate = forceUpdate;
        // The no-title feature has to be requested before setContentView, and Android rejects it
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_app_update);
        // Back and outside touches are ignored, so only the buttons decide how the dialog ends.
        setCancelable(false);
        // The views can be found only after the layout is set.
        initViews();
    }

    public interface UpdateDialogListener {
        void onUpdate();

        void onCancel();
    }
}

/*
 * Keeps one app-wide loading ProgressDialog in a static field and ties it to the activity that
 * showed it. showProgress reuses the dialog for the same activity and replaces it for another one.
 * The two dismiss methods close it, one unconditionally and one only for its owner.
 */
package com.garrilix.wifi.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class ProgressDialogHelper {


    /**
     * Shared by all callers, so only one progress dialog exists at a time.
     */
    public static ProgressDialog progressDialog;

    public static void showProgress(Activity activity, String msg, boolean cancelAble, DialogInterface.OnCancelListener listener) {
        // A finishing activity cannot show a dialog, so the call does nothing.
        if (null == activity || activity.isFinishing()) {
            return;
        }
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(msg);
            progressDialog.setOwnerActivity(activity);
            progressDialog.setOnCancelListener(listener);
            progressDialog.setCancelable(cancelAble);
        } else if (activity.equals(progressDialog.getOwnerActivity())) {
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(cancelAble);
            progressDialog.setOnCancelListener(listener);
        } else {
            // A dialog owned by another activity is cancelled before the new one is built, so the
            // old owner never keeps a dialog.
            dismissProgress();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(cancelAble);
            progressDialog.setOwnerActivity(activity);
            progressDialog.setOnCancelListener(listener);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public static void showLoadingProgress(Activity activity) {
        showProgress(activity, "加载中", false, null);
    }

    public static void dismissProgress() {
        // The reference is cleared only when the dialog is showing; a hidden dialog stays cached.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    public static void dismissProgressOwnedBy(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing()) {
            // The owner is compared by identity, so a call from another activity leaves the dialog
            // open.
            if (progressDialog.getOwnerActivity() == activity) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }
    }
}

/*
 * Shows a modal notice whose title is the app name plus a fixed suffix and whose body is the
 * user_re_agreement string, and reports the user's choice through a PlainCallback. Touching
 * outside does not dismiss it, and the key listener swallows the back key, so the user closes it
 * through its two buttons. Agree calls onStart and cancel calls onEnd on the listener, if one was
 * set, and either click then dismisses. isShowing follows the showing flag, which bindViews sets
 * and dismissal clears. show falls back to showSafely when the normal show throws.
 */
package com.garrilix.wifi.dialog.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.PlainCallback;

import java.lang.reflect.Field;

public class UserReAgreementDialogFragment extends DialogFragment implements View.OnClickListener {

    // context
    public Activity activity;

    // 监听
    public PlainCallback agreementListener;

    // 状态
    public boolean showing;

    public static UserReAgreementDialogFragment newInstance() {
        UserReAgreementDialogFragment dialogFragment = new UserReAgreementDialogFragment();
        dialogFragment.setArguments(new Bundle());
        return dialogFragment;
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        activity = getActivity();
        // Without a dialog or activity, the window styling is skipped. Both cancel flags are off,
        // so neither outside touches nor the platform back handling close the dialog.
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View v = inflater.inflate(R.layout.dialog_user_re_agreement, container, false);
        bindViews(v);
        // Returning true for the back key consumes it without dismissing; other keys fall through
        // to default handling.
        getDialog().setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
        return v;
    }

    public final void dismissDialog() {
        dismissAllowingStateLoss();
        showing = false;
    }

    /**
     * Runs inside onCreateView after activity is assigned, and the title is built from activity,
     * so activity must be non-null by then.
     */
    public final void bindViews(View v) {
        showing = true;
        TextView titleTv = v.findViewById(R.id.titleTv);
        TextView sureTv = v.findViewById(R.id.btn_agree);
        TextView cancelTv = v.findViewById(R.id.btn_cancel);
        TextView contentTV = v.findViewById(R.id.contentTv);

        titleTv.setText(activity.getString(R.string.app_name) + "无权限说明");
        contentTV.setText(getString(R.string.user_re_agreement));
        sureTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    /**
     * Must be set before a button is clicked to receive the choice; with no listener, the buttons
     * still dismiss the dialog.
     */
    public void setAgreementListener(PlainCallback agreementListener) {
        this.agreementListener = agreementListener;
    }

    @Override
    public void onClick(View view) {
        // Only the agree and cancel buttons are registered. Each click runs its callback first and
        // then reaches dismissDialog after the switch, so every click closes the dialog.
        switch (view.getId()) {
            case R.id.btn_agree:
                if (agreementListener != null) {
                    agreementListener.onStart();
                }
                break;
            case R.id.btn_cancel:
                if (agreementListener != null) {
                    agreementListener.onEnd();
                }
                break;
            default:
                break;
        }
        dismissDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears showing however the dialog was closed, not only through dismissDialog.
        super.onDismiss(dialog);
        showing = false;
    }

    /**
     * Uses the same fallback as the normal show: reflection marks the fragment as not dismissed
     * and shown by itself, then the fragment is added with commitAllowingStateLoss. A missing
     * field is printed and skipped.
     */
    public void showSafely(FragmentManager manager, String tag) {
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes any earlier add of this instance before showing. Any exception routes to
            // showSafely.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showSafely(manager, tag);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

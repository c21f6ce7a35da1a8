/*
 * Shows a one-button notice centered on a transparent window and records in Hawk under
 * KEY_NET_SPEED_REMAIN that it has been shown. onCreateView styles the dialog, inflates the layout
 * and calls bindViews, which sets the showing flag and wires the OK button. The OK button and the
 * back key both go through dismissDialog, and onDismiss also clears showing, so isShowing follows
 * either path. show first removes this fragment from the manager and falls back to showSafely if
 * the normal show throws.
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
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;

public class SpeedRemainDialogFragment extends DialogFragment implements View.OnClickListener {

    // context
    public Activity activity;

    // View
    public Dialog dialog;
    public TextView okView;

    // 状态
    public boolean showing;


    public static SpeedRemainDialogFragment newInstance() {
        SpeedRemainDialogFragment dialogFragment = new SpeedRemainDialogFragment();
        dialogFragment.setArguments(new Bundle());
        return dialogFragment;
    }

    /**
     * Runs from onCreateView, so the Hawk flag is written when the view is built, not when show is
     * called.
     */
    public final void bindViews(View view) {
        showing = true;
        okView = view.findViewById(R.id.btn_ok);
        okView.setOnClickListener(this);
        // 记录已显示过该提示
        Hawk.put("KEY_NET_SPEED_REMAIN", true);
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * dismissAllowingStateLoss lets the dismissal go ahead even after the host has saved its
     * state, where a plain dismiss would throw.
     */
    public final void dismissDialog() {
        dismissAllowingStateLoss();
        showing = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                dismissDialog();
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialog = getDialog();
        activity = getActivity();
        // Styling is skipped when there is no dialog or the fragment is detached. Outside touches
        // do not close the dialog, and the key listener below handles the back key.
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View v = inflater.inflate(R.layout.dialog_speed_remain, container, false);
        bindViews(v);
        // Returning true consumes the back key, so the dialog's own cancel handling does not also
        // run; dismissDialog closes it instead.
        getDialog().setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismissDialog();
                return true;
            }
            return false;
        });
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        showing = false;
    }

    /**
     * Fallback path: reflection sets the support DialogFragment's private mDismissed to false and
     * mShownByMe to true, the state show itself would set. It then adds the fragment with
     * commitAllowingStateLoss so the commit does not throw after state is saved. If either field
     * is missing, the error is printed and the add still happens.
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
            // Removing this fragment first takes out an earlier add of the same instance before
            // super.show adds it again. Any exception here, such as a commit after state was
            // saved, routes to showSafely.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showSafely(manager, tag);
        }
    }
}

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

import java.lang.reflect.Field;

/**
 * Shared frame of the small notice dialogs: a centred card on a transparent window that outside
 * touches never close. Back closes it only when dismissOnBack is set; otherwise the user must pick
 * a button. Subclasses give the layout and bind its views.
 */
public abstract class SimpleDialogFragment extends DialogFragment implements View.OnClickListener {

    public Activity activity;

    // 状态
    public boolean showing;

    public boolean dismissOnBack;

    public abstract int getLayoutId();

    public abstract void bindViews(View view);

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        activity = getActivity();
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View v = inflater.inflate(getLayoutId(), container, false);
        showing = true;
        bindViews(v);
        getDialog().setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (dismissOnBack) {
                    dismissDialog();
                }
                return true;
            }
            return false;
        });
        return v;
    }

    /**
     * Fills the two-button card (dialog_user_re_agreement) and listens to its buttons; a null
     * cancel text hides the second button.
     */
    public final void bindCard(View v, CharSequence title, CharSequence content, String ok, String cancel) {
        ((TextView) v.findViewById(R.id.titleTv)).setText(title);
        ((TextView) v.findViewById(R.id.contentTv)).setText(content);
        TextView okTv = v.findViewById(R.id.btn_agree);
        TextView cancelTv = v.findViewById(R.id.btn_cancel);
        okTv.setText(ok);
        okTv.setOnClickListener(this);
        if (cancel == null) {
            cancelTv.setVisibility(View.GONE);
        } else {
            cancelTv.setText(cancel);
            cancelTv.setOnClickListener(this);
        }
    }

    /**
     * The flag is cleared here as well as in onDismiss, so it is false right after this call.
     */
    public final void dismissDialog() {
        showing = false;
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        showing = false;
    }

    /**
     * Same reflective fallback as in the other dialogs: marks the fragment shown and not
     * dismissed, then adds it with a state-loss commit.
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

    /**
     * The remove is committed before the normal show, so a repeated show of this instance does
     * not add it twice; any exception falls back to showSafely.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showSafely(manager, tag);
        }
    }
}

/*
 * Shows a top-aligned withdrawal dialog with the amount, nickname, an optional kfNum line and a
 * button that copies kfNum to the clipboard. showWithdrawInfo stores the three values before show,
 * and onCreateView binds them in bindViews. bindViews also starts a 10-second countdown that keeps
 * the copy button disabled and makes the close icon visible only when it finishes. The close icon
 * goes through closeDialog, which notifies dismissListener, cancels the countdown and dismisses,
 * while onDismiss cancels the countdown on every path. copyListener fires only on the second and
 * later copy clicks, as tracked by copyState.
 */
package com.garrilix.wifi.dialog.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.ActionCallback;
import com.garrilix.wifi.listener.VoidListener;
import com.garrilix.wifi.utils.LogUtils;

import java.lang.reflect.Field;

public class WithdrawAddKfDialogFragment extends DialogFragment implements View.OnClickListener {

    //log tag
    public String logTag = "AtmWithDrawSuccessDialogFragment";

    // context
    public Activity activity;

    // 内部数据
    public String money;
    public String nickname;
    public String kfNum;
    /**
     * Seconds shown on the button label; reset to 10 at each start and decreased after each tick
     * sets the text.
     */
    public int countdown;
    /**
     * True while a countdown owns countDownTimer; startCountdown returns early while it is set, so
     * two timers never run at once.
     */
    public boolean timerRunning;
    public CountDownTimer countDownTimer;
    /**
     * 0 until the first copy click, then 1; bindViews resets it to 0.
     */
    public int copyState;

    // View
    public Dialog dialog;
    public ImageView closeView;
    public TextView addKfView;

    // 监听
    public VoidListener dismissListener;
    public ActionCallback copyListener;

    // 状态
    public boolean showing;


    public static WithdrawAddKfDialogFragment newInstance() {
        WithdrawAddKfDialogFragment dialogFragment = new WithdrawAddKfDialogFragment();
        dialogFragment.setArguments(new Bundle());
        return dialogFragment;
    }

    /**
     * The values must be stored before show, because bindViews reads them when the view is
     * created.
     */
    public void showWithdrawInfo(FragmentManager manager, String tag, String money, String nickname, String kfNum) {
        this.money = money;
        this.nickname = nickname;
        this.kfNum = kfNum;
        this.show(manager, tag);
    }

    /**
     * Does nothing before views are bound or while a countdown runs. The label reads 10s at the
     * first tick, then 9s, 8s and so on, because countdown is decreased after each text update.
     */
    public final void startCountdown() {
        if (addKfView == null) {
            return;
        }
        if (timerRunning) {
            return;
        }
        // Clears any leftover timer before the new one replaces the field.
        cancelCountdown();
        timerRunning = true;
        addKfView.setEnabled(false);
        countdown = 10;
        countDownTimer = new CountDownTimer(10000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                addKfView.setText("请认真阅读 (" + countdown + "s)");
                countdown--;
            }

            @Override
            public void onFinish() {
                addKfView.setText("复制微信号");
                addKfView.setEnabled(true);
                closeView.setVisibility(View.VISIBLE);
                // Clears timerRunning and the timer field, so a later startCountdown can run
                // again.
                cancelCountdown();
            }
        };
        countDownTimer.start();
    }

    /**
     * Can be called repeatedly: the null check skips cancel when no timer exists, and clearing the
     * field stops a second cancel on the same timer.
     */
    public final void cancelCountdown() {
        LogUtils.log(logTag, "cancelTimerOut");
        timerRunning = false;
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Runs from onCreateView, so money, nickname and kfNum must already be set, for example by
     * showWithdrawInfo.
     */
    public final void bindViews(View view) {
        showing = true;
        addKfView = view.findViewById(R.id.addKfTv);
        TextView moneyTv = view.findViewById(R.id.moneyTv);
        TextView nickTv = view.findViewById(R.id.nickTv);
        TextView addKfTipTv = view.findViewById(R.id.text3);
        TextView kfNumTv = view.findViewById(R.id.kfNumTv);
        closeView = view.findViewById(R.id.closeIv);

        closeView.setOnClickListener(this);
        addKfView.setOnClickListener(this);

        moneyTv.setText(Html.fromHtml(getString(R.string.withdraw_money, money)));
        nickTv.setText(nickname);
        addKfTipTv.setText(Html.fromHtml(getString(R.string.withdraw_money_add_kf)));
        // A null or empty kfNum hides the number line; otherwise it is formatted into
        // withdraw_money_kf_num.
        if (TextUtils.isEmpty(kfNum)) {
            kfNumTv.setVisibility(View.GONE);
        } else {
            kfNumTv.setVisibility(View.VISIBLE);
            kfNumTv.setText(getString(R.string.withdraw_money_kf_num, kfNum));
        }
        // copyState returns to 0 whenever views are rebuilt, so the next first copy click again
        // does not notify copyListener.
        copyState = 0;
        startCountdown();
    }

    public void setDismissListener(VoidListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setCopyListener(ActionCallback copyListener) {
        this.copyListener = copyListener;
    }

    public boolean isShowing() {
        return showing;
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

    /**
     * Fallback path: reflection sets mDismissed false and mShownByMe true on the support
     * DialogFragment, then the fragment is added with commitAllowingStateLoss. A missing field is
     * printed and skipped.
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
     * dismissListener is notified before anything is torn down. showing is cleared before the
     * dismiss call, and any exception from dismissAllowingStateLoss is printed and swallowed, so
     * the flags are already reset even if dismissal fails.
     */
    public void closeDialog() {
        if (dismissListener != null) {
            dismissListener.onFinish();
        }
        cancelCountdown();
        showing = false;
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialog = getDialog();
        activity = getActivity();
        // Both cancel flags are off, so outside touches and the platform back handling do not
        // close the dialog; the window is placed at the top of the screen.
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.TOP;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View v = inflater.inflate(R.layout.dialog_atm_withdraw_add_kf, container, false);
        bindViews(v);
        // Back dismisses without calling closeDialog, so dismissListener does not run on this
        // path; onDismiss cancels the countdown.
        getDialog().setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismissAllowingStateLoss();
                return false;
            }
            return false;
        });
        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeIv:
                closeDialog();
                break;
            case R.id.addKfTv:
                // Each click overwrites the clipboard with kfNum under the label "share" and
                // changes the button text. The first click only sets copyState to 1, and every
                // later click also calls copyListener.onAction.
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("share", kfNum);
                cm.setPrimaryClip(clipData);
                addKfView.setText("已复制，去微信添加");
                if (copyListener != null && copyState == 1) {
                    copyListener.onAction();
                }
                copyState = 1;
                break;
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

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Keeps isShowing false and the countdown cancelled however the dialog was closed.
        showing = false;
        cancelCountdown();
    }
}

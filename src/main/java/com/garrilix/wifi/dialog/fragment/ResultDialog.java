/*
 * Cancellable dialog at the top of the screen that shows a reward result from a DpRewardData: an
 * approximate cash amount and a gold count, plus an OK button. The OK button, the back key and
 * outside taps all close it. Each route leaves showing false, either through dismissDialog or
 * through onDismiss. Creating the view also stores false under the Hawk key KEY_SHOW_ATM_DIALOG.
 * show() tries the normal path and falls back to a reflective add that allows state loss.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.DpRewardData;

import java.lang.reflect.Field;

public class ResultDialog extends DialogFragment implements View.OnClickListener {
    public Dialog dialog;
    public Activity activity;
    public TextView okButton;
    /**
     * Read in bindViews; showWithReward assigns it just after show(), which works because the show
     * transaction is committed asynchronously and onCreateView runs later.
     */
    public DpRewardData rewardData;
    public boolean showing;
    public TextView moneyText;
    public TextView coinText;

    public static ResultDialog newInstance() {
        ResultDialog dialog = new ResultDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * The flag is cleared first; an exception from the dismissal is printed instead of thrown.
     */
    public void dismissDialog() {
        showing = false;
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void hideTitleDivider() {
        // dialog is null until onCreateView assigns it; bindViews is called only after that
        // assignment.
        if (dialog == null) {
            return;
        }
        try {
            // Looks up the platform title divider by name; if the id or the view is absent, the
            // exception that follows is caught and printed.
            int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialog.findViewById(dividerId);
            divider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(View view) {
        if (view.getId() == R.id.ok_btn) {
            dismissDialog();
        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialog = getDialog();
        activity = getActivity();
        if (dialog != null && activity != null) {
            // Unlike the other dialogs, this one closes on outside taps and on cancel, and
            // onDismiss then resets showing.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.TOP;
            // Dims the content behind the dialog to 85%.
            window.setDimAmount(0.85f);
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View view = inflater.inflate(R.layout.dialog_dp_reward_result_layout, container, false);
        bindViews(view);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Back goes through dismissDialog, so the flag is cleared before the fragment is
                // dismissed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDialog();
                    return true;
                }
                return false;
            }
        });
        // Runs on every view creation, also when the dialog is recreated.
        com.orhanobut.hawk.Hawk.put("KEY_SHOW_ATM_DIALOG", false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        showing = false;
    }

    // Sets DialogFragment's internal shown state by reflection, then adds the fragment allowing state loss.
    public void showFallback(FragmentManager manager, String tag) {
        try {
            Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        try {
            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public final void bindViews(View view) {
        hideTitleDivider();
        this.showing = true;
        this.okButton = view.findViewById(R.id.ok_btn);
        this.moneyText = view.findViewById(R.id.money_tv);
        this.coinText = view.findViewById(R.id.coin_tv);
        this.okButton.setOnClickListener(this);

        // Each field replaces the layout text only when non-empty: a red amount of "0.3" becomes
        // "约0.3元" and a gold of "100" becomes "+100"; an empty or null value keeps the layout's
        // default text.
        if (rewardData != null) {
            if (!TextUtils.isEmpty(rewardData.getRedAmount())) {
                moneyText.setText("约" + rewardData.getRedAmount() + "元");
            }
            if (!TextUtils.isEmpty(rewardData.getGold())) {
                coinText.setText("+" + rewardData.getGold());
            }
        }
    }

    /**
     * The tag passed to show is the msg argument.
     */
    public void showWithReward(FragmentManager fragmentManager, String msg, DpRewardData reward) {
        show(fragmentManager, msg);
        this.rewardData = reward;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Same removal-then-show sequence as the other dialogs, with showFallback used when
            // this throws.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            this.showFallback(manager, tag);
        }
    }
}

/*
 * Centred, non-cancellable dialog that renders caller-supplied HTML text and one submit button.
 * showWithContent stores the text and then shows the fragment; bindViews, called from
 * onCreateView, reads that text and wires the button. Pressing submit dismisses the dialog and
 * then runs the callback, while the back key is consumed without closing it. The showing flag is
 * true from view binding until dismissal. show() falls back to a reflective add that allows state
 * loss when the normal path throws.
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
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.VoidListener;

import java.lang.reflect.Field;

public class AppStopDialog extends DialogFragment implements View.OnClickListener {
    public Dialog dialog;
    public Activity activity;
    public String content;
    public VoidListener callback;
    /**
     * True from bindViews until onDismiss or dismissDialog runs.
     */
    public boolean showing;

    /**
     * Gives the fragment an empty argument bundle; the content comes only from showWithContent.
     */
    public static AppStopDialog newInstance() {
        AppStopDialog dialog = new AppStopDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Clears the flag right after requesting dismissal, without waiting for onDismiss.
     */
    public final void dismissDialog() {
        this.dismissAllowingStateLoss();
        this.showing = false;
    }

    public void setCallback(VoidListener callback) {
        this.callback = callback;
    }

    public void onClick(View view) {
        if (view.getId() == R.id.submitTv) {
            // Dismisses before the callback runs, so the callback already sees isShowing() as
            // false.
            this.dismissDialog();
            if (this.callback != null) {
                this.callback.onFinish();
            }
        }

    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.dialog = this.getDialog();
        this.activity = this.getActivity();
        if (this.dialog != null && this.activity != null) {
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.setCancelable(false);
            Window window = this.dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View view = inflater.inflate(R.layout.dialog_stop_app_service, container, false);
        this.bindViews(view);
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes only the back key, so the dialog cannot be closed that way; other keys
                // pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return view;
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        this.showing = false;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    // Sets DialogFragment's internal shown state by reflection, then adds the fragment allowing state loss.
    public void showFallback(FragmentManager manager, String tag) {
        // Each reflective step fails on its own and is printed, and the fragment is added whatever
        // the outcome.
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
        this.showing = true;
        TextView textView = view.findViewById(R.id.contentTV);
        TextView submitTV = view.findViewById(R.id.submitTv);
        submitTV.setOnClickListener(this);
        // content is read here, so it must be set before the view is created, as showWithContent
        // does before calling show.
        textView.setText(Html.fromHtml(this.content));
    }

    public void showWithContent(FragmentManager manager, String tag, String content) {
        this.content = content;
        this.show(manager, tag);
    }

    public void show(FragmentManager manager, String tag) {
        try {
            // Removes any earlier add of this instance before showing; if this throws,
            // showFallback commits the add allowing state loss.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            this.showFallback(manager, tag);
        }
    }
}

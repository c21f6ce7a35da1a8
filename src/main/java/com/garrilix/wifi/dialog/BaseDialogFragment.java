/*
 * Base class for dialog fragments that sit at the top of the screen, cannot be cancelled by
 * outside taps, inflate a layout chosen by the subclass, and may place a feed ad and show a
 * delayed close button. onCreateView sets up the window, inflates getLayoutId(), and calls
 * initViews and then bindViews. It then marks the dialog shown, loads the ad, installs the
 * back-key handler, calls initData and starts the close-button countdown. The shown flag and the
 * timer are shared state: onDismiss and dismissDialog both clear the flag and stop the timer.
 * show() stores its tag for the ad request and falls back to forceShow when the normal show
 * throws.
 */
package com.garrilix.wifi.dialog;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.StatusListener;
import com.garrilix.wifi.listener.VoidListener;
import com.garrilix.wifi.msdk.presenter.FeedAdSinglePresenter;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ScreenAdapter;

import java.lang.reflect.Field;

public abstract class BaseDialogFragment extends DialogFragment implements StatusListener, FeedAdSinglePresenter.FeedAdCallback {
    public Activity activity;
    public View contentView;
    public VoidListener listener;
    public boolean shown;
    public LottieAnimationView loadingAnimation;
    public CountDownTimer timer;
    public ImageView closeImage;
    /**
     * Stops a second countdown from starting while one runs; only cancelTimer resets it.
     */
    public boolean timerRunning;

    /**
     * Set by show() before the view exists, so loadExpressAd can pass it to the ad presenter.
     */
    public String showTag;
    public String posId;
    public String logTag = "BaseDialogFragment";

    /**
     * When false, the back key is still consumed, so the dialog stays open.
     */
    public boolean dismissOnBack;
    /**
     * Picks showFeedAd when true and showFeedAdOrReload when false.
     */
    public boolean expressMode;

    public void initViews() {
    }

    public void initData() {
    }

    public abstract int getLayoutId();

    public abstract void bindViews(View contentView);

    public boolean isShown() {
        return this.shown;
    }

    public void setListener(VoidListener listener) {
        this.listener = listener;
    }

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.activity = getActivity();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();

        if (this.activity != null && window != null) {
            dialog.setCanceledOnTouchOutside(false);
            // With cancel disabled, back does nothing by default; the key listener below decides
            // what back does.
            dialog.setCancelable(false);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The dialog sits at the top of the screen.
            layoutParams.gravity = Gravity.TOP;
            window.setAttributes(layoutParams);
            // A transparent window background, so only the inflated layout is
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ScreenAdapter.adaptScreen(AppApplication.getInstance(), this.activity);
        }

        this.contentView = inflater.inflate(getLayoutId(), container, false);

        // Subclasses bind views here, before loadExpressAd and startCountdown run, so closeImage,
        // posId and expressMode set in bindViews are already in place when those two run.
        this.initViews();
        this.bindViews(this.contentView);

        this.shown = true;
        this.loadExpressAd(this.contentView);

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (BaseDialogFragment.this.dismissOnBack) {
                        BaseDialogFragment.this.dismissAllowingStateLoss();
                    }
                    // Back is consumed whether or not it dismisses; all other keys go on to
                    // default handling.
                    return true;
                }
                return false;
            }
        });
        this.initData();
        RewardVideoPresenter.getInstance(this.activity);
        this.startCountdown();
        return this.contentView;
    }

    public final void startCountdown() {
        // Nothing happens unless the subclass bound closeImage and no countdown is running.
        if (this.closeImage != null && !this.timerRunning) {
            this.cancelTimer();
            this.timerRunning = true;
            // The button keeps its layout space while hidden.
            this.closeImage.setVisibility(View.INVISIBLE);

            // 3500 ms in total with 1000 ms ticks, and onTick does nothing: the close button
            // appears once, about 3.5 s after the countdown starts.
            timer = new CountDownTimer(3500L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    BaseDialogFragment.this.closeImage.setVisibility(View.VISIBLE);
                    // Clears timerRunning, so a later startCountdown call can run again.
                    BaseDialogFragment.this.cancelTimer();
                }
            };
            this.timer.start();
        }
    }

    /**
     * Can be called repeatedly; once the timer is null, a call only resets the flag.
     */
    public final void cancelTimer() {
        LogUtils.d(this.logTag, "cancelTimerOut");
        this.timerRunning = false;
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    public final void loadExpressAd(View view) {
        if (AppApplication.isCloseAllAd) return;
        FrameLayout feedAdContainer = view.findViewById(R.id.tt_express_container);
        // Layouts without an ad container get no ad and no onExpressAdReady call.
        if (feedAdContainer == null) return;
        if (AppApplication.isCloseAllAd) {
            feedAdContainer.setVisibility(View.INVISIBLE);
        } else {
            FeedAdSinglePresenter feedAdPresenter = FeedAdSinglePresenter.getInstance(this.activity);
            // Registers this dialog to receive the presenter's FeedAdCallback events.
            feedAdPresenter.setListener(this);
            feedAdPresenter.onLoadResult(true, this.showTag, this.posId);

            if (this.expressMode) {
                feedAdPresenter.showFeedAd(feedAdContainer, true, this.activity);
            } else {
                feedAdPresenter.showFeedAdOrReload(feedAdContainer, this.activity);
            }
            // Runs right after the show request returns, whatever the presenter does with the ad
            // afterwards.
            this.onExpressAdReady();
        }
    }

    public void onExpressAdReady() {
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dismissals that bypass dismissDialog still leave the flag and timer in the same state.
        this.shown = false;
        cancelTimer();
    }

    public void onResume() {
        super.onResume();
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void show(FragmentManager manager, String tag) {
        this.showTag = tag;
        LogUtils.i(tag, "===上报模块===");
        try {
            // Removing the fragment first lets the same instance be shown again; if committing or
            // showing throws, which happens for example after state is saved, forceShow adds it
            // allowing state loss.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            this.forceShow(manager, tag);
        }
    }

    // Sets DialogFragment's internal shown state by reflection, then adds the fragment allowing state loss.
    public void forceShow(FragmentManager manager, String tag) {
        // Each field is set in its own try, so a missing field only skips that step and the add
        // below is committed anyway.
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

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onReward(int gold, String msg) {
    }

    @Override
    public void onStatus(String status) {
        // Only this exact status string dismisses the dialog, and it does so with the listener
        // callback.
        if ("RewardVideoErrorFull".equals(status)) {
            this.dismissDialog(true);
        }
    }

    /**
     * Order matters: the listener hears onFinish before the animation, timer and shown flag are
     * torn down, and any exception from the dismissal is printed rather than thrown.
     */
    public void dismissDialog(boolean withCallback) {
        if (this.listener != null && withCallback) {
            this.listener.onFinish();
        }
        if (this.loadingAnimation != null) {
            this.loadingAnimation.cancelAnimation();
            this.loadingAnimation = null;
        }
        this.cancelTimer();
        this.shown = false;
        try {
            this.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Keeps the activity's content above the soft keyboard by padding the bottom of one content view.
 * The constructor picks that view and saves its padding and the bar heights. enable(int) sets the
 * soft-input mode and registers onGlobalLayout. On each change in the gap below the visible frame,
 * onGlobalLayout sets the bottom padding, tells the BarParams' OnKeyboardListener and may reapply
 * the bars. disable() restores the padding but leaves the listener registered, so keyboard padding
 * can come back until cancel() runs.
 */
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Watches global layout to detect the soft keyboard and pads contentView so content stays above it.
 * It is registered only through enable(int) and removed only through cancel().
 */
public class FitsKeyboard implements ViewTreeObserver.OnGlobalLayoutListener {

    public Activity activity;
    public Window window;
    public View decorView;
    public View contentView;
    public View childView;
    /**
     * Raw gap (content height minus visible bottom) from the last handled layout; it starts at 0,
     * so a first layout with no gap does nothing.
     */
    public int tempKeyboardHeight;
    public int statusBarHeight;
    public int actionBarHeight;
    public boolean isAddListener;
    public ImmersionBar immersionBar;

    /**
     * Saved padding of childView; all four stay 0 when there is no child, and immersionBar's
     * padding is used instead.
     */
    public int paddingLeft = 0;
    public int paddingTop = 0;
    public int paddingRight = 0;
    public int paddingBottom = 0;

    public FitsKeyboard(ImmersionBar immersionBar, Activity activity, Window window) {
        this.immersionBar = immersionBar;
        this.activity = activity;
        this.window = window;

        decorView = window.getDecorView();
        FrameLayout content = decorView.findViewById(android.R.id.content);
        contentView = content;

        // The original padding of the first content child (or, under a DrawerLayout, the drawer's
        // first child) is saved. disable() can then restore it, and the keyboard padding adds to its
        // bottom.
        childView = content.getChildAt(0);
        if (childView != null) {
            if (childView instanceof DrawerLayout) {
                childView = ((DrawerLayout) childView).getChildAt(0);
            }
            if (childView != null) {
                paddingLeft = childView.getPaddingLeft();
                paddingTop = childView.getPaddingTop();
                paddingRight = childView.getPaddingRight();
                paddingBottom = childView.getPaddingBottom();
            }
        }
        // Padding is applied to the chosen child when there is one, otherwise to the content
        // FrameLayout itself.
        contentView = childView != null ? childView : contentView;

        BarConfig barConfig = new BarConfig(this.activity);
        statusBarHeight = barConfig.getStatusBarHeight();
        actionBarHeight = barConfig.getActionBarHeight();
    }

    public void updateBarConfig(BarConfig barConfig) {
        statusBarHeight = barConfig.getStatusBarHeight();
        // actionBarHeight is refreshed only when immersionBar.isSupportActionBar() is true, while
        // statusBarHeight is always refreshed.
        if (immersionBar != null && immersionBar.isSupportActionBar()) {
            actionBarHeight = barConfig.getActionBarHeight();
        }
    }

    public void cancel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // isAddListener guards against removing a listener that was never added.
            if (isAddListener) {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                isAddListener = false;
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        if (immersionBar == null || immersionBar.getBarParams() == null
                || !immersionBar.getBarParams().keyboardEnable) {
            return;
        }
        // Holds the navigation-bar height, the threshold a gap must exceed to count as an open
        // keyboard.
        int keyboardHeight = ImmersionBar.getNavigationBarHeight(activity);
        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);

        // 视图高度与可见区域底部之差即为键盘占用的高度
        int heightDifference = contentView.getHeight() - r.bottom;
        // tempKeyboardHeight holds the raw difference from the last pass. Layouts with an unchanged
        // height return here, including the layout triggered by setPadding below.
        if (heightDifference == tempKeyboardHeight) {
            return;
        }
        tempKeyboardHeight = heightDifference;
        boolean isPopup;
        boolean isFitsSystemWindows = ImmersionBar.checkFitsSystemWindows(
                window.getDecorView().findViewById(android.R.id.content));
        // When the content frame does not fit system windows, this class pads the view itself;
        // otherwise it only reports the height.
        if (!isFitsSystemWindows) {
            if (childView != null) {
                if (immersionBar.getBarParams().isSupportActionBar) {
                    heightDifference += actionBarHeight + statusBarHeight;
                }
                if (immersionBar.getBarParams().fits) {
                    heightDifference += statusBarHeight;
                }
                int bottomPadding;
                // Example: content 1800 high and visible bottom 1000 give a gap of 800; with fits
                // and a status bar of 72 it becomes 872, which is above a navigation bar of 96, so
                // the bottom padding is 872 plus the saved bottom padding. A gap not above 96 sets
                // the bottom padding to 0.
                if (heightDifference > keyboardHeight) {
                    isPopup = true;
                    bottomPadding = heightDifference + paddingBottom;
                } else {
                    isPopup = false;
                    bottomPadding = 0;
                }
                contentView.setPadding(paddingLeft, paddingTop, paddingRight, bottomPadding);
            } else {
                // Without a child, the navigation bar is taken off before the test and added back
                // for the padding. A gap of 900 with a bar of 96 gives 804, which exceeds 96, so
                // the padding is 900; otherwise immersionBar's own bottom padding is kept.
                int bottomPadding = immersionBar.getPaddingBottom();
                heightDifference -= keyboardHeight;
                if (heightDifference > keyboardHeight) {
                    bottomPadding = heightDifference + keyboardHeight;
                    isPopup = true;
                } else {
                    isPopup = false;
                }
                contentView.setPadding(immersionBar.getPaddingLeft(),
                        immersionBar.getPaddingTop(),
                        immersionBar.getPaddingRight(),
                        bottomPadding);
            }
        } else {
            // No view is padded here; the gap net of the navigation bar is only judged and
            // reported.
            heightDifference -= keyboardHeight;
            isPopup = heightDifference > keyboardHeight;
        }

        // The listener gets the adjusted gap, never negative: with bar heights added in the child
        // branch, net of the navigation bar in the others.
        if (heightDifference < 0) {
            heightDifference = 0;
        }
        if (immersionBar.getBarParams().onKeyboardListener != null) {
            immersionBar.getBarParams().onKeyboardListener.onKeyboardChange(isPopup, heightDifference);
        }
        if (!isPopup && immersionBar.getBarParams().barHide != BarHide.FLAG_SHOW_BAR) {
            immersionBar.setBar();
        }
    }

    /**
     * The soft-input mode is set on every call, but the listener is added at most once; below
     * KitKat nothing happens.
     */
    public void enable(int softInputMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setSoftInputMode(softInputMode);
            if (!isAddListener) {
                decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
                isAddListener = true;
            }
        }
    }

    /**
     * Only restores padding and keeps the listener; nothing is restored if enable(int) never added
     * it.
     */
    public void disable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isAddListener) {
                if (childView != null) {
                    contentView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                } else {
                    contentView.setPadding(immersionBar.getPaddingLeft(),
                            immersionBar.getPaddingTop(),
                            immersionBar.getPaddingRight(),
                            immersionBar.getPaddingBottom());
                }
            }
        }
    }
}

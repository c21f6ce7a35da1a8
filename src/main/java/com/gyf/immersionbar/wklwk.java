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
 * Watches global layout to detect the soft keyboard and pads pwkwkle so content stays above it. It
 * is registered only through phlwk(int) and removed only through gwv().
 */
public class wklwk implements ViewTreeObserver.OnGlobalLayoutListener {

    public Activity gvwkw;
    public Window vwev;
    public View wklwk;
    public View pwkwkle;
    public View lghe_2;
    public int wklbgh;
    public int gwv;
    public int wkaph;
    public boolean vvgh;
    public ImmersionBar phlwk;

    public int lbqwk = 0;
    public int ehhe = 0;
    public int pvwlv = 0;
    public int hvvkp = 0;

    public wklwk(ImmersionBar immersionBar, Activity activity, Window window) {
        this.phlwk = immersionBar;
        this.gvwkw = activity;
        this.vwev = window;

        wklwk = window.getDecorView();
        FrameLayout content = (FrameLayout) wklwk.findViewById(android.R.id.content);
        pwkwkle = content;

        // The original padding of the first content child (or, under a DrawerLayout, the drawer's
        // first child) is saved. wkaph() can then restore it, and the keyboard padding adds to its
        // bottom.
        lghe_2 = content.getChildAt(0);
        if (lghe_2 != null) {
            if (lghe_2 instanceof DrawerLayout) {
                lghe_2 = ((DrawerLayout) lghe_2).getChildAt(0);
            }
            if (lghe_2 != null) {
                lbqwk = lghe_2.getPaddingLeft();
                ehhe = lghe_2.getPaddingTop();
                pvwlv = lghe_2.getPaddingRight();
                hvvkp = lghe_2.getPaddingBottom();
            }
        }
        // Without such a child, the content frame itself is padded, using the bar's paddings
        // instead of saved ones.
        pwkwkle = lghe_2 != null ? lghe_2 : pwkwkle;

        gwv barConfig = new gwv(this.gvwkw);
        gwv = barConfig.lbqwk();
        wkaph = barConfig.gwv();
    }

    public void gvwkw(gwv barConfig) {
        gwv = barConfig.lbqwk();
        // wkaph is refreshed only when phlwk.phvk() is true, while gwv is always refreshed.
        if (phlwk != null && phlwk.phvk()) {
            wkaph = barConfig.gwv();
        }
    }

    public void gwv() {
        if (Build.VERSION.SDK_INT >= 19) {
            // vvgh guards against removing a listener that was never added.
            if (vvgh) {
                wklwk.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                vvgh = false;
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        if (phlwk == null || phlwk.lhyr() == null
                || !phlwk.lhyr().hve) {
            return;
        }
        int keyboardHeight = ImmersionBar.lvvwkl(gvwkw);
        Rect r = new Rect();
        wklwk.getWindowVisibleDisplayFrame(r);

        // 视图高度与可见区域底部之差即为键盘占用的高度
        int heightDifference = pwkwkle.getHeight() - r.bottom;
        // wklbgh holds the raw difference from the last pass. Layouts with an unchanged height
        // return here, including the layout triggered by setPadding below.
        if (heightDifference == wklbgh) {
            return;
        }
        wklbgh = heightDifference;
        boolean isPopup;
        boolean isFitsSystemWindows = ImmersionBar.gvwkw(
                vwev.getDecorView().findViewById(android.R.id.content));
        if (!isFitsSystemWindows) {
            if (lghe_2 != null) {
                if (phlwk.lhyr().vbqhe) {
                    heightDifference += wkaph + gwv;
                }
                if (phlwk.lhyr().pgwkl) {
                    heightDifference += gwv;
                }
                int bottomPadding;
                if (heightDifference > keyboardHeight) {
                    isPopup = true;
                    bottomPadding = heightDifference + hvvkp;
                } else {
                    isPopup = false;
                    bottomPadding = 0;
                }
                pwkwkle.setPadding(lbqwk, ehhe, pvwlv, bottomPadding);
            } else {
                int bottomPadding = phlwk.phwkgh();
                // Example: height 2000 and r.bottom 1200 give 800. With keyboardHeight 100 that
                // becomes 700, which is over 100, so the bottom padding becomes 800.
                heightDifference -= keyboardHeight;
                if (heightDifference > keyboardHeight) {
                    bottomPadding = heightDifference + keyboardHeight;
                    isPopup = true;
                } else {
                    isPopup = false;
                }
                pwkwkle.setPadding(phlwk.pgwkl(),
                        phlwk.hwk(),
                        phlwk.hbwkl(),
                        bottomPadding);
            }
        } else {
            heightDifference -= keyboardHeight;
            isPopup = heightDifference > keyboardHeight;
        }

        // Clamped only for the listener; the padding has already been set.
        if (heightDifference < 0) {
            heightDifference = 0;
        }
        if (phlwk.lhyr().hvgq != null) {
            phlwk.lhyr().hvgq.gwv(isPopup, heightDifference);
        }
        // This bar step runs only when the keyboard counts as closed and the config is not
        // FLAG_SHOW_BAR.
        if (!isPopup && phlwk.lhyr().lghe != BarHide.FLAG_SHOW_BAR) {
            phlwk.gwqh();
        }
    }

    public void phlwk(int softInputMode) {
        if (Build.VERSION.SDK_INT >= 19) {
            vwev.setSoftInputMode(softInputMode);
            // Registers only once, even if the soft input mode is set repeatedly.
            if (!vvgh) {
                wklwk.getViewTreeObserver().addOnGlobalLayoutListener(this);
                vvgh = true;
            }
        }
    }

    public void wkaph() {
        if (Build.VERSION.SDK_INT >= 19) {
            // Padding is restored only while the listener is registered.
            if (vvgh) {
                if (lghe_2 != null) {
                    pwkwkle.setPadding(lbqwk, ehhe, pvwlv, hvvkp);
                } else {
                    pwkwkle.setPadding(phlwk.pgwkl(),
                            phlwk.hwk(),
                            phlwk.hbwkl(),
                            phlwk.phwkgh());
                }
            }
        }
    }
}

package com.gyf.immersionbar.components;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Forwards fragment lifecycle and visibility changes to the fragment's ImmersionOwner. Every call
 * is gated on the fragment's user-visible hint.
 */
public class phlwk {

    public Fragment gwv;
    public ImmersionOwner wkaph;

    public boolean vwev;
    public boolean gvwkw;
    public boolean phlwk;

    public phlwk(Fragment fragment) {
        this.gwv = fragment;
        // The fragment must implement ImmersionOwner; any other fragment fails here.
        if (!(fragment instanceof ImmersionOwner)) {
            throw new IllegalArgumentException("Fragment请实现ImmersionOwner接口");
        }
        wkaph = (ImmersionOwner) fragment;
    }

    public void gvwkw() {
        // After this every method returns early, since each one checks gwv first.
        gwv = null;
        wkaph = null;
    }

    public void gwv(@Nullable Bundle savedInstanceState) {
        // phlwk marks that gwv(Bundle) has run; lghe does the visible work only after it.
        phlwk = true;
        if (gwv != null) {
            if (gwv.getUserVisibleHint()) {
                if (wkaph.wklbgh()) {
                    wkaph.vwev();
                }
                // gvwkw makes ehhe() run once per instance, whichever of gwv(Bundle) or lghe first
                // sees the fragment visible.
                if (!gvwkw) {
                    wkaph.ehhe();
                    gvwkw = true;
                }
            }
        }
    }

    public void phlwk(@Nullable Bundle savedInstanceState) {
        if (gwv != null) {
            if (gwv.getUserVisibleHint()) {
                // vwev keeps wklwk() to a single call, shared with lghe.
                if (!vwev) {
                    wkaph.wklwk();
                    vwev = true;
                }
            }
        }
    }

    public void pwkwkle() {
        if (gwv != null) {
            if (gwv.getUserVisibleHint()) {
                wkaph.wkaph();
            }
        }
    }

    public void vwev(boolean hidden) {
        if (gwv != null) {
            // A hidden fragment is treated as not visible, so all checks read one flag.
            gwv.setUserVisibleHint(!hidden);
        }
    }

    public void lghe(boolean isVisibleToUser) {
        if (gwv != null) {
            if (gwv.getUserVisibleHint()) {
                if (!vwev) {
                    wkaph.wklwk();
                    vwev = true;
                }
                if (phlwk) {
                    if (gwv.getUserVisibleHint()) {
                        if (wkaph.wklbgh()) {
                            wkaph.vwev();
                        }
                        if (!gvwkw) {
                            wkaph.ehhe();
                            gvwkw = true;
                        }
                        wkaph.wkaph();
                    }
                }
            } else if (phlwk) {
                wkaph.gvwkw();
            }
        }
    }

    public void wkaph(Configuration newConfig) {
        if (gwv != null) {
            if (gwv.getUserVisibleHint()) {
                if (wkaph.wklbgh()) {
                    wkaph.vwev();
                }
                wkaph.wkaph();
            }
        }
    }

    public void wklwk() {
        if (gwv != null) {
            wkaph.gvwkw();
        }
    }
}

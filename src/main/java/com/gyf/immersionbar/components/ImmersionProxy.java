/*
 * Turns a support Fragment's lifecycle calls and visibility hint into ImmersionOwner callbacks:
 * one-time lazy hooks before and after the view, bar setup, and visible/invisible notices. The
 * fragment forwards each lifecycle method here. Three flags record what has already run, so
 * onCreate, onActivityCreated and setUserVisibleHint may arrive in varying order without repeating
 * the one-time hooks. The callbacks depend on the fragment's own getUserVisibleHint(), except in
 * onPause, which reports invisible regardless.
 */
package com.gyf.immersionbar.components;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public class ImmersionProxy {

    public Fragment fragment;
    public ImmersionOwner immersionOwner;

    public boolean isLazyBeforeView;
    public boolean isLazyAfterView;
    public boolean isActivityCreated;

    /**
     * Throws IllegalArgumentException unless the fragment implements ImmersionOwner, since every
     * callback goes through that interface.
     */
    public ImmersionProxy(Fragment fragment) {
        this.fragment = fragment;
        if (!(fragment instanceof ImmersionOwner)) {
            throw new IllegalArgumentException("Fragment请实现ImmersionOwner接口");
        }
        immersionOwner = (ImmersionOwner) fragment;
    }

    public void onDestroy() {
        // After this every method returns early, since each one checks fragment first.
        fragment = null;
        immersionOwner = null;
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // isActivityCreated marks that onActivityCreated has run; setUserVisibleHint does the
        // visible work only after it.
        isActivityCreated = true;
        if (fragment != null) {
            if (fragment.getUserVisibleHint()) {
                if (immersionOwner.immersionBarEnabled()) {
                    immersionOwner.onInitImmersionBar();
                }
                // isLazyAfterView makes onLazyAfterView() run once per instance, whichever of
                // onActivityCreated or setUserVisibleHint first sees the fragment visible.
                if (!isLazyAfterView) {
                    immersionOwner.onLazyAfterView();
                    isLazyAfterView = true;
                }
            }
        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (fragment != null) {
            if (fragment.getUserVisibleHint()) {
                // isLazyBeforeView keeps onLazyBeforeView() to a single call, shared with
                // setUserVisibleHint.
                if (!isLazyBeforeView) {
                    immersionOwner.onLazyBeforeView();
                    isLazyBeforeView = true;
                }
            }
        }
    }

    public void onResume() {
        if (fragment != null) {
            if (fragment.getUserVisibleHint()) {
                immersionOwner.onVisibleToUser();
            }
        }
    }

    /**
     * Hiding is mapped onto the visibility hint; for SimpleImmersionFragment that call comes back
     * into setUserVisibleHint here.
     */
    public void onHiddenChanged(boolean hidden) {
        if (fragment != null) {
            fragment.setUserVisibleHint(!hidden);
        }
    }

    /**
     * The argument is not read; the hint is read back from the fragment, so the fragment must
     * store it first, as SimpleImmersionFragment does by calling super before this. Before
     * onActivityCreated only the before-view hook can run, and an invisible hint is reported only
     * after it.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (fragment != null) {
            if (fragment.getUserVisibleHint()) {
                if (!isLazyBeforeView) {
                    immersionOwner.onLazyBeforeView();
                    isLazyBeforeView = true;
                }
                if (isActivityCreated) {
                    if (fragment.getUserVisibleHint()) {
                        if (immersionOwner.immersionBarEnabled()) {
                            immersionOwner.onInitImmersionBar();
                        }
                        if (!isLazyAfterView) {
                            immersionOwner.onLazyAfterView();
                            isLazyAfterView = true;
                        }
                        // Unlike onLazyAfterView above, this runs each time the fragment becomes
                        // visible after its activity is created.
                        immersionOwner.onVisibleToUser();
                    }
                }
            } else if (isActivityCreated) {
                immersionOwner.onInvisibleToUser();
            }
        }
    }

    /**
     * A visible fragment gets bar setup again, when enabled, and a visible notice.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (fragment != null) {
            if (fragment.getUserVisibleHint()) {
                if (immersionOwner.immersionBarEnabled()) {
                    immersionOwner.onInitImmersionBar();
                }
                immersionOwner.onVisibleToUser();
            }
        }
    }

    /**
     * Reports invisible even when the hint is false, unlike onResume, which checks it.
     */
    public void onPause() {
        if (fragment != null) {
            immersionOwner.onInvisibleToUser();
        }
    }
}

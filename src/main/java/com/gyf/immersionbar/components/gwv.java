package com.gyf.immersionbar.components;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Fragment base (SimpleImmersionFragment): hands its lifecycle to phlwk (ImmersionProxy) and turns
 * the ImmersionOwner callbacks into the hooks its subclasses override. Subclasses may override
 * wkaph()/gvwkw() away, so onVisible()/onInvisible() are called from the lifecycle here.
 */
public class gwv extends Fragment implements ImmersionOwner {

    public phlwk immersionProxy = new phlwk(this);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        immersionProxy.lghe(isVisibleToUser);
        if (isResumed()) {
            if (isVisibleToUser) {
                onVisible();
            } else {
                onInvisible();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersionProxy.phlwk(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        immersionProxy.gwv(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        immersionProxy.pwkwkle();
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        immersionProxy.wklwk();
        if (getUserVisibleHint()) {
            onInvisible();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        immersionProxy.gvwkw();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        immersionProxy.vwev(hidden);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        immersionProxy.wkaph(newConfig);
    }

    @Override
    public void wklwk() {
    }

    @Override
    public void wkaph() {
    }

    @Override
    public void gvwkw() {
    }

    @Override
    public boolean wklbgh() {
        return true;
    }

    @Override
    public void vwev() {
        initImmersionBar();
    }

    @Override
    public void ehhe() {
        onFirstVisible();
    }

    // Visible with immersion on: on activity creation, on each later visibility, on a configuration change.
    public void initImmersionBar() {
    }

    // Once, the first time the fragment is visible after its activity is created.
    public void onFirstVisible() {
    }

    // Each time the fragment is resumed while visible, or made visible while resumed.
    public void onVisible() {
    }

    // Each time the fragment is paused while visible, or hidden while resumed.
    public void onInvisible() {
    }

    // Declared for subclasses; nothing here calls it.
    public void onBack() {
    }
}

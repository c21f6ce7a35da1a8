package com.gyf.immersionbar.components;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Fragment base: hands its lifecycle to ImmersionProxy and turns the ImmersionOwner callbacks into
 * the hooks its subclasses override. Subclasses may override onVisibleToUser()/onInvisibleToUser()
 * away, so onVisible()/onInvisible() are called from the lifecycle here.
 */
public class SimpleImmersionFragment extends Fragment implements ImmersionOwner {

    public ImmersionProxy immersionProxy = new ImmersionProxy(this);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        immersionProxy.setUserVisibleHint(isVisibleToUser);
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
        immersionProxy.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        immersionProxy.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        immersionProxy.onResume();
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        immersionProxy.onPause();
        if (getUserVisibleHint()) {
            onInvisible();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        immersionProxy.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        immersionProxy.onHiddenChanged(hidden);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        immersionProxy.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLazyBeforeView() {
    }

    @Override
    public void onVisibleToUser() {
    }

    @Override
    public void onInvisibleToUser() {
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public void onInitImmersionBar() {
        initImmersionBar();
    }

    @Override
    public void onLazyAfterView() {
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

/*
 * Fragment base built on the immersion library's simple fragment; it leaves both visibility
 * callbacks empty and otherwise passes calls to the superclass.
 */
package com.garrilix.base;

import com.gyf.immersionbar.components.SimpleImmersionFragment;

/**
 * 沉浸式状态栏 Fragment 基类
 */
public class ImmersionFragment extends SimpleImmersionFragment {
    @Override
    public void onVisibleToUser() {
    }

    @Override
    public void onInvisibleToUser() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        getUserVisibleHint();
    }
}

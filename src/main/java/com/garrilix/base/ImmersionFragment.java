package com.garrilix.base;

import com.gyf.immersionbar.components.gwv;

/**
 * 沉浸式状态栏 Fragment 基类
 */
public class ImmersionFragment extends gwv {
    @Override
    public void wkaph() {
    }

    @Override
    public void gvwkw() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The return value is discarded.
        getUserVisibleHint();
    }
}

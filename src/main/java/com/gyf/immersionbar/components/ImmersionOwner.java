package com.gyf.immersionbar.components;

/**
 * Implemented by fragments handed to ImmersionProxy, which decides when each callback runs.
 */
public interface ImmersionOwner {
    // 首次可见时调用一次
    void onLazyBeforeView();

    // 可见时调用
    void onVisibleToUser();

    // 不可见或销毁时调用
    void onInvisibleToUser();

    // 是否启用沉浸式
    boolean immersionBarEnabled();

    // 启用沉浸式时在可见后调用
    void onInitImmersionBar();

    // 创建后首次可见时调用一次
    void onLazyAfterView();
}

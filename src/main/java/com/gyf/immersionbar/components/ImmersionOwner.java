package com.gyf.immersionbar.components;

/**
 * Implemented by fragments handed to components.phlwk, which decides when each callback runs.
 */
public interface ImmersionOwner {
    // 首次可见时调用一次
    void wklwk();

    // 可见时调用
    void wkaph();

    // 不可见或销毁时调用
    void gvwkw();

    // 是否启用沉浸式
    boolean wklbgh();

    // 启用沉浸式时在可见后调用
    void vwev();

    // 创建后首次可见时调用一次
    void ehhe();
}

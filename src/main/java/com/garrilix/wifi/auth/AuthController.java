package com.garrilix.wifi.auth;

/**
 * Desc: auth controller,用于设置一键登录或者授权登录的</br>
 */


public interface AuthController {



    /**
     * 所有的配置均在这里设置好了
     */
    void configure();

    /**
     * 释放所有对内存的指针引用
     */
    void release();

    /**
     * Called when the hosting screen resumes.
     */
    void onResume();

}

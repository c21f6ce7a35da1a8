// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt.sdk, tbssdk): result of WebView.evaluateJavascript.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}

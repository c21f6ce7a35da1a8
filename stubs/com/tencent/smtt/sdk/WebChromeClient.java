// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt.sdk, tbssdk): loading progress of WebView.
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView webView, int newProgress) {
    }
}

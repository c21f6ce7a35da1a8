// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt.sdk, tbssdk): page callbacks of WebView.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView webView, String url) {
    }

    /** false: the WebView loads the url itself. */
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }
}

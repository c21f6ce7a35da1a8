/*
 * Reports page start, page finish and loading progress, each with the com.tencent.smtt.sdk WebView
 * concerned.
 */
package com.garrilix.wifi.listener;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;

public interface WebViewListener {

    void onPageStarted(WebView wv, String url, Bitmap bitmap);

    void onPageFinished(WebView wv, String url);

    void onProgressChanged(WebView wv, int newProgress);
}

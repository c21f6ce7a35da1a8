/*
 * Wraps the Tencent X5 WebView so that page events reach an optional listener and some URLs leave
 * the page for other apps. Both constructors store the context, install the two client fields,
 * apply configureSettings and make the view clickable. The chrome and view clients forward
 * progress and page start/finish events to loadingListener. shouldOverrideUrlLoading routes each
 * URL by prefix: several custom schemes become system VIEW intents, marketplace schemes and hosts
 * go through tryOpenTaobaoScheme or openTaobaoApp, apk links go to an external handler, and other
 * http(s) URLs load in this view.
 */
package com.garrilix.wifi.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.garrilix.AppApplication;
import com.garrilix.wifi.listener.WebViewListener;
import com.garrilix.wifi.utils.AppLauncher;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ToastUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebView extends WebView {
    /**
     * Null until setWebLoadingListener is called; every callback checks it, so events before that
     * are silently dropped.
     */
    public WebViewListener loadingListener;

    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (loadingListener != null) {
                loadingListener.onProgressChanged(view, newProgress);
            }
        }
    };

    public WebViewClient viewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String url) {
            if (loadingListener != null) {
                loadingListener.onPageFinished(webView, url);
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            if (loadingListener != null) {
                loadingListener.onPageStarted(webView, url, bitmap);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.log("X5WebView", "shouldOverrideUrlLoading url = " + url);
            if (!TextUtils.isEmpty(url) && context != null) {
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent payIntent = new Intent();
                    payIntent.setAction("android.intent.action.VIEW");
                    payIntent.setData(Uri.parse(url));
                    context.startActivity(payIntent);
                    return true;
                } else if (url.startsWith("dyhelper://")) {
                    try {
                        Intent schemeIntent = new Intent();
                        schemeIntent.setAction("android.intent.action.VIEW");
                        schemeIntent.setData(Uri.parse(url));
                        context.startActivity(schemeIntent);
                    } catch (Exception ignored) {
                    }
                    return true;
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        // If no installed app handles the scheme, startActivity throws, and the
                        // dialog offers to open the download page in a browser; the negative
                        // button just dismisses it.
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(context)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        context.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                } else if (url.startsWith("pinduoduo://com.xunmeng.pinduoduo/")
                        && AppLauncher.isAppInstalled(AppApplication.getAppContext(), "com.xunmeng.pinduoduo")) {
                    // This branch is taken only when the target package is installed; otherwise
                    // the URL falls through to the later checks and usually ends at the final
                    // return true, so nothing loads.
                    try {
                        Intent schemeIntent = new Intent();
                        schemeIntent.setAction("android.intent.action.VIEW");
                        schemeIntent.setData(Uri.parse(url));
                        context.startActivity(schemeIntent);
                    } catch (Exception ignored) {
                    }
                    return true;
                } else if (url.contains(".taobao.com")) {
                    if (AppLauncher.isAppInstalled(context, "com.taobao.taobao")) {
                        AppLauncher.openAppByPackage(context, "com.taobao.taobao", url);
                        LogUtils.log("X5WebView", "open taobao app");
                    }
                    // Returns false even after opening the app, so the WebView still loads the
                    // same page. When the app is missing, the page simply loads in place.
                    return false;
                } else {
                    // tryOpenTaobaoScheme returns true for its schemes whether or not the app is
                    // installed, so those URLs skip the http handling and end at the final return
                    // true.
                    if (!tryOpenTaobaoScheme(url)) {
                        // 非Scheme结构的url，可能是Https，或者Universal Schema
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            // 判断url是否是下载apk包，如果是则不拦截用系统浏览器打开下载
                            if ((url.contains(".apk") || url.contains(".APK"))) {
                                try {
                                    Intent downloadIntent = new Intent();
                                    downloadIntent.setAction("android.intent.action.VIEW");
                                    downloadIntent.setData(Uri.parse(url));
                                    context.startActivity(downloadIntent);
                                } catch (Exception ignored) {
                                }
                                return true;
                            } else {
                                // 由WebView直接加载http和https url。
                                view.loadUrl(url);
                                return true;
                            }
                        }
                    }
                }
                // Reached for unhandled custom schemes, for example a scheme with no branch or one
                // whose app is not installed. Returning true stops the WebView from trying to load
                // a URL it cannot display.
                LogUtils.log("X5WebView", "url = " + url);
                return true;
            }
            return false;
        }
    };

    /**
     * Assigned only by the constructors. It is used for starting intents and building the dialog,
     * and openTaobaoApp casts it to Activity.
     */
    public Context context;

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        setWebViewClient(viewClient);
        setWebChromeClient(chromeClient);
        configureSettings();
        this.getView().setClickable(true);
    }

    /**
     * True means the URL was consumed: openTaobaoApp has either launched the app or shown the
     * install toast.
     */
    public final boolean tryOpenTaobaoScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("tbopen://") || url.startsWith("tmall://") || url.startsWith("taobao://")) {
            openTaobaoApp(url);
            return true;
        }
        return false;
    }

    public void setWebLoadingListener(WebViewListener listener) {
        this.loadingListener = listener;
    }

    /**
     * 初始化webview配置
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void configureSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        // 设置出现缩放工具
        settings.setBuiltInZoomControls(true);
        //扩大比例的缩放
        settings.setUseWideViewPort(true);
        // Together with automatic window opening, this lets scripts request new windows through
        // the chrome client.
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        //缓存最大容量
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // LOAD_NO_CACHE makes each page load come from the network, even though app cache,
        // database and DOM storage are enabled above.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * When the app is installed, it opens the package with the URL and then finishes the hosting
     * Activity, so the page is closed after the handoff. Without the app, only a toast is shown
     * and the page stays open.
     */
    public final void openTaobaoApp(String url) {
        if (AppLauncher.isAppInstalled(context, "com.taobao.taobao")) {
            AppLauncher.openAppByPackage(context, "com.taobao.taobao", url);
            LogUtils.log("X5WebView", "open taobao app");
            ((Activity) context).finish();
        } else {
            ToastUtil.showShort("请先安装淘宝");
            LogUtils.log("X5WebView", "is not install app");
        }
    }

    /**
     * Performs the same setup as the attribute constructor, for views created in code.
     */
    public X5WebView(Context context) {
        super(context);
        this.context = context;
        setWebViewClient(viewClient);
        setWebChromeClient(chromeClient);
        configureSettings();
        this.getView().setClickable(true);
    }
}

/*
 * Shows a URL from the launch intent in an X5WebView and, for some task types, grants a timed
 * reward when the user leaves. onCreate reads the extras before building the view, because the
 * header, title, URL and mall check in initWebView depend on them. The back button, back key and
 * close button share one rule: if the view time has passed and the reward is untaken, a GoldEvent
 * is posted. Navigation then goes back in web history or leaves, opening MainActivity for task
 * types other than H5AD, Login and H5.
 */
package com.garrilix.wifi.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity;
import com.garrilix.thread.MainHandler;
import com.garrilix.thread.Task;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.listener.WebViewListener;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ToastUtil;
import com.garrilix.wifi.v.sample.MainActivity;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;

public class X5WebViewActivity extends BaseActivity implements WebViewListener {

    private X5WebView webView;
    private String title = "查看详情";
    private String url = "";
    private RelativeLayout headerLayout;
    private ProgressBar progressBar;
    private boolean showClose;
    private boolean showHeader;

    private String taskType = "";
    private RelativeLayout webViewLayout;
    /**
     * Seconds the page must stay open before a reward is granted; 0 turns the reward check off.
     */
    private int viewTime;
    private long startTime;
    /**
     * True once the reward is taken, either passed in by the caller or set by
     * sendGoldEventDelayed, so the reward is sent only once per screen.
     */
    private boolean hasGot;
    private int position;
    private String logTag = "JLX5WebViewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x5_wb_layout);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        readIntentExtras();
        // Reward timing starts here, before the page loads, so load time counts toward viewTime.
        startTime = System.currentTimeMillis();
        initWebView();
        final ImageView ivBack = findViewById(R.id.btn_back);
        final ImageView closeIv = findViewById(R.id.closeIv);
        ivBack.setVisibility(View.VISIBLE);
        if (showClose) {
            closeIv.setVisibility(View.VISIBLE);
        } else {
            closeIv.setVisibility(View.GONE);
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("cashRed".equals(taskType) || "H5AD".equals(taskType)) {
                    if (viewTime > 0) {
                        if (!hasGot) {
                            LogUtils.logInfo(logTag, "endTime - beginTime : " + (System.currentTimeMillis() - startTime));
                            // The seconds are multiplied to milliseconds, so with viewTime 15 the
                            // elapsed time must exceed 15000 ms.
                            if (System.currentTimeMillis() - startTime > viewTime * 1000) {
                                sendGoldEventDelayed();
                            } else {
                                // The toast appears only when there is no web history, because
                                // otherwise this press just steps back a page and the user stays
                                // on the screen.
                                if (!webView.canGoBack()) {
                                    ToastUtil.showShort("需要观看" + viewTime + "秒钟才能获取奖励");
                                }
                            }
                        }
                    }
                }
                if (!goBackWebView()) {
                    if ("H5AD".equals(taskType) || "Login".equals(taskType) || "H5".equals(taskType)) {
                        finish();
                    } else {
                        goToMainActivity();
                    }
                }
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("cashRed".equals(taskType) || "H5AD".equals(taskType)) {
                    if (viewTime > 0) {
                        if (!hasGot) {
                            LogUtils.logInfo(logTag, "endTime - beginTime : " + (System.currentTimeMillis() - startTime));
                            if (System.currentTimeMillis() - startTime > viewTime * 1000) {
                                sendGoldEventDelayed();
                            } else {
                                // Unlike the back button, the toast is always shown here, since
                                // close always leaves the screen.
                                ToastUtil.showShort("需要观看" + viewTime + "秒钟才能获取奖励");
                            }
                        }
                    }
                }
                // Close skips web history and leaves the screen at once.
                if ("H5AD".equals(taskType) || "Login".equals(taskType) || "H5".equals(taskType)) {
                    finish();
                } else {
                    goToMainActivity();
                }
            }
        });
    }

    // 跳转到 main 页面
    private void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.zqb_anim_fade_in, R.anim.zqb_anim_fade_out);
        // Finishing after starting MainActivity removes this screen from the back stack.
        finish();
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {

    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        if (progressBar == null)
            return;
        // The bar tracks progress below 100 and is hidden at 100, then shown again by the next
        // onPageStarted.
        if (newProgress < 100) {
            progressBar.setProgress(newProgress);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Description：初始化 WebView
     */
    private void initWebView() {
        webViewLayout = findViewById(R.id.fl_web_view_layout);
        headerLayout = findViewById(R.id.header_lay);
        if (showHeader) {
            setStatusBarMainColor();
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            setWhiteStatusBar();
            headerLayout.setVisibility(View.GONE);
        }
        progressBar = findViewById(R.id.id_progress);
        TextView tvTitle = findViewById(R.id.title);
        // The view is built in code and added to fl_web_view_layout below, replacing any child
        // already there.
        webView = new X5WebView(this);

        // Only mall pages get the bridge, under the script name PIX_JS_BRIDGE, and their title
        // replaces the one passed in.
        if (isMallUrl(url)) {
            title = getString(R.string.app_name)+"金币购物商城";
            jsBridge = new JsBridge(webView);
            webView.addJavascriptInterface(jsBridge, "PIX_JS_BRIDGE");
        }

        tvTitle.setText(title);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        webView.setWebLoadingListener(this);
        webView.loadUrl(url);
        LogUtils.logInfo(logTag, "loadUrl = " + url);
        webViewLayout.removeAllViews();
        webViewLayout.addView(webView);
    }

    private boolean isMallUrl(String target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        }
        Uri uri = Uri.parse(target.trim());
        Uri mall = Uri.parse(System.getProperty("app.mall.base", "https://mall.example/"));
        return mall.getScheme().equalsIgnoreCase(uri.getScheme())
                && mall.getHost().equalsIgnoreCase(uri.getHost()) && mall.getPort() == uri.getPort();
    }


    /**
     * Description：获取上个页面传过来的参数
     */
    private void readIntentExtras() {
        // Any exception is printed and swallowed. A missing Url extra makes replace throw, which
        // skips the remaining extras and leaves showHeader, showClose and position at their
        // defaults.
        try {
            final Intent intent = getIntent();
            if (intent != null) {
                title = intent.getStringExtra("Title");
                taskType = intent.getStringExtra("Task");
                viewTime = intent.getIntExtra("ViewTime", 0);
                hasGot = intent.getBooleanExtra("HasGot", false);
                url = intent.getStringExtra("Url");
                // Restores HTML-escaped ampersands, so a=1&amp;b=2 becomes a=1&b=2.
                url = url.replace("&amp;", "&");
                showHeader = intent.getBooleanExtra("isShow", true);
                showClose = intent.getBooleanExtra("isShowClose", true);
                position = intent.getIntExtra("position", 0);
                LogUtils.logInfo(logTag, "接收首页的 Title  = " + title + " mPosition = " + position + " mType = " + taskType);
                LogUtils.logInfo(logTag, "接收首页的 Url  = " + url);
                AnalyticsHelper.getInstance().trackEvent(this, "count_into_webview");
                // Such URLs hide the header whatever isShow says.
                if (!TextUtils.isEmpty(url) && url.contains("youhui.launcher.")) {
                    showHeader = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Description：延迟发送奖励 event
     */
    private void sendGoldEventDelayed() {
        // hasGot is set before posting, so a second press within the 50 ms delay does not queue
        // another event.
        hasGot = true;
        MainHandler.postDelayed(new Task() {
            @Override
            public void run() {
                LogUtils.logInfo(logTag, "send  GoldEvent ");
                GoldEvent goldEvent = new GoldEvent(true, "ad", position, "");
                EventBus.getDefault().post(goldEvent);
            }
        }, 50);
    }

    @Override
    public void onBackPressed() {
        if (!goBackWebView()) {
            if ("H5AD".equals(taskType) || "Login".equals(taskType) || "H5".equals(taskType)) {
                finish();
            } else {
                goToMainActivity();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // && binds tighter than ||, so stepRed qualifies on its own regardless of viewTime and
            // hasGot, while cashRed and H5AD also need viewTime above 0 and no reward yet.
            if ("stepRed".equals(taskType)
                    || ("cashRed".equals(taskType) || "H5AD".equals(taskType)) && viewTime > 0 && !hasGot) {
                LogUtils.logInfo(logTag, "onKeyDown endTime - beginTime : " + (System.currentTimeMillis() - startTime));
                if (System.currentTimeMillis() - startTime > viewTime * 1000) {
                    sendGoldEventDelayed();
                } else {
                    if (!webView.canGoBack()) {
                        ToastUtil.showShort("需要观看" + viewTime + "秒钟才能获取奖励");
                    }
                }
            }
            if (!goBackWebView()) {
                if ("H5AD".equals(taskType) || "Login".equals(taskType) || "H5".equals(taskType)) {
                    finish();
                } else {
                    goToMainActivity();
                }
            }
            // Returning true consumes the back key here, so the rule above runs once per key
            // press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 网页回退
     */
    private boolean goBackWebView() {
        // Returns false when the view is already destroyed or has no history, which tells callers
        // to leave the screen instead.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null)
            webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null)
            webView.onPause();
    }

    @Override
    protected void onDestroy() {
        if (null != webView) {
            // Nulling the field afterward makes the null guards in onResume, onPause and
            // goBackWebView skip the destroyed view.
            webView.destroy();
            webViewLayout.removeView(webView);
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * 设置主题色背景的状态栏
     */
    private void setStatusBarMainColor() {
        // Used when the header is shown; initWebView calls setWhiteStatusBar instead when it is
        // hidden.
        ImmersionBar.with(this)
                .statusBarColor(R.color.mainColor)
                .fitsSystemWindows(true)
                .navigationBarDarkIcon(true)
                .navigationBarColor("#ffffff")
                .flymeOSStatusBarFontColor("#ffffff")
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    /**
     * @Description 设置白色背景黑色字体的状态栏
     */
    public void setWhiteStatusBar() {
        ImmersionBar.with(this)
                .statusBarColor("#ffffff")
                .fitsSystemWindows(true)
                .navigationBarDarkIcon(true)
                .navigationBarColor("#ffffff")
                .flymeOSStatusBarFontColor("#ffffff")
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    /**
     * Set only for mall URLs and null otherwise; it keeps a reference to the bridge registered on
     * the view.
     */
    private JsBridge jsBridge;

}

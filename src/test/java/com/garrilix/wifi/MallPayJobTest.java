package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvilia.xiaoleida.wxapi.WXPayEntryActivity;
import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.PayResultsEvent;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.web.JsBridge;
import com.garrilix.wifi.web.X5WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 9: a mall page asks the app to pay an order with WeChat Pay through PIX_JS_BRIDGE; the app
 * gets the payment parameters from ShopAgent/prepay, hands them to WeChat (the stand-in answers
 * unpaid: cancelled) and reports the result to the page. No script runs in the page under
 * Robolectric, so the test calls the bridge as the page would and reads what the app evaluates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MallPayJobTest {

    private Application app;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        PhoneEnv.setUp();
        app = RuntimeEnvironment.getApplication();
        // What the start flow stores: the user's sid from Index/appConfig.
        new AppConfigModel(null).fetchAppConfig("");
        assertTrue(PhoneEnv.runUntil(() -> !AppApplication.getSessionId().isEmpty(), 20000));

        Intent intent = new Intent(app, X5WebViewActivity.class);
        intent.putExtra("Url", "https://mall.example/order/confirm");
        intent.putExtra("Task", "H5");
        X5WebViewActivity mall = Robolectric.buildActivity(X5WebViewActivity.class, intent).setup().get();
        page = findWebView(mall.getWindow().getDecorView());
    }

    /** The page asks to pay its order; WeChat is then opened with ShopAgent/prepay's parameters. */
    private void payOrder(String orderNumber) {
        ((JsBridge) shadowOf(page).getJavascriptInterface("PIX_JS_BRIDGE"))
                .pixMallRequestOrderPay("{\"orderNumber\":\"" + orderNumber + "\"}");
        assertTrue(PhoneEnv.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
    }

    @Test
    public void unpaidOrderIsReportedToThePageAsCancelled() {
        payOrder("M20240001");
        Intent wechatAnswer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), wechatAnswer.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, wechatAnswer).setup();
        PhoneEnv.run(200);
        assertEquals("javascript:PIXJSBRIDGE_MESSAGE_TRUNK('PIX_ORDER_PAY_RESULT_CALLBACK',"
                + "'{\"orderNumber\":\"M20240001\",\"result\":\"cancel\"}')", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void wechatPayErrorIsReportedToThePageAsFailure() {
        payOrder("M20240002");
        // What WXPayEntryActivity posts when WeChat answers with its error code -1.
        EventBus.getDefault().post(new PayResultsEvent(-1));
        PhoneEnv.run(200);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("{\"orderNumber\":\"M20240002\",\"result\":\"fail\"}"));
    }

    private static WebView findWebView(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

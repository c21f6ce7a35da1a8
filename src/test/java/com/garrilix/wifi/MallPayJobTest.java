package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvilia.xiaoleida.wxapi.WXPayEntryActivity;
import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.PayResultsEvent;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.v.sample.WiFiMineActivity;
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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Job 9: the mall page, reached from its Mine row, asks the app to pay an order with WeChat Pay
 * through PIX_JS_BRIDGE; the app gets the payment parameters from ShopAgent/prepay, hands them to
 * WeChat (the stand-in answers unpaid: cancelled) and reports the result to the page. No script runs
 * in the page under Robolectric, so the test reads the page's order numbers and calls the bridge as
 * the page's buttons would, then reads what the app evaluates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MallPayJobTest {

    private Application app;
    private WebView page;
    private JsBridge bridge;
    private List<String> orderNumbers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        PhoneEnv.setUp();
        app = RuntimeEnvironment.getApplication();
        // What the start flow stores: the user's sid from Index/appConfig.
        new AppConfigModel(null).fetchAppConfig("");
        assertTrue(PhoneEnv.runUntil(() -> !AppApplication.getSessionId().isEmpty(), 20000));

        WiFiMineActivity mine = Robolectric.buildActivity(WiFiMineActivity.class).setup().get();
        ViewGroup rows = mine.findViewById(R.id.taskLay);
        assertTrue(PhoneEnv.runUntil(() -> PhoneEnv.texts(rows).contains("金币商城"), 5000));
        PhoneEnv.row(rows, "金币商城").performClick();
        X5WebViewActivity mall = Robolectric.buildActivity(X5WebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.app_name) + "金币购物商城",
                ((TextView) mall.findViewById(R.id.title)).getText().toString());
        page = PhoneEnv.findWebView(mall.getWindow().getDecorView());
        bridge = (JsBridge) shadowOf(page).getJavascriptInterface("PIX_JS_BRIDGE");
        // What the WebView loads: the mall's goods, each with its pay button.
        try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            Matcher button = Pattern.compile("pay\\('(M\\d+)'\\)").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            while (button.find()) {
                orderNumbers.add(button.group(1));
            }
        }
        assertEquals(2, orderNumbers.size());
    }

    /** The page asks to pay its order; WeChat is then opened with ShopAgent/prepay's parameters. */
    private void payOrder(String orderNumber) {
        bridge.pixMallRequestOrderPay("{\"orderNumber\":\"" + orderNumber + "\"}");
        assertTrue(PhoneEnv.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
    }

    @Test
    public void unpaidOrderIsReportedToThePageAsCancelled() {
        String order = orderNumbers.get(0);
        payOrder(order);
        Intent wechatAnswer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), wechatAnswer.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, wechatAnswer).setup();
        PhoneEnv.run(200);
        assertEquals("javascript:PIXJSBRIDGE_MESSAGE_TRUNK('PIX_ORDER_PAY_RESULT_CALLBACK',"
                + "'{\"orderNumber\":\"" + order + "\",\"result\":\"cancel\"}')", shadowOf(page).getLastEvaluatedJavascript());
    }

    /** Orders paid one after the other each reach the page; between them nothing holds the page for pay results. */
    @Test
    public void pageListensForPayResultsOnlyWhileAPaymentIsOpen() {
        for (String order : orderNumbers) {
            payOrder(order);
            Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            PhoneEnv.run(200);
            assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("{\"orderNumber\":\"" + order + "\",\"result\":\"cancel\"}"));
            assertFalse(EventBus.getDefault().hasSubscriberForEvent(PayResultsEvent.class));
        }
    }

    @Test
    public void wechatPayErrorIsReportedToThePageAsFailure() {
        String order = orderNumbers.get(1);
        payOrder(order);
        // What WXPayEntryActivity posts when WeChat answers with its error code -1.
        EventBus.getDefault().post(new PayResultsEvent(-1));
        PhoneEnv.run(200);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("{\"orderNumber\":\"" + order + "\",\"result\":\"fail\"}"));
    }

    @Test
    public void callWithoutOrderNumberSendsNothing() {
        bridge.pixMallRequestOrderPay("{}");
        PhoneEnv.run(1000);
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertNull(shadowOf(page).getLastEvaluatedJavascript());
    }
}

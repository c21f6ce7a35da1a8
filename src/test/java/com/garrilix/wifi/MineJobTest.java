/*
 * Robolectric tests of the Mine page and the screens it leads to. setUp starts the local backend
 * through PhoneEnv, marks the agreement as seen and fetches the app config until a session id
 * appears in preferences, so every test begins as a signed-in user. Tests open the page with
 * openMine, which waits for the server's rows, and tap rows by their text through row. They then
 * follow started intents into web pages, settings, about, log out and account deletion. Log out
 * and deletion end the app with System.exit, which expectExit turns into an exception so the JVM
 * survives and the clean-up can be checked afterwards.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.feature.sample.fragment.MineFragment;
import com.garrilix.wifi.main.activity.AboutActivity;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.GuideActivity;
import com.garrilix.wifi.main.activity.UserSettingActivity;
import com.garrilix.wifi.main.activity.WelcomeActivity;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.utils.PreferenceHelper;
import com.garrilix.wifi.v.sample.WiFiMineActivity;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.List;

import backend.BackendServer;

/** Job 7: the Mine page (gear on tab 0), its web pages, settings, about, log out and delete account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineJobTest {
    /**
     * Returned by PhoneEnv.setUp(); its baseUrl() builds every page address the web tests expect.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = PhoneEnv.setUp();
        app = RuntimeEnvironment.getApplication();
        // What the start flow leaves behind: the agreement accepted and a user from Index/appConfig.
        Hawk.put("KEY_SHOW_GUIDE", false);
        // Fetches the config as the start flow would; the session id it yields is stored under
        // "sid" and read back by sid().
        new AppConfigModel(null).fetchAppConfig("");
        // Waits up to 5000 ms, because without a session id the Mine rows and account actions
        // below have no user.
        assertTrue(PhoneEnv.runUntil(() -> !sid().isEmpty(), 5000));
    }

    @Test
    public void minePageListsServerRowsAndOpensTheirPages() throws Exception {
        WiFiMineActivity mine = openMine();
        View root = mine.findViewById(R.id.content);
        List<String> texts = PhoneEnv.texts(root);
        // The text itself is the failure message, so a mismatch shows what the header actually
        // read; index 1 is the app name with its version line.
        assertTrue(texts.get(1), texts.get(1).startsWith("手机上网流量管理达人\nV1."));
        assertEquals("流量使用排行", texts.get(2));
        assertTrue(texts.containsAll(List.of("用户协议", "设置", "注销账号", "退出登录")));
        // About is not on the Mine page; it is reached through Settings, as the settings test
        // shows.
        assertFalse(texts.contains("关于我们"));
        PhoneEnv.snapshot(mine, "j7-mine");

        row(mine, "用户协议").performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        // Builds the web screen from the intent the row click started, so its title and URL come
        // from what the page row passed.
        X5WebViewActivity web = Robolectric.buildActivity(X5WebViewActivity.class, page).setup().get();
        assertEquals("用户协议", ((android.widget.TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, web.findViewById(R.id.closeIv).getVisibility());
        WebView system = PhoneEnv.findWebView(web.findViewById(R.id.fl_web_view_layout));
        assertEquals(server.baseUrl() + "page/agreement", shadowOf(system).getLastLoadedUrl());
        PhoneEnv.snapshot(web, "j7-web-page");
        web.findViewById(R.id.closeIv).performClick();
        // The close icon finishes the web screen directly instead of stepping back through its
        // pages.
        assertTrue(web.isFinishing());
    }

    @Test
    public void minePageLeftBeforeItsRowsArrive() throws Exception {
        // Stops at resume instead of setup() so the activity can be torn down before the server's
        // rows arrive.
        ActivityController<WiFiMineActivity> controller = Robolectric.buildActivity(WiFiMineActivity.class).create().start().resume();
        MineFragment fragment = controller.get().contentFragment;
        // The user leaves at once; the rows, the update row with its notice among them, come afterwards.
        controller.pause().stop().destroy();
        // The rows must still be added to the fragment's layout after the activity is destroyed,
        // and their late arrival must not crash.
        assertTrue(PhoneEnv.runUntil(() -> fragment.taskLayout.getChildCount() > 1, 5000));
    }

    @Test
    public void webPageLoadsLinksAndHandsOtherAppsLinksToThem() {
        Intent intent = new Intent(app, X5WebViewActivity.class).putExtra("Url", server.baseUrl() + "page/tips")
                .putExtra("Title", "WiFi安全小贴士").putExtra("Task", "H5");
        X5WebViewActivity web = Robolectric.buildActivity(X5WebViewActivity.class, intent).setup().get();
        WebView system = PhoneEnv.findWebView(web.findViewById(R.id.fl_web_view_layout));
        android.webkit.WebViewClient client = shadowOf(system).getWebViewClient();

        // Returning true means the client loads the http page in this same WebView instead of
        // leaving it to the system.
        assertTrue(client.shouldOverrideUrlLoading(system, server.baseUrl() + "page/agreement"));
        assertEquals(server.baseUrl() + "page/agreement", shadowOf(system).getLastLoadedUrl());
        // A weixin: link is handed to whatever app handles it, as an ACTION_VIEW intent carrying
        // the same URL.
        assertTrue(client.shouldOverrideUrlLoading(system, "weixin://wap/pay?prepayid=1"));
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", pay.getDataString());
        // An unknown scheme is still consumed (true), but no activity is started for it.
        assertTrue(client.shouldOverrideUrlLoading(system, "unknown://open"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backOnAnAdPageGoesBackOnePageAndRewardsOnce() throws Exception {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With a 60-second view time no reward is due yet; the history is tips, agreement,
        // privacy, withdraw_rule, tips, with the last tips current.
        X5WebViewActivity web = adPage(60);
        WebView system = PhoneEnv.findWebView(web.findViewById(R.id.fl_web_view_layout));
        // The on-screen back button and the hardware back key each step back one entry: tips to
        // withdraw_rule, then to privacy.
        web.findViewById(R.id.btn_back).performClick();
        assertEquals(server.baseUrl() + "page/withdraw_rule", system.getUrl());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(server.baseUrl() + "page/privacy", system.getUrl());

        Rewards rewards = new Rewards();
        EventBus.getDefault().register(rewards);
        // With a one-second view time, the 1100 ms wait below passes it before any back press.
        web = adPage(1);
        system = PhoneEnv.findWebView(web.findViewById(R.id.fl_web_view_layout));
        // Real time is slept, not looper time, so the view time has really passed when back is
        // pressed.
        Thread.sleep(1100);
        web.findViewById(R.id.btn_back).performClick();
        web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(server.baseUrl() + "page/privacy", system.getUrl());
        PhoneEnv.run(200);
        // Two back presses after the view time yield exactly one reward, and the screen stays open
        // because history remains.
        assertEquals(1, rewards.count);
        assertFalse(web.isFinishing());
    }

    /** An ad page that rewards after viewTime seconds, with four more pages opened in it. */
    private X5WebViewActivity adPage(int viewTime) {
        // ViewTime is in seconds; Task "H5AD" marks the page as an ad page.
        Intent intent = new Intent(app, X5WebViewActivity.class).putExtra("Url", server.baseUrl() + "page/tips")
                .putExtra("Title", "广告").putExtra("Task", "H5AD").putExtra("ViewTime", viewTime);
        X5WebViewActivity web = Robolectric.buildActivity(X5WebViewActivity.class, intent).setup().get();
        WebView system = PhoneEnv.findWebView(web.findViewById(R.id.fl_web_view_layout));
        // The list ends with tips, the page the screen loaded, so the last pushed entry is the
        // current page and four others sit behind it.
        for (String page : new String[]{"tips", "agreement", "privacy", "withdraw_rule", "tips"}) {
            shadowOf(system).pushEntryToHistory(server.baseUrl() + "page/" + page);
        }
        return web;
    }

    /** Counts the reward events the app posts. */
    public static class Rewards {
        /**
         * Bumped once for each GoldEvent delivered to this subscriber through EventBus.
         */
        int count;

        @Subscribe
        public void onGold(GoldEvent event) {
            count++;
        }
    }

    @Test
    public void settingsRowOpensSettingsWhereAboutShowsTheVersion() throws Exception {
        WiFiMineActivity mine = openMine();
        row(mine, "设置").performClick();
        Intent settingsIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(UserSettingActivity.class.getName(), settingsIntent.getComponent().getClassName());
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, settingsIntent).setup().get();
        List<String> texts = PhoneEnv.texts(settings.findViewById(R.id.taskLay));
        // The list text is the failure message, so a missing row shows what the settings page did
        // hold.
        assertTrue(texts.toString(), texts.containsAll(List.of("联系客服", "关于我们")));
        PhoneEnv.snapshot(settings, "j7-settings");

        PhoneEnv.row(settings.findViewById(R.id.taskLay), "关于我们").performClick();
        Intent dispatch = shadowOf(app).getNextStartedActivity();
        assertEquals(DispatchActivity.class.getName(), dispatch.getComponent().getClassName());
        // About is not opened directly: the row starts DispatchActivity, and building it starts
        // AboutActivity.
        Robolectric.buildActivity(DispatchActivity.class, dispatch).setup();
        Intent aboutIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), aboutIntent.getComponent().getClassName());
        // A second tap within the dispatch throttle's second opens nothing.
        PhoneEnv.row(settings.findViewById(R.id.taskLay), "关于我们").performClick();
        // The second dispatch still runs, but its throttle lets nothing through, so no new
        // activity is queued.
        Robolectric.buildActivity(DispatchActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
        // Version text is searched anywhere in the window, since its position in the about layout
        // is not fixed.
        assertTrue(PhoneEnv.texts(about.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("版本: 1.")));
        PhoneEnv.snapshot(about, "j7-about");
    }

    @Test
    public void logOutClearsTheSessionAndEndsTheApp() throws Exception {
        WiFiMineActivity mine = openMine();
        mine.findViewById(R.id.exitAccountTv).performClick();
        Button confirm = ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn);
        // checkExit throws, so nothing the app does after System.exit runs; clearing the sid and
        // finishing the page must come before the exit.
        expectExit(confirm::performClick);
        assertEquals("", sid());
        assertTrue(mine.isFinishing());
    }

    @Test
    public void deleteAccountRemovesTheUserAndShowsTheAgreementOnNextStart() throws Exception {
        WiFiMineActivity mine = openMine();
        mine.findViewById(R.id.destroyAccountTv).performClick();
        Button confirm = ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn);
        // The delete confirmation starts disabled and is only enabled after a wait, checked here
        // with up to 7000 ms.
        assertFalse(confirm.isEnabled());
        assertTrue(PhoneEnv.runUntil(confirm::isEnabled, 7000));
        confirm.performClick();
        // A second dialog follows the confirmation; it is recognised by its exitBtn.
        assertTrue(PhoneEnv.runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.exitBtn) != null, 5000));
        Dialog exitDialog = ShadowDialog.getLatestDialog();
        Button exit = exitDialog.findViewById(R.id.exitBtn);
        assertTrue(PhoneEnv.runUntil(exit::isEnabled, 7000));
        expectExit(exit::performClick);
        assertEquals("", sid());

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Although setUp stored KEY_SHOW_GUIDE as false, deleting the account makes the next start
        // route from WelcomeActivity to GuideActivity.
        assertEquals(GuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private WiFiMineActivity openMine() {
        WiFiMineActivity mine = Robolectric.buildActivity(WiFiMineActivity.class).setup().get();
        ViewGroup rows = mine.findViewById(R.id.taskLay);
        // More than one child in taskLay is the sign, used throughout these tests, that the
        // server's rows were added.
        assertTrue(PhoneEnv.runUntil(() -> rows.getChildCount() > 1, 5000));
        return mine;
    }

    private String sid() {
        // The same key the config fetch fills and that log out and deletion empty to "".
        return PreferenceHelper.getInstance(app).getString("sid");
    }

    private static View row(Activity activity, String text) {
        // Rows are looked up by their visible text inside the activity's taskLay container.
        return PhoneEnv.row(activity.findViewById(R.id.taskLay), text);
    }

    /** The app ends itself with System.exit(0); the test keeps the JVM alive and checks that it tried. */
    @SuppressWarnings("removal")
    private static void expectExit(Runnable action) {
        // The current manager is saved so the finally block can put it back for later tests.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // The status in the message lets the caller check that the app exited with 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // Reached only if the action returns without calling System.exit.
            fail("the app did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored even when an assertion fails, so a later System.exit in the JVM is not
            // blocked.
            System.setSecurityManager(previous);
        }
    }
}

/*
 * Checks how MainActivity reacts to app_status in the fetched app config. It uses a second
 * loopback backend started from a copy of the default data with app_status and app_stop_url set.
 * loadConfigFrom points the app's settings at that backend, clears NetworkClient's statics and the
 * sid so the config is fetched as a new user, and waits for the status before the activity is
 * built. tearDown stops that backend, points the settings back at PhoneEnv's shared one, and
 * restores the config, the client statics and the sid saved in setUp, because these statics
 * outlive each test.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.garrilix.net.NetworkClient;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.dialog.fragment.AppStopDialog;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.utils.PreferenceHelper;
import com.garrilix.wifi.v.sample.MainActivity;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import backend.BackendServer;

/** Job 7: the "service stopped" notice, driven by app_status in Index/appConfig of a backend whose data says so. */
@RunWith(RobolectricTestRunner.class)
public class ServiceStoppedJobTest {
    private Application app;
    /**
     * Started by loadConfigFrom and stopped in tearDown, so every test must call loadConfigFrom
     * first.
     */
    private BackendServer stopped;
    /**
     * The shared backend's user sid, which loadConfigFrom blanks and tearDown puts back.
     */
    private String sid;

    @Before
    public void setUp() throws Exception {
        PhoneEnv.setUp();
        app = RuntimeEnvironment.getApplication();
        Hawk.put("KEY_SHOW_GUIDE", false);
        sid = PreferenceHelper.getInstance(app).getString("sid");
    }

    @After
    public void tearDown() throws Exception {
        stopped.stop();
        // Rewrites the system properties so they point at the shared backend again.
        PhoneEnv.backend();
        NetworkClient.instance = null;
        NetworkClient.apiService = null;
        AppConfigModel.config = new AppConfigBean();
        PreferenceHelper.getInstance(app).putString("sid", sid);
    }

    @Test
    public void status2ShowsANoticeOnlyItsButtonCloses() throws Exception {
        // The expected notice text is this paragraph without its p tags, trimmed.
        loadConfigFrom(2, "<p>本服务已停止运营，感谢您的使用。</p>");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PhoneEnv.run(100);
        Dialog notice = null;
        // The notice is found among Main's fragments as an AppStopDialog; if several match, the
        // last one wins.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AppStopDialog) {
                notice = ((AppStopDialog) fragment).getDialog();
            }
        }
        assertEquals("本服务已停止运营，感谢您的使用。", ((TextView) notice.findViewById(R.id.contentTV)).getText().toString().trim());
        // A full back press, down then up, must leave the notice showing.
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        PhoneEnv.run(100);
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.submitTv).performClick();
        PhoneEnv.run(100);
        assertFalse(notice.isShowing());
        // Closing the notice with its button keeps Main open.
        assertFalse(main.isFinishing());
    }

    @Test
    public void status3OpensTheStopPageAndClosesMain() throws Exception {
        // The {base} placeholder is expected back in the Url extra as the stopped backend's base
        // URL.
        loadConfigFrom(3, "{base}page/tips");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Main finishes during setup itself, before any idling.
        assertTrue(main.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(stopped.baseUrl() + "page/tips", next.getStringExtra("Url"));
    }

    /** A second backend whose app config carries the status; the app fetches its config from it as a new user. */
    private void loadConfigFrom(int status, String stopUrl) throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(BackendServer.DEFAULT_DATA_FILE)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Only the two status fields change; the rest of the default data is kept.
        data.getAsJsonObject("app_config").addProperty("app_status", status);
        data.getAsJsonObject("app_config").addProperty("app_stop_url", stopUrl);
        // The copy is deleted when the JVM exits.
        File file = File.createTempFile("backend-stopped", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        stopped = BackendServer.start(0, file.getPath());
        for (Map.Entry<String, String> e : BackendServer.appProperties(stopped).entrySet()) {
            System.setProperty(e.getKey(), e.getValue());
        }
        NetworkClient.instance = null;
        NetworkClient.apiService = null;
        // With the sid blanked, the fetch below goes out as a new user.
        PreferenceHelper.getInstance(app).putString("sid", "");
        new AppConfigModel(null).fetchAppConfig("");
        // Waits up to 5000 ms of app time until the config holds the requested status.
        assertTrue(PhoneEnv.runUntil(() -> AppConfigModel.config.getApp_status() == status, 5000));
    }
}

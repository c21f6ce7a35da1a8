/*
 * Drives the speed test and the WiFi speed-up screens through Robolectric against the backend that
 * PhoneEnv prepares, checking what the screens show and what they save in Hawk. Each test opens
 * MainActivity and clicks through to SpeedActivity or SpeedUpActivity. The started activity is
 * built with next, which takes the intent the app queued. The speed tests depend on the
 * app.speedtest.url system property: setUp remembers it, two tests point it elsewhere, and
 * tearDown puts it back. Progress is awaited with bounded PhoneEnv.runUntil polls rather than
 * fixed waits.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.garrilix.wifi.bean.SpeedUpBean;
import com.garrilix.wifi.dialog.fragment.SpeedRemainDialogFragment;
import com.garrilix.wifi.feature.sample.fragment.SpeedTestFragment;
import com.garrilix.wifi.feature.sample.fragment.SpeedUpFragment;
import com.garrilix.wifi.feature.sample.fragment.WiFiListFragment;
import com.garrilix.wifi.utils.WifiStateMonitor;
import com.garrilix.wifi.v.sample.MainActivity;
import com.garrilix.wifi.v.sample.SpeedActivity;
import com.garrilix.wifi.v.sample.SpeedUpActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.BackendServer;

/**
 * Job 3: the speed test (tab 0's card → SpeedActivity) on the backend replacement's test file, and
 * the WiFi speed-up from Main's first-run guide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeedJobTest {

    /**
     * The speed-test URL as PhoneEnv.setUp left it, kept so tearDown can undo what the tests
     * change.
     */
    private String fileUrl;

    @Before
    public void setUp() throws Exception {
        // PhoneEnv.setUp runs first so the property read on the next line is the value it
        // prepared.
        PhoneEnv.setUp();
        fileUrl = System.getProperty("app.speedtest.url");
    }

    @After
    public void tearDown() {
        // Restores the URL after the retest pointed it at gone.zip or the slow test at its own
        // server, so each later test starts from the default file.
        System.setProperty("app.speedtest.url", fileUrl);
    }

    @Test
    public void speedTestFromHomeCardThenFailedRetest() throws Exception {
        // setup() takes the activity through create, start and resume, so the tab fragments exist
        // before wifiList looks for them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        wifiList(main).getView().findViewById(R.id.wifiSpeedLay).performClick();
        // next fails unless the card click started SpeedActivity; the built activity receives the
        // started intent.
        SpeedActivity speed = (SpeedActivity) next(SpeedActivity.class);
        SpeedTestFragment test = speed.contentFragment;

        // The backend sends the file at the rate of the phone's WiFi link (144 Mbps in PhoneEnv).
        test.startButton.performClick();
        // Waits up to 60000 ms for the finished layout; assertTrue fails the test if the poll
        // times out.
        assertTrue(PhoneEnv.runUntil(() -> test.doneLayout.getVisibility() == View.VISIBLE, 60000));
        String download = test.downloadSpeedView.getText().toString();
        // Passing the text as the message shows the real value on failure; for example 143.6Mbps
        // matches, while 144Mbps or 0.0Kbps does not.
        assertTrue(download, download.matches("\\d+\\.\\d+Mbps"));
        assertTrue(test.uploadSpeedView.getText().toString().matches("\\d+\\.\\d+Mbps"));
        // The stored value and unit are joined as strings, the empty string forcing concatenation,
        // so a stored 143.6 and Mbps must give exactly the text shown.
        assertEquals(download, Hawk.get("KEY_NET_SPEED") + "" + Hawk.get("KEY_NET_SPEED_UNIT"));
        assertNotNull(Hawk.get("KEY_NET_SPEED_UPDATE_TIME"));
        assertTrue("needle moved", test.dashboard.targetSpeed > 0);
        // The remaining-speed dialog is looked up only after this wait, giving it time to appear.
        PhoneEnv.run(500);
        Fragment remain = speed.getSupportFragmentManager().findFragmentByTag("SpeedRemainDialog");
        // instanceof is false for null, so this fails both when no fragment has the tag and when
        // its dialog is not showing.
        assertTrue(remain instanceof SpeedRemainDialogFragment && ((SpeedRemainDialogFragment) remain).isShowing());
        PhoneEnv.snapshot(speed, "j3-speed-result");
        ((SpeedRemainDialogFragment) remain).okView.performClick();

        // A download that fails (the file is gone) ends in the code's zero result.
        System.setProperty("app.speedtest.url", fileUrl.replace("test.zip", "gone.zip"));
        // The property was changed before this click so the new run reads the missing file's URL.
        test.testAgainView.performClick();
        // Checked right after the click, before any waiting, so it sees the reset text a run
        // starts with.
        assertEquals("--/s", test.downloadSpeedView.getText().toString());
        assertTrue(PhoneEnv.runUntil(() -> test.doneLayout.getVisibility() == View.VISIBLE, 60000));
        // A failed run still reaches the done layout, with both speeds and the stored value at
        // zero instead of the earlier result.
        assertEquals("0.0Kbps", test.downloadSpeedView.getText().toString());
        assertEquals("0.0Kbps", test.uploadSpeedView.getText().toString());
        assertEquals("0.0", Hawk.get("KEY_NET_SPEED"));
    }

    @Test
    public void slowLinkMovesTheNeedleBelowOneMegabytePerSecond() throws Exception {
        // A link of 160,000 bytes/s, which the screen triples to 0.46 MB/s (3.7 Mbps).
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(BackendServer.DEFAULT_DATA_FILE)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // speedtest_bytes equal to speedtest_bytes_per_second makes the test file one second's
        // worth of data at the configured rate.
        data.addProperty("speedtest_bytes", 160000);
        data.addProperty("speedtest_bytes_per_second", 160000);
        // The changed data goes to a temporary file so the default data file stays as it is for
        // the other tests.
        File file = File.createTempFile("backend-slow", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // A second backend on port 0 serves the slow data; the try/finally stops it even when an
        // assertion fails.
        BackendServer slow = BackendServer.start(0, file.getPath());
        try {
            // The URL is taken from the slow server's own properties, since its port is not fixed
            // in advance.
            System.setProperty("app.speedtest.url", BackendServer.appProperties(slow).get("app.speedtest.url"));
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            wifiList(main).getView().findViewById(R.id.wifiSpeedLay).performClick();
            SpeedTestFragment test = ((SpeedActivity) next(SpeedActivity.class)).contentFragment;
            test.startButton.performClick();
            assertTrue(PhoneEnv.runUntil(() -> test.doneLayout.getVisibility() == View.VISIBLE, 60000));
            // Whole megabytes left the needle at 0 while the text showed the speed.
            assertTrue("needle at " + test.dashboard.targetSpeed, test.dashboard.targetSpeed > 1);
        } finally {
            slow.stop();
        }
    }

    @Test
    public void speedUpFromFirstRunGuide() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View guide = main.findViewById(R.id.speedGuideLay);
        // The guide shows on a first run; the end of the test checks that it hides once the
        // speed-up returns.
        assertEquals(View.VISIBLE, guide.getVisibility());
        main.findViewById(R.id.speedBtn).performClick();
        // peek leaves the intent queued so next can still take it, while the test keeps it to
        // answer with receiveResult.
        Intent request = shadowOf(main).peekNextStartedActivity();
        SpeedUpActivity speedUp = (SpeedUpActivity) next(SpeedUpActivity.class);
        SpeedUpFragment fragment = speedUp.contentFragment;

        // Waits up to 12000 ms for the whole speed-up to finish.
        assertTrue(PhoneEnv.runUntil(() -> fragment.finishLayout.getVisibility() == View.VISIBLE, 12000));
        for (SpeedUpBean step : fragment.speedUpItems) {
            // Each step's title is the failure message, naming the step still loading.
            assertTrue(step.getTitle(), !step.isLoading());
        }
        String gain = fragment.percentText.getText().toString();
        // The gain must be 20 to 30 percent: the pattern takes two digits starting with 2, or
        // exactly 30, so 25% passes and 31% or 9% fail.
        assertTrue(gain, gain.matches("网速已提升(2\\d|30)%"));
        PhoneEnv.snapshot(speedUp, "j3-speed-up");

        // "Speed up again" shows the three steps loading (bound by the next layout), then finishes them.
        fragment.startTv.performClick();
        // Right after the click every step is back to loading, before the rows are redrawn.
        assertTrue(fragment.speedUpItems.stream().allMatch(SpeedUpBean::isLoading));
        RecyclerView rows = fragment.recyclerView;
        // Measuring and laying out the RecyclerView at its current size makes it bind its rows to
        // the reset items without waiting for a frame.
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        // Three steps give three bound rows.
        assertEquals(3, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            ImageView mark = rows.getChildAt(i).findViewById(R.id.animationIv);
            // A row counts as loading only when its mark both has an animation set and shows
            // something other than a BitmapDrawable.
            assertTrue(mark.getAnimation() != null && !(mark.getDrawable() instanceof BitmapDrawable));
        }
        assertTrue(PhoneEnv.runUntil(() -> fragment.finishLayout.getVisibility() == View.VISIBLE, 12000));
        // The second run ends like the first, with no step left loading.
        assertTrue(fragment.speedUpItems.stream().noneMatch(SpeedUpBean::isLoading));

        speedUp.finish();
        // The cancel result is delivered to Main for the peeked request, as returning from
        // SpeedUpActivity would; Main then records the guide as seen and hides it.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(true, Hawk.get("KEY_SHOW_SPEED_GUIDE"));
        assertEquals(View.GONE, guide.getVisibility());
    }

    @Test
    public void speedTestViewRebuiltKeepsOneWifiStateReceiver() throws Exception {
        // SpeedActivity is built on its own, without going through Main.
        SpeedActivity speed = Robolectric.buildActivity(SpeedActivity.class).setup().get();
        // The count after setup is the baseline of one registration.
        int receivers = wifiStateReceivers();
        // Detaching and reattaching destroys and recreates the fragment's view, re-running
        // whatever registers the receiver; the count must not grow.
        speed.getSupportFragmentManager().beginTransaction().detach(speed.contentFragment).commitNow();
        speed.getSupportFragmentManager().beginTransaction().attach(speed.contentFragment).commitNow();
        assertEquals(receivers, wifiStateReceivers());
    }

    private static int wifiStateReceivers() {
        // Counts only receivers of WifiStateMonitor's class that match a WiFi-state broadcast, so
        // other receivers in the app don't change the number.
        return (int) shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)).stream()
                .filter(receiver -> receiver instanceof WifiStateMonitor.WifiStateReceiver).count();
    }

    private static Activity next(Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent from the queue, so each start is followed
        // once.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Building from the started intent passes its extras to the new activity, as a real start
        // would.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static WiFiListFragment wifiList(MainActivity main) {
        // Returns the first WiFiListFragment among Main's fragments; with none, the AssertionError
        // fails the test with a readable message.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WiFiListFragment) {
                return (WiFiListFragment) f;
            }
        }
        throw new AssertionError("tab 0 has no WiFi list");
    }
}

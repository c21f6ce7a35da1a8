/*
 * Walks the app's start sequence under Robolectric: the launcher intent opens WelcomeActivity, a
 * first run passes through GuideActivity and its agreement dialogs, then HomeSplashActivity, then
 * MainActivity with its four tabs. Robolectric only queues the intents the app starts, so follow
 * takes each one, checks its class and builds it, one link of the chain at a time. Backend answers
 * arrive in real time while the app's clock is driven by PhoneEnv, so answered polls with real
 * sleeps and read waits out click throttles that count real seconds. Hawk and the sid preference
 * hold the results the tests check.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.garrilix.AppApplication;
import com.garrilix.wifi.main.activity.GuideActivity;
import com.garrilix.wifi.main.activity.HomeSplashActivity;
import com.garrilix.wifi.main.activity.WelcomeActivity;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.v.sample.MainActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Job 1: the start from the launcher, the agreement, the splash, Main's tabs and the re-splash. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartFlowTest {
    /**
     * The test application, used to read the started-activity queue and the saved preferences.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        PhoneEnv.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstLaunchAgreesThenReachesMainTabsAndSecondLaunchSkipsGuide() throws Exception {
        // Only WelcomeActivity is built here; what it starts next is taken by follow.
        launch();
        ActivityController<GuideActivity> guide = follow(GuideActivity.class);
        DialogFragment agreement = dialog(guide.get(), "UserAgreementDialog");
        assertTrue(PhoneEnv.texts(agreement.getView()).contains("用户协议与隐私政策"));

        agreement.getView().findViewById(R.id.btn_agree).performClick();
        // Agreeing stores false under KEY_SHOW_GUIDE; the default of true passed to get means a
        // missing key fails the check.
        assertFalse(Hawk.get("KEY_SHOW_GUIDE", true));
        // The sid comes from the Index/appConfig answer, so it is awaited with real-time polling.
        assertTrue("no sid from Index/appConfig", answered(() -> !SpUtils.getString("sid", app).isEmpty()));
        // Checked after the config answered, so the flag reflects the config's value.
        assertFalse("ad_switch is 0 in the config", AppApplication.adSwitchOn);
        follow(HomeSplashActivity.class);

        ActivityController<MainActivity> main = follow(MainActivity.class);
        ViewPager pager = main.get().findViewById(R.id.view_pager);
        ViewGroup tabs = main.get().findViewById(R.id.alpha_indicator);
        // Four pages, matching the four tab labels checked next.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(PhoneEnv.texts(tabs).containsAll(Arrays.asList("WiFi", "安全检测", "网络测速", "我的")));
        // Clicking the last tab must move the pager to page 3 once 500 ms have been run.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        PhoneEnv.run(500);
        assertEquals(3, pager.getCurrentItem());

        // Main is torn down before the second launch; with KEY_SHOW_GUIDE now false, Welcome goes
        // straight to the splash.
        main.pause().stop().destroy();
        launch();
        follow(HomeSplashActivity.class);
    }

    @Test
    public void configAnsweringAfterTheTimeoutStartsTheSplashOnce() throws Exception {
        launch();
        ActivityController<GuideActivity> guide = follow(GuideActivity.class);
        DialogFragment agreement = dialog(guide.get(), "UserAgreementDialog");
        // The backend answers one request at a time: holding it keeps Index/appConfig waiting.
        synchronized (PhoneEnv.backend()) {
            agreement.getView().findViewById(R.id.btn_agree).performClick();
            // Three seconds of app time pass while the backend is still held, and the app must
            // start the splash without the config's answer.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            assertEquals(HomeSplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // After the lock is released the held request gets its answer.
        assertTrue(answered(() -> !SpUtils.getString("sid", app).isEmpty()));
        // The late answer must not start a second splash, so the queue stays empty.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void declinedAgreementOffersItAgainOrCloses() throws Exception {
        launch();
        ActivityController<GuideActivity> guide = follow(GuideActivity.class);
        DialogFragment agreement = dialog(guide.get(), "UserAgreementDialog");
        // Each read before a click lets the throttle's interval pass.
        read();
        agreement.getView().findViewById(R.id.btn_cancel).performClick();
        // Declining shows a second dialog instead of closing.
        DialogFragment again = dialog(guide.get(), "UserReAgreementDialog");
        assertTrue(PhoneEnv.texts(again.getView()).get(0).endsWith("无权限说明"));
        read();
        again.getView().findViewById(R.id.btn_agree).performClick();
        // Agreeing in the second dialog brings back the first one.
        agreement = dialog(guide.get(), "UserAgreementDialog");
        read();
        agreement.getView().findViewById(R.id.btn_cancel).performClick();
        again = dialog(guide.get(), "UserReAgreementDialog");
        read();
        // Declining the second time ends the flow.
        again.getView().findViewById(R.id.btn_cancel).performClick();
        assertTrue(guide.get().isFinishing());
        // Nothing was stored: KEY_SHOW_GUIDE is absent or still true, and no activity was started.
        assertTrue(Hawk.get("KEY_SHOW_GUIDE", true));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backAfterMoreThanTenSecondsShowsTheSplashAgain() throws Exception {
        // Marks the agreement as done so Main runs as on a later start.
        Hawk.put("KEY_SHOW_GUIDE", false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop();
        // Coming back straight away is under the ten-second limit, so nothing is started.
        main.restart().resume();
        assertNull(shadowOf(app).getNextStartedActivity());

        main.pause().stop();
        // The app reads the phone's real clock: the 11 s spent in the background go into the
        // recorded time instead of being waited out.
        AppApplication.setBackgroundTime(AppApplication.backgroundTime - 11000);
        // On restart Main sees 11000 ms in the background, over the 10 s limit, finishes itself
        // and starts WelcomeActivity, which then leads to the splash.
        main.restart();
        assertTrue(main.get().isFinishing());
        follow(WelcomeActivity.class);
        follow(HomeSplashActivity.class);
    }

    private ActivityController<? extends Activity> launch() throws Exception {
        // The launcher intent is read from the package manager, so the test follows the manifest's
        // launcher entry instead of naming an activity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(WelcomeActivity.class, type);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Waits for the app to start an activity, checks it is the expected one and builds it. */
    private <T extends Activity> ActivityController<T> follow(Class<T> expected) {
        // A one-element array lets the lambda store the intent it found.
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait; the poll gives
        // up after 10000 ms.
        assertTrue("no activity started", PhoneEnv.runUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10000));
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, next[0]).setup();
    }

    /** Lets the backend's answers arrive (up to 10 s of real time) while the app's clock stands still. */
    private static boolean answered(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of a 10 ms sleep, about 10 s of real time; idle runs only tasks
        // already due, leaving the app clock where it is.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more so a condition that turned true during the last round still counts.
        return done.getAsBoolean();
    }

    /** The user reads a dialog before answering (the app's click throttles go by the real clock). */
    private static void read() throws InterruptedException {
        // 1100 ms is just over one second of real time.
        Thread.sleep(1100);
        PhoneEnv.run(500);
    }

    /**
     * Polls up to 60000 ms for the tagged dialog fragment with a created view and a showing
     * dialog, then returns it; a timeout fails with the tag in the message.
     */
    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        DialogFragment[] found = new DialogFragment[1];
        boolean shown = PhoneEnv.runUntil(() -> {
            found[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            return found[0] != null && found[0].getView() != null && found[0].getDialog().isShowing();
        }, 60000);
        assertTrue(tag + " not shown", shown);
        return found[0];
    }
}

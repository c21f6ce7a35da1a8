/*
 * Drives MainActivity, UserSettingActivity and PollingService under Robolectric against the
 * loopback backend to check three things: the floating red packet on ViewPager tabs 1 and 2, the
 * notification bar switch, and the floating speed window. Each test starts from PhoneEnv.setUp and
 * fetches the app config so that a sid exists before any screen is built. It also clears the float
 * window and notification statics left by earlier tests in this JVM. App time moves only when the
 * tests idle the main looper, directly or through PhoneEnv.run and runUntil, so timers, backend
 * answers and posted steps run at those points. Traffic is faked through ShadowTrafficStats
 * totals, and the stored flow count is read back from Hawk.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.garrilix.wifi.dialog.fragment.ResultDialog;
import com.garrilix.wifi.main.activity.UserSettingActivity;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.netspeed.FloatWindowManager;
import com.garrilix.wifi.notification.NotificationHelper;
import com.garrilix.wifi.utils.PreferenceHelper;
import com.garrilix.wifi.v.sample.MainActivity;
import com.garrilix.wifi.view.DpRewardView;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Job 10: the floating red packet on Main's tabs 1-2; the float window and notification switches. */
@RunWith(RobolectricTestRunner.class)
public class RewardWindowJobTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        PhoneEnv.setUp();
        app = RuntimeEnvironment.getApplication();
        // What the start flow leaves behind: the agreement accepted and a user from Index/appConfig.
        Hawk.put("KEY_SHOW_GUIDE", false);
        // The fetch is made with an empty argument. The wait below passes once the backend's
        // answer has stored a non-empty sid, and setUp fails after 5000 ms of app time.
        new AppConfigModel(null).fetchAppConfig("");
        assertTrue(PhoneEnv.runUntil(() -> !PreferenceHelper.getInstance(app).getString("sid").isEmpty(), 5000));
        // These are statics, so they outlive each test's Application; windowVisible is reset
        // together with the instance so the two agree.
        FloatWindowManager.instance = null;
        FloatWindowManager.windowVisible = false;
        NotificationHelper.instance = null;
    }

    @Test
    public void redPacketFillsOnTabsOneAndTwoAndPaysTheVideoReward() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DpRewardView red = main.adPresenter.view;
        // On the starting tab the red packet view is not attached to any window.
        assertFalse(red.rootView.isAttachedToWindow());
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Idling 500 ms after moving to tab 1 lets the posted work attach the view.
        PhoneEnv.run(500);
        assertTrue(red.rootView.isAttachedToWindow());
        red.rootView.performClick();
        // A tap before the task is done must not open the reward dialog.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("RewardDialog"));

        // Config red_need_news_num 3: 18 steps of about 6 s each.
        assertEquals(18, red.progressBar.getMaxProgress());
        // Each pass advances the main looper one second, and the loop ends as soon as isTaskDone
        // turns true. The 150 passes cap the wait at 150 s of app time, above the 18 × about 6 s ≈
        // 108 s the progress bar needs.
        for (int s = 0; s < 150 && !red.isTaskDone; s++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(red.isTaskDone);
        red.rootView.performClick();
        // Once the task is done, a tap shows RewardDialog, and agreeing leads to ResultDialog;
        // both are waited for with shown.
        DialogFragment offer = shown(main.getSupportFragmentManager(), "RewardDialog");
        offer.getView().findViewById(R.id.btn_agree).performClick();
        ResultDialog result = (ResultDialog) shown(main.getSupportFragmentManager(), "ResultDialog");
        List<String> texts = PhoneEnv.texts(result.getView());
        // The texts list is the failure message, so a mismatch prints everything that was visible
        // in the result dialog.
        assertTrue(texts.toString(), texts.contains("约" + red.redAmount + "元") && texts.contains("+50"));
        // Paying the reward resets isTaskDone, so a new round starts from zero.
        assertFalse(red.isTaskDone);
    }

    @Test
    public void redPacketLeftForTab0WhileSlidingToTheEdgeComesBackOnTab1() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        PhoneEnv.run(500);
        DpRewardView red = main.adPresenter.view;
        // The user drags the red packet and lets go: it slides to the edge, its steps posted to
        // the main thread; tab 0 takes it off the window before they run.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 150, 300}, {MotionEvent.ACTION_MOVE, 100, 350}, {MotionEvent.ACTION_UP, 100, 350}}) {
            // The arguments are downTime 0, eventTime 0, action, x, y and metaState 0. The packet
            // is pressed at (150, 300), then moved to and released at (100, 350).
            red.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], e[2], 0));
        }
        // The sleep is wall-clock time and does not idle the main looper, so the posted slide
        // steps are still queued when tab 0 is chosen.
        Thread.sleep(300);
        pager.setCurrentItem(0);
        PhoneEnv.run(500);
        assertFalse(red.rootView.isAttachedToWindow());
        pager.setCurrentItem(1);
        PhoneEnv.run(500);
        // The packet must reattach on tab 1 even though its slide steps ran while it was off the
        // window.
        assertTrue(red.rootView.isAttachedToWindow());
    }

    @Test
    public void notificationSwitchBringsTheBarBackWithTheWifi() throws Exception {
        // With the bar switch off, building Main must post no notification.
        Hawk.put("KEY_SHOW_NOTIFICATION_BAR", false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());

        ActivityController<UserSettingActivity> settings = Robolectric.buildActivity(UserSettingActivity.class).setup();
        // Main is paused and stopped so that the settings screen is the one in front while the
        // switch is toggled.
        main.pause().stop();
        View notificationSwitch = settings.get().findViewById(R.id.notificationSwitch);
        // Two on/off rounds check that the bar comes back after being turned off, not just the
        // first time.
        for (int round = 0; round < 2; round++) {
            notificationSwitch.performClick();
            PhoneEnv.run(1100);
            List<Notification> shown = shadowOf(notifications).getAllNotifications();
            assertEquals(1, shown.size());
            // The expected text is a fixed prefix followed by the SSID of the connected WifiInfo
            // that PhoneEnv installs.
            assertEquals("已连接：" + PhoneEnv.SSID, shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            notificationSwitch.performClick();
            PhoneEnv.run(1100);
            assertEquals(0, shadowOf(notifications).size());
        }
    }

    @Test
    public void floatWindowSwitchShowsTheSpeedEveryThreeSeconds() throws Exception {
        int rx = 1048576;
        // A baseline of 1 MiB received; later speeds are measured from this total.
        ShadowTrafficStats.setTotalRxBytes(rx);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Started with the app (WelcomeActivity); with the switch off its first tick ends polling.
        ServiceController<PollingService> polling = Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
        // 3100 ms covers the first 3 s tick, after which flowStarted must still be false because
        // the switch is off.
        PhoneEnv.run(3100);
        assertFalse(polling.get().flowStarted);

        ActivityController<UserSettingActivity> settings = Robolectric.buildActivity(UserSettingActivity.class).setup();
        ShadowSettings.setCanDrawOverlays(true);
        View flowSwitch = settings.get().findViewById(R.id.flowPopSwitch);
        flowSwitch.performClick();
        // The click only records a service start with Robolectric, so the intent is fed by hand to
        // the existing controller with startId 2.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(PollingService.class.getName(), start.getComponent().getClassName());
        polling.withIntent(start).startCommand(0, 2);
        View window = FloatWindowManager.getInstance().smallWindow;
        assertTrue(window.isAttachedToWindow());
        assertEquals(View.VISIBLE, window.getVisibility());

        // 6 MiB more over one 3 s tick gives 6291456 / 3 = 2097152 bytes a second, shown as 2M/s.
        ShadowTrafficStats.setTotalRxBytes(rx += 3 * 2 * 1048576);
        PhoneEnv.run(3000);
        // texts skips hidden views and empty texts, so only the window's visible 0 and speed
        // remain.
        assertEquals(List.of("0", "2M/s"), PhoneEnv.texts(window));
        // rx is not updated here. 1572864 more bytes over 3 s gives 524288 bytes a second, shown
        // as 512K/s.
        ShadowTrafficStats.setTotalRxBytes(rx + 3 * 512 * 1024);
        PhoneEnv.run(3000);
        assertEquals(List.of("0", "512K/s"), PhoneEnv.texts(window));

        flowSwitch.performClick();
        assertEquals(View.GONE, window.getVisibility());
    }

    @Test
    public void pollingServiceAddsToTheTrafficCountOfEarlierRuns() throws Exception {
        // Each run builds a new service, raises the total by 3 MiB, lets 3100 ms pass and destroys
        // the service. The count in Hawk must be 1048576 after run 1 and 2097152 after run 2, so
        // the second service adds to what the first stored.
        int rx = 1048576;
        ShadowTrafficStats.setTotalRxBytes(rx);
        for (int run = 1; run <= 2; run++) {
            ServiceController<PollingService> polling = Robolectric.buildService(PollingService.class).create();
            ShadowTrafficStats.setTotalRxBytes(rx += 3 * 1048576);
            PhoneEnv.run(3100);
            polling.destroy();
            assertEquals(run * 1048576L, (long) Hawk.get("KEY_FLOW_COUNT", 0L));
        }
    }

    /**
     * Polls for up to 5000 ms of app time until the fragment with this tag exists, has its view
     * and shows its dialog. The one-element array carries the result out of the lambda, which can
     * only capture effectively final locals.
     */
    private static DialogFragment shown(FragmentManager fm, String tag) {
        DialogFragment[] found = new DialogFragment[1];
        assertTrue(tag + " not shown", PhoneEnv.runUntil(() -> {
            found[0] = (DialogFragment) fm.findFragmentByTag(tag);
            return found[0] != null && found[0].getView() != null && found[0].getDialog().isShowing();
        }, 5000));
        return found[0];
    }
}

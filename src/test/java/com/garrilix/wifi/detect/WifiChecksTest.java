/*
 * Robolectric tests that drive three screens: the WiFi security check on page 1 of the
 * MainActivity pager, the signal check in SignalActivity, and the network diagnosis in
 * NetActivity, both over WiFi and over LTE mobile data. Each test gets a fresh PhoneEnv and a WiFi
 * connection whose network id is 1. Tests that show server content first call fullModeUser, so a
 * sid from Index/appConfig is stored before any activity is built. Each test moves a screen
 * forward through pager pages, clicks and captured intents. It then waits with PhoneEnv.runUntil
 * for a completion text or for the visible re-check button, and checks the visible texts, taking a
 * snapshot where one is named.
 */
package com.garrilix.wifi.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.garrilix.wifi.PhoneEnv;
import com.garrilix.wifi.R;
import com.garrilix.wifi.detect.fragment.WifiDetectFragment;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.s.activity.NetActivity;
import com.garrilix.wifi.s.activity.SignalActivity;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.v.sample.MainActivity;
import com.orhanobut.hawk.Hawk;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job 4: the WiFi security check (Main tab 1), the signal check and the network diagnosis. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiChecksTest {

    /**
     * The Robolectric application: source of the WiFi, connectivity and telephony services, the
     * context SpUtils reads the sid from, and, through its shadow, the record of activities the
     * app starts.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The value PhoneEnv.setUp returns is dropped here, because none of these tests reads
        // server state directly.
        PhoneEnv.setUp();
        app = RuntimeEnvironment.getApplication();
        // The connected network is a saved one, so its signal can be read.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // Only the shadow's copy of the info changes here; the next line stores it back so the
        // WifiManager reports network id 1.
        shadowOf(info).setNetworkId(1);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** The server's config gives the user id the page requests carry; then the app runs as with tool_switch 0. */
    private void fullModeUser() {
        // Sends whatever sid is already stored; the assertion below only checks that a non-empty
        // one is there afterwards.
        new AppConfigModel(null).fetchAppConfig(SpUtils.getString("sid", app));
        // The config request completes asynchronously, so the test waits up to 5000 ms for SpUtils
        // to hold a sid and fails if none arrives.
        assertTrue(PhoneEnv.runUntil(() -> !TextUtils.isEmpty(SpUtils.getString("sid", app)), 5000));
        Hawk.put("KEY_TO_MAIN_ACTIVITY", 0);
    }

    @Test
    public void securityCheckRunsWhenItsTabBecomesVisible() throws Exception {
        // These two Hawk keys are written before MainActivity is built, and each test here that
        // opens MainActivity writes the same pair.
        Hawk.put("KEY_SHOW_GUIDE", false);
        Hawk.put("KEY_SHOW_SPEED_GUIDE", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets start-up work run for a second, so the next assertion shows the check has not
        // started while page 0 is showing.
        PhoneEnv.run(1000);
        // The detect fragment is looked up among the activity's fragments; findFirst().get()
        // throws if the pager has not created it yet, which fails the test.
        View page = main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof WifiDetectFragment).findFirst().get().getView();
        // The check's rows must be absent before the page is selected: this is what shows the
        // check starts on visibility, not on creation.
        assertFalse(PhoneEnv.texts(page).contains("检查网络是否被监听"));

        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The check must reach its final verdict within 8000 ms of page 1 becoming current.
        assertTrue(PhoneEnv.runUntil(() -> PhoneEnv.texts(page).contains("WiFi非常安全"), 8000));
        List<String> texts = PhoneEnv.texts(page);
        // texts.toString() is passed as the failure message, so a failed check prints every text
        // on the page.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("检查网络是否被监听", "检查是否为钓鱼WiFi",
                "检查是否遭到DNS劫持", "检查是否加密", "检查Arp是否异常", "检查是否存在SSL Strip", "重新检测")));
        PhoneEnv.snapshot(main, "j4-security-check");

        // "Check again" runs the check once more into the same single result row.
        page.findViewById(R.id.reStartTv).performClick();
        // The end of the second run is detected by the re-check button being visible again.
        assertTrue(PhoneEnv.runUntil(() -> page.findViewById(R.id.reStartTv).getVisibility() == View.VISIBLE, 8000));
        // Exactly one child: a rerun that added a second row, instead of refilling the first,
        // would make this 2.
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.recyclerView)).getChildCount());
        assertTrue(PhoneEnv.texts(page).containsAll(Arrays.asList("检查网络是否被监听", "检查是否存在SSL Strip")));
        // The list's layout manager logs, and skips, a layout its adapter's notifications don't match.
        assertEquals(Collections.emptyList(), ShadowLog.getLogsForTag("XLinearLayoutManager"));
    }

    @Test
    public void securityAndSignalPagesRebuildTheirViews() throws Exception {
        Hawk.put("KEY_SHOW_GUIDE", false);
        Hawk.put("KEY_SHOW_SPEED_GUIDE", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The detect fragment is the first WifiDetectFragment found among MainActivity's
        // fragments, the same lookup as in the first test.
        rebuildView(main, main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof WifiDetectFragment).findFirst().get());
        SignalActivity signal = Robolectric.buildActivity(SignalActivity.class).setup().get();
        // The signal page's fragment is rebuilt right after setup, before its check has finished.
        rebuildView(signal, signal.signalFragment);
        View root = signal.getWindow().getDecorView();
        // After its view is replaced, the signal check must still reach 100% in the new view
        // within 12000 ms.
        assertTrue(PhoneEnv.runUntil(() -> PhoneEnv.texts(root).contains("已完成您的信号检测至100%"), 12000));
    }

    /** Detaches and attaches the fragment, as a pager or the back stack does: it gets a new view. */
    private static void rebuildView(FragmentActivity host, Fragment fragment) {
        // commitNow applies each transaction at once, so the detach is finished before the attach
        // starts and the fragment really gets a new view.
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // After the new view is made, the fragment must still be registered on the default
        // EventBus, or it would no longer receive the events its check depends on.
        assertTrue(EventBus.getDefault().isRegistered(fragment));
    }

    @Test
    public void signalCheckShowsTitleAndPageAdAndCompletes() throws Exception {
        // Without a stored sid the page-ad request behind the asserted texts would carry no user
        // id.
        fullModeUser();
        SignalActivity activity = Robolectric.buildActivity(SignalActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(PhoneEnv.runUntil(() -> PhoneEnv.texts(root).contains("已完成您的信号检测至100%"), 12000));
        List<String> texts = PhoneEnv.texts(root);
        // texts.get(0) relies on the order PhoneEnv.texts returns; the network name is expected to
        // be the first text on the screen.
        assertEquals(PhoneEnv.SSID, texts.get(0));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("检测完成", "WiFi检测", "检测情况", "WiFi安全小贴士")));
        PhoneEnv.snapshot(activity, "j4-signal-check");
    }

    @Test
    public void networkDiagnosisOpensFromItsMineRowAndCompletes() throws Exception {
        // The Mine page's rows come from the server, so a user id must exist before MainActivity
        // starts.
        fullModeUser();
        Hawk.put("KEY_SHOW_GUIDE", false);
        Hawk.put("KEY_SHOW_SPEED_GUIDE", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3);
        // The Mine page is searched through the whole window, because it sits inside the pager.
        View mine = main.getWindow().getDecorView();
        assertTrue(PhoneEnv.runUntil(() -> PhoneEnv.texts(mine).contains("网络诊断"), 5000));
        View row = PhoneEnv.findText(mine, "网络诊断");
        // The text view found may not be clickable itself, so the walk goes up through its parents
        // to the first view with a click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The row starts DispatchActivity, which in turn starts the real target; the test builds
        // it from the captured intent and then reads the intent it started.
        Intent dispatch = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(DispatchActivity.class, dispatch).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NetActivity.class.getName(), next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(NetActivity.class, next).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(PhoneEnv.runUntil(() -> root.findViewById(R.id.reStartTv).getVisibility() == View.VISIBLE, 8000));
        List<String> texts = PhoneEnv.texts(root);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("已连接" + PhoneEnv.SSID, "连接正常",
                "信号极佳", "信号正常", "网络正常", "服务器正常")));
        // Exactly two texts of the form 网络延迟 plus digits, e.g. "网络延迟23"; a missing or extra delay
        // row changes the count.
        assertEquals(texts.toString(), 2, texts.stream().filter(t -> t.matches("网络延迟\\d+")).count());
        Banner banner = root.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // One child means the banner was filled from the server's banner list; an empty banner
        // would have none.
        assertEquals(1, banner.getChildCount());
        PhoneEnv.snapshot(activity, "j4-network-diagnosis");
    }

    @Test
    public void networkDiagnosisOnMobileDataShowsTheCellSignal() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as a connected LTE mobile connection, so the diagnosis
        // takes its mobile path instead of the WiFi one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // One serving cell at -100 dBm (RSRP), a fair signal.
        shadowOf(phone).setAllCellInfo(Arrays.asList(lteCell(-100)));
        // Built without an intent, so NetActivity starts as if opened directly.
        Activity activity = Robolectric.buildActivity(NetActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(diagnosed(phone, root));
        assertTrue(PhoneEnv.texts(root).toString(), PhoneEnv.texts(root).contains("信号一般"));

        // A second cell at -80 dBm: the strongest reading counts.
        shadowOf(phone).setAllCellInfo(Arrays.asList(lteCell(-100), lteCell(-80)));
        // The second run starts from the re-check button, so it reads the new cell list on the
        // same screen.
        root.findViewById(R.id.reStartTv).performClick();
        assertTrue(diagnosed(phone, root));
        // With -100 and -80 dBm both present, the -80 reading decides the level, giving 信号极佳
        // instead of the 信号一般 from the single -100 cell.
        assertTrue(PhoneEnv.texts(root).toString(), PhoneEnv.texts(root).contains("信号极佳"));
    }

    /** Runs the diagnosis while the phone reports its signal strength, as it does every few seconds. */
    private static boolean diagnosed(TelephonyManager phone, View root) {
        boolean done = PhoneEnv.runUntil(() -> {
            // A default SignalStrength is pushed on every poll; the level the tests assert follows
            // the cells set with setAllCellInfo, not this object.
            shadowOf(phone).setSignalStrength(SignalStrengthBuilder.newBuilder().build());
            return root.findViewById(R.id.reStartTv).getVisibility() == View.VISIBLE;
        }, 8000);
        // Runs the looper another 100 ms after the button shows, so UI updates posted at
        // completion are done before the texts are read.
        PhoneEnv.run(100);
        return done;
    }

    /**
     * A registered (serving) LTE cell whose only set signal value is its RSRP in dBm.
     */
    private static CellInfo lteCell(int rsrp) {
        return CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).build()).build();
    }
}

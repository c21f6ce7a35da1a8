/*
 * Exercises the WiFi list on Main's first tab under Robolectric, with the phone's WiFi simulated
 * through shadow WifiManager, LocationManager and ConnectivityManager state plus the broadcasts
 * Android would send. setUp saves the current network and adds a second access point of Office-5G,
 * so the list must fold duplicates. openTab0 builds Main and waits for three rows, and tearDown
 * destroys it. Connection progress is driven step by step with phoneState and read from the steps
 * dialog's texts. Small helpers turn the RecyclerView's bound rows into lists of texts for
 * comparison.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.garrilix.base.PullRefreshLayout;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.feature.sample.fragment.WiFiListFragment;
import com.garrilix.wifi.v.sample.MainActivity;
import com.garrilix.wifi.v.sample.WiFiDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 2 from tab 0: the nearby WiFi list, connecting with a password, details and forget, free
 * unlock. The phone's WiFi is driven as Android drives it: connection info on the shadow
 * WifiManager and the supplicant / network-state broadcasts the list listens for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WiFiListJobTest {

    private Application app;
    /**
     * The shadowed WifiManager whose connection info, saved networks and scan results the tests
     * set.
     */
    private WifiManager wifi;
    /**
     * Main's controller, kept so tearDown can destroy it; a test that destroys it itself sets it
     * to null.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        PhoneEnv.setUp();
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The network the phone is on is a saved one, and a second access point of Office-5G is in range.
        WifiConfiguration home = new WifiConfiguration();
        // SSIDs in a WifiConfiguration carry quotes, as the preSharedKey values checked later do.
        home.SSID = "\"" + PhoneEnv.SSID + "\"";
        home.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        // addNetwork returns the new id, which is set on the current connection so the connected
        // network counts as saved.
        shadowOf(wifi.getConnectionInfo()).setNetworkId(wifi.addNetwork(home));
        List<ScanResult> inRange = new ArrayList<>(wifi.getScanResults());
        // Copies the third scan result and gives it another BSSID: the same network seen through a
        // second access point.
        ScanResult twin = new ScanResult(inRange.get(2));
        twin.BSSID = "02:00:00:00:00:04";
        inRange.add(twin);
        shadowOf(wifi).setScanResults(inRange);
    }

    @After
    public void tearDown() {
        // Null when Main was never opened or the test already destroyed it.
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void listConnectWithPasswordDetailsAndForget() throws Exception {
        WiFiListFragment list = openTab0();
        // Once each, the connected network first, then by signal.
        assertEquals("[[Home-WiFi, 已连接], [Cafe-Open], [Office-5G]]", rows(list).toString());
        assertTrue(PhoneEnv.texts(list.getView()).contains("100%"));

        Dialog steps = connectWithPassword(list, "secret-pass");
        // The id the app enabled for its new configuration of Office-5G.
        int netId = shadowOf(wifi).getLastEnabledNetwork().first;
        // The password is stored in quotes, as WifiConfiguration expects for a WPA passphrase.
        assertEquals("\"secret-pass\"", shadowOf(wifi).getWifiConfiguration(netId).preSharedKey);
        phoneState(netId, SupplicantState.AUTHENTICATING, NetworkInfo.DetailedState.AUTHENTICATING);
        // Two steps done and the network re-read as saved are awaited together, since the
        // broadcasts both advance the dialog and refresh the list.
        assertTrue(PhoneEnv.runUntil(() -> done(steps) == 2 && listedAsSaved(list), 10000));
        phoneState(netId, SupplicantState.COMPLETED, NetworkInfo.DetailedState.OBTAINING_IPADDR);
        // Each later state marks more steps done: 3 while the address is obtained, 5 once
        // connected.
        assertTrue(PhoneEnv.runUntil(() -> done(steps) == 3, 10000));
        phoneState(netId, SupplicantState.COMPLETED, NetworkInfo.DetailedState.CONNECTED);
        assertTrue(PhoneEnv.runUntil(() -> done(steps) == 5, 10000));
        assertEquals("[正在连接WiFi, Office-5G, 正在建立连接, 完成, 正在分配接入, 完成, 验证密码, 完成, "
                + "正在获取ip地址, 完成, 已经成功接入, 完成, 关闭]", texts(steps).toString());
        // The button now closes the dialog, and the list re-sorts with Office-5G connected and
        // Home-WiFi only saved.
        steps.findViewById(R.id.connectTv).performClick();
        assertTrue(PhoneEnv.runUntil(() -> rows(list).toString()
                .equals("[[Office-5G, 已连接], [Home-WiFi, 已保存], [Cafe-Open]]"), 10000));
        // The page's first text is the connected network.
        assertEquals("Office-5G", PhoneEnv.texts(list.getView()).get(0));

        // The arrow opens the details (the extra delivered parcelled, as Android does).
        row(list, "Office-5G").findViewById(R.id.arrowIv).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Writing the intent to a Parcel and reading it back sends the extras through the same
        // marshalling as a real start, so an extra that can't be parcelled fails here.
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        WiFiDetailActivity details = Robolectric.buildActivity(WiFiDetailActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        PhoneEnv.run(200);
        assertEquals("[WiFi详情, WiFi名称, Office-5G, 信号强度, -50dbm, 加密方式, WPA2 PSK, 最大连接速度, 72mbps, "
                + "分配的ip地址, 127.0.0.5, WiFi Mac地址, 02:00:00:00:00:03, 删除网络]",
                PhoneEnv.texts(details.getWindow().getDecorView()).toString());
        RecyclerView detailRows = details.findViewById(R.id.recyclerView);
        // The last row is the delete action.
        detailRows.getChildAt(detailRows.getChildCount() - 1).performClick();
        PhoneEnv.run(200);
        assertEquals("删除网络成功", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wifi).getWifiConfiguration(netId));
    }

    @Test
    public void wrongPasswordRemovesTheConfigurationAndAsksAgain() throws Exception {
        WiFiListFragment list = openTab0();
        Dialog steps = connectWithPassword(list, "wrong-pass");
        int netId = shadowOf(wifi).getLastEnabledNetwork().first;
        phoneState(netId, SupplicantState.AUTHENTICATING, NetworkInfo.DetailedState.AUTHENTICATING);
        assertTrue(PhoneEnv.runUntil(() -> done(steps) == 2 && listedAsSaved(list), 10000));
        // A disconnect with an authentication error is what Android sends for a wrong password.
        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.DISCONNECTED)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        PhoneEnv.run(200);
        // The failed configuration is removed, so the wrong password is not kept.
        assertNull(shadowOf(wifi).getWifiConfiguration(netId));
        assertEquals("[正在连接WiFi, Office-5G, 正在建立连接, 完成, 正在分配接入, 完成, 验证密码, 失败, "
                + "正在获取ip地址, 失败, 成功接入, 失败, 输入密码连接]", texts(steps).toString());
        // The button now asks for the password again; clicking it opens the password dialog for
        // Office-5G.
        steps.findViewById(R.id.connectTv).performClick();
        PhoneEnv.run(100);
        assertEquals("[Office-5G, 取消, 连接]", texts(ShadowDialog.getLatestDialog()).toString());
    }

    @Test
    public void freeUnlockRunsTheCloudStepsIntoTheFailDialog() throws Exception {
        WiFiListFragment list = openTab0();
        // Tapping the locked network opens the choice dialog, where btn_agree picks free unlock.
        row(list, "Office-5G").performClick();
        PhoneEnv.run(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        PhoneEnv.run(100);
        // Ads are off: the reward comes at once and the code tries its fixed password.
        int netId = shadowOf(wifi).getLastEnabledNetwork().first;
        // The fixed password is stored in quotes like any other.
        assertEquals("\"jl12345678\"", shadowOf(wifi).getWifiConfiguration(netId).preSharedKey);
        Dialog steps = ShadowDialog.getLatestDialog();
        assertEquals("正在免费解锁WiFi", texts(steps).get(0));
        assertTrue(PhoneEnv.runUntil(() -> texts(ShadowDialog.getLatestDialog()).contains("免费解锁失败"), 10000));
        // The unlock ended with three steps done and its steps dialog closed.
        assertEquals(3, done(steps));
        assertFalse(steps.isShowing());
        // "Try again" runs the same dialogs once more (the dialog throttle counts real seconds).
        Thread.sleep(1100);
        // btn_agree on the fail dialog is the try-again action.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        PhoneEnv.run(100);
        assertEquals("正在免费解锁WiFi", texts(ShadowDialog.getLatestDialog()).get(0));
        assertTrue(PhoneEnv.runUntil(() -> texts(ShadowDialog.getLatestDialog()).contains("免费解锁失败"), 10000));
    }

    @Test
    public void authErrorOrRewardWithNothingSelectedFailsWithoutForgetting() throws Exception {
        WiFiListFragment list = openTab0();
        // The id of the saved home network the phone is on.
        int home = wifi.getConnectionInfo().getNetworkId();
        // An authentication error arrives while no connection was started from the list.
        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.DISCONNECTED)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        PhoneEnv.run(200);
        // The reward result of a free unlock reaches every list, also one where nothing was tapped.
        EventBus.getDefault().post(new TaskContinueEvent(5000, GoldEvent.POSITION_WIFI_LIST));
        PhoneEnv.run(200);
        // The fail dialog shows, yet the list keeps its three rows and the home network is not
        // forgotten.
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("免费解锁失败"));
        assertEquals(3, rows(list).size());
        assertNotNull(shadowOf(wifi).getWifiConfiguration(home));
    }

    @Test
    public void rebuiltListViewKeepsOneSetOfListenersAndReleasesThem() throws Exception {
        WiFiListFragment list = openTab0();
        // The baseline, with one view's receivers registered.
        int receivers = listReceivers();
        main.get().getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        main.get().getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        // The rebuilt view is filled again before counting.
        assertTrue(PhoneEnv.runUntil(() -> rows(list).size() == 3, 10000));
        assertEquals(receivers, listReceivers());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // After the rebuild the list's network callback is still registered with
        // ConnectivityManager.
        assertTrue(shadowOf(cm).getNetworkCallbacks().contains(list.networkCallback));
        main.pause().stop().destroy();
        // Set to null so tearDown does not destroy Main a second time.
        main = null;
        assertFalse(shadowOf(cm).getNetworkCallbacks().contains(list.networkCallback));
        // After destroy the callback is gone and no list receiver is left.
        assertEquals(0, listReceivers());
    }

    /** The list's receivers that a scan result reaches. */
    private int listReceivers() {
        // Counting by class leaves out receivers that other parts of the app register.
        return (int) shadowOf(app).getReceiversForIntent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)).stream()
                .filter(receiver -> receiver instanceof WiFiListFragment.WifiBroadcastReceiver).count();
    }

    @Test
    public void wifiOffAndLocationOffShowTheirPrompts() throws Exception {
        // WiFi is off before Main is built, so the first layout shows the prompt.
        wifi.setWifiEnabled(false);
        View page = openTab0().getView();
        assertEquals("WiFi开关未开启", PhoneEnv.texts(page).get(0));
        assertTrue(PhoneEnv.texts(page).contains("开启WiFi"));
        assertFalse(PhoneEnv.texts(page).contains("Cafe-Open"));
        page.findViewById(R.id.openWifiTv).performClick();
        // The open button turns WiFi on directly.
        assertTrue(wifi.isWifiEnabled());
        // A connectivity broadcast makes the page refresh: the prompt goes and the networks
        // return.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        PhoneEnv.run(600);
        assertFalse(PhoneEnv.texts(page).contains("开启WiFi"));
        assertTrue(PhoneEnv.texts(page).contains("Cafe-Open"));

        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location is switched off both as a whole and for each provider.
        shadowOf(location).setLocationEnabled(false);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        PhoneEnv.run(600);
        assertEquals("定位权限未开启", PhoneEnv.texts(page).get(0));
        assertFalse(PhoneEnv.texts(page).contains("Cafe-Open"));
        page.findViewById(R.id.openGpsTv).performClick();
        // The location button opens the system's location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void pullToRefreshUnderATopPaddingLeavesTheListWhereItWas() throws Exception {
        PullRefreshLayout pull = openTab0().refreshLayout;
        // A top padding, as a layout under a status bar gives it.
        pull.setPadding(0, 48, 0, 0);
        PhoneEnv.run(100);
        View content = pull.targetView;
        // Before any gesture the content sits just under the 48 px padding.
        assertEquals(48, content.getTop());
        // The user taps the list, then pulls it down past the trigger and lets go; it refreshes
        // and settles. Each layout after that keeps the list under the padding.
        int[][] tap = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_UP, 100}};
        // Each event is an action and a y position; going down at 100 and moving to 500 pulls the
        // list 400 px.
        int[][] pullDown = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 150},
                {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}};
        for (int[][] gesture : new int[][][]{tap, pullDown}) {
            for (int[] e : gesture) {
                // Every event uses x = 180 and times of 0, with 20 ms run between events.
                pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 180, e[1], 0));
                PhoneEnv.run(20);
            }
            // After each gesture the refresh is given time to run and settle, then a fresh layout
            // must leave the list not refreshing and back at a top of 48.
            PhoneEnv.run(2000);
            pull.requestLayout();
            PhoneEnv.run(100);
            assertFalse(pull.refreshing);
            assertEquals(48, content.getTop());
        }
    }

    private WiFiListFragment openTab0() {
        // Kept in the field for tearDown.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof WiFiListFragment) {
                WiFiListFragment list = (WiFiListFragment) f;
                // The poll's result is not checked here; the callers' assertions fail if the list
                // never fills.
                PhoneEnv.runUntil(() -> rows(list).size() == 3 && rows(list).get(0).contains("已连接"), 10000);
                return list;
            }
        }
        throw new AssertionError("tab 0 has no WiFi list");
    }

    /** Taps the locked Office-5G, picks "enter the password", types it; returns the steps dialog. */
    private static Dialog connectWithPassword(WiFiListFragment list, String password) {
        row(list, "Office-5G").performClick();
        PhoneEnv.run(100);
        // In this dialog btn_cancel picks entering a password.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        PhoneEnv.run(100);
        Dialog passwordDialog = ShadowDialog.getLatestDialog();
        ((EditText) passwordDialog.findViewById(R.id.pwEditText)).setText(password);
        passwordDialog.findViewById(R.id.sureTv).performClick();
        PhoneEnv.run(200);
        // The latest dialog after confirming is the connection-steps dialog.
        return ShadowDialog.getLatestDialog();
    }

    /** Puts the phone on Office-5G in the given state and sends the broadcasts Android sends. */
    private void phoneState(int netId, SupplicantState supplicant, NetworkInfo.DetailedState state) throws Exception {
        // A fresh WifiInfo on each call, so only the values set here are seen.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Office-5G");
        shadowOf(info).setNetworkId(netId);
        shadowOf(info).setBSSID("02:00:00:00:00:03");
        shadowOf(info).setRssi(-50);
        shadowOf(info).setLinkSpeed(72);
        shadowOf(info).setSupplicantState(supplicant);
        // An address is given only once connected; earlier states have none, as in a real
        // connection.
        if (state == NetworkInfo.DetailedState.CONNECTED) {
            shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 5}));
        }
        shadowOf(wifi).setConnectionInfo(info);
        // The supplicant broadcast goes first, then the network-state one.
        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) supplicant));
        // Sticky, so a receiver registered later still gets the latest network state.
        app.sendStickyBroadcast(networkState(state));
    }

    /** The list has re-read the saved networks since Office-5G was added (its network-state broadcasts do that). */
    private static boolean listedAsSaved(WiFiListFragment list) {
        // isSaved comes from the list's own data, so true means the list re-read the
        // configurations.
        return list.accessPoints.stream().anyMatch(point -> point.ssid.equals("Office-5G") && point.isSaved());
    }

    private static Intent networkState(NetworkInfo.DetailedState state) {
        // Only DetailedState.CONNECTED maps to State.CONNECTED; every other state is sent as
        // CONNECTING, with the network marked available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
                state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.CONNECTING);
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info);
    }

    private static List<String> texts(Dialog dialog) {
        return PhoneEnv.texts(dialog.getWindow().getDecorView());
    }

    /** Steps marked done in a connection dialog. */
    private static int done(Dialog steps) {
        // Each finished step shows the label 完成 once, so the count is the number of steps done.
        return (int) texts(steps).stream().filter("完成"::equals).count();
    }

    private static List<List<String>> rows(WiFiListFragment list) {
        List<List<String>> rows = new ArrayList<>();
        // Only the children the RecyclerView has laid out are read, each as the texts of its
        // views.
        for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
            rows.add(PhoneEnv.texts(list.recyclerView.getChildAt(i)));
        }
        return rows;
    }

    private static View row(WiFiListFragment list, String ssid) {
        for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
            // Rows are matched on their first text, the SSID.
            if (PhoneEnv.texts(list.recyclerView.getChildAt(i)).get(0).equals(ssid)) {
                return list.recyclerView.getChildAt(i);
            }
        }
        throw new AssertionError(ssid + " not listed");
    }
}

package com.garrilix.wifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.utils.AdClickThrottle;
import com.garrilix.wifi.utils.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.BackendServer;

/**
 * The phone the app runs on under Robolectric: the backend replacement on loopback (one per JVM),
 * the permissions a user who allows them grants, and a WiFi environment with loopback addresses
 * (this phone 127.0.0.5, the router 127.0.0.1), so nothing but 127.0.0.0/8 is ever reached.
 */
public final class PhoneEnv {
    public static final String SSID = "Home-WiFi";
    private static BackendServer backend;

    private PhoneEnv() {
    }

    /** Starts the backend once and points the app's settings at it. */
    public static synchronized BackendServer backend() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(0);
        }
        for (Map.Entry<String, String> e : BackendServer.appProperties(backend).entrySet()) {
            System.setProperty(e.getKey(), e.getValue());
        }
        return backend;
    }

    /**
     * The app's process-wide state as a newly started process has it. Robolectric gives each test
     * a new Application but keeps the statics of earlier tests in this JVM: the preferences of an
     * earlier test's Application (with its user's sid), the fetched app config, the lifecycle and
     * mode flags, and the event bus with the screens earlier tests left subscribed.
     */
    public static void freshProcess() throws Exception {
        PreferenceHelper.instance = null;
        AppApplication.sessionId = null;
        AppConfigModel.config = new AppConfigBean();
        AppApplication.adSwitchOn = false;
        AppApplication.toolSwitchOn = false;
        AppApplication.hideAd = false;
        AppApplication.mainActivityShown = false;
        AppApplication.activityStartCount = 0;
        AppApplication.backgroundTime = 0;
        AppApplication.skipSplashOnce = false;
        AppApplication.windowType = 0;
        AdClickThrottle.clickTime = 0;
        AdClickThrottle.showDialogTime = 0;
        AdClickThrottle.dispatchClickTime = 0;
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** A fresh process, backend, permissions, WiFi on and connected to {@link #SSID} with two more networks in range. */
    public static BackendServer setUp() throws Exception {
        freshProcess();
        BackendServer server = backend();
        Application app = RuntimeEnvironment.getApplication();
        List<String> permissions = new ArrayList<>();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        permissions.addAll(Arrays.asList(info.requestedPermissions));
        shadowOf(app).grantPermissions(permissions.toArray(new String[0]));

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(Arrays.asList(
                scanResult(SSID, "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -45),
                scanResult("Cafe-Open", "02:00:00:00:00:02", "[ESS]", -60),
                scanResult("Office-5G", "02:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", -75)));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID(SSID);
        shadowOf(wifiInfo).setBSSID("02:00:00:00:00:01");
        shadowOf(wifiInfo).setNetworkId(0);
        shadowOf(wifiInfo).setRssi(-45);
        shadowOf(wifiInfo).setLinkSpeed(144);
        shadowOf(wifiInfo).setFrequency(2437);
        shadowOf(wifiInfo).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifiInfo).setInetAddress(java.net.InetAddress.getByAddress(new byte[]{127, 0, 0, 5}));
        shadowOf(wifiInfo).setMacAddress("02:00:00:00:00:05");
        shadowOf(wifi).setConnectionInfo(wifiInfo);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = loopback(5);
        dhcp.gateway = loopback(1);
        dhcp.netmask = 0x00ffffff;
        dhcp.dns1 = loopback(1);
        shadowOf(wifi).setDhcpInfo(dhcp);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifiNetwork);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiNetwork);
        // A phone always holds the last WiFi network state as a sticky broadcast.
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, wifiNetwork));

        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return server;
    }

    /** 127.0.0.last as WifiManager's little-endian int. */
    public static int loopback(int last) {
        return 127 | (last << 24);
    }

    private static ScanResult scanResult(String ssid, String bssid, String capabilities, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        result.level = level;
        result.frequency = 2437;
        return result;
    }

    /** Lets the app's timers and the backend's answers run, for up to maxMillis of app time. */
    public static boolean runUntil(BooleanSupplier done, long maxMillis) {
        for (long waited = 0; waited < maxMillis; waited += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return done.getAsBoolean();
    }

    public static void run(long millis) {
        runUntil(() -> false, millis);
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The first view under root, depth first, that matches; null if none. */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View findText(View root, String text) {
        return find(root, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
    }

    public static WebView findWebView(View root) {
        return (WebView) find(root, view -> view instanceof WebView);
    }

    /** The row of a list of rows that shows text. */
    public static View row(ViewGroup rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into target/screens/name.png. */
    public static File snapshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

/*
 * Robolectric tests that drive two cards on the home screen's WiFi list tab and follow each screen
 * they open. The WiFi-safety card leads to a device scan whose counts, and the device list after
 * it, are checked against the phone's loopback network. The cooling card needs usage access: the
 * test installs fake apps with usage stats and a battery temperature, denies the access first,
 * then walks the settings round trip and checks which apps were closed. Both tests move between
 * screens by taking the next started intent and building that activity with it through next().
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garrilix.AppApplication;
import com.garrilix.wifi.feature.sample.fragment.WiFiListFragment;
import com.garrilix.wifi.feature.sample.fragment.WifiCoolFragment;
import com.garrilix.wifi.feature.sample.fragment.WifiScanFragment;
import com.garrilix.wifi.main.activity.SettingGuideActivity;
import com.garrilix.wifi.v.sample.CengNetActivity;
import com.garrilix.wifi.v.sample.MainActivity;
import com.garrilix.wifi.v.sample.WiFiCoolActivity;
import com.garrilix.wifi.v.sample.WifiConnDeviceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 5: devices on my WiFi (tab 0's anti-freeloader card) and phone cooling (tab 0's cooling card).
 * The phone is on loopback (127.0.0.5, router 127.0.0.1), so the scan probes only 127.0.0.0/24.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DevicesAndCoolingJobTest {

    /**
     * Read after PhoneEnv.setUp() so the helpers below (install, next) use the same application
     * the screens run in.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        PhoneEnv.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The flag is static, so it outlives this test instance; resetting it here stops it
        // carrying into the next test class.
        AppApplication.skipSplashOnce = false;
    }

    @Test
    public void devicesOnMyWifi() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Finds tab 0's list fragment and taps the anti-freeloader card; the screen it starts is
        // then taken from the start queue by next().
        homeCard(main, R.id.wifiSafeLay);
        CengNetActivity scanScreen = (CengNetActivity) next(CengNetActivity.class);
        WifiScanFragment scan = scanScreen.fragment;

        // Every 127.x address answers a probe, but none has a MAC: only the router (DHCP gateway)
        // is a device. The scan ends by itself.
        assertTrue(PhoneEnv.runUntil(() -> scan.scanFinishLayout.getVisibility() == View.VISIBLE, 30000));
        // One scanned device, because only the router counts as one, even though every probed
        // address answered.
        assertEquals("已扫描到1台设备", scan.scanDeviceText.getText().toString());
        assertEquals("当前共有1台设备连接", scan.connDeviceText.getText().toString());
        assertEquals(PhoneEnv.SSID, scan.wifiNameText.getText().toString());
        PhoneEnv.snapshot(scanScreen, "j5-devices-scan");

        scan.seeConnDeviceText.performClick();
        WifiConnDeviceActivity list = (WifiConnDeviceActivity) next(WifiConnDeviceActivity.class);
        PhoneEnv.run(200);
        RecyclerView rows = list.recyclerView;
        assertEquals(2, rows.getChildCount());
        assertEquals("[路由器\n127.0.0.1]", PhoneEnv.texts(rows.getChildAt(0)).toString());
        assertEquals("[" + Build.MODEL + "\n127.0.0.5]", PhoneEnv.texts(rows.getChildAt(1)).toString());
        PhoneEnv.snapshot(list, "j5-devices-list");
    }

    @Test
    public void phoneCoolingAfterUsageAccess() throws Exception {
        // Two ordinary apps and one flagged as a system app; the cooling check below expects only
        // the ordinary two to be closed.
        install("com.example.banana", "Banana", 0);
        install("com.example.apple", "apple", 0);
        install("com.example.settings", "System Settings", ApplicationInfo.FLAG_SYSTEM);
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        for (String pkg : new String[]{"com.example.banana", "com.example.apple", "com.example.settings"}) {
            // Each entry spans ten minutes before and after now, so a daily query made while the
            // test runs finds all three packages.
            shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder
                    .newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 600000).setLastTimeStamp(now + 600000).build());
        }
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 365 is what the screen later
        // shows as 36.5℃.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 365));
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Usage access starts out denied, which is what makes the cooling screen show its
        // permission layout instead of cooling at once.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        homeCard(main, R.id.wifiCoolLay);
        WiFiCoolActivity coolScreen = (WiFiCoolActivity) next(WiFiCoolActivity.class);
        WifiCoolFragment cool = coolScreen.contentFragment;

        // Usage access first, through the system settings and the code's guide over them.
        assertEquals(View.VISIBLE, cool.openPerLayout.getVisibility());
        cool.openPerText.performClick();
        // Taking this intent also removes it from the queue, so the next call sees only what was
        // started after the settings screen.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        PhoneEnv.run(1000);
        // The guide over the settings screen comes only after a delay, hence the 1000 ms run
        // before this check.
        assertEquals(SettingGuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Access is granted first and then the result is delivered for the request made with the
        // settings intent, so the screen re-checks and finds the permission on.
        shadowOf(coolScreen).receiveResult(settings, Activity.RESULT_OK, null);

        assertTrue(PhoneEnv.runUntil(() -> cool.coolFinishLayout.getVisibility() == View.VISIBLE, 10000));
        List<String> closed = new ArrayList<>();
        cool.taskList.forEach(task -> closed.add(task.getPackageName()));
        // The system-flagged settings package is absent, and apple comes before banana.
        assertEquals("[com.example.apple, com.example.banana]", closed.toString());
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow records the last package handed to killBackgroundProcesses, so banana must be
        // the last one closed.
        assertEquals("com.example.banana", shadowOf(am).getBackgroundPackage());
        assertEquals("当前电池温度36.5℃", cool.tempText.getText().toString());
        PhoneEnv.snapshot(coolScreen, "j5-cooling");
    }

    /**
     * Registers a package with Robolectric's package manager; nonLocalizedLabel gives the app a
     * name without any resources.
     */
    private void install(String pkg, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void homeCard(MainActivity main, int id) {
        // Tab 0 is located by fragment type, not by position, among the fragments the main
        // activity's manager currently holds.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WiFiListFragment) {
                f.getView().findViewById(id).performClick();
                return;
            }
        }
        // Fails the test with a clear message instead of a null pointer when no list fragment is
        // attached.
        throw new AssertionError("tab 0 has no WiFi list");
    }

    private static Activity next(Class<? extends Activity> expected) {
        // Consumes the next started intent; a missing intent would fail here with a null pointer
        // rather than an assertion.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup() runs the activity through create, start and resume with the intent the app
        // actually sent.
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}

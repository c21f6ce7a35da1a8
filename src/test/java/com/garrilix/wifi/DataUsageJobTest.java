/*
 * Drives the data-usage ranking, per-app detail and mobile-plan screens against fixed traffic
 * records and usage events, then checks the texts and Hawk values they produce. setUp shifts the
 * default time zone so local time reads noon, grants usage access, installs two apps, registers
 * TrafficRecords as the netstats binder and adds foreground sessions. tearDown restores the zone.
 * Some tests change the shared records object after setUp, by adding rows or setting hold; these
 * changes count because the service reads them at query time. Cached rankings and plan settings
 * are put into Hawk before an activity is built, and each wait is PhoneEnv.runUntil for the value
 * expected.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.NetworkTemplate;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrilix.wifi.feature.sample.fragment.SetMobileFlowFragment;
import com.garrilix.wifi.probe.sample.bean.PackageLocal;
import com.garrilix.wifi.used.time.UsageManager;
import com.garrilix.wifi.utils.AdClickThrottle;
import com.garrilix.wifi.v.sample.AppUseDetailActivity;
import com.garrilix.wifi.v.sample.SetMobileFlowActivity;
import com.garrilix.wifi.v.sample.TrafficRankActivity;
import com.garrilix.wifi.view.FlowWaveProgressView;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Job 6: data-usage ranking, per-app usage detail, mobile data plan, entered with the intents Mine's
 * rows build. The phone's traffic records are a netstats service (Robolectric has no
 * NetworkStatsManager shadow), its usage events and apps are Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataUsageJobTest {
    /**
     * 1024 * 1024 makes MB binary, so 624 * MB shows as 0.6 GB on screen.
     */
    private static final long MB = 1024 * 1024;
    private static final long MINUTE = 60 * 1000;
    /**
     * install() gives these uids to the two packages and the records carry the same uids, which is
     * how traffic is matched to an app. Uid 1000 below belongs to no installed app.
     */
    private static final int VIDEO_UID = 10201;
    private static final int CHAT_UID = 10202;

    private Application app;
    /**
     * The default zone from before setUp, kept so tearDown can restore it. now is the instant
     * every record and event below is placed relative to.
     */
    private TimeZone zone;
    private long now;
    /**
     * A single instance per test: setUp registers it as the binder, and later changes to its rows
     * or hold are seen by every query that follows.
     */
    private final TrafficRecords records = new TrafficRecords();

    @Before
    public void setUp() throws Exception {
        PhoneEnv.setUp();
        app = RuntimeEnvironment.getApplication();
        // The phone's clock reads noon, so "today" holds the hours the records below need.
        zone = TimeZone.getDefault();
        now = System.currentTimeMillis();
        // The offset is 12 h minus now's UTC time of day, so now falls at exactly 12:00 local. At
        // 03:00 UTC the offset is +9 h; at 20:00 UTC it is −8 h. This zone has no daylight saving,
        // so every local day is 24 h.
        TimeZone.setDefault(new SimpleTimeZone((int) (12 * 60 * MINUTE - now % (24 * 60 * MINUTE)), "Noon"));
        // Cleared so that an instance built in an earlier test is not reused.
        UsageManager.instance = null;

        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        install("com.example.video", "Video", VIDEO_UID);
        install("com.example.chat", "Chat", CHAT_UID);
        // Today: wifi and mobile bytes per app, and some of the system's (uid 1000).
        records.add(NetworkTemplate.MATCH_WIFI, VIDEO_UID, now - 120 * MINUTE, 300 * MB);
        records.add(NetworkTemplate.MATCH_MOBILE, VIDEO_UID, now - 60 * MINUTE, 512 * MB);
        records.add(NetworkTemplate.MATCH_WIFI, CHAT_UID, now - 60 * MINUTE, 20 * MB);
        records.add(NetworkTemplate.MATCH_MOBILE, CHAT_UID, now - 30 * MINUTE, 100 * MB);
        records.add(NetworkTemplate.MATCH_WIFI, 1000, now - 30 * MINUTE, 30 * MB);
        records.add(NetworkTemplate.MATCH_MOBILE, 1000, now - 30 * MINUTE, 12 * MB);
        // NetworkStatsManager's queries reach TrafficRecords through openSessionForUsageStats.
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class, records);

        // Two sessions of Video today (15 and 10 minutes), one of Chat.
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // In local time the foreground events fall at 09:00, 10:30 and 11:00, and each is ended 15
        // or 10 minutes later.
        shadowOf(usage).addEvent("com.example.video", now - 180 * MINUTE, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(usage).addEvent("com.example.video", now - 165 * MINUTE, UsageEvents.Event.MOVE_TO_BACKGROUND);
        shadowOf(usage).addEvent("com.example.chat", now - 90 * MINUTE, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(usage).addEvent("com.example.chat", now - 80 * MINUTE, UsageEvents.Event.MOVE_TO_BACKGROUND);
        shadowOf(usage).addEvent("com.example.video", now - 60 * MINUTE, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(usage).addEvent("com.example.video", now - 50 * MINUTE, UsageEvents.Event.MOVE_TO_BACKGROUND);
    }

    @After
    public void tearDown() {
        // Keeps the Noon zone from reaching later test classes.
        TimeZone.setDefault(zone);
    }

    @Test
    public void rankingRefreshesAStaleCacheFromTheTrafficRecords() throws Exception {
        // A ranking cached ten minutes ago is stale: the screen must query again.
        PackageLocal old = new PackageLocal();
        old.setTitle("Old");
        // The cached list holds only a row titled Old, so any Video row must come from a new
        // query.
        Hawk.put("KEY_TRAFFIC_RANK_TODAY", new Gson().toJson(Collections.singletonList(old)));
        Hawk.put("KEY_TRAFFIC_RANK_TODAY_TIME", System.currentTimeMillis() - 10 * MINUTE);

        TrafficRankActivity rank = Robolectric.buildActivity(TrafficRankActivity.class,
                new Intent(app, TrafficRankActivity.class)).setup().get();
        RecyclerView list = rank.findViewById(R.id.recyclerView);
        // The single cached Old row yields at most two strings, so more than three means fresh
        // rows have arrived.
        assertTrue(PhoneEnv.runUntil(() -> rows(list).size() > 3, 5000));
        PhoneEnv.snapshot(rank, "j6-rank");
        // Wifi + mobile per app; the system's share is the device total minus the apps.
        assertEquals(Arrays.asList("Video", "812.0MB", "Chat", "120.0MB", "系统应用", "42.0MB"), rows(list).subList(0, 6));
    }

    @Test
    public void rankingTabGoesByItsOwnCacheTime() throws Exception {
        // Today's ranking was cached just now, the week's ten minutes ago: only the week is stale.
        PackageLocal old = new PackageLocal();
        old.setTitle("Old");
        String cached = new Gson().toJson(Collections.singletonList(old));
        Hawk.put("KEY_TRAFFIC_RANK_TODAY", cached);
        Hawk.put("KEY_TRAFFIC_RANK_TODAY_TIME", System.currentTimeMillis());
        Hawk.put("KEY_TRAFFIC_RANK_WEEK", cached);
        Hawk.put("KEY_TRAFFIC_RANK_WEEK_TIME", System.currentTimeMillis() - 10 * MINUTE);

        TrafficRankActivity rank = Robolectric.buildActivity(TrafficRankActivity.class,
                new Intent(app, TrafficRankActivity.class)).setup().get();
        RecyclerView list = rank.findViewById(R.id.recyclerView);
        // This tab's cache is ten minutes old, so it must query. Video can appear only from the
        // records, never from the cached Old list.
        rank.findViewById(R.id.rb3).performClick();
        assertTrue(PhoneEnv.runUntil(() -> rows(list).contains("Video"), 5000));
    }

    @Test
    public void rankingTabChosenWhileAQueryRunsLoadsWhenItEnds() throws Exception {
        // Every query now waits in summary() until the latch is counted down (at most 10 s), so
        // today's query is still running when the tab is clicked.
        records.hold = new CountDownLatch(1);
        TrafficRankActivity rank = Robolectric.buildActivity(TrafficRankActivity.class,
                new Intent(app, TrafficRankActivity.class)).setup().get();
        RecyclerView list = rank.findViewById(R.id.recyclerView);
        // Today's query is still reading the records when the user picks the week, not yet cached.
        rank.findViewById(R.id.rb3).performClick();
        // Releases the held query. The checks then need the week's query to have run as well:
        // Video rows shown, the loading layout gone and the week's cache key stored.
        records.hold.countDown();
        assertTrue(PhoneEnv.runUntil(() -> rows(list).contains("Video"), 5000));
        assertEquals(View.GONE, rank.findViewById(R.id.loadingLay).getVisibility());
        assertTrue(Hawk.contains("KEY_TRAFFIC_RANK_WEEK"));
    }

    @Test
    public void rankingWithoutUsageAccessAsksForItAndLoadsOnceGranted() throws Exception {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Without usage access the screen shows openPerLay instead of loading.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // lastTapTime is static; it is reset to 0 so that a value left by an earlier test does not
        // carry over.
        AdClickThrottle.lastTapTime = 0;
        TrafficRankActivity rank = Robolectric.buildActivity(TrafficRankActivity.class,
                new Intent(app, TrafficRankActivity.class)).setup().get();
        assertEquals(View.VISIBLE, rank.findViewById(R.id.openPerLay).getVisibility());
        rank.findViewById(R.id.openPerTv).performClick();
        PhoneEnv.run(100);
        // The agree button of the dialog that the tap opened starts the system's usage-access
        // settings screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        Intent settings = shadowOf(rank).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());

        // The user allows usage access in the system settings and comes back.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The settings screen answers RESULT_CANCELED; the ranking is still expected to load,
        // since the access mode changed just above.
        shadowOf(rank).receiveResult(settings, Activity.RESULT_CANCELED, null);
        RecyclerView list = rank.findViewById(R.id.recyclerView);
        // 812.0MB is Video's wifi plus mobile total, so the ranking was queried after access was
        // granted.
        assertTrue(PhoneEnv.runUntil(() -> rows(list).contains("812.0MB"), 5000));
        assertEquals(View.GONE, rank.findViewById(R.id.openPerLay).getVisibility());
    }

    @Test
    public void rankingRowOpensTheAppsTrafficAndSessions() throws Exception {
        TrafficRankActivity rank = Robolectric.buildActivity(TrafficRankActivity.class,
                new Intent(app, TrafficRankActivity.class)).setup().get();
        RecyclerView list = rank.findViewById(R.id.recyclerView);
        assertTrue(PhoneEnv.runUntil(() -> rows(list).contains("Video"), 5000));
        list.getChildAt(0).findViewById(R.id.itemView).performClick();

        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(AppUseDetailActivity.class.getName(), detail.getComponent().getClassName());
        AppUseDetailActivity activity = Robolectric.buildActivity(AppUseDetailActivity.class, detail).setup().get();
        PhoneEnv.run(200);
        PhoneEnv.snapshot(activity, "j6-detail");
        List<String> texts = PhoneEnv.texts(activity.findViewById(R.id.recyclerView));
        // Video's own figures only: its 300 MB wifi record and its 512 MB mobile record.
        assertTrue(texts.toString(), texts.contains("总流量：300.0MB 移动数据：512.0MB"));
        assertTrue(texts.toString(), texts.contains("使用次数2次"));
        // Video's two sessions of 15 and 10 minutes add up to about 25; Chat's 10-minute session
        // is left out.
        assertTrue(texts.toString(), texts.contains("约25分钟"));
        assertTrue(texts.toString(), texts.contains("使用时长：15分钟0毫秒"));
        assertTrue(texts.toString(), texts.contains("使用时长：10分钟0毫秒"));

        // This phone's settings app has no InstalledAppDetails; its app-details page answers the action.
        ComponentName details = new ComponentName("com.android.settings", "com.android.settings.Settings$AppInfoActivity");
        IntentFilter filter = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("package");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(details);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(details, filter);
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // that no activity resolves. The click must therefore build an intent the registered
        // filter matches: this action, the default category and a package: URI.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.appSettingTv).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.video", settings.getDataString());
    }

    @Test
    public void planWithSettleDayTodayShowsThisCyclesMobileData() throws Exception {
        SetMobileFlowActivity activity = Robolectric.buildActivity(SetMobileFlowActivity.class,
                new Intent(app, SetMobileFlowActivity.class)).setup().get();
        SetMobileFlowFragment plan = activity.fragment;
        // This opens a notice dialog; agreeing leads to the plan-size dialog, where 2 is entered.
        activity.findViewById(R.id.settingFlowTv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        Dialog total = ShadowDialog.getLatestDialog();
        ((EditText) total.findViewById(R.id.pwEditText)).setText("2");
        total.findViewById(R.id.sureTv).performClick();
        assertTrue(PhoneEnv.runUntil(() -> Hawk.contains("KEY_ALL_BYTES_MOBILE"), 5000));
        // The plan-size step wrote this key. Deleting it lets the next wait see the query that the
        // settle-day confirmation starts.
        Hawk.delete("KEY_ALL_BYTES_MOBILE");

        // The picker offers today; the user confirms it as the settle day.
        ShadowDialog.getLatestDialog().findViewById(R.id.openSettingTv).performClick();
        assertTrue(PhoneEnv.runUntil(() -> Hawk.contains("KEY_ALL_BYTES_MOBILE"), 5000));
        PhoneEnv.snapshot(activity, "j6-plan");

        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.DAY_OF_MONTH), (int) Hawk.get("KEY_SETTLE_DATE", 0));
        assertEquals(2f, Hawk.get("KEY_MOBILE_FLOW_COUNT", 0f), 0f);
        // With today as the settle day, the three mobile records from setUp all fall inside the
        // cycle.
        assertEquals(624 * MB, (long) Hawk.get("KEY_ALL_BYTES_MOBILE", 0L));
        // Mobile bytes since midnight: 512 + 100 + 12 MB of a 2 GB plan; the next settle day is a month away.
        assertEquals("0.6GB", plan.usedTrafficText.getText().toString());
        // 2048 − 624 = 1424 MB left, which is 1.39 GB shown to one decimal; likewise 0.6GB above
        // is 624 / 1024 = 0.61.
        assertEquals("1.4GB", plan.lastTrafficText.getText().toString());
        // The share left: 1424 / 2048 = 69.5 %, shown without the fraction.
        assertEquals("69%", plan.scaleText.getText().toString());
        Calendar next = (Calendar) today.clone();
        next.add(Calendar.MONTH, 1);
        // Days to the same date next month: this zone has no daylight saving, so the difference
        // divides into whole days. From the 15th of a 30-day month this is 30.
        assertEquals(String.valueOf((next.getTimeInMillis() - today.getTimeInMillis()) / (24 * 60 * MINUTE)), plan.lastDateText.getText().toString());

        // The wave runs on, then a layout gives it half its width (as a rotation would).
        FlowWaveProgressView wave = plan.flowWaveProgressView;
        int half = wave.getWidth() / 2;
        Canvas canvas = new Canvas(Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888));
        // Draws frames (at most 500) until firstOffset passes half the width, so the offset is
        // already beyond the narrower width when the layout shrinks it.
        for (int frame = 0; frame < 500 && wave.firstOffset <= half; frame++) {
            wave.draw(canvas);
        }
        wave.layout(wave.getLeft(), wave.getTop(), wave.getLeft() + half, wave.getBottom());
        // No assertion follows: the test passes if this draw at half width throws nothing.
        wave.draw(canvas);
    }

    @Test
    public void planWithSettleDay31CountsFromLastMonthsLastDay() throws Exception {
        Calendar monthStart = Calendar.getInstance();
        // On the 31st the settle day would be today rather than last month's last day, so the test
        // is skipped then.
        Assume.assumeTrue(monthStart.get(Calendar.DAY_OF_MONTH) < 31);
        monthStart.set(Calendar.DAY_OF_MONTH, 1);
        monthStart.set(Calendar.HOUR_OF_DAY, 0);
        Calendar cycleStart = (Calendar) monthStart.clone();
        cycleStart.add(Calendar.MONTH, -1);
        // Run on 10 March, for example, cycleStart becomes the last day of February at 00:00.
        cycleStart.set(Calendar.DAY_OF_MONTH, cycleStart.getActualMaximum(Calendar.DAY_OF_MONTH));
        // The hour is already 0 from monthStart; clearing these fields puts cycleStart at exactly
        // midnight.
        cycleStart.set(Calendar.MINUTE, 0);
        cycleStart.set(Calendar.SECOND, 0);
        cycleStart.set(Calendar.MILLISECOND, 0);
        // Mobile data at noon of the cycle's first day (last month's last day) and of the day before.
        records.add(NetworkTemplate.MATCH_MOBILE, CHAT_UID, cycleStart.getTimeInMillis() + 12 * 60 * MINUTE, 100 * MB);
        // This record lands 12 h before the cycle starts, so it must not be counted.
        records.add(NetworkTemplate.MATCH_MOBILE, CHAT_UID, cycleStart.getTimeInMillis() - 12 * 60 * MINUTE, 50 * MB);
        Hawk.put("KEY_MOBILE_FLOW_COUNT", 2f);
        Hawk.put("KEY_SETTLE_DATE", 31);
        SetMobileFlowActivity activity = Robolectric.buildActivity(SetMobileFlowActivity.class,
                new Intent(app, SetMobileFlowActivity.class)).setup().get();
        assertTrue(PhoneEnv.runUntil(() -> Hawk.contains("KEY_ALL_BYTES_MOBILE"), 5000));
        // 724 MB is today's 624 MB of mobile data plus the 100 MB on the cycle's first day; the 50
        // MB from the day before is left out.
        assertEquals(724 * MB, (long) Hawk.get("KEY_ALL_BYTES_MOBILE", 0L));

        // A new plan size queries the same cycle again.
        Hawk.delete("KEY_ALL_BYTES_MOBILE");
        activity.findViewById(R.id.flowTotalLay).performClick();
        Dialog total = ShadowDialog.getLatestDialog();
        ((EditText) total.findViewById(R.id.pwEditText)).setText("3");
        total.findViewById(R.id.sureTv).performClick();
        assertTrue(PhoneEnv.runUntil(() -> Hawk.contains("KEY_ALL_BYTES_MOBILE"), 5000));
        // A plan of 3 changes only the plan size; the cycle, and so the 724 MB, stay the same.
        assertEquals(724 * MB, (long) Hawk.get("KEY_ALL_BYTES_MOBILE", 0L));
        // The label still reads the 31st, while counting began on last month's last day.
        assertEquals("每月31号", activity.fragment.settleDateText.getText().toString());
    }

    @Test
    public void settleDayPickedBeforeAnyPlanKeepsAskingForThePlan() throws Exception {
        SetMobileFlowActivity activity = Robolectric.buildActivity(SetMobileFlowActivity.class,
                new Intent(app, SetMobileFlowActivity.class)).setup().get();
        activity.findViewById(R.id.settleDateLay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.openSettingTv).performClick();
        // Five seconds of app time gives any query started by the confirmation time to finish.
        PhoneEnv.run(5000);
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), (int) Hawk.get("KEY_SETTLE_DATE", 0));
        // Still no plan size: the prompt stays visible and no percentage is saved.
        assertEquals(View.VISIBLE, activity.fragment.settingFlowText.getVisibility());
        assertFalse(Hawk.contains("KEY_MOBILE_FLOW_PERCENT"));
    }

    /**
     * The uid ties the package to the traffic records and the package name ties it to the usage
     * events. nonLocalizedLabel is the title the ranking rows show, such as Video.
     */
    private void install(String packageName, String label, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.requestedPermissions = new String[]{Manifest.permission.INTERNET};
        info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Title and traffic of each ranking row on screen. */
    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.titleTv)).getText().toString());
            TextView traffic = row.findViewById(R.id.trafficTv);
            // A traffic text counts only while it is shown, so a row without it adds just its
            // title.
            if (traffic.getVisibility() == View.VISIBLE) {
                out.add(traffic.getText().toString());
            }
        }
        return out;
    }

    /** The phone's traffic records as the netstats service answers NetworkStatsManager: bytes per network, uid and time. */
    static class TrafficRecords extends INetworkStatsService.Default {
        /**
         * Each row is {match rule, uid, time in ms, bytes}, in the order add() takes them.
         */
        final List<long[]> rows = new ArrayList<>();
        /** While set, queries wait for it, so the test can act while one runs. */
        volatile CountDownLatch hold;

        void add(int matchRule, int uid, long time, long bytes) {
            rows.add(new long[]{matchRule, uid, time, bytes});
        }

        @Override
        public INetworkStatsSession openSessionForUsageStats(int flags, String callingPackage) {
            return new INetworkStatsSession.Default() {
                @Override
                public NetworkStats getDeviceSummaryForNetwork(NetworkTemplate template, long start, long end) {
                    // Device summary: every matching row is listed under UID_ALL, so uid 1000's
                    // bytes are part of the device total.
                    return summary(template, start, end, true);
                }

                @Override
                public NetworkStats getSummaryForAllUid(NetworkTemplate template, long start, long end, boolean includeTags) {
                    return summary(template, start, end, false);
                }
            };
        }

        /** Received half, sent half, in [start, end); for the device all under UID_ALL. */
        NetworkStats summary(NetworkTemplate template, long start, long end, boolean device) {
            try {
                // Waits only while a latch is set; once it is counted down, await returns at once.
                if (hold != null) hold.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // The interrupt flag stays set for the caller, and the query still answers with
                // the matching rows.
                Thread.currentThread().interrupt();
            }
            NetworkStats stats = new NetworkStats(SystemClock.elapsedRealtime(), rows.size());
            for (long[] row : rows) {
                // A row counts when its match rule equals the template's and its time lies in
                // [start, end); a record at exactly end is left out.
                if (row[0] == template.getMatchRule() && row[2] >= start && row[2] < end) {
                    // Received gets half the bytes and sent gets the rest, so 5 bytes split into 2
                    // and 3 and the sum always equals the record; each side counts one packet.
                    stats.insertEntry(NetworkStats.IFACE_ALL, device ? NetworkStats.UID_ALL : (int) row[1],
                            NetworkStats.SET_DEFAULT, NetworkStats.TAG_NONE, row[3] / 2, 1, row[3] - row[3] / 2, 1, 0);
                }
            }
            return stats;
        }
    }
}

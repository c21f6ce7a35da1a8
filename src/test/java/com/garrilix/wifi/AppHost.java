package com.garrilix.wifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part of a start, not a test (Surefire's patterns skip it): run it by name with
 * {@code mvn -B test -Dtest=AppHost}. It starts the backend replacement on loopback, lays out the
 * phone (PhoneEnv), starts the manifest's launcher activity, follows every activity the app starts
 * and runs every service it starts, as the system would,
 * while its own timers run ({@code -Dhost.seconds}, default 20 s of app time), and prints each
 * activity reached with the texts on its screen, saving target/screens/host-N-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        PhoneEnv.setUp();
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> current = null;
        Dialog shownDialog = null;
        int step = 0;
        Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        long seconds = Long.getLong("host.seconds", 20);
        for (long waited = 0; waited < seconds * 1000; waited += 500) {
            if (next != null) {
                if (current != null && !current.get().isFinishing()) {
                    current.pause().stop();
                }
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup();
                PhoneEnv.run(500);
                report(++step, current.get().getClass().getSimpleName(), current.get().getWindow().getDecorView(), current.get());
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
                shownDialog = dialog;
                System.out.println("  dialog: " + PhoneEnv.texts(dialog.getWindow().getDecorView()));
            }
            for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
                String name = start.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create());
                    System.out.println("[host] service " + name);
                }
                services.get(name).withIntent(start).startCommand(0, step);
            }
            PhoneEnv.run(500);
            next = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void report(int step, String name, android.view.View root, Activity activity) throws Exception {
        System.out.println("[host] " + step + " " + name + ": " + PhoneEnv.texts(root)
                + " -> " + PhoneEnv.snapshot(activity, "host-" + step + "-" + name));
    }
}

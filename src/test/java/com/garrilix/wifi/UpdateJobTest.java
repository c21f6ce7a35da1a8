/*
 * Checks the update path: after Main starts, its updater shows a dialog for a newer version, and
 * the update button downloads the package and hands it to the installer through a content URI.
 * setUp recreates what the start flow leaves, an accepted agreement and a sid from
 * Index/appConfig, before Main is built. The test polls for the updater's dialog, then for the
 * installer intent, and finally reads the file back through the content resolver to compare its
 * MD5 with the one the update answer gave.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.update.AppUpdatePresenter;
import com.garrilix.wifi.update.UpdateAppDialog;
import com.garrilix.wifi.utils.PreferenceHelper;
import com.garrilix.wifi.v.sample.MainActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/** Job 11: the update check 2 s after Main starts, the download with its MD5 check and the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {
    /**
     * The test application, whose started-activity queue and content resolver are read.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        PhoneEnv.setUp();
        app = RuntimeEnvironment.getApplication();
        // What the start flow leaves behind: the agreement accepted and a user from Index/appConfig.
        Hawk.put("KEY_SHOW_GUIDE", false);
        // The config is fetched without a view; the wait below gives the answer up to 5000 ms to
        // store a sid.
        new AppConfigModel(null).fetchAppConfig("");
        assertTrue(PhoneEnv.runUntil(() -> !PreferenceHelper.getInstance(app).getString("sid").isEmpty(), 5000));
    }

    @Test
    public void newerVersionIsOfferedDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UpdateAppDialog[] dialog = new UpdateAppDialog[1];
        // The null checks let the poll run before the updater or its dialog exist; the array keeps
        // the dialog it found.
        assertTrue(PhoneEnv.runUntil(() -> main.updater != null && (dialog[0] = main.updater.updateDialog) != null
                && dialog[0].isShowing(), 5000));
        assertEquals("发现新版本 V1.0.1", dialog[0].titleView.getText().toString());
        assertEquals("1. 优化网络测速\n2. 修复已知问题", dialog[0].descriptionView.getText().toString());
        assertEquals(View.VISIBLE, dialog[0].closeButton.getVisibility());

        dialog[0].updateButton.performClick();
        Intent[] install = new Intent[1];
        assertTrue(PhoneEnv.runUntil(() -> {
            // Started intents that are not ACTION_VIEW are taken off the queue and ignored.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install[0] = next;
            }
            return install[0] != null;
        }, 10000));
        // When the download ends the bar stands at 100 and the dialog is closed.
        assertEquals(100, dialog[0].getProgressBar().getProgress());
        assertFalse(dialog[0].isShowing());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        Uri apk = install[0].getData();
        // Scheme and authority are joined to compare with the provider's content URI prefix.
        assertEquals("content://com.galvilia.xiaoleida.apkfileprovider", apk.getScheme() + "://" + apk.getAuthority());
        // The installer needs the read grant to open the file through the provider.
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The installer reads the downloaded file whose MD5 the answer of Index/update gave.
        // (Left open: closing a provider stream recurses in Robolectric's ParcelFileDescriptor.)
        InputStream in = app.getContentResolver().openInputStream(apk);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(in.readAllBytes());
        // BigInteger with signum 1 reads the digest as a positive number, and %032x pads it to 32
        // hex digits, so a digest whose first byte is 0x0a prints as 0a rather than dropping the
        // zero; the expected value is lowercased to match.
        assertEquals(AppUpdatePresenter.md5.toLowerCase(), String.format("%032x", new BigInteger(1, md5)));
    }
}

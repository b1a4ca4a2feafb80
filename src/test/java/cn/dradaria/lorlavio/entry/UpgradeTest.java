/*
 * Both tests run the settings check through checkInSettings, which goes home, then to "Mine",
 * "Setting" and "Check for new version". The first waits for the offer dialog, presses update, and
 * polls the intents the app sends outside for an APK install intent for up to 10 seconds. It then
 * checks the downloaded file and the preference that records its path. The second raises the
 * installed version code so the check reports the latest version, then stops the server and
 * repeats the check to get the network error.
 */
package cn.dradaria.lorlavio.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.util2.PreferenceUtils;

import cn.dradaria.lorlavio.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The store's self-upgrade (jobs.md J10): "Check for new version" in the settings asks the
 * stand-in's upgrade service, which offers version 9.99.0 (code 999000) of the store, newer than
 * the manifest's 1.0 (code 1).
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest extends EntrySteps {
    private void checkInSettings() {
        home();
        assertTrue(driver.press("Mine"));
        assertTrue(driver.press("Setting"));
        assertTrue(driver.screen(), driver.press("Check for new version"));
    }

    @Test
    public void theCheckOffersTheNewerVersionAndInstallsItsDownload() {
        checkInSettings();
        // settleUntil waits up to 5 seconds for the offer dialog before its text is read.
        assertTrue(driver.screen(), driver.settleUntil("Update right now", 5000));
        String screen = driver.screen();
        assertTrue(screen, screen.contains("Update code: 9.99.0") && screen.contains("Faster downloads New welfare page"));
        assertTrue(screen, screen.contains("Current version1.0"));

        driver.press("Update right now");
        Intent install = null;
        // Each pass settles the driver and then scans every outside intent; the loop ends once an
        // install intent turns up or 10 seconds have passed.
        for (long end = System.currentTimeMillis() + 10000; install == null && System.currentTimeMillis() < end; driver.settle()) {
            for (Intent i : driver.externalIntents()) {
                // The APK MIME type marks the intent that hands the file to the installer.
                if ("application/vnd.android.package-archive".equals(i.getType())) {
                    install = i;
                }
            }
        }
        // On failure the message lists every outside intent, showing what was sent instead.
        assertNotNull(driver.externalIntents().toString(), install);
        Application app = RuntimeEnvironment.getApplication();
        // The file name carries the offered version code: 999000 gives update/update_999000.apk
        // under the app's files directory.
        File apk = new File(app.getFilesDir(), "update/update_999000.apk");
        // Only the last path segment is compared, so the check holds whatever scheme the intent's
        // URI uses.
        assertEquals(apk.getName(), install.getData().getLastPathSegment());
        assertTrue(apk.length() > 0);
        // With an empty default, the assertion also fails if the path was never stored.
        assertEquals(apk.getAbsolutePath(), PreferenceUtils.getString(app, "update_apk_path", ""));
    }

    @Test
    public void theCheckSaysWhenTheStoreIsNewestOrTheServerCannotBeReached() {
        Application app = RuntimeEnvironment.getApplication();
        // An installed code of 999000 equals the offered one, so the check finds nothing newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 999000;
        checkInSettings();
        assertTrue(driver.screen(), driver.settleUntil("Already the latest version", 5000));

        // With the server stopped, the next check can only fail on the network.
        TestServer.stop();
        // Finishing the settings page returns to "Mine", so pressing "Setting" opens a fresh
        // settings page for the second check.
        driver.top().finish(); // back to "Mine", and a new settings page
        driver.settle();
        assertTrue(driver.screen(), driver.press("Setting"));
        assertTrue(driver.press("Check for new version"));
        assertTrue(driver.screen(), driver.settleUntil("Update net error", 5000));
    }
}

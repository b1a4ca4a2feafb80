package cn.dradaria.lorlavio.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.widget.TextView;

import app.config2.InstanceProvider;

import cn.dradaria.lorlavio.service.CheckUpdateWorkUtil;
import cn.dradaria.lorlavio.ui.manage.ManageActivity;
import cn.dradaria.lorlavio.ui.manage.update.IgnoreUpdateActivity;

import com.zte.quickgame.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSigningInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import server.StoreServer;

/**
 * Manage downloads and updates (J8): with older versions of stand-in apps installed on the host,
 * the update tab lists the store's newer versions, "All update" and the launcher's update-all
 * shortcut download them all, and ignoring an update moves it to the ignored list. An installed
 * app signed by another developer is not offered as an update but counted apart (is_compatible).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // tall enough for the update list to lay out its rows and footers
public class UpdateTest extends Downloads {
    @Before
    public void setUp() throws Exception {
        // the stand-in signs an app with md5("cert:" + its developer's name)
        installed("com.example.emberkingdom", "Ember Kingdom", 40, "North Star Studio");
        installed("com.example.puzzlegarden", "Puzzle Garden", 30, "Someone Else");
        installed("com.example.starracer", "Star Racer", 10, "North Star Studio");
        installed("com.example.neondrift", "Neon Drift", 5, "Blue Pine Games");
        driver = DownloadTest.home();
        assertTrue(driver.pressId(R.id.img_download_layout));
        assertTrue(driver.press("Updates"));
        String screen = driver.screen();
        assertTrue(screen, screen.contains("  Ember Kingdom\n  4.0  →  4.5\n"));
        assertTrue(screen, !screen.contains("3.0  →") && screen.contains("Compatible update count: 1"));
    }

    @Test
    public void updateAllDownloadsEveryUpdate() throws Exception {
        Intent badge = null; // the launcher's badge on the store's icon counts the updates (J37)
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            badge = "android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction()) ? sent : badge;
        }
        assertEquals(3, badge.getIntExtra("badge_count", -1));
        assertTrue(driver.press("All update"));
        awaitTheUpdates();
    }

    /** Tapped again while every update runs (it reads "All pause"), update-all pauses them all. */
    @Test
    public void updateAllWhileEveryUpdateRunsPausesThem() throws Exception {
        StoreServer.holdFiles(); // the running download stays midway, the others wait their turn
        assertTrue(driver.press("All update"));
        TextView all = driver.top().findViewById(R.id.all_update);
        assertEquals("All pause", String.valueOf(all.getText()));
        Thread.sleep(600); // past the button's fast-click window (500 ms)
        assertTrue(driver.pressId(R.id.all_update));
        StoreServer.releaseFiles();
        driver.settle(3000);
        String screen = driver.screen();
        assertEquals(screen, "All update", String.valueOf(all.getText()));
        assertTrue(screen, screen.split("Has paused").length == 4 && !DownloadTest.apk().exists());
    }

    /** The launcher's update-all shortcut (ForceTouchShortcut) opens the update tab with this intent. */
    @Test
    public void theUpdateAllShortcutDownloadsEveryUpdate() throws Exception {
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), ManageActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("monitor_service", true).putExtra("is_update_all", true));
        awaitTheUpdates();
    }

    /** Lets the app run until the three updates' apks are there, as the stand-in sends them. */
    private void awaitTheUpdates() throws Exception {
        for (String apk : new String[]{"com.example.emberkingdom-45", "com.example.starracer-12", "com.example.neondrift-7"}) {
            byte[] sent = DownloadTest.serverBytes("/files/apk/" + apk + ".apk");
            File got = new File(DownloadTest.apk().getParent(), apk.replace('-', '_') + ".apk");
            DownloadTest.awaitFile(driver, got, sent.length);
            assertArrayEquals(sent, Files.readAllBytes(got.toPath()));
        }
    }

    @Test
    public void ignoringAnUpdateMovesItToTheIgnoredList() {
        assertTrue(driver.press("Winter expansion")); // expands the row: its ignore button shows
        assertTrue(driver.screen(), driver.press("Ignore update"));
        String screen = driver.screen();
        assertTrue(screen, screen.contains("Ignore update count: 1") && !screen.contains("4.0  →  4.5"));
        assertTrue(driver.press("Ignore update count: 1"));
        assertEquals(IgnoreUpdateActivity.class, driver.top().getClass());
        assertTrue(driver.screen(), driver.screen().contains("  Ember Kingdom\n  4.0  →  4.5\n"));
    }

    /** A check that finds a newer version than the stored update row still offers that update. */
    @Test
    public void aNewerVersionOfAStoredUpdateIsStillOffered() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri updates = Uri.parse("content://com.zte.quickgame/updatesofts");
        String[] ember = {"com.example.emberkingdom"};
        ContentValues older = new ContentValues();
        older.put("version_code", 41); // as stored by an earlier check, before the store had 4.5
        assertEquals(1, resolver.update(updates, older, "package_name =?", ember));
        CheckUpdateWorkUtil.getInstance().startCheckUpdate(RuntimeEnvironment.getApplication());
        int[] row = {41, -1};
        for (int i = 0; i < 20 && row[0] == 41; i++) {
            driver.settle();
            try (Cursor c = resolver.query(updates, new String[]{"version_code", "is_compatible"}, "package_name =?", ember, null)) {
                assertTrue(c.moveToFirst());
                row = new int[]{c.getInt(0), c.getInt(1)};
            }
        }
        assertEquals(45, row[0]);
        assertEquals(0, row[1]); // 0: compatible, so listed among the updates
    }

    /**
     * Automatic updates (J9): with auto-update on, on Wi-Fi and charging, the screen going off
     * starts the pending update; in the idle hours (2:00-5:59) a screen-off start is left to the
     * scheduled job, as AutoUpdatePresenter says.
     */
    @Test
    public void screenOffWhileChargingStartsTheAutoUpdate() throws Exception {
        InstanceProvider.getInstance().setAutoUpdateEnabled(true); // the user's setting
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        driver.leave();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 2 && hour < 6) {
            driver.settle();
            assertTrue(!DownloadTest.apk().exists());
            return;
        }
        DownloadTest.awaitFile(driver, DownloadTest.apk(), DownloadTest.serverBytes(DownloadTest.APK_URL).length);
    }

    /** The screen going on pauses the running auto-update; its going off again lets it finish. */
    @Test
    public void screenOnPausesTheAutoUpdateUntilTheScreenGoesOffAgain() throws Exception {
        InstanceProvider.getInstance().setAutoUpdateEnabled(true);
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 2 && hour < 6) {
            return; // a screen-off start is left to the scheduled job then
        }
        File apk = new File(DownloadTest.apk().getParent(), "com.example.starracer_12.apk");
        File part = new File(apk.getPath() + ".tmp");
        StoreServer.holdFiles(); // the first update stays midway
        driver.leave();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        for (int i = 0; i < 30 && part.length() == 0; i++) {
            driver.settle(500);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        driver.settle();
        StoreServer.releaseFiles();
        driver.settle(3000);
        assertTrue(part.length() > 0 && !apk.exists());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        DownloadTest.awaitFile(driver, apk, DownloadTest.serverBytes("/files/apk/com.example.starracer-12.apk").length);
    }

    /** Installs a signed app of that version on the host's package manager. */
    static void installed(String pkg, String label, int versionCode, String developer) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.versionName = versionCode / 10 + "." + versionCode % 10;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        SigningInfo signing = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(signing)).setSignatures(
                new Signature[]{new Signature(("cert:" + developer).getBytes())});
        info.signingInfo = signing;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}

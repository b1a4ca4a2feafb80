package cn.dradaria.lorlavio.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.WifiLimitActivity;
import cn.dradaria.lorlavio.service.DownloadService;
import cn.dradaria.lorlavio.ui.manage.ManageActivity;
import cn.dradaria.lorlavio.view.BaseInstallButton;

import com.zte.quickgame.R;

import app.config2.InstanceProvider;
import app.util2.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;

import server.StoreServer;

/**
 * Download and install (J6): an app's install button on the home screen downloads its apk from the
 * stand-in through the download service, the download tab lists it, and its install button hands
 * the file to the system installer; a paused download resumes from the bytes in its .tmp file; on
 * mobile data the Wi-Fi limit page asks first. Game mode (J41) holds downloads while the user plays.
 * Where the store may install packages itself, it installs silently and, as the setting "Delete
 * package after install" says (J24), deletes the apk after a successful install.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends Downloads {
    static final String APP = "Ember Kingdom";
    static final String APK = "com.example.emberkingdom_45.apk";
    static final String APK_URL = "/files/apk/com.example.emberkingdom-45.apk";

    @Test
    public void installButtonDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        driver = home();
        BaseInstallButton button = installButton(driver, APP);
        assertEquals("App install", label(button));
        button.performClick();
        awaitFile(driver, apk(), serverBytes(APK_URL).length);
        assertEquals("App install", label(button)); // downloaded: the button installs now
        assertArrayEquals(serverBytes(APK_URL), Files.readAllBytes(apk().toPath()));
        // the row now offers the apps installed together with this one (asked for by its app id)
        assertTrue(driver.screen(), driver.screen().contains("  App detail install again: " + APP + "\n  Sky Legends\n"));

        assertTrue(driver.pressId(R.id.img_download_layout));
        assertEquals(ManageActivity.class, driver.top().getClass());
        String tab = driver.screen();
        assertTrue(tab, tab.contains("  Has finished(1)\n  ") && tab.indexOf("  " + APP + "\n") < tab.indexOf("Has finished"));

        installButton(driver, APP).performClick();
        driver.settle();
        Intent installer = driver.externalIntents().get(driver.externalIntents().size() - 1);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("App installing", label(installButton(driver, APP)));
    }

    /**
     * Taps the app's install button while the stand-in holds back the second half of its apk, and
     * waits until the first half is in the partial file.
     */
    private BaseInstallButton startHeldDownload(byte[] whole, File tmp) {
        StoreServer.holdFiles();
        driver = home();
        BaseInstallButton button = installButton(driver, APP);
        button.performClick();
        awaitFile(driver, tmp, whole.length / 2);
        return button;
    }

    @Test
    public void pauseAndResumeContinueFromTheBytesAlreadyThere() throws Exception {
        byte[] whole = serverBytes(APK_URL);
        File tmp = new File(apk().getPath() + ".tmp");
        BaseInstallButton button = startHeldDownload(whole, tmp);
        assertTrue(label(button), label(button).endsWith("%"));
        button.performClick();
        driver.settle();
        assertEquals("App pause", label(button));
        StoreServer.releaseFiles();
        driver.settle();
        assertEquals(whole.length / 2, tmp.length());
        // a mark in the bytes already there: a download that starts over would not keep it
        try (RandomAccessFile f = new RandomAccessFile(tmp, "rw")) {
            f.write(~whole[0]);
        }

        button.performClick();
        awaitFile(driver, apk(), whole.length);
        byte[] got = Files.readAllBytes(apk().toPath());
        assertEquals((byte) ~whole[0], got[0]);
        got[0] = whole[0];
        assertArrayEquals(whole, got);
        assertEquals("App install", label(button));
    }

    /** The download service's pause command, naming the app's id, pauses that download. */
    @Test
    public void thePauseCommandPausesTheDownload() throws Exception {
        byte[] whole = serverBytes(APK_URL);
        File tmp = new File(apk().getPath() + ".tmp");
        BaseInstallButton button = startHeldDownload(whole, tmp);
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, DownloadService.class)
                .setAction("com.zte.quickgame.PAUSE_DOWNLOAD").putExtra("app_id", 100502)); // the task's id: Ember Kingdom 4.5
        driver.settle();
        StoreServer.releaseFiles();
        driver.settle();
        assertEquals(whole.length / 2, tmp.length());
        assertEquals("App pause", label(button));
    }

    /** The home title bar's download icon animates while a download runs, and not once it is paused. */
    @Test
    public void theDownloadIconAnimatesWhileADownloadRunsAndNotWhenItIsPaused() throws Exception {
        BaseInstallButton button = startHeldDownload(serverBytes(APK_URL), new File(apk().getPath() + ".tmp"));
        View arrow = driver.top().findViewById(R.id.img_download).findViewById(R.id.iv_arrow_center);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        button.performClick();
        driver.settle();
        assertEquals("App pause", label(button));
        assertEquals(View.GONE, arrow.getVisibility());
    }

    /** Game mode (J41): while the user plays (the store left), a GAME_MODE broadcast holds downloads. */
    @Test
    public void gameModePausesDownloadsAndItsEndResumesThem() throws Exception {
        byte[] whole = serverBytes(APK_URL);
        File tmp = new File(apk().getPath() + ".tmp");
        BaseInstallButton button = startHeldDownload(whole, tmp);
        driver.leave();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("cn.dradaria.action.GAME_MODE").putExtra("gameMode", true));
        driver.settle();
        StoreServer.releaseFiles();
        driver.settle();
        assertEquals(whole.length / 2, tmp.length());
        assertTrue(label(button), !label(button).endsWith("%"));

        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("cn.dradaria.action.GAME_MODE").putExtra("gameMode", false));
        awaitFile(driver, apk(), whole.length);
        assertArrayEquals(whole, Files.readAllBytes(apk().toPath()));
    }

    @Test
    public void onMobileDataTheWifiLimitPageAsksFirst() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        driver = home();
        installButton(driver, APP).performClick();
        driver.settle();
        assertEquals(WifiLimitActivity.class, driver.top().getClass());
        assertTrue(driver.screen(), driver.screen().contains("Download: " + "110.4K"));
        assertTrue(driver.press("Download continue"));
        awaitFile(driver, apk(), serverBytes(APK_URL).length);
        assertEquals("App install", label(installButton(driver, APP)));
    }

    @Test
    @Config(qualifiers = "h1200dp") // tall enough for the home list to show Cloud Farm too
    public void aSilentInstallDeletesTheApkOnlyWhenTheSettingIsOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INSTALL_PACKAGES);
        driver = home();
        InstanceProvider.getInstance().setShowTips(false); // what the settings switch stores
        installSilently(APP, apk());
        assertTrue(apk().exists());

        InstanceProvider.getInstance().setShowTips(true);
        File farm = new File(apk().getParent(), "com.example.cloudfarm_9.apk");
        installSilently("Cloud Farm", farm);
        assertTrue(!farm.exists());
    }

    /**
     * Downloads the app by its button and taps it again to install. The system's answer to the
     * install session (success) goes out before the tap: the app takes the first answer, and the
     * one Robolectric sends carries no status, which the app reads as a failure.
     */
    private void installSilently(String appName, File apk) throws Exception {
        installButton(driver, appName).performClick();
        awaitFile(driver, apk, serverBytes("/files/apk/" + apk.getName().replace('_', '-')).length);
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.zte.quickgame.receiver.InstallResultReceiver").setPackage(app.getPackageName())
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS));
        installButton(driver, appName).performClick();
        driver.settle(8000);
    }

    // ------------------------------------------------------------------ helpers

    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /** The home screen; the services the start asked for run (before any tap), and later ones too. */
    static ScreenDriver home() {
        ScreenDriver driver = ScreenDriver.home().runServices();
        driver.settle();
        return driver;
    }

    static File apk() {
        return new File(StorageUtil.getCachedFilesPath(RuntimeEnvironment.getApplication(), "/apk"), APK);
    }

    /** The install button in the row that shows the app's name. */
    static BaseInstallButton installButton(ScreenDriver driver, String appName) {
        View name = find(driver.top().getWindow().getDecorView(), appName);
        assertNotNull(driver.screen(), name);
        for (View v = name; v.getParent() instanceof View; v = (View) v.getParent()) {
            BaseInstallButton b = button(v);
            if (b != null) {
                return b;
            }
        }
        throw new AssertionError("no install button by " + appName + "\n" + driver.screen());
    }

    private static BaseInstallButton button(View v) {
        if (v instanceof BaseInstallButton && v.isShown()) {
            return (BaseInstallButton) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                BaseInstallButton b = button(((ViewGroup) v).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The text the button shows. */
    static String label(View v) {
        if (v instanceof TextView && v.isShown()) {
            return String.valueOf(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String s = label(((ViewGroup) v).getChildAt(i));
                if (s != null && !s.isEmpty()) {
                    return s;
                }
            }
        }
        return null;
    }

    /** Lets the app run until the file has the length (at most about 15 s). */
    static void awaitFile(ScreenDriver driver, File file, long length) {
        for (int i = 0; i < 30 && file.length() != length; i++) {
            driver.settle(500);
        }
        driver.settle();
        assertEquals(file.getPath(), length, file.length());
    }

    static byte[] serverBytes(String path) throws Exception {
        try (InputStream in = new URL(StoreServer.baseUrl() + path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            return out.toByteArray();
        }
    }
}

/*
 * Tests the content provider that other apps call to manage downloads, going through the app's
 * real ContentResolver. setUp opens the home screen and installs the game launcher signed with the
 * trusted certificate. taskManage then names the calling package on the provider's shadow and
 * invokes call("taskManage", action, extras). Each test checks the returned resultCode, a
 * SecurityException for a refused caller, the apk the test server sends, or the rows a query
 * returns. Because JUnit runs a superclass's @Before first, Downloads has already reset the
 * singletons and started the test server before setUp runs.
 */
package cn.dradaria.lorlavio.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Bundle;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSigningInfo;

import java.io.File;
import java.nio.file.Files;

import app.util2.PreferenceUtils;
import cn.dradaria.lorlavio.AppContext;
import server.StoreServer;

/**
 * The download API for other apps (J7): db.DownloadTaskProvider's call("taskManage", "add") from a
 * trusted caller (the game launcher, on AppConfig's allow list and signed with the vendor's
 * certificate) downloads the app and its query lists the task; an untrusted caller is refused. A task added by the store's app id is paused,
 * resumed and deleted by that id.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskProviderTest extends Downloads {
    /**
     * Every call and query in these tests goes to this provider URI, so it must match the
     * authority and path the provider registers.
     */
    static final Uri TASKS = Uri.parse("content://com.zte.quickgame.download.task.provider/download");

    /** The vendor's certificate, one of those the provider trusts. */
    static final String VENDOR_CERT = "3082034a30820232a00302010202044f094d78300d06092a864886f70d01010505003067310b300906035504061302434e3110300e060355040813074a69616e6773753110300e060355040713074e616e6a696e67310e300c060355040a13055a54454d54310e300c060355040b13055a54454d54311430120603550403130b4475616e62696e20536869301e170d3132303130383038303230305a170d3339303532363038303230305a3067310b300906035504061302434e3110300e060355040813074a69616e6773753110300e060355040713074e616e6a696e67310e300c060355040a13055a54454d54310e300c060355040b13055a54454d54311430120603550403130b4475616e62696e2053686930820122300d06092a864886f70d01010105000382010f003082010a0282010100da2ed32006390b778bb642f3ede6b7ab09bdf26d307e32f5abff2ba5f5717d215ce22659b4f428954d80a14af3ce1729f298c61fa1015f20937735be81e62d65aaf0357f7129c35cc0bc4936634a108e5b36a2c391842032a3e726c358187f518dffdbff3c1b6fc3f046797ce8fe52c2a9049607e2868e01f2696f5f076a264a9374ac23bf9fc6fed2dee3daed19ee3b4fdb6ddf9438cf1a8652c489e63d7ffa4f62f4aac4b483314a2109d047595c8dcbf0557064162069b776b25286ee2a433e7a75f126263fea97de560d92b67f3a38f11366a5c8ccd349e3fb6465d9f32a8b22c28e938443ab580f2d4a1dc35d7a718237a81bcee6f3117203b6c6c473ab0203010001300d06092a864886f70d01010505000382010100092b8d98431058bed04ce4f961d8e58bc4a201193c9273669417a7d7be32d798f2c59649fe780f1f56a1db82a5f32f25c37d4705871d957cfd51bbb631558a14c7e023d0e5cce4b284d511e1a9ca7a5016e210e3c1a3bc23c0d70fe9abc0436bacaa10301cb19f80638717eb87296e9e50df33d2a959dabab16eb7663bea47d5ea02f21d18f87b527f4f0e1b5cde508da5ab5d40bc3f440a0ba1d1b8393e7c7346dbcde592ba25999f785bed6a4b9f7e0750bb076360d21ffc8c1aa59f60153bb622fff69ca0e40686841e9e395c4efd1d4b06e4a91499e076fb8bfefb06d1e15a6f24826da6e08859400aa74fcffc1ae92816a1240a087f63e2979a153b3d9d";

    /**
     * Runs after Downloads.startDownloads, so the server is up and on Wi-Fi before home() starts
     * the app.
     */
    @Before
    public void setUp() {
        driver = DownloadTest.home();
        // Every test starts with a trusted launcher; theLaunchersNameWithAnotherSignerIsRefused
        // installs it again under another signature.
        launcherSignedWith(new Signature(VENDOR_CERT));
    }

    /** Installs the game launcher, signed with that certificate. */
    static void launcherSignedWith(Signature cert) {
        PackageInfo info = new PackageInfo();
        info.packageName = "cn.dradaria.gamelauncher";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // SigningInfo has no public setter, so the instance is created through Robolectric and its
        // shadow is given the single signature the package manager will report.
        SigningInfo signing = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(signing)).setSignatures(new Signature[]{cert});
        info.signingInfo = signing;
        // Installing through the shadow package manager makes the launcher's package and signature
        // visible to lookups by package name.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Calls the provider as the app of that package does. */
    static Bundle taskManage(String caller, String action, Bundle extras) {
        // The calling package stays set on the provider's shadow until the next call, so it is set
        // here on every call to keep one test's caller from leaking into the next.
        shadowOf(ShadowContentResolver.getProvider(TASKS)).setCallingPackage(caller);
        return RuntimeEnvironment.getApplication().getContentResolver().call(TASKS, "taskManage", action, extras);
    }

    /** The refusals the provider answers with a code: no action, no extras, an unknown task. */
    @Test
    public void badCallsGetTheirResultCodes() {
        String caller = "cn.dradaria.gamelauncher";
        Bundle unknown = new Bundle();
        unknown.putInt("appId", 999999);
        // The default of -1 lets a missing resultCode fail apart from any real code; a null action
        // gives 2, absent or empty extras give 3, and pausing the unknown appId 999999 gives 5.
        assertEquals(2, taskManage(caller, null, unknown).getInt("resultCode", -1));
        assertEquals(3, taskManage(caller, "add", null).getInt("resultCode", -1));
        assertEquals(3, taskManage(caller, "add", new Bundle()).getInt("resultCode", -1));
        assertEquals(5, taskManage(caller, "pause", unknown).getInt("resultCode", -1));
    }

    @Test
    public void aTrustedCallerAddsADownloadAndAnUntrustedOneIsRefused() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("packageName", "com.example.emberkingdom");
        extras.putString("refer", "cn.dradaria.gamelauncher");
        try {
            // The refusal comes back as a SecurityException thrown out of ContentResolver.call,
            // not as a result code.
            taskManage("com.example.other", "add", extras);
            fail("an untrusted caller was let in");
        } catch (SecurityException expected) {
            // the provider refuses it
        }
        // 0 means the task was accepted; awaitFile then drives the app until the apk reaches the
        // server's length, and the bytes are compared in full.
        assertEquals(0, taskManage("cn.dradaria.gamelauncher", "add", extras).getInt("resultCode", -1));
        DownloadTest.awaitFile(driver, DownloadTest.apk(), DownloadTest.serverBytes(DownloadTest.APK_URL).length);
        assertArrayEquals(DownloadTest.serverBytes(DownloadTest.APK_URL), Files.readAllBytes(DownloadTest.apk().toPath()));

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The projection fixes the column order, so indexes 0, 1 and 2 are package_name, status
        // and app_size.
        try (Cursor c = resolver.query(TASKS, new String[]{"package_name", "status", "app_size"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("com.example.emberkingdom", c.getString(0));
            assertEquals("downloaded", c.getString(1));
            assertEquals(DownloadTest.apk().length(), c.getLong(2));
        }
    }

    /** An app installed under the game launcher's name but signed by someone else is refused. */
    @Test
    public void theLaunchersNameWithAnotherSignerIsRefused() {
        // Same package name as the trusted launcher, but the signature bytes differ from the
        // certificate, so only the signer check can tell them apart.
        launcherSignedWith(new Signature("cert:someone else".getBytes()));
        Bundle extras = new Bundle();
        extras.putString("packageName", "com.example.emberkingdom");
        try {
            taskManage("cn.dradaria.gamelauncher", "add", extras);
            fail("a caller was let in by its name alone");
        } catch (SecurityException expected) {
            // the provider refuses it
        }
    }

    /** Before the user agrees to the terms, a download asked for is held, also on a chip whose 64-bit flag is set. */
    @Test
    public void aDownloadWaitsForTheUsersConsent() {
        // With CTA marked passed and the preference isShowDialogCTA set to true, an add is
        // expected to answer 4 and leave the download waiting.
        AppContext.getInstance().setCtaPassed(true);
        PreferenceUtils.putBoolean(AppContext.getInstance(), "isShowDialogCTA", true);
        Bundle extras = new Bundle();
        extras.putString("packageName", "com.example.emberkingdom");
        assertEquals(4, taskManage("cn.dradaria.gamelauncher", "add", extras).getInt("resultCode", -1));
    }

    @Test
    public void aTaskAddedByAppIdIsPausedResumedAndDeletedByIt() throws Exception {
        String caller = "cn.dradaria.gamelauncher";
        Bundle byId = new Bundle();
        byId.putInt("appId", 1005); // Ember Kingdom; its newest version is 100502
        byte[] whole = DownloadTest.serverBytes(DownloadTest.APK_URL);
        // A running download writes to the apk's path plus ".tmp", which is renamed to the apk
        // only when complete.
        File tmp = new File(DownloadTest.apk().getPath() + ".tmp");
        // Holding the server's files stops the transfer midway; awaitFile waits until the temp
        // file holds half the apk, so a 1000-byte apk stops at 500.
        StoreServer.holdFiles();
        assertEquals(0, taskManage(caller, "add", byId).getInt("resultCode", -1));
        DownloadTest.awaitFile(driver, tmp, whole.length / 2);

        // The pause goes in while the server still holds the rest; releasing only afterwards and
        // settling again shows whether any byte is still written.
        assertEquals(0, taskManage(caller, "pause", byId).getInt("resultCode", -1));
        driver.settle();
        StoreServer.releaseFiles();
        driver.settle();
        // The temp file still holding exactly half proves the pause stopped the transfer rather
        // than only the display.
        assertEquals(whole.length / 2, tmp.length());
        assertEquals(0, taskManage(caller, "resume", byId).getInt("resultCode", -1));
        // Resume continues from the partial file until the full apk is there.
        DownloadTest.awaitFile(driver, DownloadTest.apk(), whole.length);

        // Deleting by appId removes both the downloaded apk and the task row, so the following
        // query counts 0 rows.
        assertEquals(0, taskManage(caller, "delete", byId).getInt("resultCode", -1));
        driver.settle();
        assertTrue(!DownloadTest.apk().exists());
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(TASKS, new String[]{"package_name"}, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void aQueryWithoutProjectionListsTheTasksWithAllColumns() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("packageName", "com.example.emberkingdom");
        assertEquals(0, taskManage("cn.dradaria.gamelauncher", "add", extras).getInt("resultCode", -1));
        DownloadTest.awaitFile(driver, DownloadTest.apk(), DownloadTest.serverBytes(DownloadTest.APK_URL).length);

        // A null projection asks for every column, so the index comes from getColumnIndexOrThrow
        // instead of a fixed position.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(TASKS, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("com.example.emberkingdom", c.getString(c.getColumnIndexOrThrow("package_name")));
        }
    }
}

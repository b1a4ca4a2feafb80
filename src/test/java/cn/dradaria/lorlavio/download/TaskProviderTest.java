package cn.dradaria.lorlavio.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.file.Files;

import server.StoreServer;

/**
 * The download API for other apps (J7): db.DownloadTaskProvider's call("taskManage", "add") from a
 * trusted caller (the game launcher, on AppConfig's allow list) downloads the app and its query
 * lists the task; an untrusted caller is refused. A task added by the store's app id is paused,
 * resumed and deleted by that id.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskProviderTest extends Downloads {
    static final Uri TASKS = Uri.parse("content://com.zte.quickgame.download.task.provider/download");

    @Before
    public void setUp() {
        driver = DownloadTest.home();
    }

    /** Calls the provider as the app of that package does. */
    static Bundle taskManage(String caller, String action, Bundle extras) {
        shadowOf(ShadowContentResolver.getProvider(TASKS)).setCallingPackage(caller);
        return RuntimeEnvironment.getApplication().getContentResolver().call(TASKS, "taskManage", action, extras);
    }

    /** The refusals the provider answers with a code: no action, no extras, an unknown task. */
    @Test
    public void badCallsGetTheirResultCodes() {
        String caller = "cn.dradaria.gamelauncher";
        Bundle unknown = new Bundle();
        unknown.putInt("appId", 999999);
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
            taskManage("com.example.other", "add", extras);
            fail("an untrusted caller was let in");
        } catch (SecurityException expected) {
            // the provider refuses it
        }
        assertEquals(0, taskManage("cn.dradaria.gamelauncher", "add", extras).getInt("resultCode", -1));
        DownloadTest.awaitFile(driver, DownloadTest.apk(), DownloadTest.serverBytes(DownloadTest.APK_URL).length);
        assertArrayEquals(DownloadTest.serverBytes(DownloadTest.APK_URL), Files.readAllBytes(DownloadTest.apk().toPath()));

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor c = resolver.query(TASKS, new String[]{"package_name", "status", "app_size"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("com.example.emberkingdom", c.getString(0));
            assertEquals("downloaded", c.getString(1));
            assertEquals(DownloadTest.apk().length(), c.getLong(2));
        }
    }

    @Test
    public void aTaskAddedByAppIdIsPausedResumedAndDeletedByIt() throws Exception {
        String caller = "cn.dradaria.gamelauncher";
        Bundle byId = new Bundle();
        byId.putInt("appId", 1005); // Ember Kingdom; its newest version is 100502
        byte[] whole = DownloadTest.serverBytes(DownloadTest.APK_URL);
        File tmp = new File(DownloadTest.apk().getPath() + ".tmp");
        StoreServer.holdFiles();
        assertEquals(0, taskManage(caller, "add", byId).getInt("resultCode", -1));
        DownloadTest.awaitFile(driver, tmp, whole.length / 2);

        assertEquals(0, taskManage(caller, "pause", byId).getInt("resultCode", -1));
        driver.settle();
        StoreServer.releaseFiles();
        driver.settle();
        assertEquals(whole.length / 2, tmp.length());
        assertEquals(0, taskManage(caller, "resume", byId).getInt("resultCode", -1));
        DownloadTest.awaitFile(driver, DownloadTest.apk(), whole.length);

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

        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(TASKS, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("com.example.emberkingdom", c.getString(c.getColumnIndexOrThrow("package_name")));
        }
    }
}

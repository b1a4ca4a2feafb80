package cn.dradaria.lorlavio.download;

import android.net.ConnectivityManager;

import app.download.AsyncDownloadHandler;
import app.util2.PermissionChecker;
import app.util2.StorageUtil;
import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.TestServer;
import cn.dradaria.lorlavio.model.InstallationPackageManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.util.Map;

import server.StoreServer;

/**
 * The download singletons outlive a test in the shared JVM (the packages in memory, the content
 * resolver of an earlier test's application, the apk directory of an earlier test's files, the
 * permissions found granted): a test starts them afresh, as a new process would.
 */
abstract class Downloads {
    protected ScreenDriver driver;

    /** A download test's start: the server stand-in on Wi-Fi, the download singletons afresh. */
    @Before
    public void startDownloads() throws Exception {
        // frames at their vsync time, as on a device: the title bar's download icon animates
        // without end while a download runs, and an unpaused choreographer runs its frames at once
        ShadowChoreographer.setPaused(true);
        reset();
        TestServer.start();
        DownloadTest.network(ConnectivityManager.TYPE_WIFI);
    }

    /** Its end: no held file, and no service or presenter of this run answers the next test's events. */
    @After
    public void endDownloads() {
        StoreServer.releaseFiles();
        if (driver != null) {
            driver.stopServices();
            driver.finishAll();
        }
        reset();
        TestServer.stop();
    }

    static void reset() {
        clear(InstallationPackageManager.class, "instance");
        clear(AsyncDownloadHandler.class, "instance");
        empty(StorageUtil.class, "pathCache");
        empty(PermissionChecker.class, "permissionResults");
    }

    private static void empty(Class<?> type, String map) {
        try {
            Field f = type.getDeclaredField(map);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            synchronized (type) {
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

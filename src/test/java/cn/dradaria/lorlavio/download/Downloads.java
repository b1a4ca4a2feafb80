package cn.dradaria.lorlavio.download;

import app.download.AsyncDownloadHandler;
import cn.dradaria.lorlavio.model.InstallationPackageManager;

import java.lang.reflect.Field;

/**
 * The download singletons outlive a test in the shared JVM (the packages in memory, the content
 * resolver of an earlier test's application): a test starts them afresh, as a new process would.
 */
final class Downloads {
    private Downloads() {
    }

    static void reset() {
        clear(InstallationPackageManager.class, "instance");
        clear(AsyncDownloadHandler.class, "instance");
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

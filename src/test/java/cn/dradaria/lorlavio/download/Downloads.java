package cn.dradaria.lorlavio.download;

import app.download.AsyncDownloadHandler;
import app.util2.StorageUtil;
import cn.dradaria.lorlavio.model.InstallationPackageManager;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The download singletons outlive a test in the shared JVM (the packages in memory, the content
 * resolver of an earlier test's application, the apk directory of an earlier test's files): a test
 * starts them afresh, as a new process would.
 */
final class Downloads {
    private Downloads() {
    }

    static void reset() {
        clear(InstallationPackageManager.class, "instance");
        clear(AsyncDownloadHandler.class, "instance");
        try {
            Field f = StorageUtil.class.getDeclaredField("pathCache");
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

/*
 * Close helpers for install streams and a PackageInstaller session. Each skips null and prints any
 * exception thrown by close instead of rethrowing it.
 */
package util;

import android.content.pm.PackageInstaller;

import java.io.Closeable;

/** Closing of the streams and the installer session of a package install; nothing is thrown. */
public class CouponManager {

    private static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeInputStream(java.io.InputStream in) {
        close(in);
    }

    public static void closeOutputStream(java.io.OutputStream out) {
        close(out);
    }

    /**
     * Has the same null skip and print-and-continue behaviour as close(Closeable).
     */
    public static void closeSession(PackageInstaller.Session session) {
        if (session != null) {
            try {
                session.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

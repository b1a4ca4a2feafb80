package app.device;

import android.content.Context;
import android.database.Cursor;

import app.util2.Md5Utils;

import cn.dradaria.lorlavio.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

/** Stream, cursor and cache-file helpers; closing never throws. */
public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            Logger.debug("close failed: " + e);
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public static void closeWriter(Writer writer) {
        closeQuietly(writer);
    }

    /** Reads the stream to its end; null when reading fails. The stream is left open. */
    public static byte[] readBytes(InputStream in) {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Logger.warn("readBytes failed: " + e);
            return null;
        }
    }

    /** The directory for cached ad files, ending with a separator; created when missing. */
    public static String getCachePath() {
        Context context = AppContext.getInstance();
        File dir = new File(context.getCacheDir(), "adcache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** Hex MD5 of the file's content (Md5Utils.md5File); null when it cannot be read. */
    public static String getFileMd5(File file) {
        if (file == null) {
            return null;
        }
        return Md5Utils.md5File(file.getAbsolutePath());
    }
}

/*
 * A disk-backed ByteCache. put writes each array whole to its own file in the bytecache folder
 * under the app cache directory, and get reads that file back. clear deletes the files the folder
 * lists. Every call looks the folder up again through directory().
 */
package cache;

import android.content.Context;

import app.device.IoUtils;
import app.util2.Md5Utils;

import cn.dradaria.lorlavio.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** Bytes kept as files in the app's cache directory, one file per url (named by its MD5). */
public class LocalByteCache implements ByteCache {

    /**
     * Creates the folder when it is missing, so puts still work after the folder has been removed.
     */
    private File directory() {
        Context context = AppContext.getInstance();
        File dir = new File(context.getCacheDir(), "bytecache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Hashing the url gives a name of fixed length with no path characters, so any url maps to one
     * flat file, and equal urls share that file.
     */
    private File fileFor(String key) {
        return new File(directory(), Md5Utils.md5Hex(key.getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public byte[] get(String key) {
        if (key == null) {
            return null;
        }
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return IoUtils.readBytes(in);
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    @Override
    public void put(String key, byte[] data) {
        if (key == null || data == null || data.length == 0) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileFor(key));
            out.write(data);
        } catch (Exception e) {
            // Removes a partly written file, so a later get does not return truncated bytes.
            fileFor(key).delete();
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    @Override
    public void clear() {
        // listFiles gives null when the folder cannot be listed, and then nothing is deleted.
        File[] files = directory().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}

/*
 * File system helpers for the app. Path getters pick the app's external files or cache directory
 * while external storage is mounted, and the internal one otherwise. Recursive helpers sum or
 * delete the files in a directory tree. getStorageRootFor and getAvailableBytes let a caller
 * measure free space on the volume that holds a given path.
 */
package app.util2;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

public class StorageUtil {

    /**
     * Files anywhere under the tree are deleted; the directories themselves, including
     * targetDirectory, are left in place.
     */
    public static void deleteRecursively(String targetDirectory) {
        File dir = new File(targetDirectory);

        if (dir.exists() && dir.isDirectory()) {

            // list all the directory contents
            File files[] = dir.listFiles();

            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                if (f.isFile()) {
                    f.delete();
                } else {
                    deleteRecursively(f.getAbsolutePath());
                }
            }
        }

    }

    /**
     * On internal storage the path is appended to the files directory by plain string
     * concatenation, so it needs a leading separator such as "/log". That File is not created
     * here.
     */
    public static File getFilesDirectory(Context context, String path) {
        File targetPath = null;
        if (isExternalStorageMounted()) {
            targetPath = context.getExternalFilesDir(path);
        } else {
            String basePath = context.getFilesDir().getAbsolutePath();
            targetPath = new File(basePath + path);
        }

        return targetPath;
    }

    /**
     * String form of getFilesDirectory. For "/log" on internal storage it gives the files
     * directory path followed by "/log".
     */
    public static String getFilesPath(Context context, String path) {
        if (isExternalStorageMounted()) {
            return context.getExternalFilesDir(path).getAbsolutePath();
        } else {
            String targetPath = context.getFilesDir().getAbsolutePath() + path;
            return targetPath;
        }
    }

    // available bytes, keeping four blocks in reserve
    public static long getAvailableBytes(File root) {
        // Example: 1000 free blocks of 4096 bytes give (1000 - 4) * 4096 = 4,079,616 bytes. With
        // fewer than four free blocks the result is negative.
        StatFs statFs = new StatFs(root.getPath());
        // The long getters exist from API 18; older releases use the int versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return (statFs.getAvailableBlocksLong() - 4L) * statFs.getBlockSizeLong();
        } else {
            return (statFs.getAvailableBlocks() - 4L) * statFs.getBlockSize();
        }
    }

    public static String formatDirectorySize(String targetDirectory) {
        long size = computeDirectorySize(targetDirectory);
        return CommonUtils.formatFileSize(size);
    }

    public static File getCacheDirectory(Context ctx) {
        if (isExternalStorageMounted()) {
            return ctx.getExternalCacheDir();
        } else {
            return ctx.getCacheDir();
        }
    }

    /**
     * Adds up file lengths recursively and returns 0 for a missing path or a non-directory. An
     * exception is printed and the sum gathered so far is returned.
     */
    public static long computeDirectorySize(String targetDirectory) {
        long size = 0;
        try {
            File dir = new File(targetDirectory);
            if (!dir.exists() || !dir.isDirectory()) {
                return 0;
            }

            // list all the directory contents
            File files[] = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                if (f.isFile()) {
                    size = size + f.length();
                } else {
                    size += computeDirectorySize(f.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Maps each path argument to the absolute path first resolved for it, so a later change in
     * storage state does not alter a cached answer.
     */
    private static HashMap<String, String> pathCache = new HashMap<String, String>();

    public static String getCachedFilesPath(Context mContext, String path) {
        String targetPath = pathCache.get(path);
        // Resolves only on a miss or an empty entry; the put below also rewrites the value on a
        // hit.
        if (TextUtils.isEmpty(targetPath)) {
            if (isExternalStorageMounted()) {
                targetPath = mContext.getExternalFilesDir(path).getAbsolutePath();
            } else {
                targetPath = mContext.getFilesDir().getAbsolutePath() + path;
            }
        }

        pathCache.put(path, targetPath);
        return targetPath;
    }

    /**
     * Returns whichever of the data directory or the external storage directory prefixes the path,
     * and falls back to the data directory; AppLogger uses this for its free-space check.
     */
    public static File getStorageRootFor(String targetPath) {
        File dataPath = Environment.getDataDirectory();
        if (targetPath.startsWith(dataPath.getPath())) {
            return dataPath;
        }

        File externalPath = Environment.getExternalStorageDirectory();
        if (targetPath.startsWith(externalPath.getPath())) {
            return externalPath;
        }

        return Environment.getDataDirectory();

    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so read-only or absent media return false, and each such call
        // logs a debug line.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            AppLogger.debug("no external storage");
            return false;
        }

        return true;
    }
}

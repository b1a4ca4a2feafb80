/*
 * Deletes stale downloaded .apk files that no download record points to. It looks in the cached
 * "/apk" directory and keeps only files whose names end in ".apk" and that were last modified more
 * than one day ago. For each such file it queries a download content provider by absolute path,
 * and it deletes the file only when the query finds no row. startCleanup runs the whole pass on a
 * ThreadPool worker, so callers never block on disk or provider I/O.
 */
package app.util2;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import cn.dradaria.lorlavio.AppContext;

import java.io.File;
import java.io.FileFilter;
import java.util.Calendar;
import java.util.Date;

import task.ThreadPool;

public class AppCleaner {
    private void cleanupDownloadFiles() {
        final String tag = "AppCleanHelper";
        AppLogger.infoFormatted(tag, "cleanupDownloadFilesImp start");
        // get Download file path
        File dir = new File(StorageUtil.getCachedFilesPath(AppContext.getInstance(), "/apk"));
        // If the directory does not exist there is nothing to clean, so the method returns before
        // listing files or touching the provider.
        if (!dir.exists()) {
            return;
        }

        AppLogger.infoFormatted(tag, String.format("cleanupDownloadFilesImp from %s", dir.getAbsolutePath()));
        // get all Download files which meet the requirement (last modified more than 24 hours ago)
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().endsWith(".apk") && isOlderThanOneDay(file);
            }
        });
        ContentResolver contentResolver = AppContext.getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            String fileName = null;
            for (File file : files) {
                // One cursor variable is reused across iterations, so the previous query's cursor
                // is closed before the next query runs; the finally block closes the last one.
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                // whether it's in DB or not
                String selection = "file_path = ?";
                Uri CONTENT_URI = Uri.parse("content://com.zte.quickgame/download");
                String[] column_names = { "app_id", "file_path", "is_update",
                        "external", "extra", "source", "adId",
                        "natural_ad_flag", "download_property" };
                // A non-empty result means a download row still references this exact path, so the
                // file is kept; a null cursor or zero rows leads to deletion.
                cursor = contentResolver.query(CONTENT_URI, column_names,
                        selection, new String[] { file.getAbsolutePath() }, null);
                if (cursor != null && cursor.getCount() > 0) {
                    continue;
                }
                fileName = String.format( "delete %s ,has no record in %s", file.getAbsolutePath(), CONTENT_URI);
                AppLogger.infoFormatted(tag, fileName);
                file.delete();
            }
        } catch (Exception ex) {
            // Any exception ends the loop, so files not yet visited stay on disk until a later
            // run.
            AppLogger.errorFormatted(tag, "cleanupDownloadFilesImp meet exception:" + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        AppLogger.infoFormatted(tag, "cleanupDownloadFilesImp done");
    }

    /**
     * File.lastModified returns 0 for a missing file, which gives the epoch, and that date counts
     * as older than one day.
     */
    private Date getFileModifiedDate(File file) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(file.lastModified());
        Date fileModifiedDate = calendar.getTime();
        return fileModifiedDate;
    }

    /**
     * The cutoff is now minus one calendar day. For example, a file modified 25 hours ago is
     * before the cutoff and returns true. A file modified exactly at the cutoff returns false,
     * because Date.before is strict.
     */
    private boolean isOlderThanOneDay(File file) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        Date dateBeforeOneDay = calendar.getTime();
        
        boolean ret = getFileModifiedDate(file).before(dateBeforeOneDay);
        if(ret){
        	AppLogger.infoFormatted("AppCleanHelper", String.format("%s is more than 24 hours", file.getAbsolutePath()));
        }
        return ret;
    }

    /**
     * Returns at once; each run builds a fresh instance, so runs share no instance state.
     */
    public static void startCleanup() {
        ThreadPool.getExecutor().submit(new Runnable() {

            @Override
            public void run() {
                new AppCleaner().cleanupDownloadFiles();
            }
            
        });
    }

}

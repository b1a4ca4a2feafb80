/*
 * Stores download tasks and install-failure counts in a local SQLite database through one shared
 * instance. Every operation brackets its work with acquireDatabase and releaseDatabase, which
 * share a reference count: the writable connection opens for the first concurrent user and closes
 * when the last one releases. Rows in download_info are keyed by download URL. save writes a whole
 * task, update and clearTracker rewrite selected columns, and delete removes the row and the
 * package file. loadAll first purges expired rows and then reads the rest back into AppTask
 * objects.
 */
package app.download.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.SQLiteInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.device.IoUtils;
import app.device.Logger;
import task.AppTask;

/**
 * download manager ：用于存储下载信息数据库
 */
@Instrumented
public class DownloadDao {

    /**
     * Opens the database file; the connection it returns is cached in database while refCount is
     * above zero.
     */
    private SQLiteOpenHelper dbHelper;
    private static DownloadDao instance;
    /**
     * Number of callers currently holding the connection. A move from 0 to 1 opens it and a move
     * from 1 to 0 closes it, so every acquire must be paired with exactly one release.
     */
    private AtomicInteger refCount = new AtomicInteger();
    private SQLiteDatabase database;

    private DownloadDao(Context context) {
        dbHelper = new DownloadDbHelper(context);
    }

    private synchronized void releaseDatabase() {
        // Closes only when this was the last holder. With two overlapping operations, the first
        // release drops the count to 1 and leaves the connection open for the second.
        if (refCount.decrementAndGet() == 0) {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Only the context passed on the first call is used to build the helper; later contexts are
     * ignored.
     */
    public static synchronized DownloadDao getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDao(context);
        }
        return instance;
    }

    private synchronized SQLiteDatabase acquireDatabase() {
        // Opens a connection only when the count rises from 0 to 1; later holders share the cached
        // one.
        if (refCount.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * 保存下载信息 存到 sql 数据库中
     */
    public synchronized void save(AppTask appTask) throws Exception {
        SQLiteDatabase db = null;
        db = acquireDatabase();
        try {
        // REPLACE INTO removes any existing row with the same down_url primary key, so saving a
        // task again overwrites it. start_time is reset to the current time, which restarts its
        // expiry window. A failing statement propagates to the caller, but the finally block still
        // releases the connection.
        SQLiteInstrumentation.execSQL(db, "REPLACE INTO " +
                        "download_info(name , size , desc , down_url , downloaded_tracker , installed_tracker , open_tracker , click_tracker , deep_link_tracker , deep_link_path , down_path , file_state , download_expiration_time , start_time , net_type , e_tag) " +
                        "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{
                        appTask.getName(),
                        appTask.getSize(),
                        appTask.getDesc(),
                        appTask.getDownUrl(),
                        appTask.getDownloadedTracker(),
                        appTask.getInstalledTracker(),
                        appTask.getOpenTracker(),
                        appTask.getClickTracker(),
                        appTask.getDeepLinkTracker(),
                        appTask.getDeepLinkPath(),
                        appTask.getDownPath(),
                        appTask.getFileState(),
                        appTask.getDownloadExpirationTime(),
                        System.currentTimeMillis(),
                        appTask.getNetType(),
                        appTask.getETag()});
        } finally {
            releaseDatabase();
        }
    }

    /**
     * 删除下载信息及安装包文件
     */
    public synchronized void delete(AppTask appTask) {
        if (appTask == null) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = acquireDatabase();
            db.beginTransaction();
            // Removes the row matching the task's download URL. Failures are printed and
            // swallowed, and the package file below is still deleted.
            SQLiteInstrumentation.delete(db, "download_info", "down_url = ? ", new String[]{appTask.getDownUrl()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                // If setTransactionSuccessful was not reached, ending the transaction rolls the
                // delete back. The inTransaction check covers the case where beginTransaction
                // itself failed.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                releaseDatabase();
            }
        }

        File file = new File(appTask.getDownPath());
        if (file.exists()) {
            // The file is deleted only if it exists, and the outcome is only logged, not returned.
            boolean delete = file.delete();
            Logger.printDebug(delete ? "安装包成功删除" : "安装包删除失败");
        }
    }

    /**
     * 清空指定类型的上报链接信息
     */
    public void clearTracker(AppTask appTask, String trackerType) {
        if (appTask == null) {
            return;
        }
        // trackerType selects the in-memory field to blank and is also used verbatim as the column
        // name in the update below, so it must be one of these five column names.
        switch (trackerType) {
            case "downloaded_tracker":
                appTask.setDownloadedTracker("");
                break;
            case "installed_tracker":
                appTask.setInstalledTracker("");
                break;
            case "deep_link_tracker":
                appTask.setDeepLinkTracker("");
                break;
            case "open_tracker":
                appTask.setOpenTracker("");
                break;
            case "click_tracker":
                appTask.setClickTracker("");
                break;
        }

        // This method is not synchronized itself; it relies on acquireDatabase and releaseDatabase
        // being synchronized to keep the reference count consistent.
        SQLiteDatabase db = null;
        try {
            db = acquireDatabase();
            db.beginTransaction();
            ContentValues updateValues = new ContentValues();
            updateValues.put(trackerType, "");
            // Sets the column to an empty string for the row whose down_url matches; a task with
            // no saved row updates nothing.
            SQLiteInstrumentation.update(db, "download_info", updateValues, "down_url = ? ", new String[]{appTask.getDownUrl()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                releaseDatabase();
            }
        }
    }

    /**
     * 删除过期数据后读取下载数据列表
     */
    public synchronized ArrayList<AppTask> loadAll() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = acquireDatabase();
            db.beginTransaction();
            // Deletes rows whose age exceeds their own expiration window. For example, with
            // start_time 1000, download_expiration_time 500 and a current time of 1600, 1600 -
            // 1000 = 600 exceeds 500, so the row is removed.
            SQLiteInstrumentation.delete(db, "download_info",
                    " ? - start_time > download_expiration_time",
                    new String[]{"" + System.currentTimeMillis()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                releaseDatabase();
            }
        }
        // The purge and the read acquire the connection separately, so it may be closed and
        // reopened between them when no other caller holds it. An empty table yields an empty
        // list, and an exception mid-read returns the tasks collected so far.
        ArrayList<AppTask> arrayList = new ArrayList<>();
        try {
            db = acquireDatabase();
            // start_time is not requested, so loaded tasks carry no save time.
            String[] columns = new String[]{"desc", "size", "down_path", "down_url",
                    "e_tag", "file_state", "download_expiration_time", "name",
                    "downloaded_tracker", "open_tracker", "installed_tracker", "click_tracker","deep_link_tracker","deep_link_path",
                    "net_type"};
            cursor = SQLiteInstrumentation.query(db, "download_info", columns, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    AppTask appTask = new AppTask();
                    appTask.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                    appTask.setSize(cursor.getInt(cursor.getColumnIndex("size")));
                    appTask.setDownPath(cursor.getString(cursor.getColumnIndex("down_path")));
                    appTask.setDownUrl(cursor.getString(cursor.getColumnIndex("down_url")));
                    appTask.setETag(cursor.getString(cursor.getColumnIndex("e_tag")));
                    appTask.setFileState(cursor.getInt(cursor.getColumnIndex("file_state")));
                    appTask.setDownloadExpirationTime(cursor.getInt(cursor.getColumnIndex("download_expiration_time")));
                    appTask.setName(cursor.getString(cursor.getColumnIndex("name")));
                    appTask.setDownloadedTracker(cursor.getString(cursor.getColumnIndex("downloaded_tracker")));
                    appTask.setOpenTracker(cursor.getString(cursor.getColumnIndex("open_tracker")));
                    appTask.setDeepLinkTracker(cursor.getString(cursor.getColumnIndex("deep_link_tracker")));
                    appTask.setDeepLinkPath(cursor.getString(cursor.getColumnIndex("deep_link_path")));
                    appTask.setInstalledTracker(cursor.getString(cursor.getColumnIndex("installed_tracker")));
                    appTask.setClickTracker(cursor.getString(cursor.getColumnIndex("click_tracker")));
                    appTask.setNetType(cursor.getInt(cursor.getColumnIndex("net_type")));
                    arrayList.add(appTask);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before the connection is released.
            IoUtils.close(cursor);
            releaseDatabase();
        }
        return arrayList;
    }

    /**
     * 保存安装失败信息 存到 sql 数据库中
     *
     * @param appName 安装包名称
     * @param packageName 安装包包名
     */
    public void recordInstallFailure(String appName, String packageName) throws Exception {
        SQLiteDatabase db = acquireDatabase();
        try {
        // The subquery reads the current count for this app name and package pair, defaulting to 0
        // when no row exists, and REPLACE writes it back plus one. The first failure therefore
        // stores 1 and the second stores 2.
        SQLiteInstrumentation.execSQL(db, "REPLACE INTO " +
                        "install_failed_table_name(app_name , app_package_name , count ) " +
                        "VALUES (?,?,COALESCE((SELECT count FROM install_failed_table_name WHERE app_name = ? AND app_package_name = ?), 0)+1)",
                new Object[]{
                        appName,
                        packageName,
                        appName,
                        packageName});
        } finally {
            releaseDatabase();
        }
    }

    /**
     * 更新下载数据
     */
    public synchronized void update(AppTask appTask) {
        if (appTask == null) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = acquireDatabase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("downloaded_tracker", appTask.getDownloadedTracker());
            cv.put("installed_tracker", appTask.getInstalledTracker());
            cv.put("open_tracker", appTask.getOpenTracker());
            cv.put("deep_link_tracker", appTask.getDeepLinkTracker());
            cv.put("deep_link_path", appTask.getDeepLinkPath());
            cv.put("click_tracker", appTask.getClickTracker());
            // file_state is written only when it is 5 or 6; any other state leaves the stored
            // value unchanged, while the other listed columns are always overwritten.
            if (appTask.getFileState() == 6 || appTask.getFileState() == 5) {
                cv.put("file_state", appTask.getFileState());
            }
            cv.put("e_tag", appTask.getETag());
            cv.put("size", appTask.getSize());
            cv.put("net_type", appTask.getNetType());
            // Rows are matched by down_url; name, desc, down_path, download_expiration_time and
            // start_time are never changed here.
            SQLiteInstrumentation.update(db, "download_info", cv, "down_url = ? ", new String[]{appTask.getDownUrl()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                releaseDatabase();
            }
        }
    }

}

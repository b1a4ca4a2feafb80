/*
 * Keeps tracking URLs in a "trackers" SQLite table so deliveries that fail can be sent again, and
 * starts TrackSendTask batches to deliver them. A freshly sent URL is inserted with the current
 * time, and its row id travels with the request so a successful response can delete the row.
 * sendExpired reloads rows not requested for at least 10 seconds, stamps them with a new request
 * time and resends them. Every database method locks on the DatabaseHelper class, gets the
 * database from dbHelper and releases it in finally. The class is a lazily created singleton
 * reached through getInstance.
 */
package tracking;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.SQLiteInstrumentation;

import app.device.IoUtils;
import app.device.Logger;
import report.ReportData;
import sharing.ReportCallback;
import database.DatabaseHelper;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

@Instrumented
public class TrackManager {
    private DatabaseHelper dbHelper;

    /**
     * 1000 * 60 * 60 * 24 = 86,400,000, which fits in int arithmetic before widening to long.
     */
    public static long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;
    private static TrackManager instance;
    private TrackManager(){
        new Vector<>();
        dbHelper = DatabaseHelper.getInstance();
    }

    /**
     * Public entry point that resends every stored URL whose last request is at least 10 seconds
     * old.
     */
    public synchronized void flush(){
        sendExpired();
    }

    public static synchronized TrackManager getInstance(){
        if (null == instance){
            instance = new TrackManager();
        }
        return instance;
    }

    /**
     * Returns the row id from the insert, or -1 for an empty URL or a failed insert;
     * TrackSendRequest stores it and later passes it to deleteById, whose negative check then
     * skips -1.
     */
    long addTracker(String url){
        long internal = -1;
        SQLiteDatabase db = null;
        synchronized (DatabaseHelper.class) {
            try {
                if (TextUtils.isEmpty(url)) {
                    Logger.warn("监播为空");
                    return internal;
                }

                long now = System.currentTimeMillis();

                db = dbHelper.getDatabase();
                // setTransactionSuccessful is reached only if the insert did not throw, so the
                // endTransaction in finally either commits the row or rolls it back.
                db.beginTransaction();
                Logger.printDebug("addTracker track  : " + url);

                ContentValues values = new ContentValues();
                values.put("url", url);
                values.put("last_request_time", now);
                internal = SQLiteInstrumentation.insert(db, "trackers", null, values);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    try {
                        // beginTransaction may have thrown after the database was obtained, so
                        // endTransaction runs only when a transaction is actually open.
                        if (db.inTransaction()) {
                            db.endTransaction();
                        }
                    } catch (Exception e) {
                    }
                    dbHelper.release();
                }
            }
            return internal;
        }
    }
    void deleteById(long id) {
        synchronized (DatabaseHelper.class) {
            Logger.error("  deletebyId id begin："+id );
            SQLiteDatabase db = null;
            try {
                // A negative id, such as the -1 that addTracker returns on failure, means no row
                // exists, so nothing is deleted.
                if (0 > id) {
                    Logger.warn("监播为空");
                    return;
                }

                db = dbHelper.getDatabase();

                String idstr = "" + id;
                SQLiteInstrumentation.delete(db, "trackers", "_id =?", new String[]{idstr});
                Logger.error("  deletebyId id end："+id );


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    dbHelper.release();
                }
            }
        }
    }

    /**
     * Despite its name, the first argument is the row id matched against _id; the row's
     * last_request_time is set to now.
     */
    void updateRequestTime(long time, long now){
        SQLiteDatabase db = null;
        synchronized (DatabaseHelper.class) {
            try {
                if (0 > time) {
                    Logger.warn("监播为空");
                    return;
                }

                db = dbHelper.getDatabase();
                ContentValues values = new ContentValues();
                values.put("last_request_time", now);

                String itemid = "" + time;
                SQLiteInstrumentation.update(db, "trackers", values, "_id =?", new String[]{itemid});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    dbHelper.release();
                }
            }
        }
    }

    /**
     * Returns tracker rows whose last_request_time is at or before now minus 10,000 ms, so with
     * now = 100,000 the cutoff is 90,000. Each row gets last_request_time = now before it is
     * returned, so a second call within 10 seconds does not pick it up again. The nested
     * updateRequestTime call takes the same DatabaseHelper monitor, which works because Java
     * monitors are reentrant.
     */
    private Set<ReportData> loadExpiredTrackers(){
        synchronized (DatabaseHelper.class) {
            Set<ReportData> set = new HashSet<ReportData>();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                long now = System.currentTimeMillis();
                // trackers last requested at least 10 seconds ago
                long time = now - 1000 * 10;

                db = dbHelper.getDatabase();
                cursor = SQLiteInstrumentation.query(db, "trackers", new String[]{"_id", "url"}, "last_request_time <= ?", new String[]{time + ""}, null, null, "last_request_time");
                if (!cursor.moveToFirst()) {
                    return set;
                }
                do {
                    long id = cursor.getInt(cursor.getColumnIndex("_id"));
                    updateRequestTime(id, now);

                    ReportData track = new ReportData();
                    // The timestamp field carries the row id, not a time; TrackSendTask deletes
                    // the row by this value after a successful send.
                    track.timestamp = id;
                    track.title = cursor.getString(cursor.getColumnIndex("url"));
                    set.add(track);
                } while (cursor.moveToNext());
                return set;
            } catch (Exception e) {
                e.printStackTrace();
                return set;
            } finally {
                IoUtils.closeQuietly(cursor);
                dbHelper.release();
            }
        }
    }
    /**
     * Fills the URL template: the error code, the current time in milliseconds, the message
     * URL-encoded as UTF-8, and the extras. If any substitution throws, for example on a null
     * message or null extras, the unsubstituted errorUrl is sent instead.
     */
    public void reportImpError(String errorUrl, int code, String errorMsg, String extras) {
        Logger.debug("reportImpErrorTrack url:" + errorUrl + ",errCode:" + code + ",errorMsg:" + errorMsg);
        if (TextUtils.isEmpty(errorUrl)) {
            return;
        }
        String url = errorUrl;
        try {
            url = errorUrl.replace("{ERROR_CODE}", code + "")
                    .replace("{ERROR_TIME}", System.currentTimeMillis() + "")
                    .replace("{ERROR_MESSAGE}", URLEncoder.encode(errorMsg, "UTF-8"))
                    .replace("{EXTRA_JSON}", extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashSet hashSet =
                new HashSet<String>(Arrays.asList(new String[]{url}));
        // Sent as a new URL, so it is stored first and a failure leaves it in the table for
        // sendExpired.
        new TrackSendTask(hashSet, null,false).execute();
    }
    public void reportTracks(Set<String> set, String type) {
        // An empty set only logs, and no task is started.
        if (set.isEmpty()) {
            Logger.warn("没有错误监播历史");
        } else {
            Logger.error("reportTrack");
            new TrackSendTask(set, null,false, "adhub".equals(type)).execute();
        }
    }
    public void report(int trackType, ReportCallback callback, Set<String> set, String type) {
        // Only track type 0 passes the callback on; other types go through reportTracks, which
        // drops the callback and also skips empty sets.
        if (trackType == 0) {
            new TrackSendTask(set, callback,false, "adhub".equals(type)).execute();
        } else{
            reportTracks(set, type);
        }
    }
    /**
     * The batch is built with noRetry set to true, so finishing it does not call sendExpired
     * again; without this, each resend of stale rows would start another.
     */
    synchronized void sendExpired(){
        Set<ReportData> set = loadExpiredTrackers();
        new TrackSendTask(false,set, null,true).execute();
    }
}

package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendalia.ssp.base.utils.SdkUtils;

/**
 * The ad SDK's own database: slot configs (ad_config), the cached ad (ad_cache), the report
 * config (report_config), tracking urls waiting to be resent (trackers) and saved crash reports
 * (exception_cache). Callers lock DatabaseHelper.class around each use and pair getDatabase with
 * release.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "ssp_sdk.db";
    private static final int DB_VERSION = 1;

    private static DatabaseHelper instance;

    private int openCount;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper(SdkUtils.getAppContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ad_config (_id INTEGER PRIMARY KEY AUTOINCREMENT, slot_id TEXT, config TEXT, request_time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ad_cache (_id INTEGER PRIMARY KEY, ad_cache TEXT, request_time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS report_config (_id INTEGER PRIMARY KEY, config TEXT, request_time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS trackers (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, last_request_time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS exception_cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, exception_msg TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * Opens the database for one use; every call must be followed by release.
     */
    public synchronized SQLiteDatabase getDatabase() {
        openCount++;
        return getWritableDatabase();
    }

    /**
     * Ends one use; the database is closed when the last use ends.
     */
    public synchronized void release() {
        if (openCount > 0) {
            openCount--;
        }
        if (openCount == 0) {
            close();
        }
    }
}

/*
 * Defines and migrates the SQLite schema of a file named appStore.db. The schema has seven tables
 * (package, history, download, updatesofts, collect, luck, push_message) and one trigger that
 * deletes updatesofts rows when the package row with the same package_name is deleted. getInstance
 * hands out one shared helper and close clears it. A new file gets the full version-32 schema in
 * onCreate. An older file enters onUpgrade, which picks one updateTableN step from the stored
 * version, and each step calls the next until updateTable32. Unlisted old versions and any
 * downgrade drop and recreate every table, losing all rows.
 */
package app.launcher;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.SQLiteInstrumentation;

import app.util2.AppLogger;

/**
 * As a SQLiteOpenHelper subclass, the framework calls onCreate, onUpgrade or onDowngrade when a
 * database is first opened. It picks the callback by comparing the version stored in the file with
 * the version given to the constructor. When db is an SQLiteDatabase, every statement in the class
 * goes through SQLiteInstrumentation; otherwise it goes through the plain execSQL or rawQuery
 * call.
 */
@Instrumented
public class AppStoreDatabaseHelper extends SQLiteOpenHelper{
    /**
     * Tag for both AppLogger and Log output, including the per-step trace lines that show which
     * migration steps ran.
     */
    private static final String TAG = AppStoreDatabaseHelper.class.getSimpleName();

    /**
     * The one shared helper for the process. It is read and written only while holding the class
     * lock, in getInstance and close. Setting it back to null in close makes the next getInstance
     * build a new helper.
     */
    private static AppStoreDatabaseHelper instance = null;

    /**
     * Private, so helpers are created only through getInstance. Passing null as the factory gives
     * the default cursor factory.
     */
    private AppStoreDatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /**
     * Schema version passed to SQLiteOpenHelper. It has to match the last migration step. Raising
     * it needs three changes: a new step called at the end of updateTable32, a new branch in
     * onUpgrade, and the same columns in createTables, because a new file skips the migration
     * chain.
     */
    private static final int SUPPORT_MAX_DATABASE_VERSION = 32;
    
    // 表名
    private static final String TABLE_PACKAGE = "package"; // 已安装应用
    private static final String TABLE_HISTORY = "history"; // 历史记录
    private static final String TABLE_DOWNLOAD = "download"; // 下载内容
    private static final String TABLE_UPDATESOFTS = "updatesofts"; // 可更新软件
    private static final String TABLE_COLLECT = "collect"; // 我的收藏
    /**
     * These constants are pasted directly into SQL text. Renaming one changes only the statements,
     * not the tables already stored in existing files.
     */
    private static final String TABLE_LUCK = "luck";
    private static final String TABLE_PUSH_MESSAGE = "push_message";

    /**
     * Name shared by createIgnoreTrigger and dropIgnoreTrigger so the two always act on the same
     * trigger.
     */
    private static final String IGNORE_TRIGGER = "ignore_trigger";

    /**
     * Builds every table at the current schema. CREATE TABLE IF NOT EXISTS leaves an existing
     * table and its columns alone, so callers that need a fresh layout (onDowngrade and the
     * onUpgrade fallback) call dropTables first. A new file runs only this method and no migration
     * step, so any column added by a step must also appear here.
     */
    private static void createTables(SQLiteDatabase db) {
        // For any non-null db this instanceof test holds, so the statement passes through
        // SQLiteInstrumentation.execSQL. The same two-branch shape wraps every statement below.
        if (db instanceof SQLiteDatabase) {
            // The declared type LONG matches none of SQLite's affinity name rules (INT,
            // CHAR/CLOB/TEXT, BLOB, REAL/FLOA/DOUB), so these columns get NUMERIC affinity. Whole
            // numbers written to them are still stored as integers. is_system_app reads 0 when an
            // insert leaves it out.
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS " + TABLE_PACKAGE + " ( " + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "package_name TEXT NOT NULL," + "app_name TEXT NOT NULL,"
                    + "version_name TEXT," + "version_code INTEGER,"
                    + "app_size LONG," + "app_sign TEXT," + "install_path TEXT,"
                    + "check_sum TEXT,"
                    + "install_time LONG,"
                    + "is_system_app INTEGER DEFAULT 0 " + ")");
        } else {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PACKAGE + " ( " + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "package_name TEXT NOT NULL," + "app_name TEXT NOT NULL,"
                    + "version_name TEXT," + "version_code INTEGER,"
                    + "app_size LONG," + "app_sign TEXT," + "install_path TEXT,"
                    + "check_sum TEXT,"
                    + "install_time LONG,"
                    + "is_system_app INTEGER DEFAULT 0 " + ")");
        }
        if (db instanceof SQLiteDatabase) {
            // history requires both _name and _time on every insert. Both are stored as text,
            // including the time.
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY + " ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "_name TEXT NOT NULL," + "_time TEXT NOT NULL " + ")");
        } else {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY + " ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "_name TEXT NOT NULL," + "_time TEXT NOT NULL " + ")");
        }
        if (db instanceof SQLiteDatabase) {
            // file_path is the only NOT NULL column here, so any insert into download must supply
            // it. updateTable25 recreates download with this same column list, and the ALTER steps
            // on upgrade paths add columns to reach it.
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS " + TABLE_DOWNLOAD + " ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "app_icon BLOB,"+ "app_id INTEGER,"
                    + "version_name TEXT," + "version_code INTEGER,"
                    + "app_name TEXT," + "package_name TEXT," + "file_name TEXT," + "file_path TEXT NOT NULL,"
                    + "extra TEXT,"
                    + "total_size LONG,"
                    + "total_full_size LONG,"
                    + "current_size LONG,"
                    + "progress INTEGER,"
                    + "status TEXT,"
                    + "download_url TEXT,"
                    + "update_time TEXT,"
                    + "MD5 TEXT,"
                    + "check_sum TEXT,"
                    + "package_type TEXT,"
                    + "signature TEXT,"
                    + "is_auto_update INTEGER,"
                    + "source TEXT DEFAULT acmestore,"
                    + "is_update INTEGER DEFAULT 1,"
                    + "file_origin_url TEXT ,"
                    + "file_relative_url TEXT ,"
                    + "external TEXT ,"
                    + "need_add_info INTEGER DEFAULT 0,"
                    + "expansion_info TEXT ,"
                    + "refer TEXT ,"
                    + "download_property TEXT ,"
                    + "request_id INTEGER ,"
                    + "is_must_uninstall INTEGER ,"
                    + "adId TEXT ,"
                    + "img_url TEXT,"
                    + "activity_id INTEGER,"
                    + "activity_web_url TEXT,"
                    + "activity_style_type INTEGER,"
                    + "activity_need_report INTEGER,"
                    + "activity_status INTEGER,"
                    + "natural_ad_flag INTEGER " +
                    ")");
        } else {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DOWNLOAD + " ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "app_icon BLOB,"+ "app_id INTEGER,"
                    + "version_name TEXT," + "version_code INTEGER,"
                    + "app_name TEXT," + "package_name TEXT," + "file_name TEXT," + "file_path TEXT NOT NULL,"
                    + "extra TEXT,"
                    + "total_size LONG,"
                    + "total_full_size LONG,"
                    + "current_size LONG,"
                    + "progress INTEGER,"
                    + "status TEXT,"
                    + "download_url TEXT,"
                    + "update_time TEXT,"
                    + "MD5 TEXT,"
                    + "check_sum TEXT,"
                    + "package_type TEXT,"
                    + "signature TEXT,"
                    + "is_auto_update INTEGER,"
                    + "source TEXT DEFAULT acmestore,"
                    + "is_update INTEGER DEFAULT 1,"
                    + "file_origin_url TEXT ,"
                    + "file_relative_url TEXT ,"
                    + "external TEXT ,"
                    + "need_add_info INTEGER DEFAULT 0,"
                    + "expansion_info TEXT ,"
                    + "refer TEXT ,"
                    + "download_property TEXT ,"
                    + "request_id INTEGER ,"
                    + "is_must_uninstall INTEGER ,"
                    + "adId TEXT ,"
                    + "img_url TEXT,"
                    + "activity_id INTEGER,"
                    + "activity_web_url TEXT,"
                    + "activity_style_type INTEGER,"
                    + "activity_need_report INTEGER,"
                    + "activity_status INTEGER,"
                    + "natural_ad_flag INTEGER " +
                    ")");
        }
        if (db instanceof SQLiteDatabase) {
            // package_name is NOT NULL and is the column the trigger matches against deleted
            // package rows. File sizes are held as TEXT. updateTable12 recreates this table with
            // the same columns.
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS " + TABLE_UPDATESOFTS + " ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "_name TEXT,"
                    + "package_name TEXT NOT NULL,"
                    + "version_name TEXT," + "version_code INTEGER,"
                    + "version_des TEXT,"
                    + "apk_url TEXT,"
                    + "patch_url TEXT,"
                    + "extra TEXT," + "file_patch_size TEXT,"
                    + "file_size TEXT,"
                    + "img_url TEXT,"
                    + "package_type INTEGER,"
                    + "package_md5 TEXT,"
                    + "check_sum TEXT,"
                    + "is_ignore INTEGER,"
                    + "is_compatible INTEGER DEFAULT 0,"
                    + "versionId INTEGER DEFAULT 0,"
                    + "signature TEXT,"
                    + "update_rate TEXT " +
                    ")");
        } else {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_UPDATESOFTS + " ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "_name TEXT,"
                    + "package_name TEXT NOT NULL,"
                    + "version_name TEXT," + "version_code INTEGER,"
                    + "version_des TEXT,"
                    + "apk_url TEXT,"
                    + "patch_url TEXT,"
                    + "extra TEXT," + "file_patch_size TEXT,"
                    + "file_size TEXT,"
                    + "img_url TEXT,"
                    + "package_type INTEGER,"
                    + "package_md5 TEXT,"
                    + "check_sum TEXT,"
                    + "is_ignore INTEGER,"
                    + "is_compatible INTEGER DEFAULT 0,"
                    + "versionId INTEGER DEFAULT 0,"
                    + "signature TEXT,"
                    + "update_rate TEXT " +
                    ")");
        }
        if (db instanceof SQLiteDatabase) {
            // package_name is required. target_version, warning, warning_icon_url, extra and
            // bite_type are added by updateTable20, 27, 28 and 32 for older files, so these
            // columns and those steps must stay in step.
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS " + TABLE_COLLECT + " ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "app_id INTEGER,"
                    + "user_id INTEGER,"
                    + "app_icon TEXT," + "app_name TEXT,"
                    + "app_size LONG,"
                    + "package_name TEXT NOT NULL,"
                    + "version_name TEXT," + "version_code INTEGER,"
                    + "version_id INTEGER,"
                    + "update_time LONG,"
                    + "summary TEXT,"
                    + "download_num LONG,"
                    + "target_version INTEGER,"
                    + "download_file_url TEXT, "
                    + "warning TEXT,"
                    + "warning_icon_url TEXT, "
                    + "bite_type INTEGER,"
                    + "extra TEXT " +
                    ")");
        } else {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_COLLECT + " ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "app_id INTEGER,"
                    + "user_id INTEGER,"
                    + "app_icon TEXT," + "app_name TEXT,"
                    + "app_size LONG,"
                    + "package_name TEXT NOT NULL,"
                    + "version_name TEXT," + "version_code INTEGER,"
                    + "version_id INTEGER,"
                    + "update_time LONG,"
                    + "summary TEXT,"
                    + "download_num LONG,"
                    + "target_version INTEGER,"
                    + "download_file_url TEXT, "
                    + "warning TEXT,"
                    + "warning_icon_url TEXT, "
                    + "bite_type INTEGER,"
                    + "extra TEXT " +
                    ")");
        }
        if (db instanceof SQLiteDatabase) {
            // status reads 0 unless given. updateTable13 creates the same definition for files
            // upgraded past version 12.
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS "+TABLE_LUCK+ "("
                    +"_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    +"luck_id INTEGER,"
                    +"package_name TEXT,"
                    +"type INTEGER,"
                    +"status INTEGER DEFAULT 0"+
                    ")");
        } else {
            db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_LUCK+ "("
                    +"_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    +"luck_id INTEGER,"
                    +"package_name TEXT,"
                    +"type INTEGER,"
                    +"status INTEGER DEFAULT 0"+
                    ")");
        }
        if (db instanceof SQLiteDatabase) {
            // ResourceId and ResourceType are both required. updateTable17 creates the same table
            // for older files, so the two column lists have to match.
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS " + TABLE_PUSH_MESSAGE + " ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "ResourceId INTEGER NOT NULL,"
                    + "ResourceType INTEGER NOT NULL,"
                    + "Message TEXT," + "BeginTime LONG,"
                    + "EndTime LONG,"
                    + "ShowinLauncher INTEGER,"
                    + "Title TEXT,"
                    + "Content TEXT" +
                    ")");
        } else {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PUSH_MESSAGE + " ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "ResourceId INTEGER NOT NULL,"
                    + "ResourceType INTEGER NOT NULL,"
                    + "Message TEXT," + "BeginTime LONG,"
                    + "EndTime LONG,"
                    + "ShowinLauncher INTEGER,"
                    + "Title TEXT,"
                    + "Content TEXT" +
                    ")");
        }
    }

    /**
     * For each row deleted from package, the trigger deletes every updatesofts row whose
     * package_name equals the deleted row's package_name, using SQLite's old row reference. For
     * example, deleting the package row for com.example.a also removes its updatesofts rows in the
     * same statement. It must run after createTables, because SQLite cannot attach a trigger to a
     * table that does not exist yet.
     */
    private static void createIgnoreTrigger(SQLiteDatabase db) {
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, "CREATE TRIGGER IF NOT EXISTS " + IGNORE_TRIGGER + " DELETE ON " + TABLE_PACKAGE + " BEGIN " +
                    " DELETE FROM " + TABLE_UPDATESOFTS +" WHERE package_name = old.package_name; END");
        } else {
            db.execSQL("CREATE TRIGGER IF NOT EXISTS " + IGNORE_TRIGGER + " DELETE ON " + TABLE_PACKAGE + " BEGIN " +
                    " DELETE FROM " + TABLE_UPDATESOFTS +" WHERE package_name = old.package_name; END");
        }
    }

    /**
     * Drops all seven tables, and all their rows are lost. IF EXISTS makes each drop a no-op for a
     * table that is already gone. SQLite deletes a table's triggers together with the table, so
     * dropping package also removes ignore_trigger.
     */
    private static void dropTables(SQLiteDatabase db) {
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + TABLE_PACKAGE);
        } else {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PACKAGE);
        }
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + TABLE_HISTORY);
        } else {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        }
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + TABLE_DOWNLOAD);
        } else {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD);
        }
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + TABLE_UPDATESOFTS);
        } else {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_UPDATESOFTS);
        }
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + TABLE_COLLECT);
        } else {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_COLLECT);
        }
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + TABLE_LUCK);
        } else {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_LUCK);
        }
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + TABLE_PUSH_MESSAGE);
        } else {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PUSH_MESSAGE);
        }
    }

    /**
     * IF EXISTS lets this run after dropTables has already removed the trigger along with package,
     * as onDowngrade and onUpgrade do.
     */
    private static void dropIgnoreTrigger(SQLiteDatabase db) {
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, "DROP TRIGGER IF EXISTS " + IGNORE_TRIGGER);
        } else {
            db.execSQL("DROP TRIGGER IF EXISTS " + IGNORE_TRIGGER);
        }
    }

    /**
     * Builds the helper lazily under the class lock, so concurrent first callers share one object.
     * Only the context from the call that builds it is used; later contexts are ignored until
     * close clears instance. Building the helper does not open the file. onCreate or onUpgrade
     * runs on the first getReadableDatabase or getWritableDatabase call.
     */
    public static AppStoreDatabaseHelper getInstance(Context context) {
        synchronized (AppStoreDatabaseHelper.class) {
            if (instance == null) {
                instance = new AppStoreDatabaseHelper(context, "appStore.db",
                        SUPPORT_MAX_DATABASE_VERSION);
            }
            return instance;
        }
    }

    /**
     * Step to version 10, entered when the stored version is 9. It makes no schema change of its
     * own; it logs and continues the chain at updateTable11.
     */
    private static void updateTable10(SQLiteDatabase db) {
        AppLogger.infoFormatted(TAG,"updateTable10");
        updateTable11(db);
    }

    /**
     * Step to version 11. It adds external to download without checking hasColumn first. ALTER
     * TABLE ADD COLUMN raises SQLException when the column already exists, which aborts the whole
     * upgrade transaction. Steps 5 to 14 use this unchecked form; the column-adding steps from 15
     * on call hasColumn first.
     */
    private static void updateTable11(SQLiteDatabase db) {
    	AppLogger.infoFormatted(TAG,"updateTable11");
    	//增加表字段：external
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN external TEXT ");
        } else {
            db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN external TEXT ");
        }
    	
    	// Continues at updateTable12, which drops and rebuilds updatesofts, so any stored update
    	// rows are lost on every chain that starts at version 10 or below.
    	updateTable12(db);
	}

    
	/**
	 * Step to version 13. It creates luck and adds expansion_info and file_relative_url to
	 * download. The luck table uses IF NOT EXISTS, so an existing luck table keeps its rows.
	 * isSQLDatabase is computed once and reused for all three statements; the plain branch comes
	 * first here, but the choice works the same as in other steps.
	 */
	private static void updateTable13(SQLiteDatabase db) {
		AppLogger.infoFormatted(TAG, "updateTable13");
		// add table
		boolean isSQLDatabase = db instanceof SQLiteDatabase;
		if (!isSQLDatabase) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LUCK + "("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "luck_id INTEGER," + "package_name TEXT,"
					+ "type INTEGER," + "status INTEGER DEFAULT 0" + ")");
		} else {
			SQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS " + TABLE_LUCK + "("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "luck_id INTEGER," + "package_name TEXT,"
					+ "type INTEGER," + "status INTEGER DEFAULT 0" + ")");
		}

        // 增加表字段：expansion_info
        if (!isSQLDatabase) {
            db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN expansion_info TEXT ");
        } else {
            SQLiteInstrumentation.execSQL(db,"ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN expansion_info TEXT ");
        }

        // 增加表字段：file_relative_url
        if (!isSQLDatabase) {
            db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN file_relative_url TEXT ");
        } else {
            SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN file_relative_url TEXT ");
        }
        updateTable14(db);
    }
    /**
     * Step to version 14: adds total_full_size to download unchecked, then continues at
     * updateTable15.
     */
    private static void updateTable14(SQLiteDatabase db) {
        AppLogger.infoFormatted(TAG,"updateTable14");

        // 增加表字段：total_full_size
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN total_full_size LONG ");
        } else {
            SQLiteInstrumentation.execSQL(db,"ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN total_full_size LONG ");
        }
        updateTable15(db);
    }
    /**
     * Step to version 15 and the first step that checks each column. refer and request_id are each
     * added only when hasColumn reports them missing, so running it on a file that already has
     * them does not throw.
     */
    private static void updateTable15(SQLiteDatabase db) {
        AppLogger.infoFormatted(TAG,"updateTable15");

        if (!hasColumn(db, TABLE_DOWNLOAD, "refer")) {
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN refer TEXT ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN refer TEXT ");
            }
        }

        if (!hasColumn(db, TABLE_DOWNLOAD, "request_id")) {
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN request_id INTEGER ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN request_id INTEGER ");
            }
        }

        updateTable16(db);
    }
    /**
     * Step to version 16: adds is_must_uninstall to download if missing, then continues at
     * updateTable17.
     */
    private static void updateTable16(SQLiteDatabase db) {
        AppLogger.infoFormatted(TAG,"updateTable16");
        if (!hasColumn(db, TABLE_DOWNLOAD, "is_must_uninstall")) {
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN is_must_uninstall INTEGER ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN is_must_uninstall INTEGER ");
            }
        }
        updateTable17(db);
    }

    /**
     * Step to version 17. It creates push_message with the same columns as createTables. IF NOT
     * EXISTS keeps an existing table and its rows.
     */
    private static void updateTable17(SQLiteDatabase db) {
        AppLogger.infoFormatted(TAG,"updateTable17");
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PUSH_MESSAGE + " ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "ResourceId INTEGER NOT NULL,"
                    + "ResourceType INTEGER NOT NULL,"
                    + "Message TEXT," + "BeginTime LONG,"
                    + "EndTime LONG,"
                    + "ShowinLauncher INTEGER,"
                    + "Title TEXT,"
                    + "Content TEXT" +
                    ")");
        } else {
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS " + TABLE_PUSH_MESSAGE + " ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "ResourceId INTEGER NOT NULL,"
                    + "ResourceType INTEGER NOT NULL,"
                    + "Message TEXT," + "BeginTime LONG,"
                    + "EndTime LONG,"
                    + "ShowinLauncher INTEGER,"
                    + "Title TEXT,"
                    + "Content TEXT" +
                    ")");
        }
        updateTable18(db);
    }
    /**
     * Step to version 18. It makes no schema change; it logs and hands on to updateTable19.
     */
    private static void updateTable18(SQLiteDatabase db) {
        AppLogger.infoFormatted(TAG,"updateTable18");
        updateTable19(db);
    }

    /**
     * Step to version 19: adds extra to download only when absent.
     */
    private static void updateTable19(SQLiteDatabase db) {
        AppLogger.infoFormatted(TAG,"updateTable19");
        //增加表字段：extra
        if (!hasColumn(db, TABLE_DOWNLOAD, "extra")) {
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN extra TEXT ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN extra TEXT ");
            }
        }
        updateTable20(db);
    }

    /**
     * Step to version 20: adds target_version to collect if missing, then continues at
     * updateTable21.
     */
    private static void updateTable20(SQLiteDatabase db) {
        AppLogger.infoFormatted(TAG,"updateTable20");
        //增加表字段：target_version
        if (!hasColumn(db, TABLE_COLLECT, "target_version")) {
            if (!(db instanceof SQLiteDatabase) ) {
                db.execSQL("ALTER TABLE " + TABLE_COLLECT + " ADD COLUMN target_version INTEGER ");
            } else {
                SQLiteInstrumentation.execSQL(db,"ALTER TABLE " + TABLE_COLLECT + " ADD COLUMN target_version INTEGER ");
            }
        }
        updateTable21(db);
    }

    /**
     * Step to version 21: adds download_property to download if missing. updateTable29 repeats
     * this check, so on chains passing through here the later check finds the column and does
     * nothing.
     */
    private static void updateTable21(SQLiteDatabase db) {
        AppLogger.infoFormatted(TAG,"updateTable21");
        //增加表字段：download_property
        if (!hasColumn(db, TABLE_DOWNLOAD, "download_property")) {
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN download_property TEXT ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN download_property TEXT ");
            }
        }
        updateTable22(db);
    }

    /**
     * Step to version 22: adds adId to download only when hasColumn reports it missing.
     */
    private static void updateTable22(SQLiteDatabase db) {
        AppLogger.infoFormatted(TAG, "updateTable22");
        if (!hasColumn(db, TABLE_DOWNLOAD, "adId")) {
            // 增加表字段：adId
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN adId TEXT ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN adId TEXT ");
            }
        }
        updateTable23(db);
    }

    /**
     * Step to version 23: adds extra to updatesofts only when absent. On a chain that passed
     * through updateTable12, the rebuilt updatesofts already has extra, so hasColumn returns true
     * and no ALTER runs.
     */
    private static void updateTable23(SQLiteDatabase db) {
        AppLogger.infoFormatted(TAG, "updateTable23");
        if (!hasColumn(db, TABLE_UPDATESOFTS, "extra")) {
            // 增加表字段：extra
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE " + TABLE_UPDATESOFTS + " ADD COLUMN extra TEXT ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_UPDATESOFTS + " ADD COLUMN extra TEXT ");
            }
        }

        updateTable24(db);
    }

    /**
     * Step to version 24. It adds five activity_ columns to download together, using
     * activity_web_url alone as the marker. If that column exists, the other four are assumed
     * present and none is added.
     */
    private static void updateTable24(SQLiteDatabase db) {
        AppLogger.debugFormatted(TAG, "updateTable24");
        if (!hasColumn(db, TABLE_DOWNLOAD, "activity_web_url")) {
            // 增加表字段：activity_id, activity_web_url, activity_style_type, activity_need_report, activity_status
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN activity_id INTEGER ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN activity_id INTEGER ");
            }
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN activity_web_url TEXT ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN activity_web_url TEXT ");
            }
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN activity_style_type INTEGER ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN activity_style_type INTEGER ");
            }
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN activity_need_report INTEGER ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN activity_need_report INTEGER ");
            }
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN activity_status INTEGER ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN activity_status INTEGER ");
            }
        }
        // This path jumps straight to updateTable27. It skips updateTable24To26 and updateTable25,
        // so a file starting at version 23 or below keeps its download rows.
        updateTable27(db);
    }

    /**
     * Entry for stored version 24. It runs the same five activity_ additions as updateTable24,
     * keyed on activity_web_url, then continues at updateTable27.
     */
    private static void updateTable24To26(SQLiteDatabase db) {
        AppLogger.infoFormatted(TAG, "updateTable24to26");
        if (!hasColumn(db, TABLE_DOWNLOAD, "activity_web_url")) {
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN activity_id INTEGER ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN activity_id INTEGER ");
            }
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN activity_web_url TEXT ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN activity_web_url TEXT ");
            }
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN activity_style_type INTEGER ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN activity_style_type INTEGER ");
            }
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN activity_need_report INTEGER ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN activity_need_report INTEGER ");
            }
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN activity_status INTEGER ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN activity_status INTEGER ");
            }
        }

        updateTable27(db);
    }

    /**
     * Entry for stored version 25. It drops download and recreates it with the full current column
     * list, so every download row is lost, then continues at updateTable27. Because the new table
     * already has every download column, later checked steps on download (updateTable29 for
     * download_property, updateTable31 for natural_ad_flag) find their columns and skip.
     */
    private static void updateTable25(SQLiteDatabase db) {
        // 重建下载表，原始数据丢失
        AppLogger.infoFormatted(TAG, "updateTable25to26");

        // The drop must come first. The CREATE below uses IF NOT EXISTS and would otherwise keep
        // the old table with its old columns.
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + TABLE_DOWNLOAD);
        } else {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD);
        }

        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS " + TABLE_DOWNLOAD + " ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "app_icon BLOB,"+ "app_id INTEGER,"
                    + "version_name TEXT," + "version_code INTEGER,"
                    + "app_name TEXT," + "package_name TEXT," + "file_name TEXT," + "file_path TEXT NOT NULL,"
                    + "extra TEXT,"
                    + "total_size LONG,"
                    + "total_full_size LONG,"
                    + "current_size LONG,"
                    + "progress INTEGER,"
                    + "status TEXT,"
                    + "download_url TEXT,"
                    + "update_time TEXT,"
                    + "MD5 TEXT,"
                    + "check_sum TEXT,"
                    + "package_type TEXT,"
                    + "signature TEXT,"
                    + "is_auto_update INTEGER,"
                    + "source TEXT DEFAULT acmestore,"
                    + "is_update INTEGER DEFAULT 1,"
                    + "file_origin_url TEXT ,"
                    + "file_relative_url TEXT ,"
                    + "external TEXT ,"
                    + "need_add_info INTEGER DEFAULT 0,"
                    + "expansion_info TEXT ,"
                    + "refer TEXT ,"
                    + "download_property TEXT ,"
                    + "request_id INTEGER ,"
                    + "is_must_uninstall INTEGER ,"
                    + "adId TEXT ,"
                    + "img_url TEXT,"
                    + "activity_id INTEGER,"
                    + "activity_web_url TEXT,"
                    + "activity_style_type INTEGER,"
                    + "activity_need_report INTEGER,"
                    + "activity_status INTEGER,"
                    + "natural_ad_flag INTEGER " +
                    ")");
        } else {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DOWNLOAD + " ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "app_icon BLOB,"+ "app_id INTEGER,"
                    + "version_name TEXT," + "version_code INTEGER,"
                    + "app_name TEXT," + "package_name TEXT," + "file_name TEXT," + "file_path TEXT NOT NULL,"
                    + "extra TEXT,"
                    + "total_size LONG,"
                    + "total_full_size LONG,"
                    + "current_size LONG,"
                    + "progress INTEGER,"
                    + "status TEXT,"
                    + "download_url TEXT,"
                    + "update_time TEXT,"
                    + "MD5 TEXT,"
                    + "check_sum TEXT,"
                    + "package_type TEXT,"
                    + "signature TEXT,"
                    + "is_auto_update INTEGER,"
                    + "source TEXT DEFAULT acmestore,"
                    + "is_update INTEGER DEFAULT 1,"
                    + "file_origin_url TEXT ,"
                    + "file_relative_url TEXT ,"
                    + "external TEXT ,"
                    + "need_add_info INTEGER DEFAULT 0,"
                    + "expansion_info TEXT ,"
                    + "refer TEXT ,"
                    + "download_property TEXT ,"
                    + "request_id INTEGER ,"
                    + "is_must_uninstall INTEGER ,"
                    + "adId TEXT ,"
                    + "img_url TEXT,"
                    + "activity_id INTEGER,"
                    + "activity_web_url TEXT,"
                    + "activity_style_type INTEGER,"
                    + "activity_need_report INTEGER,"
                    + "activity_status INTEGER,"
                    + "natural_ad_flag INTEGER " +
                    ")");
        }
        // The chain continues here from this rebuild as well as from updateTable24 and
        // updateTable24To26.
        updateTable27(db);

    }

    /**
     * Step to version 27, also entered directly when the stored version is 26. It adds warning and
     * warning_icon_url to collect, using warning alone as the marker for both.
     */
    private static void updateTable27(SQLiteDatabase db) {
        AppLogger.infoFormatted(TAG, "updateTable27");
        if (!hasColumn(db, TABLE_COLLECT, "warning")) {
            // 增加表字段：warning, warning_icon_url
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE " + TABLE_COLLECT + " ADD COLUMN warning TEXT ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_COLLECT + " ADD COLUMN warning TEXT ");
            }
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE " + TABLE_COLLECT + " ADD COLUMN warning_icon_url TEXT ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_COLLECT + " ADD COLUMN warning_icon_url TEXT ");
            }
        }

        updateTable28(db);
    }

    /**
     * Step to version 28: adds extra to collect when hasColumn says it is missing, then continues
     * at updateTable29.
     */
    private static void updateTable28(SQLiteDatabase db) {
        AppLogger.infoFormatted(TAG, "updateTable28");
        if (!hasColumn(db, TABLE_COLLECT, "extra")) {
            // 收藏表新增字段 `extra`
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE " + TABLE_COLLECT + " ADD COLUMN extra TEXT ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_COLLECT + " ADD COLUMN extra TEXT ");
            }
        }
        updateTable29(db);
    }

    /**
     * Step to version 29. It adds download_property if missing. Unlike the other steps, it catches
     * SQLException from the ALTER, prints the stack trace and carries on, so a failure here does
     * not abort the upgrade transaction.
     */
    private static void updateTable29(SQLiteDatabase db) {
        AppLogger.infoFormatted(TAG, "updateTable29");
        if (!hasColumn(db, TABLE_DOWNLOAD, "download_property")) {
            try {
                // 增加表字段：download_property
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN download_property TEXT ");
                } else {
                    SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN download_property TEXT ");
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // The chain continues at updateTable31, the next step in this class.
        updateTable31(db);
    }

    /**
     * Adds natural_ad_flag to download if it is absent, then continues at updateTable32.
     */
    private static void updateTable31(SQLiteDatabase db) {
        // Entered directly when the stored version is 29, and from updateTable29.
        AppLogger.infoFormatted(TAG, "updateTable31");
        // The early return still calls updateTable32, so the chain reaches the last step whether
        // or not natural_ad_flag had to be added.
        if (hasColumn(db, TABLE_DOWNLOAD, "natural_ad_flag")) {
            updateTable32(db);
            return;
        }
        // 增加表字段：natural_ad_flag
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN natural_ad_flag INTEGER ");
        } else {
            SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN natural_ad_flag INTEGER ");
        }
        updateTable32(db);
    }
    
    /**
     * Swallows any exception from opening or migrating the file, prints it, and returns null, so
     * callers must handle a null database. If onUpgrade throws, its transaction is not committed
     * and the stored version keeps its old value. The upgrade is then tried again on the next
     * open.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        try {
            return super.getReadableDatabase();
        } catch (Exception e) {   // catch the exception, not cause app crash.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same contract as getReadableDatabase: any failure to open, create or migrate the file is
     * printed and null is returned instead of a database.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        try {
            return super.getWritableDatabase();
        } catch (Exception e) {  // catch the exception, not cause app crash.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Closes the open database, then clears instance under the class lock, the same lock
     * getInstance takes, so the next getInstance builds a new helper. The method's own lock is on
     * this object, not the class.
     */
    @Override
    public synchronized void close() {
        super.close();
        synchronized (AppStoreDatabaseHelper.class) {
            instance = null;
        }
    }
    
    /**
     * Runs only when the file has no schema yet. Tables are created before the trigger because the
     * trigger is attached to package and its body names updatesofts.
     */
    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase) {
        AppLogger.infoFormatted(TAG,"onCreate");
        createTables(sqliteDatabase);
        createIgnoreTrigger(sqliteDatabase);
    }

    /**
     * SQLiteOpenHelper calls this when the stored version is higher than
     * SUPPORT_MAX_DATABASE_VERSION. The oldVersion > newVersion test then holds, and the whole
     * schema is rebuilt with every row discarded.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLogger.infoFormatted(TAG,"onDowngrade" + oldVersion + ";" + newVersion);
        if (oldVersion > newVersion) {
            // Tables are dropped before createTables, because its IF NOT EXISTS would keep the old
            // layouts. The trigger is dropped and recreated only after package exists again.
            dropTables(db);
            createTables(db);
            dropIgnoreTrigger(db);
            createIgnoreTrigger(db);
        }
    }

    /**
     * Called when the database needs to be upgraded. The implementation should
     * use this method to drop tables, add tables, or do anything else it needs
     * to upgrade to the new schema version.
     *
     * The SQLite ALTER TABLE documentation can be found here. If you add new
     * columns you can use ALTER TABLE to insert them into a live table. If you
     * rename or remove columns you can use ALTER TABLE to rename the old table,
     * then create the new table and then populate the new table with the
     * contents of the old table.
     *
     * This method executes within a transaction. If an exception is thrown, all
     * changes will automatically be rolled back.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper sends a lower target version to onDowngrade, so this guard fires only
        // when onUpgrade is called directly with reversed versions. It throws
        // IllegalArgumentException after logging.
        if (oldVersion > newVersion) {
            Log.e(TAG, "Illegal update request: can't downgrade from "
                    + oldVersion + " to " + newVersion
                    + ". Did you forget to wipe data?");
            throw new IllegalArgumentException();
        }
        AppLogger.infoFormatted(TAG,"onUpgrade:" + oldVersion + ";" + newVersion);
        // Chooses only the first step from the stored version; each step then calls the next. For
        // example, oldVersion 26 runs updateTable27, 28, 29, 31 and 32 in that order, and
        // oldVersion 4 runs every step from updateTable5 onward.
        if (oldVersion == 4) {
            updateTable5(db);
        } else if (oldVersion == 5) {
            updateTable6(db);
        } else if (oldVersion == 6) {
            updateTable7(db);
        } else if (oldVersion == 7) {
            updateTable8(db);
        } else if (oldVersion == 8) {
            updateTable9(db);
        } else if (oldVersion == 9) {
        	updateTable10(db);
        } else if (oldVersion == 10) {
        	updateTable11(db);
        } else if (oldVersion == 11) {
        	updateTable12(db);
        } else if (oldVersion == 12) {
        	updateTable13(db);
        } else if(oldVersion == 13) {
        	updateTable14(db);
        } else if (oldVersion == 14) {
            updateTable15(db);
        } else if (oldVersion == 15) {
            updateTable16(db);
        } else if (oldVersion == 16) {
            updateTable17(db);
        } else if (oldVersion == 17) {
            updateTable18(db);
        } else if (oldVersion == 18) {
            updateTable19(db);
        } else if (oldVersion == 19) {
            updateTable20(db);
        } else if (oldVersion == 20) {
            updateTable21(db);
        } else if (oldVersion == 21) {
            updateTable22(db);
        } else if (oldVersion == 22) {
            updateTable23(db);
        } else if (oldVersion == 23) {
            updateTable24(db);
        } else if (oldVersion == 24) {
            // Versions 24 and 25 have their own entries. 24 runs the activity_ additions, while 25
            // rebuilds download outright before both join the chain at updateTable27.
            updateTable24To26(db);
        } else if (oldVersion == 25) {
            updateTable25(db);
        } else if (oldVersion == 26) {
            updateTable27(db);
        } else if (oldVersion == 27) {
            updateTable28(db);
        } else if (oldVersion == 28) {
            updateTable29(db);
        } else if (oldVersion == 29) {
            // A stored version of 29 starts at updateTable31, and a stored version of 31 runs only
            // updateTable32.
            updateTable31(db);
        } else if (oldVersion == 31) {
            updateTable32(db);
        } else {
            dropTables(db);
            createTables(db);
            dropIgnoreTrigger(db);
            createIgnoreTrigger(db);
        }
    }

    /**
     * Entry for stored version 4. It adds source with a default to download, and SQLite fills that
     * default into existing rows. It writes no log line, unlike the later steps.
     */
    private static void updateTable5(SQLiteDatabase db) {
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN source TEXT DEFAULT acmestore");
        } else {
            db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN source TEXT DEFAULT acmestore");
        }
        updateTable6(db);
    }

    /**
     * Step to version 6: adds is_update to download. Existing rows read 1 because of the column
     * default, then the chain continues at updateTable7.
     */
    private static void updateTable6(SQLiteDatabase db) {
    	
        AppLogger.infoFormatted(TAG,"updateTable6");
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN is_update INTEGER DEFAULT 1");
        } else {
            db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN is_update INTEGER DEFAULT 1");
        }
        updateTable7(db);
    }

    /**
     * Step to version 7. It adds install_time to package and two columns to download.
     * need_add_info is added here with DEFAULT 1, so download rows already present read 1, while
     * createTables declares DEFAULT 0 for new files.
     */
    private static void updateTable7(SQLiteDatabase db) {
    	
    	AppLogger.infoFormatted(TAG,"updateTable7");
        // 增加表字段：install_time
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_PACKAGE + " ADD COLUMN install_time LONG ");
        } else {
            db.execSQL("ALTER TABLE " + TABLE_PACKAGE + " ADD COLUMN install_time LONG ");
        }

        // 增加表字段：file_origin_url
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN file_origin_url TEXT ");
        } else {
            db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN file_origin_url TEXT ");
        }

        // 增加表字段：need_add_info
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN need_add_info INTEGER DEFAULT 1");
        } else {
            db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN need_add_info INTEGER DEFAULT 1");
        }
        updateTable8(db);
    }

    /**
     * Step to version 8: adds summary and download_num to collect without checking, then continues
     * at updateTable9.
     */
    private static void updateTable8(SQLiteDatabase db) {
    	
        AppLogger.infoFormatted(TAG, "updateTable8");
        // 增加表字段：summary
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_COLLECT + " ADD COLUMN summary TEXT ");
        } else {
            db.execSQL("ALTER TABLE " + TABLE_COLLECT + " ADD COLUMN summary TEXT ");
        }

        // 增加表字段：download_num
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_COLLECT + " ADD COLUMN download_num LONG ");
        } else {
            db.execSQL("ALTER TABLE " + TABLE_COLLECT + " ADD COLUMN download_num LONG ");
        }
        updateTable9(db);
    }

    //add column
    private static void updateTable9(SQLiteDatabase db) {
    	
        // Step to version 9. It adds is_compatible to updatesofts with default 0. updateTable12
        // later rebuilds that table anyway on every chain that passes through here.
        AppLogger.infoFormatted(TAG,"updateTable9");
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_UPDATESOFTS + " ADD COLUMN is_compatible INTEGER DEFAULT 0");
        } else {
            db.execSQL("ALTER TABLE " + TABLE_UPDATESOFTS + " ADD COLUMN is_compatible INTEGER DEFAULT 0");
        }
        updateTable10(db);
    }

    //数据库表重建，原始数据丢失：updatesofts
    private static void updateTable12(SQLiteDatabase db) {
        // Entry for stored version 11, and also reached from updateTable11. It drops updatesofts
        // and recreates it with the current column list, so every stored update row is lost.
        // Later, updateTable23 finds extra already present and skips its ALTER.
        AppLogger.infoFormatted(TAG,"updateTable12");
        // The drop must precede the CREATE, because CREATE TABLE IF NOT EXISTS would leave the old
        // layout in place.
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + TABLE_UPDATESOFTS);
        } else {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_UPDATESOFTS);
        }

        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS " + TABLE_UPDATESOFTS + " ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "_name TEXT,"
                    + "package_name TEXT NOT NULL,"
                    + "version_name TEXT," + "version_code INTEGER,"
                    + "version_des TEXT,"
                    + "apk_url TEXT,"
                    + "patch_url TEXT,"
                    + "extra TEXT," + "file_patch_size TEXT,"
                    + "file_size TEXT,"
                    + "img_url TEXT,"
                    + "package_type INTEGER,"
                    + "package_md5 TEXT,"
                    + "check_sum TEXT,"
                    + "is_ignore INTEGER,"
                    + "is_compatible INTEGER DEFAULT 0,"
                    + "versionId INTEGER DEFAULT 0,"
                    + "signature TEXT,"
                    + "update_rate TEXT " +
                    ")");
        } else {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_UPDATESOFTS + " ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "_name TEXT,"
                    + "package_name TEXT NOT NULL,"
                    + "version_name TEXT," + "version_code INTEGER,"
                    + "version_des TEXT,"
                    + "apk_url TEXT,"
                    + "patch_url TEXT,"
                    + "extra TEXT," + "file_patch_size TEXT,"
                    + "file_size TEXT,"
                    + "img_url TEXT,"
                    + "package_type INTEGER,"
                    + "package_md5 TEXT,"
                    + "check_sum TEXT,"
                    + "is_ignore INTEGER,"
                    + "is_compatible INTEGER DEFAULT 0,"
                    + "versionId INTEGER DEFAULT 0,"
                    + "signature TEXT,"
                    + "update_rate TEXT " +
                    ")");
        }
        // Continues at updateTable13, which adds luck and more download columns.
        updateTable13(db);
    }

    /**
     * Adds bite_type to collect if it is absent. This step is reached from version 31 and from
     * updateTable31.
     */
    private static void updateTable32(SQLiteDatabase db) {
        // Last step of every chain. It calls nothing further, so a step for a higher version must
        // be called from the end of this method.
        AppLogger.infoFormatted(TAG,"updateTable32");
        // Checked with hasColumn because this step is reached both from stored version 31 and at
        // the end of longer chains.
        if (!hasColumn(db, TABLE_COLLECT, "bite_type")) {
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE " + TABLE_COLLECT + " ADD COLUMN bite_type INTEGER ");
            } else {
                SQLiteInstrumentation.execSQL(db, "ALTER TABLE " + TABLE_COLLECT + " ADD COLUMN bite_type INTEGER ");
            }
        }
    }

    /**
     * Runs SELECT * with LIMIT 0, which returns no rows but still reports the table's column
     * names. It then looks up columnName with getColumnIndex, which gives -1 when the column is
     * absent. Any exception, such as a missing table, is printed and reported as false, so the
     * caller then attempts the ALTER.
     */
    private static boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
        boolean exists = false;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + tableName + " LIMIT 0";
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.rawQuery(sql, null);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(db, sql, null);
            }
            if (cursor != null) {
                int index = cursor.getColumnIndex(columnName);
                exists = index != -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the cursor whether or not the query or lookup threw, so a failed check does
            // not leave a cursor open on the database.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return exists;
    }
}

/*
 * Creates and versions the SQLite file used by DownloadDao, defining download_info keyed by
 * down_url and install_failed_table_name keyed by the app name and package pair.
 */
package app.download.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.SQLiteInstrumentation;

@Instrumented
public class DownloadDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ssp_download_info.db";
    /**
     * Raising this number makes the framework call onUpgrade on databases created with a lower
     * version.
     */
    private static final int DATABASE_VERSION = 2;

    DownloadDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The down_url primary key is what lets the REPLACE statements in DownloadDao overwrite an
        // existing task instead of adding a duplicate.
        SQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS download_info ( " +
                "name TEXT , " +
                "size INTEGER , " +
                "desc TEXT , " +
                "down_url TEXT , " +
                "downloaded_tracker TEXT , " +
                "installed_tracker TEXT , " +
                "app_icon TEXT , " +
                "app_version TEXT , " +
                "reserve_1 TEXT , " +
                "reserve_2 TEXT , " +
                "open_tracker TEXT , " +
                "click_tracker TEXT , " +
                "deep_link_tracker TEXT , " +
                "deep_link_path TEXT , " +
                "down_path TEXT , " +
                "file_state INTEGER , " +
                "download_expiration_time INTEGER , " +
                "start_time INTEGER , " +
                "net_type INTEGER , " +
                "e_tag TEXT ," +
                "PRIMARY KEY(down_url));");
        // count defaults to 0; the composite key gives one counter per app name and package name.
        SQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS install_failed_table_name ( " +
                "app_name TEXT , " +
                "app_package_name TEXT , " +
                "count INTEGER DEFAULT 0 , " +
                "PRIMARY KEY(app_name , app_package_name));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version upgrade drops both tables and recreates them, discarding all saved downloads
        // and install-failure counts.
        SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS download_info");
        SQLiteInstrumentation.execSQL(db,"DROP TABLE IF EXISTS install_failed_table_name");
        onCreate(db);
    }

}

/*
 * Creates and maintains the ssp_common_ad_info.db file at schema version 1. It holds the
 * common_ad_info table of ad id keys and their data text, which AdInfoStore reads and writes.
 */
package app.ad2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.SQLiteInstrumentation;

@Instrumented
class CommonAdDbHelper extends SQLiteOpenHelper {
    CommonAdDbHelper(Context context) {
        // Raising this version makes onUpgrade run, which drops the table and loses every stored
        // ad.
        super(context, "ssp_common_ad_info.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        if (!(database instanceof SQLiteDatabase)) {
	        // UNIQUE on common_ad_id is what lets saveAd's REPLACE overwrite an existing row with
	        // the same key.
	        database.execSQL("CREATE TABLE IF NOT EXISTS common_ad_info ( common_ad_id TEXT UNIQUE , common_ad_data TEXT )");
	    } else {
	        SQLiteInstrumentation.execSQL(database, "CREATE TABLE IF NOT EXISTS common_ad_info ( common_ad_id TEXT UNIQUE , common_ad_data TEXT )");
	    }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        boolean instrumented = database instanceof SQLiteDatabase;
        if (!instrumented) {
            // The table is dropped and recreated empty rather than migrated.
            database.execSQL("DROP TABLE IF EXISTS common_ad_info");
        } else {
            SQLiteInstrumentation.execSQL(database, "DROP TABLE IF EXISTS common_ad_info");
        }
        if (!instrumented) {
            database.execSQL("CREATE TABLE IF NOT EXISTS common_ad_info ( common_ad_id TEXT UNIQUE , common_ad_data TEXT )");
        } else {
            SQLiteInstrumentation.execSQL(database, "CREATE TABLE IF NOT EXISTS common_ad_info ( common_ad_id TEXT UNIQUE , common_ad_data TEXT )");
        }
    }
}

/*
 * Opens the SQLite database "Reyun.db" at schema version 2 and creates two tables: game (what,
 * value, priority) and audit (account_id, day, event_name, count, timestamp). A fresh install
 * creates both in onCreate. An install at version 1 gets only audit, added in onUpgrade. Each
 * statement goes through SQLiteInstrumentation when the handle is a SQLiteDatabase, and through
 * plain execSQL otherwise.
 */
package analytics2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.SQLiteInstrumentation;

@Instrumented
public class EventDbHelper extends SQLiteOpenHelper {

    public EventDbHelper(Context context) {
        // Version 2 is the current schema; a database stored with a lower version makes the
        // framework call onUpgrade with that old version.
        super(context, "Reyun.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if(db instanceof SQLiteDatabase){SQLiteInstrumentation.execSQL(db,"CREATE TABLE IF NOT EXISTS game(_id INTEGER PRIMARY KEY AUTOINCREMENT, what char, value BLOB, priority INTEGER);");}else{db.execSQL("CREATE TABLE IF NOT EXISTS game(_id INTEGER PRIMARY KEY AUTOINCREMENT, what char, value BLOB, priority INTEGER);");};
        if(db instanceof SQLiteDatabase){SQLiteInstrumentation.execSQL(db,"CREATE TABLE IF NOT EXISTS audit(_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id char, day INTEGER, event_name TEXT, " +
                            "count INTEGER, timestamp INTEGER);");}else{db.execSQL("CREATE TABLE IF NOT EXISTS audit(_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id char, day INTEGER, event_name TEXT, " +
                            "count INTEGER, timestamp INTEGER);");};
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only audit is created here and game is left untouched; IF NOT EXISTS keeps a repeated
        // upgrade from failing.
        if (oldVersion < 2) {
            if(db instanceof SQLiteDatabase){SQLiteInstrumentation.execSQL(db,"CREATE TABLE IF NOT EXISTS audit(_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id char, day INTEGER, event_name TEXT, " +
                                "count INTEGER, timestamp INTEGER);");}else{db.execSQL("CREATE TABLE IF NOT EXISTS audit(_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id char, day INTEGER, event_name TEXT, " +
                                "count INTEGER, timestamp INTEGER);");};
        }
    }
}

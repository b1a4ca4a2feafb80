/*
 * Turns each content uri into a SQLite table name, plus an optional row id. It runs queries and
 * writes on that table and tells observers which paths changed. A uri's match code carries both
 * the path index and whether a row id follows, and tableOf, isItem, withId and withIdArg decode it
 * for every operation. Each write reports through notifyChange. That call sends at once, except
 * inside applyBatch, where it queues on a per-thread set until the transaction commits.
 */
package cn.dradaria.lorlavio.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import app.launcher.AppStoreDatabaseHelper;
import app.util2.AppLogger;

/**
 * The store's own data, content://com.zte.quickgame/&lt;path&gt;, over the tables of
 * {@link AppStoreDatabaseHelper} ("appStore.db").
 * <p>
 * Paths: package, history, download, updatesofts, collect, luck, pushmessage (table push_message)
 * and remoteuserapp (the user's app records, kept in the package table). Each path also takes a
 * row id ("download/12"). An insert answers the row's uri with its id appended, which the download
 * handler reads back as the record id. Changes are announced on the path's uri; a change of the
 * package table is also announced on remoteuserapp and updatesofts (the table's trigger removes
 * the updates of a removed package). {@link #applyBatch} runs the whole batch in one transaction,
 * and announces the changes once it is committed.
 */
public class AppStoreProvider extends ContentProvider {
    private static final String TAG = "AppStoreProvider";
    public static final String AUTHORITY = "com.zte.quickgame";
    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY + "/");

    /**
     * PATHS and TABLES are parallel arrays: index i of one pairs with index i of the other, so
     * they must keep the same length and order.
     */
    private static final String[] PATHS = {
            "package", "history", "download", "updatesofts", "collect", "luck", "pushmessage",
            "remoteuserapp"
    };
    private static final String[] TABLES = {
            "package", "history", "download", "updatesofts", "collect", "luck", "push_message",
            "package"
    };

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Path i gets code 2i for the table and 2i+1 for one row. For example "download" (index 2)
        // matches as 4 and "download/12" as 5, so code / 2 gives the index back and the low bit
        // marks an item uri.
        for (int i = 0; i < PATHS.length; i++) {
            MATCHER.addURI(AUTHORITY, PATHS[i], i * 2);
            MATCHER.addURI(AUTHORITY, PATHS[i] + "/#", i * 2 + 1);
        }
    }

    /**
     * Null until onCreate runs. While it is null, readable and writable answer null, and each
     * operation returns null or zero, or throws in applyBatch, without touching the database.
     */
    private AppStoreDatabaseHelper dbHelper;
    /** Set while a batch runs: the uris to announce once it is committed. */
    private final ThreadLocal<Set<Uri>> pendingNotifications = new ThreadLocal<>();

    @Override
    public boolean onCreate() {
        Context context = getContext();
        dbHelper = AppStoreDatabaseHelper.getInstance(context);
        return true;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        // UriMatcher answers NO_MATCH (-1) for any uri outside the paths, so each public method
        // fails with IllegalArgumentException before it opens the database.
        if (code < 0) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return code;
    }

    private static String tableOf(int code) {
        return TABLES[code / 2];
    }

    private static boolean isItem(int code) {
        return (code & 1) == 1;
    }

    /** Narrows the selection to the row id of an item uri. */
    private static String withId(Uri uri, int code, String selection) {
        if (!isItem(code)) {
            return selection;
        }
        String idClause = "_id = ?";
        // The id clause leads so that withIdArg can put the id first. Example: selection "status =
        // ?" on download/12 becomes "_id = ? AND (status = ?)". The parentheses stop an OR in the
        // caller's selection from bypassing the id check.
        return TextUtils.isEmpty(selection) ? idClause : idClause + " AND (" + selection + ")";
    }

    /** The selection's arguments, behind the row id of an item uri (the first "?" of withId). */
    private static String[] withIdArg(Uri uri, int code, String[] selectionArgs) {
        if (!isItem(code)) {
            return selectionArgs;
        }
        // With uri download/12 and args {"3"} the result is {"12", "3"}; with null args it is
        // {"12"}.
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    private SQLiteDatabase readable() {
        return dbHelper == null ? null : dbHelper.getReadableDatabase();
    }

    private SQLiteDatabase writable() {
        return dbHelper == null ? null : dbHelper.getWritableDatabase();
    }

    @Override
    public String getType(Uri uri) {
        int code = match(uri);
        String path = PATHS[code / 2];
        // "download/12" yields "vnd.android.cursor.item/download", and "download" yields
        // "vnd.android.cursor.dir/download".
        return (isItem(code) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + path;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        int code = match(uri);
        SQLiteDatabase db = readable();
        if (db == null) {
            AppLogger.infoFormatted(TAG, "query: database not available, " + uri);
            return null;
        }
        Cursor cursor = db.query(tableOf(code), projection, withId(uri, code, selection),
                withIdArg(uri, code, selectionArgs), null, null, sortOrder);
        if (cursor != null && getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        SQLiteDatabase db = writable();
        if (db == null) {
            AppLogger.infoFormatted(TAG, "insert: database not available, " + uri);
            return null;
        }
        // An item uri inserts just like its table uri, and the id in it is ignored.
        // SQLiteDatabase.insert returns -1 when the row cannot be written, and that case returns
        // null with nothing announced.
        long id = db.insert(tableOf(code), null, values);
        if (id < 0) {
            return null;
        }
        notifyChange(code);
        // The answer uses the path the caller named. An insert through remoteuserapp therefore
        // comes back as remoteuserapp/<id>, though the row lives in the package table.
        String path = PATHS[code / 2];
        return ContentUris.withAppendedId(Uri.withAppendedPath(BASE_URI, path), id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int code = match(uri);
        SQLiteDatabase db = writable();
        if (db == null || values == null) {
            return 0;
        }
        int count = 0;
        // All rows go in one transaction. A row whose insert returns -1 is skipped and not
        // counted, while the rest still commit. One announcement then covers the whole call.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (db.insert(tableOf(code), null, value) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyChange(code);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        SQLiteDatabase db = writable();
        if (db == null) {
            AppLogger.infoFormatted(TAG, "delete: database not available, " + uri);
            return 0;
        }
        // For an item uri the row id is added to the caller's selection, so deleting "download/12"
        // removes at most that row.
        int count = db.delete(tableOf(code), withId(uri, code, selection), withIdArg(uri, code, selectionArgs));
        if (count > 0) {
            notifyChange(code);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        SQLiteDatabase db = writable();
        if (db == null) {
            AppLogger.infoFormatted(TAG, "update: database not available, " + uri);
            return 0;
        }
        int count = db.update(tableOf(code), values, withId(uri, code, selection), withIdArg(uri, code, selectionArgs));
        if (count > 0) {
            notifyChange(code);
        }
        return count;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = writable();
        if (db == null) {
            throw new OperationApplicationException("database not available");
        }
        Set<Uri> notifications = new LinkedHashSet<>();
        // The write methods check this per-thread set and queue their uris instead of sending
        // them. The LinkedHashSet drops repeats, so each path is announced once per batch, in
        // first-seen order.
        pendingNotifications.set(notifications);
        ContentProviderResult[] results;
        db.beginTransaction();
        try {
            // The base applyBatch calls this provider's insert, update and delete on the same
            // thread, so every operation runs inside this transaction and queues into the set.
            results = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } finally {
            // If an operation throws, setTransactionSuccessful is skipped and endTransaction rolls
            // everything back. The set is still removed and the exception passes on, so the loop
            // below never runs and a failed batch announces nothing.
            db.endTransaction();
            pendingNotifications.remove();
        }
        // Sending only after endTransaction means observers that requery see the committed rows.
        for (Uri uri : notifications) {
            sendChange(uri);
        }
        return results;
    }

    private void notifyChange(int code) {
        String table = tableOf(code);
        notifyPath(PATHS[code / 2]);
        // Writes through either package or remoteuserapp land in the package table, so both
        // announce package, remoteuserapp and updatesofts. Every other table announces only its
        // own path.
        if ("package".equals(table)) {
            notifyPath("package");
            notifyPath("remoteuserapp");
            notifyPath("updatesofts");
        }
    }

    private void notifyPath(String path) {
        Uri uri = Uri.withAppendedPath(BASE_URI, path);
        Set<Uri> pending = pendingNotifications.get();
        // Non-null only while applyBatch runs on this thread, because other threads have their own
        // empty ThreadLocal slot.
        if (pending != null) {
            pending.add(uri);
        } else {
            sendChange(uri);
        }
    }

    private void sendChange(Uri uri) {
        Context context = getContext();
        // If getContext answers null, the notice is dropped without error.
        if (context != null) {
            context.getContentResolver().notifyChange(uri, null);
        }
    }
}

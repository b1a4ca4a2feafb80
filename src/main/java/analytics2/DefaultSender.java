/*
 * Queues analytics messages by kind and uploads them in batches from one worker thread. enqueue
 * stores a message and then uploads the oldest stored batch of its kind; send does the same, or
 * with skipDb posts the lone message without storing it. All store, load, post and delete steps
 * run on the worker one at a time in call order, and the lazily opened EventDbHelper is shared
 * with release, which closes it as the worker's last task.
 */
package analytics2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import sdkutil.Log2;

/**
 * Stores each message in the "game" table of EventDbHelper and uploads the stored messages of a
 * kind together through HttpPoster on one background thread; uploaded rows are deleted, failed
 * ones stay for the next upload.
 */
public class DefaultSender implements EventSender {

    private static final String TAG = "DefaultSender";
    /**
     * At most this many rows of one kind go up per upload; with 120 stored "event" rows, one
     * upload sends the 50 oldest and leaves 70 for later uploads.
     */
    private static final int BATCH_SIZE = 50;
    /**
     * Passed to HttpPoster.post as its retry count.
     */
    private static final int RETRIES = 2;

    private final SdkCore core;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private EventDbHelper dbHelper;

    public DefaultSender(SdkCore core) {
        this.core = core;
    }

    @Override
    public void enqueue(final String what, final JSONObject message) {
        // Storing before uploading puts the new message in the batch when it is among the oldest
        // 50, and leaves it in the table when the upload fails.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                store(what, message);
                upload(what);
            }
        });
    }

    /**
     * Uploads the message at once; unless skipDb, it is stored first so that a failed upload is
     * retried with the next one.
     */
    @Override
    public void send(final String what, final JSONObject message, final boolean skipDb) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (skipDb) {
                    JSONArray events = new JSONArray();
                    events.put(message);
                    // The lone message is never written to the table, so if this post fails it is
                    // not sent again.
                    post(what, events);
                } else {
                    store(what, message);
                    upload(what);
                }
            }
        });
    }

    @Override
    public void release() {
        // A second release returns here; after shutdown the executor rejects new tasks, so enqueue
        // and send belong before release.
        if (worker.isShutdown()) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Locks the same monitor as the synchronized database(), and runs after all tasks
                // queued earlier, so pending messages are stored before the helper is closed.
                synchronized (DefaultSender.this) {
                    if (dbHelper != null) {
                        dbHelper.close();
                        dbHelper = null;
                    }
                }
            }
        });
        worker.shutdown();
    }

    private synchronized SQLiteDatabase database() {
        Context context = core.getContext();
        // Without a context (before SdkCore.init) callers get null and skip their step, dropping
        // the message or leaving stored rows.
        if (context == null) {
            return null;
        }
        if (dbHelper == null) {
            dbHelper = new EventDbHelper(context);
        }
        return dbHelper.getWritableDatabase();
    }

    private void store(String what, JSONObject message) {
        try {
            SQLiteDatabase db = database();
            if (db == null) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("what", what);
            values.put("value", message.toString().getBytes("UTF-8"));
            // Every row gets priority 0, so the load order "priority DESC, _id" comes down to
            // insertion order, oldest first.
            values.put("priority", 0);
            db.insert("game", null, values);
        } catch (Exception e) {
            Log2.error(TAG, "store failed: " + e.getMessage());
        }
    }

    private PendingBatch load(String what) {
        ArrayList<String> ids = new ArrayList<>();
        JSONArray events = new JSONArray();
        List<String> keys = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = database();
            if (db == null) {
                return null;
            }
            cursor = db.query("game", new String[]{"_id", "value"}, "what = ?", new String[]{what},
                    null, null, "priority DESC, _id", String.valueOf(BATCH_SIZE));
            // Each row adds its id, for deletion after a good upload, and its message, decoded
            // from UTF-8 bytes back into JSON.
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
                events.put(new JSONObject(new String(cursor.getBlob(1), "UTF-8")));
                keys.add(what);
            }
        } catch (Exception e) {
            Log2.error(TAG, "load failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids.isEmpty() ? null : new PendingBatch(ids, events, keys);
    }

    private void upload(String what) {
        PendingBatch batch = load(what);
        if (batch == null) {
            return;
        }
        // Deletes by the ids read in load, so rows stored after the batch was read are never
        // removed unsent.
        if (post(what, batch.events)) {
            SQLiteDatabase db = database();
            if (db == null) {
                return;
            }
            for (String id : batch.ids) {
                db.delete("game", "_id = ?", new String[]{id});
            }
        }
    }

    /**
     * Posts the messages as the form field "data" (Base64 when encryption is on); true when the
     * server accepted them.
     */
    private boolean post(String what, JSONArray events) {
        // A one-element array lets the callback set the result while the variable stays final.
        final boolean[] ok = {false};
        try {
            String payload = events.toString();
            String data;
            if (core.isEncryptionEnabled()) {
                // For the payload [{}] this gives encrypt=1&data=W3t9XQ%3D%3D; without encryption
                // it would be data=%5B%7B%7D%5D.
                data = "encrypt=1&data=" + URLEncoder.encode(Base64.encodeToString(payload.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
            } else {
                data = "data=" + URLEncoder.encode(payload, "UTF-8");
            }
            HttpPoster.post(core.getContext(), core.getUrl(what), data, new HttpPoster.ResponseCallback() {
                @Override
                public void onSuccess(int responseCode, JSONObject responseData) {
                    ok[0] = true;
                }

                @Override
                public void onFailure(Throwable e, String msg) {
                    Log2.info(TAG, "upload failed: " + msg);
                }
            }, RETRIES);
        } catch (Exception e) {
            Log2.error(TAG, "upload failed: " + e.getMessage());
        }
        return ok[0];
    }
}

/*
 * Queues each insert, update or delete as a Message to one worker thread that every instance
 * shares, and runs it there against the ContentResolver. It then posts the same OperationArgs back
 * to the main looper, where dispatchResult picks the subclass hook. The caller's token travels as
 * Message.what and the event kind as arg1 in both directions, so each callback can be matched to
 * its request. Operations run one at a time in the order they were sent, because the worker is a
 * single HandlerThread.
 */
package util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import app.device.Logger;

/**
 * Runs inserts, updates and deletes on a ContentResolver on one worker thread (like
 * AsyncQueryHandler) and reports each result on the main thread: onUriInserted for an insert,
 * onOperationCompleted with the row count for a delete (an update reports nothing: the download
 * record is updated on every progress step and its subclass discards the download on completion),
 * onOperationFailed (result -1) when the provider throws.
 */
public class ContentOperationHandler {

    private static final String TAG = "ContentOperationHandler";

    private static final int EVENT_INSERT = 1;
    private static final int EVENT_UPDATE = 2;
    private static final int EVENT_DELETE = 3;

    /**
     * The worker looper is static, so all instances share one worker thread; it is created once
     * under the class lock and never quit.
     */
    private static Looper workerLooper;

    /**
     * The resolver is held weakly; if it has been collected, the operation takes the failure path
     * instead of running.
     */
    private final WeakReference<ContentResolver> resolver;
    private final Handler workerHandler;
    private final Handler replyHandler;

    /**
     * One of these is created per request and carries the inputs to the worker and the outcome
     * back. It is written on the worker and read on the main thread only after the reply has been
     * sent.
     */
    private static final class OperationArgs {
        Uri uri;
        ContentValues values;
        String selection;
        String[] selectionArgs;
        Object cookie;
        Object result;
        boolean failed;
    }

    public ContentOperationHandler(ContentResolver contentResolver) {
        resolver = new WeakReference<>(contentResolver);
        // The class lock ensures that two handlers built at once on different threads start only
        // one HandlerThread.
        synchronized (ContentOperationHandler.class) {
            if (workerLooper == null) {
                HandlerThread thread = new HandlerThread("ContentOperationWorker");
                thread.start();
                // getLooper() waits until the started thread has prepared its looper, so
                // workerLooper is non-null after this.
                workerLooper = thread.getLooper();
            }
        }
        // The worker handler is built through the overridable createHandler, so a subclass can
        // supply its own.
        workerHandler = createHandler(workerLooper);
        replyHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dispatchResult(msg);
            }
        };
    }

    /** The handler of the worker thread that runs the operations. */
    protected Handler createHandler(Looper looper) {
        return new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                runOperation(msg);
            }
        };
    }

    public void startInsert(int token, Object cookie, Uri uri, ContentValues initialValues) {
        OperationArgs args = new OperationArgs();
        args.uri = uri;
        args.values = initialValues;
        args.cookie = cookie;
        send(token, EVENT_INSERT, args);
    }

    public void startUpdate(int token, Object cookie, Uri uri, ContentValues values,
            String selection, String[] selectionArgs) {
        OperationArgs args = new OperationArgs();
        args.uri = uri;
        args.values = values;
        args.selection = selection;
        args.selectionArgs = selectionArgs;
        args.cookie = cookie;
        send(token, EVENT_UPDATE, args);
    }

    public void startDelete(int token, Object cookie, Uri uri, String selection,
            String[] selectionArgs) {
        OperationArgs args = new OperationArgs();
        args.uri = uri;
        args.selection = selection;
        args.selectionArgs = selectionArgs;
        args.cookie = cookie;
        send(token, EVENT_DELETE, args);
    }

    private void send(int token, int event, OperationArgs args) {
        Message msg = workerHandler.obtainMessage(token);
        msg.arg1 = event;
        msg.obj = args;
        workerHandler.sendMessage(msg);
    }

    private void runOperation(Message msg) {
        if (!(msg.obj instanceof OperationArgs)) {
            return;
        }
        OperationArgs args = (OperationArgs) msg.obj;
        ContentResolver cr = resolver.get();
        try {
            // Throwing here sends a collected resolver down the same catch path as a provider
            // exception.
            if (cr == null) {
                throw new IllegalStateException("content resolver is gone");
            }
            switch (msg.arg1) {
                case EVENT_INSERT:
                    args.result = cr.insert(args.uri, args.values);
                    break;
                case EVENT_UPDATE:
                    args.result = cr.update(args.uri, args.values, args.selection,
                            args.selectionArgs);
                    break;
                case EVENT_DELETE:
                    args.result = cr.delete(args.uri, args.selection, args.selectionArgs);
                    break;
                default:
                    // An unknown event returns without posting a reply, so no callback fires for
                    // it.
                    return;
            }
        } catch (Exception e) {
            // Any exception is only logged and flagged; the reply below is still posted.
            Logger.e(TAG, "operation %d on %s failed: %s", msg.arg1, args.uri, e);
            args.failed = true;
        }
        // A reply is posted for success and failure alike, reusing the token as what.
        Message reply = replyHandler.obtainMessage(msg.what);
        reply.arg1 = msg.arg1;
        reply.obj = args;
        replyHandler.sendMessage(reply);
    }

    private void dispatchResult(Message msg) {
        OperationArgs args = (OperationArgs) msg.obj;
        int token = msg.what;
        // A failure is reported before the event type is looked at, always with result -1.
        if (args.failed) {
            onOperationFailed(token, args.cookie, -1);
            return;
        }
        // An update matches neither branch, so a successful update produces no callback.
        if (msg.arg1 == EVENT_INSERT) {
            onUriInserted(token, args.cookie, (Uri) args.result);
        } else if (msg.arg1 == EVENT_DELETE) {
            onOperationCompleted(token, args.cookie, (Integer) args.result);
        }
    }

    /** A delete finished; result is the number of rows deleted. */
    protected void onOperationCompleted(int token, Object cookie, int result) {
    }

    /** An insert finished; uri is the new row (null if the provider refused it). */
    protected void onUriInserted(int token, Object cookie, Uri uri) {
    }

    /**
     * Runs on the main thread for any failed operation, updates included, with result -1.
     */
    protected void onOperationFailed(int token, Object cookie, int result) {
    }
}

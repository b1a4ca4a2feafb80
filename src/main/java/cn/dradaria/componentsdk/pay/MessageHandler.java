/*
 * Turns the messages CNetHttpTransfer sends from its worker threads into listener calls on the
 * main thread. arg1 of each message is the request id and arg2 is the event's value: the connect
 * result, HTTP status, error code or completion code. obj may carry the exception. There is one
 * listener per event kind, a later setter call replaces the earlier listener, and an event whose
 * listener is unset is dropped.
 */
package cn.dradaria.componentsdk.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Carries the events of a pay request ({@link CNetHttpTransfer}) to the main thread and on to the
 * listeners that were set: connection built (0) or failed, HTTP status, error, completion.
 */
public class MessageHandler extends Handler {
    /**
     * These what codes must match the ones the sender uses. Any other value goes to Handler's
     * default handling.
     */
    static final int MSG_CONNECT = 1;
    static final int MSG_HTTP_STATUS = 2;
    static final int MSG_ERROR = 3;
    static final int MSG_COMPLETE = 4;

    private OnProcessCompleteListener completeListener;
    private OnBuildConnectListener connectListener;
    private OnProcessErrorListener errorListener;
    private OnHTTPStatusListener statusListener;

    /**
     * Bound to the main looper, so the handler can be built on any thread and still deliver its
     * events on the main thread.
     */
    public MessageHandler() {
        super(Looper.getMainLooper());
    }

    public void setOnProcessCompleteListener(OnProcessCompleteListener listener) {
        completeListener = listener;
    }

    public void setOnBuildConnectListener(OnBuildConnectListener listener) {
        connectListener = listener;
    }

    public void setOnProcessErrorListener(OnProcessErrorListener listener) {
        errorListener = listener;
    }

    public void setOnHTTPStatusListener(OnHTTPStatusListener listener) {
        statusListener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // The request id lets a listener shared by several requests tell their events apart.
        int requestId = msg.arg1;
        switch (msg.what) {
            case MSG_CONNECT:
                if (connectListener != null) {
                    connectListener.onBuildConnect(requestId, msg.arg2);
                }
                break;
            case MSG_HTTP_STATUS:
                if (statusListener != null) {
                    statusListener.onHTTPStatus(requestId, msg.arg2);
                }
                break;
            case MSG_ERROR:
                if (errorListener != null) {
                    // Only an Exception in obj is passed on. Any other object, or none, gives
                    // null.
                    errorListener.onProcessError(requestId, msg.arg2,
                            msg.obj instanceof Exception ? (Exception) msg.obj : null);
                }
                break;
            case MSG_COMPLETE:
                if (completeListener != null) {
                    completeListener.onProcessComplete(requestId, msg.arg2);
                }
                break;
            default:
                super.handleMessage(msg);
        }
    }

    public interface OnProcessCompleteListener {
        void onProcessComplete(int requestID, int returnResult);
    }

    public interface OnBuildConnectListener {
        /** connectResult 0: connected; any other value: the connection failed. */
        void onBuildConnect(int requestID, int connectResult);
    }

    public interface OnProcessErrorListener {
        void onProcessError(int requestId, int rspCode, Exception e);
    }

    public interface OnHTTPStatusListener {
        void onHTTPStatus(int request, int status);
    }
}

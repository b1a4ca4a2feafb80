/*
 * Provides one lazily created ContentOperationHandler for the application's ContentResolver and
 * keeps the Handler the base class builds for its looper. Callers can then post work to that
 * Handler through getHandler.
 */
package app.download;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.Looper;

import cn.dradaria.lorlavio.AppContext;

import util.ContentOperationHandler;

public class AsyncMessageHandler extends ContentOperationHandler {
    private static AsyncMessageHandler instance;
    private Handler handler;

    private AsyncMessageHandler(ContentResolver contentResolver) {
        super(contentResolver);
    }

    public static AsyncMessageHandler getInstance() {
        // Creation locks on AsyncDownloadHandler.class, the same monitor that class's getInstance
        // uses, so both singletons are built under one lock.
        synchronized (AsyncDownloadHandler.class) {
            if (instance == null) {
                instance = new AsyncMessageHandler(AppContext.getInstance().getContentResolver());
            }
        }
        return instance;
    }

    @Override
    protected Handler createHandler(Looper looper) {
        handler = super.createHandler(looper);
        return handler;
    }

    /**
     * Returns null until the base class has called createHandler.
     */
    public Handler getHandler() {
        return handler;
    }
}

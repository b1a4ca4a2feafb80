/*
 * Lazily creates one shared ContentOperationHandler bound to the application's ContentResolver and
 * hooks into its callbacks. When an insert returns a URI, the numeric last path segment is stored
 * as the record id on an InstallationPackage cookie. When any operation completes, such a cookie
 * is discarded. Failures are only passed on to the base class.
 */
package app.download;

import android.content.ContentResolver;
import android.net.Uri;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.model.InstallationPackage;

import util.ContentOperationHandler;
import app.device.Logger;

/* 操作数据库的异步处理，利用独立线程处理增删查改*/
public class AsyncDownloadHandler extends ContentOperationHandler {

    private static AsyncDownloadHandler instance;

    private AsyncDownloadHandler(ContentResolver contentResolver) {
        super(contentResolver);
    }

    /**
     * Creation happens under the class lock, so concurrent first calls build a single instance
     * that every later call returns.
     */
    public static AsyncDownloadHandler getInstance() {
        synchronized (AsyncDownloadHandler.class) {
            if (instance == null) {
                Logger.debug(" AsyncDownloadHandler synchronized  null ");
                instance = new AsyncDownloadHandler(AppContext.getInstance().getContentResolver());
            }
        }
        return instance;
    }

    @Override
    protected void onOperationCompleted(int token, Object cookie, int result) {
        super.onOperationCompleted(token, cookie, result);
        // Any completed operation discards a InstallationPackage cookie.
        if (cookie != null && cookie instanceof InstallationPackage) {
            ((InstallationPackage)cookie).discard();
        }
    }

    @Override
    protected void onUriInserted(int token, Object cookie, Uri uri) {
        super.onUriInserted(token, cookie, uri);
        if (uri != null) {
            // A URI ending in /42 gives record id 42; a missing or non-numeric last segment makes
            // Long.parseLong throw NumberFormatException.
            long id = Long.parseLong(uri.getLastPathSegment());
            if (cookie != null && cookie instanceof InstallationPackage) {
                ((InstallationPackage)cookie).setRecordId(id);
            }
        }
    }

    @Override
    protected void onOperationFailed(int token, Object cookie, int result) {
        super.onOperationFailed(token, cookie, result);
    }
}

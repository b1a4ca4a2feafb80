/*
 * Mirrors one InstallationPackage as a row in the launcher's extension content provider, always
 * with type "2" and matched by app_id and package name. addShortcut inserts the row on the
 * AsyncMessageHandler's handler thread when it is missing and the app is not installed.
 * updateStatusIfNeeded refreshes progress and status, removeIfNotLauncher marks and deletes the
 * row, and deleteByAppId deletes by id alone. After an insert or update the icon is fetched when
 * the row lacks one, and its PNG bytes are written back through an async update. Each public
 * method returns at once when launcher support is off.
 */
package app.config2;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import app.download.AsyncMessageHandler;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.launcher.LauncherExtendSupport;
import task.ThreadPool;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.NeoImageLoader;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.model.DownloadStatus;
import cn.dradaria.lorlavio.model.InstallStatus;
import cn.dradaria.lorlavio.model.InstallationPackage;

import java.io.ByteArrayOutputStream;

public class LauncherShortcutManager {

    private final InstallationPackage app;
    /**
     * Async helper for updates and deletes; its handler thread also runs the tasks posted by
     * addShortcut and removeIfNotLauncher.
     */
    private final AsyncMessageHandler db;

    /**
     * A ThreadLocal, so hasIcon only sees a load started from the same thread.
     */
    private ThreadLocal<String> iconUrl = new ThreadLocal<>();

    public LauncherShortcutManager(InstallationPackage app) {
        this.app = app;
        this.db = AsyncMessageHandler.getInstance();
    }

    private ContentValues buildInsertValues() {
        ContentValues values = new ContentValues();
        values.put("app_id", app.getRequestId());
        values.put("pkgname", app.getPackageName());
        values.put("process", app.getProgress());
        values.put("title", app.getAppName());

        // Finished and installing states are kept; the rest collapse to paused or downloading.
        DownloadStatus downStatus = app.getStatus();
        // For example, STATUS_APPOINT is stored under STATUS_PAUSE's name, and any status other
        // than the four named here under STATUS_DOWNLOADING's.
        if (downStatus != DownloadStatus.STATUS_SUCCESS
                && downStatus != DownloadStatus.STATUS_IN_INSTALLTION) {
            if (downStatus == DownloadStatus.STATUS_APPOINT
                    || downStatus == DownloadStatus.STATUS_PAUSE) {
                downStatus = DownloadStatus.STATUS_PAUSE;
            } else {
                downStatus = DownloadStatus.STATUS_DOWNLOADING;
            }
        }

        values.put("status", downStatus.name());
        values.put("type", "2");
        return values;
    }

    /**
     * Same status mapping as buildInsertValues, but writes only progress, status and type, since
     * app_id and package name identify the row in the update's selection.
     */
    private ContentValues buildUpdateValues() {
        ContentValues value = new ContentValues();
        value.put("process", app.getProgress());

        DownloadStatus downStatus = app.getStatus();
        if (downStatus != DownloadStatus.STATUS_SUCCESS
                && downStatus != DownloadStatus.STATUS_IN_INSTALLTION) {
            if (downStatus == DownloadStatus.STATUS_APPOINT
                    || downStatus == DownloadStatus.STATUS_PAUSE) {
                downStatus = DownloadStatus.STATUS_PAUSE;
            } else {
                downStatus = DownloadStatus.STATUS_DOWNLOADING;
            }
        }

        value.put("status", downStatus.name());
        value.put("type", "2");
        return value;
    }

    /**
     * Runs on ThreadPool rather than the handler thread and matches only app_id and type, so rows
     * for that id are removed whatever their package name.
     */
    public static void deleteByAppId(final long appId) {
        if (!LauncherExtendSupport.isLauncherSupported()) { return; }

        ThreadPool.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                AsyncMessageHandler.getInstance().startDelete(0, appId,
                        LauncherExtendSupport.EXTEND_URI,
                        "app_id =? and type =?",
                        new String[] { String.valueOf(appId),"2" });
            }
        });
    }

    /**
     * Reads the icon column of the first matching row. Any exception during the query or read is
     * logged and leaves the database result false; the cursor is closed either way.
     */
    private boolean hasIcon(InstallationPackage appInfo) {
        boolean hasIcon = false;

        Cursor cur = null;

        try {
            cur = AppContext.getInstance().getContentResolver().query(
                    LauncherExtendSupport.EXTEND_URI,
                    new String[]{"icon"},
                    "app_id =? and pkgname =? and type =?",
                    new String[]{
                            String.valueOf(appInfo.getRequestId()),
                            appInfo.getPackageName(),
                            "2"
                    },
                    null);

            if (cur != null) {
                cur.moveToFirst();
                hasIcon = cur.getBlob(0) != null;
            }
        } catch (Exception e) {
            AppLogger.debug(e.getLocalizedMessage());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        // An icon being loaded for the same URL counts as present.
        return hasIcon || TextUtils.equals(iconUrl.get(), appInfo.getImgUrl());
    }

    /**
     * True when at least one row matches id, package and type "2"; a null cursor or a failed query
     * gives false, so addShortcut then goes on to insert.
     */
    private boolean exists(InstallationPackage appInfo) {
        boolean result = false;

        Cursor cur = null;

        try {
            cur = AppContext.getInstance().getContentResolver()
                    .query(LauncherExtendSupport.EXTEND_URI,
                            new String[] {"app_id"},
                            "app_id =? and pkgname =? and type =?",
                            new String[] { String.valueOf(appInfo.getRequestId()),
                                    appInfo.getPackageName(),
                                    "2"
                            }, null);

            if (cur != null && cur.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            AppLogger.debug(e.getLocalizedMessage());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return result;
    }

    /**
     * Row inserts and updates are made only for packages in STATUS_NO_INSTALLED.
     */
    private boolean isNotInstalled() {
        return app.getAppStatus() == InstallStatus.STATUS_NO_INSTALLED;
    }

    private void loadIcon() {

        // Set before the load starts so hasIcon treats this URL as present while it loads. Each
        // load callback clears it on the thread that set it.
        iconUrl.set(app.getImgUrl());
        // Captured on the calling thread; the callbacks may run on another thread and need it to
        // clear this thread's ThreadLocal slot.
        final Looper owner = Looper.myLooper();

        NeoImageLoader.getInstance().stopLoading();
        NeoImageLoader.getInstance().preloadImage(app.getImgUrl(),
                CommonUtils.createImageOptions(0), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        clearIconUrl(owner);
                    }

                    @Override
                    public void onLoadingComplete(final String imageUri, final View view, final Bitmap image) {
                        // A null or recycled bitmap writes nothing, leaving the row without an
                        // icon, so the next hasIcon check starts another load.
                        clearIconUrl(owner);
                        if (image != null && !image.isRecycled()) {
                            try {
                                ContentValues value = new ContentValues();
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                // Encoded as PNG at quality 100 in memory; the bytes go to the
                                // icon column of the matching row through an async update keyed by
                                // the request id.
                                image.compress(Bitmap.CompressFormat.PNG, 100, out);
                                value.put("icon", out.toByteArray());
                                db.startUpdate(app.getRequestId(), app,
                                        LauncherExtendSupport.EXTEND_URI,
                                        value,
                                        "app_id =? and pkgname =? and type =?",
                                        new String[]{
                                                String.valueOf(app.getRequestId()),
                                                app.getPackageName(),
                                                "2"
                                        });
                                // Recycled once the PNG bytes are taken; the bitmap is not used
                                // after this.
                                image.recycle();
                            } catch (Exception e) {
                                AppLogger.debug(e.getLocalizedMessage());
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                        clearIconUrl(owner);
                    }
                });
    }

    /**
     * Removes the value on the owning thread: directly when already on its looper or when the
     * owner had no looper, otherwise by posting to the owner's looper.
     */
    private void clearIconUrl(final Looper owner) {
        if (owner == null || owner == Looper.myLooper()) {
            iconUrl.remove();
        } else {
            new Handler(owner).post(new Runnable() {
                @Override
                public void run() {
                    iconUrl.remove();
                }
            });
        }
    }

    /**
     * Posts to the handler thread. When the package has no launch intent, or its intent lacks
     * CATEGORY_LAUNCHER, the row's status is first set synchronously to STATUS_DISCARD. In both
     * cases the row is then deleted through an async delete.
     */
    public void removeIfNotLauncher() {
        if (!LauncherExtendSupport.isLauncherSupported()) { return; }

        db.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Checked again when the task runs, so a change in support between posting and
                // running is honored.
                if (!LauncherExtendSupport.isLauncherSupported()) { return; }
                Intent intent = null;
                try {
                    intent = AppContext.getInstance().
                        getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (intent == null
                            || !intent.getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
                        AppLogger.infoFormatted("launcher update success %s", app.getAppName());
                        ContentValues value = new ContentValues();
                        value.put("status",
                                DownloadStatus.STATUS_DISCARD.name());
                        AppContext.getInstance().getContentResolver()
                                .update(LauncherExtendSupport.EXTEND_URI, value,
                                        "app_id =? and pkgname =? and type =?",
                                        new String[]{
                                                String.valueOf(app.getRequestId()),
                                                app.getPackageName(),
                                                "2"
                                        });
                    }
                    AppLogger.infoFormatted("launcher delete %s", app.getAppName());
                    db.startDelete(app.getRequestId(), app,
                            LauncherExtendSupport.EXTEND_URI,
                            "app_id =? and pkgname =? and type =?",
                            new String[]{
                                    String.valueOf(app.getRequestId()),
                                    app.getPackageName(),
                                    "2"
                            });
                }catch (Exception e) {
                    AppLogger.debug(e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * iconBytes may be null; the row is then inserted without an icon, and the hasIcon check below
     * starts a download.
     */
    public void addShortcut(final byte[] iconBytes) {
        if (!LauncherExtendSupport.isLauncherSupported()) { return; }
        db.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!LauncherExtendSupport.isLauncherSupported()) { return;}
                // An existing row is left untouched, including its icon, and no icon load starts.
                if (exists(app)) {
                    return;
                }
                // Only packages that are not installed get a row.
                if (!isNotInstalled()) {
                    return;
                }
                try {
                    AppLogger.infoFormatted("launcher insert %s", app.getAppName());
                    ContentValues value = buildInsertValues();
                    if (iconBytes != null) {
                        value.put("icon", iconBytes);
                    }
                    AppContext.getInstance().getContentResolver().insert(LauncherExtendSupport.EXTEND_URI, value);
                } catch (Exception e) {
                    AppLogger.debug(e.getLocalizedMessage());
                }

                // Runs even when the insert threw; loadIcon's later update then matches no row.
                if (!hasIcon(app)) {
                    loadIcon();
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike addShortcut: the update is async but the hasIcon query
     * is not. Does nothing for installed packages or without launcher support.
     */
    public void updateStatusIfNeeded() {
        if (LauncherExtendSupport.isLauncherSupported() && isNotInstalled()) {
            try {
                // Changes only an existing row; if addShortcut has not inserted one, the update
                // matches nothing.
                db.startUpdate(app.getRequestId(), app,
                        LauncherExtendSupport.EXTEND_URI,
                        buildUpdateValues(),
                        "app_id =? and pkgname =? and type =?",
                        new String[] { String.valueOf(app.getRequestId()),
                                app.getPackageName(),
                                "2" });
            } catch (Exception e) {
                AppLogger.debug(e.getLocalizedMessage());
            }

            if (!hasIcon(app)) {
                loadIcon();
            }
        }
    }

}

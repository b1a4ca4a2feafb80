/*
 * Drives one app package's download from start to install. start2 picks the first missing step:
 * fetch app info (updateAppInfo2), fetch a download URL (getDownloadUrl2), read an update's URL
 * from the updatesofts provider (updateFileUrl), or go straight on. On success each ends in
 * insertInstallPackage, which loads the icon, inserts the download row and starts the task through
 * startController2. The download library reports back through mDownloadListener, which updates
 * progress, speed and status, saves them and retries other addresses via tryNextUrl. applyStatus
 * tells listeners and the event bus of a status change and can persist it. fromCursor and
 * buildContentValues map the same download-table columns.
 */
package cn.dradaria.lorlavio.model;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.DownloadScheduler;
import cn.dradaria.lorlavio.data.DownloadUrl;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.db.DownloadTaskProvider;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.utils.AppUtils;
import cn.dradaria.lorlavio.utils.VersionUtil;
import cn.dradaria.lorlavio.utils.InstallResult;
import cn.dradaria.lorlavio.utils.InstallUtil;
import cn.dradaria.lorlavio.utils.DownloadReporter;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.zte.quickgame.R;

import app.ads.AdManagerProxy;
import app.config2.InstanceProvider;
import app.config2.LauncherShortcutManager;
import app.config2.SearchPage;
import app.config2.TaskListener;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import download.DownloadError;
import download.DownloadListener2;
import download.DownloadManager;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.DevicesUtil;
import app.util2.LuckReporter;
import app.util2.NeoImageLoader;
import app.util2.StorageUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import app.launcher.LauncherExtendSupport;
import app.notification.InstallNotificationManager;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import monitor.ErrorReporter;
import app.request.ApiClient;
import app.request.VolleyApi;
import app.request.ResponseCallback;
import app.download.AsyncDownloadHandler;
import app.tracking.TencentAppReporter;
import task.BackgroundTask;
import task.ThreadPool;

import com.bonree.sdk.agent.engine.external.BitmapFactoryInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Core class for download mechanism.
 *
 */
public class InstallationPackage {

    /**
     * Whole apk or patch. It decides whether updateFilePath points at the .apk or the .patch file
     * and is stored by name in package_type. It also picks which size isApkComplete checks
     * against.
     */
    private PatchType mPackageType = PatchType.WHOLE_PACKAGE;

    private String mPackageName;

    private String mAppName;

    private int mAppId;

    private int mVersionCode;

    private String mDownloadProperty;

    private String mVersionName;

    /**
     * Changes meant for the UI go through applyStatus; start2, setStatus, reset and setRedownload
     * assign this directly and tell no listener.
     */
    private DownloadStatus mStatus = DownloadStatus.STATUS_IDL;

    private long mSpeed;

    private String mExtra;

    /**
     * The address the download task is created for. isUrlEmpty treats empty and the literal text
     * "null" alike, and an empty value sends start2 off to look one up.
     */
    private String mFileUrl = "";

    /**
     * Full-apk address. ensureUrlStart2 falls back to it when mFileUrl is empty, and updateFileUrl
     * fills it from apk_url even when a patch is chosen.
     */
    private String mFileOriginalUrl = "";

    private String mFileRelativeUrl = "";

    /**
     * The address the download finally came from after redirects, recorded by onSuccess.
     */
    private String mRedirectUrl;

    /**
     * Target file. Together with the URL it is the key findTask uses, so updateFilePath must set
     * it before getControllerForUrl runs.
     */
    private String mFilePath = "";

    private String mSaveDir;

    /**
     * Bytes received so far. It is zeroed on success, reset and redownload; a nonzero value with
     * STATUS_IDL still counts as downloading.
     */
    private long mCurrentSize;

    /**
     * Size of the file being fetched, so for a patch this is the patch size. The progress callback
     * overwrites it with whatever total the server reports.
     */
    private long mTotalSize;

    /**
     * Size of the full apk; isApkComplete compares against it when the package is a patch.
     */
    private long mTotalFullSize;

    private String mMd5;

    private String mCheckSum;

    private String mImgUrl;

    private String mSignature;

    /**
     * -1 means no record id was set, and startController2 then reports the start as a new download
     * rather than a continuation.
     */
    private long mRecordId = -1L;

    /**
     * Percent from 0 to 100, computed in onProgress and saved as progress.
     */
    private int mProgressValue;

    private String mExternal;

    private boolean mAutoUpdate;

    /**
     * When set and no file URL is known, isNeedGetDownloadUrl sends start2 to getDownloadUrl2. It
     * is saved as need_add_info 1 or 0.
     */
    private boolean mNeedAddInfo;

    /**
     * Set through setHasDownloaded or setRedownload. It makes the next startController2 report a
     * fresh download, and that method then clears it.
     */
    private boolean mHasDownloaded;

    private boolean mDownloadError;

    private long mUpdateTime;

    /**
     * 1 by default. getDownloadUrl2 sets 0 when the package provider has a row for the package.
     * startController2 sets 0 for a needed update and 1 otherwise. The value is stored as
     * is_update and passed to every report, and a success with 1 also reports an ad download
     * complete.
     */
    private int mUpdateFlag = 1;

    private String mSource;

    private int mCheckCode;

    private String mExpansionInfo;

    /**
     * 0 means unset, and getRequestId then falls back to the app id. With the package name it is
     * the key of every download-table update and delete.
     */
    private int mRequestId;

    /**
     * -1 until a VersionBean sets it. isErrorRetryable is true for 1 or 2, and the value is passed
     * to the install status check.
     */
    private int mPkgFlag = -1;

    private String mRefer;

    private boolean mMustUninstall;

    private String mAdId;

    private int mNaturalAdFlag;

    /**
     * Activity details under the keys Id, WebUrl, Type, Status and IsNeedReport.
     * buildContentValues writes them to the activity_* columns and fromCursor reads them back; an
     * absent int key is written as 0.
     */
    private Bundle mActivityInfo = new Bundle();

    /**
     * Guarded by synchronizing on the set itself. Every add, remove and iteration in this class
     * holds that lock, and updateAppInfo2 holds another package's lock while adding here.
     */
    private HashSet<TaskListener> mListeners = new HashSet<>();

    /**
     * Cached install state: null until getAppStatus first computes it. Only resolveAppStatus
     * recomputes it, so it keeps its old value after an install unless refreshed.
     */
    private InstallStatus mAppStatus;

    /**
     * A start from an appointment with no bytes yet is reported by startController2 as a new
     * download; that method also clears this flag.
     */
    private boolean mStartInAppoint = false;

    /**
     * Cleared by applyStatus and setStatus whenever the status leaves the running set, and on a
     * successful download.
     */
    private boolean mPendingInstall;

    /**
     * Reset to 0 by insertInstallPackage. Each failed or cancelled icon load adds one, up to
     * MAX_ICON_RETRY_COUNT.
     */
    private int mIconRetryCount = 0;

    /**
     * True once a row exists, either after insertRecordWithIcon hands over the insert or after
     * fromCursor. updateDownloadRecord writes the full row only while this is true.
     */
    private boolean mInDatabase = false;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ThreadLocal<String> mIconLoadingUrl = new ThreadLocal<>();

    private ImageLoadListener mImageLoadListener = new ImageLoadListener();

    /**
     * Set by pause and cancel so that a download-URL response arriving afterwards is not inserted.
     * updateAppInfo2 and getDownloadUrl2 clear it when they begin.
     */
    private boolean mCancelled;

    private final int MAX_ICON_RETRY_COUNT = 5;

    /**
     * One listener object per package, passed to createTask. Every download task for this package,
     * including retries on other hosts, reports into these callbacks and this package's fields.
     */
    private DownloadListener2 mDownloadListener = new DownloadListener2() {

        // Time of the last speed sample; 0 until the first progress call with a known total.
        private long lastRefreshTime = 0;
        // Byte count at the last speed sample, the base for the next increment.
        private long oldDownloadedBytes = 0;


        @Override
        public void onProgress(long totalBytes, long downloadedBytes) {
            if (totalBytes > 0) {
                // The first callback seeds the sample, so its interval is 0, which is treated
                // below as one second.
                if (lastRefreshTime == 0) {
                    lastRefreshTime = System.currentTimeMillis();
                    oldDownloadedBytes = downloadedBytes;
                }

                long currentTime = System.currentTimeMillis();
                long currentInterval = currentTime - lastRefreshTime;
                // The total reported by the server wins over the VersionBean size, and
                // getControllerForUrl passes it to any later task.
                if (mTotalSize != totalBytes) {
                    mTotalSize = totalBytes;
                }
                // Refresh the speed at most once a second, averaging with the previous value.
                if (mSpeed == 0 || currentInterval >= 1000) {
                    // Guards the division below: on the very first sample the interval is 0.
                    if (currentInterval <= 0) {
                        currentInterval = 1000;
                    }
                    // A count that went backwards counts as no progress rather than a negative
                    // speed.
                    long increment = downloadedBytes - oldDownloadedBytes;
                    increment = increment <= 0 ? 0 : increment;
                    oldDownloadedBytes = downloadedBytes;
                    // Bytes per second, dividing by milliseconds first. For example, 1,500,000
                    // bytes in 1,200 ms gives 1,500,000 / 1,200 = 1,250, times 1000 = 1,250,000.
                    long currentSpeed = increment / currentInterval * (1000);

                    // Smooths the new sample with the last one: 1,000,000 and 1,250,000 give
                    // 1,125,000. While mSpeed is 0, every callback takes a fresh sample.
                    mSpeed = mSpeed == 0 ? currentSpeed : (mSpeed + currentSpeed) / 2;
                    lastRefreshTime = currentTime;
                }

                // Percent of the total: 30,000,000 of 120,000,000 bytes gives 25. The product is
                // taken in long, so large files do not overflow before the division.
                mProgressValue = (int) (downloadedBytes * 100 / totalBytes);
                mCurrentSize = downloadedBytes;
                // Progress is written to the download table and sent to listeners on every
                // callback; only the speed figure is limited to once a second.
                updateRecordProgress(InstallationPackage.this);
                notifyProgress(mProgressValue, mSpeed);
                AppLogger.debugFormatted("InstallationPackage",
                        "%s progress changed and progress is %s", mAppName, mProgressValue);
            }
            // Any progress means the current address works, so the next failure starts tryNextUrl
            // over from the first host.
            mRetryCount = 0;
        }

        @Override
        public void onStatusChanged(int statusCode) {
            // The status is set directly here, not through applyStatus, so each branch below
            // decides how the change is told.
            mStatus = statusFromCode(statusCode);
            AppLogger.infoFormatted("mPackageName:%s,"
                            + " onStateChange %s download status changed to %s ",
                    mPackageName, mAppName, mStatus);
            // Order matters here. The pending-install flag is cleared and the row saved (with
            // progress zeroed by updateDownloadRecord) before the scheduler and the notifier see
            // the finished package.
            if (mStatus == DownloadStatus.STATUS_SUCCESS) {
                setPendingInstall(false);
                updateDownloadRecord(InstallationPackage.this);
                DownloadScheduler.getInstance().onDownloadEvent(InstallationPackage.this);
                // Starts nothing. It forces DownloadNotifier to tell the SUCCESS state, posted to
                // the main thread, even when it matches what was last told.
                startDownload(true);
                LuckReporter.reportLuckOrActivity(mExpansionInfo, 2,
                        mPackageName, mActivityInfo);
                // Success reports run on the thread pool so the callback returns at once. They
                // read this package's fields at the time they run.
                ThreadPool.getExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> extService = new ConcurrentHashMap<>();
                        extService.put("source", getSource());
                        DownloadReporter.reportDownloadSuccess(mExtra, mAppId, mUpdateFlag,
                                mTotalSize, getDownloadProperty(), extService);
                        TencentAppReporter.reportDownload(mPackageName, getExternal());
                        CommonUtils.scanMediaFile(mFilePath);
                        ErrorReporter.report(mRefer, 3000, mPackageName);
                        if (mUpdateFlag == 1) {
                            AdManagerProxy.onCommonAdDownloadComplete(mSource, mAdId,
                                    mPackageName);
                        }
                    }
                });
            } else {
                // Any other state is told and saved through applyStatus.
                setStatusNotified(mStatus);
            }
        }

        @Override
        public void onSuccess(String originalUrl) {
            // Only logs and records the final address; status changes arrive through
            // onStatusChanged.
            mRedirectUrl = originalUrl;
            AppLogger.infoFormatted("InstallationPackage",
                    "mPackageName:%s,all redirect url is %s", mPackageName, mRedirectUrl);
        }

        @Override
        public void onError(DownloadError error, String message) {
            AppLogger.infoFormatted("InstallationPackage",
                    "mPackageName:%s,downloadError code is %s and message is %s ", mPackageName,
                    error, message);
            // Every error first drops the package to the queued state and saves it. With
            // mDownloadError set or bytes already received, that is what isInterrupted reports.
            setStatusNotified(DownloadStatus.STATUS_APPOINT);
            // Retryable cases call tryNextUrl and return early when another address was started,
            // skipping the failure reports and the scheduler. Storage errors are never retried.
            switch (error) {
                case NO_CONNECT:
                    if (tryNextUrl()) {
                        return;
                    }
                    ToastUtils.showRes(R.string.no_net_download, Toast.LENGTH_LONG);
                    break;
                case NET_ERROR:
                    if (tryNextUrl()) {
                        return;
                    }
                    break;
                case SD_CARD_FULL:
                    ToastUtils.showRes(R.string.download_no_space, Toast.LENGTH_LONG);
                    ErrorReporter.report(mRefer, 3001, mPackageName);
                    break;
                case NO_SD_CARD:
                    ToastUtils.showRes(R.string.download_no_sdcard, Toast.LENGTH_LONG);
                    ErrorReporter.report(mRefer, 3001, mPackageName);
                    break;
                case ERROR_DOWNLOAD:
                    if (tryNextUrl()) {
                        return;
                    }
                    ToastUtils.showRes(R.string.no_net_download, Toast.LENGTH_LONG);
                    break;

                case FILE_RANGE_WRONG:
                    if (tryNextUrl()) {
                        return;
                    }
                    break;
                case FILE_NOT_FOUND:
                    if (tryNextUrl()) {
                        return;
                    }
                    ErrorReporter.report(mRefer, 3001, mPackageName);
                    break;
                case ERROR_WHEN_DOWNLOADING:
                    if (tryNextUrl()) {
                        return;
                    }
                    // Only this case marks the package as failed for isInterrupted; the flag stays
                    // until setDownloadError clears it.
                    mDownloadError = true;
                    break;
                default:
                    AppLogger.errorFormatted("InstallationPackage",
                            "Unexpected error code " + error);
                    break;
            }
            // The download is given up: the host index starts over for the next attempt, and the
            // scheduler is told after a delay.
            mRetryCount = 0;
            DownloadScheduler.getInstance().onDownloadEventDelayed(InstallationPackage.this);

            // The failure report carries the source and the address that last failed.
            final Map<String, String> extService = new HashMap<>();
            extService.put("source", getSource());
            extService.put("URL", getFileUrl());
            DownloadReporter.reportDownloadFailed(mExtra, mAppId, mUpdateFlag,
                    message, extService);
            DownloadReporter.reportDownloadPause(mAppId, mUpdateFlag);
            DataAccessManager.reportDownloadPause(getDownloadProperty(), mUpdateFlag, false);
        }

    };

    /**
     * Encodes the icon as PNG and saves the record with those bytes. PNG ignores the quality
     * value. The bitmap may be shared with the image cache, so it is not recycled here.
     */
    private void saveIcon(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] recordImg = null;
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            recordImg = baos.toByteArray();
            AppLogger.infoFormatted("InstallationPackage", "load app icon, insert download record"
                    + " to db " + mAppName);
            // saveRecordAndStart posts the insert and the start to the main thread, so this may
            // run on the loader's or a background thread.
            saveRecordAndStart(recordImg);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs inserts, updates and deletes of download rows, each tagged with the request id and this
     * package.
     */
    private AsyncDownloadHandler mDownloadDao;

    private LauncherShortcutManager mRecordManager;

    private DownloadNotifier mNotifier;

    /**
     * Index into the host list for relative retries, or 0/1 for a single full-address retry. It is
     * reset on progress and when a failure is given up.
     */
    private int mRetryCount;

    /**
     * Taken from the VersionBean; isVersionCompatible returns it.
     */
    private boolean mIsInstallable = true;

    /**
     * Set when the user started this download; queued ones (auto updates, appointments) wait for
     * Wi-Fi.
     */
    private boolean mDirect;

    public InstallationPackage() {
        // Fields are filled later by setters, fromCursor or a VersionBean; the constructor only
        // fetches the shared row handler.
        mDownloadDao = AsyncDownloadHandler.getInstance();
    }

    /**
     * Fetches the app's config by package name when neither an app id nor a file URL is known. The
     * status is CONNECT while the request runs. On success the version fields come from the bean
     * and start2 runs again with that data.
     */
    private void updateAppInfo2() {
        logStatus("updateAppInfo()");
        mCancelled = false;
        applyStatus(DownloadStatus.STATUS_CONNECT, false);
        AppStore.getInstance()
                .requestAppConfig(mPackageName, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object bean, String rawData) {
                        if (bean != null) {

                            VersionBean versionBean = ((SearchPage) bean).getInfo()
                                    .getVersionData().getBean();
                            // mTotalSize is set here, so inside updateInstallPackageInfo2 only a
                            // reset replaces it with the patch size.
                            mAppId = versionBean.getAppId();
                            mVersionName = versionBean.getVersionName();
                            mVersionCode = versionBean.getVersionCode();
                            mTotalSize = versionBean.getFileSize();

                            updateInstallPackageInfo2(versionBean);
                            // Another cached package with the same version, name and source may
                            // hold listeners. They move here so the UI follows this object, which
                            // then takes that package's place in the cache.
                            InstallationPackage r = InstallationPackageManager.getInstance()
                                    .findPackage(mVersionCode,
                                            mPackageName, getSource());

                            if (r != null && r != InstallationPackage.this) {
                                // Locks the other package's set, then this one's inside
                                // addListener; keep that order wherever both are taken.
                                synchronized (r.mListeners) {
                                    Iterator<TaskListener> iterator = r.mListeners
                                            .iterator();
                                    while (iterator.hasNext()) {
                                        addListener(iterator.next());
                                    }
                                    r.mListeners.clear();
                                }
                            }
                            InstallationPackageManager.getInstance()
                                    .replaceInCache(InstallationPackage.this);
                            start2();
                        } else {
                            // The server has no data for the package: the user is told, and the
                            // package leaves the lists and the download table.
                            ToastUtils.showText(AppContext.getAppResources().getString(R.string.no_resources,
                                            mAppName),
                                    Toast.LENGTH_LONG);
                            InstallationPackageManager.getInstance()
                                    .removeFromLists(InstallationPackage.this);
                            deleteRecord(InstallationPackage.this);
                            ErrorReporter.report(mRefer, 3001, mPackageName);
                        }

                    }

                    @Override
                    public void onFailure(AppException exception, String rawData) {
                        // A failed request leaves the package queued, and that state is saved to
                        // the table.
                        applyStatus(DownloadStatus.STATUS_APPOINT, true);
                    }
                }, "");
    }

    /**
     * True only when the first download row for this package says STATUS_SUCCESS and the app is
     * not installed. Any query error counts as false. insertInstallPackage uses this to drop that
     * stale row before a new insert.
     */
    private boolean shouldDeleteRecord() {

        Cursor c = null;
        try {
            String selectionClause = "package_name =?";
            String[] selectionArgs = {getPackageName()};
            c = AppContext.getContext().getContentResolver()
                    .query(Uri.parse("content://com.zte.quickgame/download"),
                            null, selectionClause, selectionArgs, null);
            if (c != null && c.moveToFirst()) {
                String status = c.getString(c.getColumnIndex("status"));
                AppLogger.debugFormatted("InstallationPackage",
                        "cache status - " + status + ", package - " + getPackageName());
                if (!TextUtils.isEmpty(status) && status
                        .equals(DownloadStatus.STATUS_SUCCESS.name())
                        && !AppUtils.isPackageInstalled(AppContext.getContext(), getPackageName())) {
                    AppLogger.infoFormatted("InstallationPackage", "download record can delete - " +
                            getPackageName() + " - " + getStatus());
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    /**
     * For a needed update, reads this version's row from updatesofts on a new cached thread pool.
     * package_type 1 means a patch with its own size; anything else means the full apk. If several
     * rows match, the last one wins. ensureUrlStart2 then continues on the main thread; for any
     * other install status it continues at once.
     */
    private void updateFileUrl() {
        AppLogger.infoFormatted("InstallationPackage", "updateFileUrl app status = %s ", getAppStatus());
        if (getAppStatus() == InstallStatus.STATUS_NEED_UPDATE) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    Cursor c = null;
                    try {
                        String selectionClause = "package_name =? and version_code =?";
                        String[] selectionArgs = {mPackageName, String.valueOf(mVersionCode)};
                        c = AppContext.getContext().getContentResolver()
                                .query(Uri.parse("content://com.zte.quickgame/updatesofts"),
                                        null, selectionClause, selectionArgs, null);
                        if (c != null) {
                            while (c.moveToNext()) {
                                int type = c.getInt(c.getColumnIndex("package_type"));
                                String pathDownloadUrl = c.getString(c.getColumnIndex("patch_url"));
                                String apkDownloadUrl = c.getString(c.getColumnIndex("apk_url"));

                                AppLogger.infoFormatted("InstallationPackage",
                                        "mPackageName:%s,updateFileUrl type = %s "
                                                + " pathDownloadUrl = %s apkDownloadUrl= %s",
                                        mPackageName, type, pathDownloadUrl, apkDownloadUrl);

                                // The full apk address is kept in both cases, so a patch still has
                                // a whole-file fallback.
                                mFileOriginalUrl = apkDownloadUrl;
                                mTotalFullSize = c.getLong(c.getColumnIndex("file_size"));
                                mMd5 = c.getString(c.getColumnIndex("package_md5"));
                                mCheckSum = c.getString(c.getColumnIndex("check_sum"));
                                // For a patch, both the URL and the expected size switch to the
                                // patch, while mTotalFullSize keeps the full apk size.
                                if (type == 1) {
                                    long size = c.getLong(c
                                            .getColumnIndex("file_patch_size"));
                                    mFileUrl = pathDownloadUrl;
                                    mTotalSize = size;
                                    setPackageType(PatchType.BSDIFF_PACKAGE);
                                } else {
                                    mFileUrl = apkDownloadUrl;
                                    setPackageType(PatchType.WHOLE_PACKAGE);
                                }
                            }
                        }
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    ensureUrlStart2();
                }
            }.executeOnExecutor(Executors.newCachedThreadPool());
        } else {
            ensureUrlStart2();
        }

    }

    private boolean tryNextUrl() {
        String url = null;
        if (!TextUtils.isEmpty(mFileRelativeUrl)) {
            if (mFileRelativeUrl.startsWith("http://")) {
                if (mRetryCount >= 1) {
                    return false;
                }
                AppLogger.infoFormatted("InstallationPackage",
                        "mPackageName:%s,ensureController:url is mFileRelativeUrl", mPackageName);
                url = mFileRelativeUrl;
            } else {
                // Relative urls are retried against each configured host in turn.
                List<String> hosts = InstanceProvider.getInstance().getHosts();
                if (mRetryCount >= hosts.size()) {
                    return false;
                }
                String fileRetryUrl = hosts.get(mRetryCount) + mFileRelativeUrl;
                AppLogger.infoFormatted("InstallationPackage",
                        "mPackageName:%s,ensureController:url is fileRetryUrl" + mPackageName);
                url = fileRetryUrl;
            }
            // The retry task keeps the same file path, so the new address writes into the same
            // target.
            DownloadManager.DownloadTask controller = getControllerForUrl(url);
            controller.resumeDownload();
            mRetryCount++;
            return true;
        }
        return false;
    }

    private void logStatus(String tag) {
        String log = "【%s】:mPackageName = %s,mFileUrl = %s mFileOriginalUrl = %s "
                + "mFileRelativeUrl = %s mNeedAddInfoForUrl = %s ";
        AppLogger.infoFormatted("InstallationPackage", log, tag,
                mPackageName, mFileUrl, mFileOriginalUrl, mFileRelativeUrl, mNeedAddInfo);
    }

    /**
     * Synchronized with updateRecordProgress so full and progress writes do not interleave. On
     * success, progress is zeroed before the write; otherwise the shortcut status is refreshed
     * first.
     */
    private synchronized void updateDownloadRecord(InstallationPackage
                                                           downloadInfo) {

        if (mStatus == DownloadStatus.STATUS_SUCCESS) {
            mProgressValue = 0;
            mCurrentSize = 0;
        } else {
            if (mInDatabase) {
                getRecordManager().updateStatusIfNeeded();
            }
        }
        if (mInDatabase) {
            ContentValues values = downloadInfo.buildContentValues();

            final String where = "request_id=? and package_name=?";
            mDownloadDao.startUpdate(getRequestId(), downloadInfo, Uri.parse
                            ("content://com.zte.quickgame/download"),
                    values, where, new String[]{String.valueOf(getRequestId()), mPackageName});
        }
    }

    /**
     * Asks the server for a download address on a background thread. It first reads the package
     * provider. A row there supplies the checksum and version code and sets flag 0. No row means
     * version 0, an empty checksum and flag 1. The request is tagged with toString() so pause and
     * cancel can drop it.
     */
    private void getDownloadUrl2() {
        logStatus("getDownloadUrl()");
        mCancelled = false;
        applyStatus(DownloadStatus.STATUS_CONNECT, false);
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                mUpdateFlag = 1;
                String checkSum = "";
                int versionCode = 0;
                String selectionClause = "package_name =?";
                String[] selectionArgs = {mPackageName};
                Cursor cursor = AppContext.getContext().getContentResolver()
                        .query(Uri.parse("content://com.zte.quickgame/package"), null,
                                selectionClause, selectionArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    checkSum = cursor.getString(cursor.getColumnIndexOrThrow("check_sum"));
                    versionCode = cursor.getInt(cursor.getColumnIndexOrThrow("version_code"));
                    mUpdateFlag = 0;
                }
                if (cursor != null) {
                    cursor.close();
                }
                final String finalCheckSum = checkSum;
                final int finalVersionCode = versionCode;
                ApiClient.getInstance().requestDownloadUrl(mAppId, finalVersionCode, finalCheckSum,
                        mUpdateFlag, 0, 0, new ResponseCallback() {
                            @Override
                            public void onSuccess(Object bean, String rawData) {
                                if (bean != null) {
                                    DownloadUrl dUrl = (DownloadUrl) bean;
                                    mFileUrl = dUrl.getFileUrl();
                                    mFileOriginalUrl = dUrl.getFileOriginalUrl();
                                    mMd5 = dUrl.getMd5();
                                    mCheckSum = dUrl.getCheckSum();
                                    // Patch type 1 means the address is a patch; anything else is
                                    // the whole apk.
                                    mPackageType = dUrl.getPatchType() == 1
                                            ? PatchType.BSDIFF_PACKAGE :
                                            PatchType.WHOLE_PACKAGE;
                                    mSignature = dUrl.getSignature();
                                    // A pause or cancel while the request ran, or an empty
                                    // address, stops here without inserting.
                                    if (!mCancelled && !TextUtils.isEmpty(mFileUrl)) {
                                        InstallationPackageManager.getInstance()
                                                .addToPackageList(InstallationPackage.this);
                                        insertInstallPackage(InstallationPackage.this);
                                    }

                                }
                            }

                            @Override
                            public void onFailure(AppException exception, String rawData) {
                                // Error 1000 with no device identifier gets its own message; any
                                // other failure shows the connection message.
                                ToastUtils.showRes(
                                        1000 == exception.getCode()
                                                && TextUtils.isEmpty(DevicesUtil
                                                .getDeviceIdentifier())
                                                ? R.string.err_empty_imei : R.string
                                                .connect_failed,
                                        Toast.LENGTH_LONG);
                                // The package leaves the lists and is queued again, told but not
                                // saved.
                                InstallationPackageManager.getInstance()
                                        .removeFromLists(InstallationPackage.this);
                                applyStatus(DownloadStatus.STATUS_APPOINT, false);
                            }
                        }, toString());
            }
        }).start();
    }

    /**
     * Maps the download library's codes. Codes outside 0 to 7 give STATUS_IDL, and installing or
     * installed never come from here.
     */
    private DownloadStatus statusFromCode(int error) {
        DownloadStatus status;
        switch (error) {
            case 0:
                status = DownloadStatus.STATUS_IDL;
                break;
            case 1:
                status = DownloadStatus.STATUS_WAITING;
                break;
            case 2:
                status = DownloadStatus.STATUS_CONNECT;
                break;
            case 3:
                status = DownloadStatus.STATUS_DOWNLOADING;
                break;
            case 4:
                status = DownloadStatus.STATUS_PAUSE;
                break;
            case 5:
                status = DownloadStatus.STATUS_SUCCESS;
                break;
            case 6:
                status = DownloadStatus.STATUS_DISCARD;
                break;
            case 7:
                status = DownloadStatus.STATUS_APPOINT;
                break;
            default:
                status = DownloadStatus.STATUS_IDL;
        }
        return status;
    }

    /**
     * The insert and the start run together on the main thread. A package in STATUS_APPOINT (see
     * startAppoint) gets its row, but its download is not started.
     */
    private void saveRecordAndStart(final byte[] image) {
        AppLogger.infoFormatted("InstallationPackage", "saveRecordAndStart, app - "
                + mAppName + ", pkg - " + mPackageName
                + ", version - " + mVersionCode + ", source - " + mSource
                + ", fileUrl - " + mFileUrl
                + ", originalUrl - " + mFileOriginalUrl
                + ", icon - " + image);

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                insertRecordWithIcon(image);
                if (getStatus() != DownloadStatus.STATUS_APPOINT) {
                    startController2();
                }
            }
        });
    }

    /**
     * Writes only the progress columns, once per progress callback, without checking mInDatabase.
     */
    private synchronized void updateRecordProgress(InstallationPackage info) {

        getRecordManager().updateStatusIfNeeded();

        final ContentValues valuesProgress = buildProgressValues();
        String where = "request_id=? and package_name=?";
        mDownloadDao.startUpdate(getRequestId(), info, Uri
                        .parse("content://com.zte.quickgame/download"),
                valuesProgress, where, new String[]{String.valueOf(getRequestId()),
                        mPackageName});
    }

    private void notifyProgress(int progressPercent, long speed) {
        synchronized (mListeners) {
            for (TaskListener taskListener : mListeners) {
                taskListener.onProgress(progressPercent, speed);
            }
        }
    }

    /**
     * The apk folder of the cache directory is resolved once and then kept.
     */
    private void ensureSaveDir() {
        if (TextUtils.isEmpty(mSaveDir)) {
            mSaveDir = StorageUtil.getCachedFilesPath(AppContext.getContext(), "/apk");
        }
    }

    /**
     * mInDatabase is set as soon as the insert is handed to the handler, so later updates target
     * the row it creates.
     */
    private void insertRecordWithIcon(byte[] recordImg) {
        AppLogger.infoFormatted("InstallationPackage", "insertRecordWithIcon - " + recordImg);

        ContentValues contentValues = buildContentValues();
        // Without an icon, the app_icon column is left out of the insert.
        if (recordImg != null) {
            contentValues.put("app_icon",
                    recordImg);
        }

        mDownloadDao.startInsert(getRequestId(), this, Uri.parse
                ("content://com.zte.quickgame/download"), contentValues);

        mInDatabase = true;
    }

    /**
     * Carries the package's state in the query, so an observer can read it without a lookup. For
     * example, app id 12 with request id 0 gives request_id=12. The status is the enum name.
     */
    private Uri buildNotifyUri() {
        return Uri.parse(DownloadTaskProvider.CONTENT_URI.toString()
                + "?package_name=" + getPackageName()
                + "&app_id=" + getAppId()
                + "&request_id=" + getRequestId()
                + "&status=" + getStatus()
                + "&progress=" + getProgress()
                + "&download_type=0"
                + "&ACTION=DELETE");
    }

    /**
     * Builds a package from the cursor's current row. It returns null for a null or closed cursor,
     * or for any failure while reading. The result is marked as stored, since the row exists.
     */
    public static InstallationPackage fromCursor(Cursor cursor) {
        InstallationPackage pkg = null;
        if (cursor == null || cursor.isClosed()) {
            AppLogger
                    .errorFormatted("InstallationPackage", "build from cursor with "
                            + "invalid cursor,return null.");
            return pkg;
        }
        try {
            int key = cursor.getInt(cursor.getColumnIndex("_id"));

            int appId = cursor.getInt(cursor.getColumnIndex("app_id"));
            String appName = cursor.getString(cursor.getColumnIndex("app_name"));
            String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
            String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
            String extra = cursor.getString(cursor.getColumnIndex("extra"));
            long totalSize = cursor.getLong(cursor.getColumnIndex("total_size"));
            long totalFullSize = cursor.getLong(cursor.getColumnIndex("total_full_size"));
            long currentSize = cursor.getLong(cursor.getColumnIndex("current_size"));
            String status = cursor.getString(cursor.getColumnIndex("status"));
            int progressValue = cursor.getInt(cursor.getColumnIndex("progress"));
            String fileUrl = cursor.getString(cursor.getColumnIndex("download_url"));
            String imgUrl = cursor.getString(cursor.getColumnIndex("img_url"));
            int versionCode = cursor.getInt(cursor.getColumnIndex("version_code"));
            String versionName = cursor.getString(cursor.getColumnIndex("version_name"));
            String md5 = cursor.getString(cursor.getColumnIndex("MD5"));
            String checkSum = cursor.getString(cursor.getColumnIndex("check_sum"));
            // Stored as text by buildContentValues; a non-numeric value throws and makes the whole
            // result null.
            long updateTime = Long.valueOf(cursor.getString(cursor.getColumnIndex("update_time")));

            String packageType = cursor.getString(cursor.getColumnIndex("package_type"));
            int auto = cursor.getInt(cursor.getColumnIndex("is_auto_update"));
            String sig = cursor.getString(cursor.getColumnIndex("signature"));
            String source = cursor.getString(cursor.getColumnIndex("source"));
            int flag = cursor.getInt(cursor.getColumnIndex("is_update"));
            String information = cursor.getString(cursor.getColumnIndex("expansion_info"));
            String fileOriginalUrl = cursor.getString(cursor.getColumnIndex("file_origin_url"));
            String fileRelativeUrl = cursor.getString(cursor.getColumnIndex("file_relative_url"));
            int needUpdateToUrl = cursor.getInt(cursor.getColumnIndex("need_add_info"));
            String externalUrl = cursor.getString(cursor.getColumnIndex("external"));
            int requestId = cursor.getInt(cursor.getColumnIndex("request_id"));
            String refer = cursor.getString(cursor.getColumnIndex("refer"));
            int mustUninstall = cursor.getInt(cursor.getColumnIndex("is_must_uninstall"));
            String adId = cursor.getString(cursor.getColumnIndex("adId"));
            int naturalAdFlag = cursor.getInt(cursor.getColumnIndex("natural_ad_flag"));
            String downloadProperty = cursor.getString(cursor.getColumnIndex("download_property"));
            pkg = new InstallationPackage();
            pkg.setRecordId(key);

            pkg.setExtra(extra);
            pkg.setAppName(appName);
            pkg.setAppId(appId);
            pkg.setPackageName(packageName);
            pkg.setVersionCode(versionCode);
            pkg.setVersionName(versionName);
            pkg.setFileUrl(fileUrl);
            pkg.setTotalSize(totalSize);
            pkg.setCurrentSize(currentSize);
            pkg.setProgress(progressValue);
            pkg.setImgUrl(imgUrl);
            pkg.setMd5(md5);
            pkg.setCheckSum(checkSum);
            pkg.setFilePath(filePath);
            // valueOf throws on a name that is not a constant, which also yields null.
            pkg.setStatus(DownloadStatus.valueOf(status));
            pkg.setUpdateTime(updateTime);
            pkg.setPackageType(PatchType.valueOf(packageType));
            pkg.setSource(source);
            pkg.setFileOriginalUrl(fileOriginalUrl);
            pkg.setFileRelativeUrl(fileRelativeUrl);
            pkg.setDownloadProperty(downloadProperty);
            // Integer columns hold 1 for true; any other value means false.
            if (needUpdateToUrl == 1) {
                pkg.setNeedAddInfo(true);
            } else {
                pkg.setNeedAddInfo(false);
            }

            if (auto == 1) {
                pkg.setAutoUpdate(true);
            } else {
                pkg.setAutoUpdate(false);
            }
            if (mustUninstall == 1) {
                pkg.setMustUninstall(true);
            } else {
                pkg.setMustUninstall(false);
            }

            pkg.setSignature(sig);
            pkg.setUpdateFlag(flag);

            pkg.setExternal(externalUrl);
            pkg.setExpansionInfo(information);

            Bundle bundle = new Bundle();
            bundle.putInt("Id", cursor.getInt(cursor.getColumnIndex("activity_id")));
            bundle.putString("WebUrl", cursor.getString(cursor
                    .getColumnIndex("activity_web_url")));
            bundle.putInt("Type", cursor.getInt(cursor.getColumnIndex
                    ("activity_style_type")));
            bundle.putInt("Status", cursor.getInt(cursor.getColumnIndex("activity_status")));
            bundle.putInt("IsNeedReport", cursor.getInt(cursor.getColumnIndex("activity_need_report")));

            pkg.mActivityInfo = (Bundle) bundle.clone();

            pkg.mTotalFullSize = totalFullSize;
            pkg.setRequestId(requestId);
            pkg.setRefer(refer);

            pkg.setAdId(adId);
            pkg.setNaturalAdFlag(naturalAdFlag);
            pkg.setDownloadProperty(downloadProperty);

            AppLogger.infoFormatted("InstallationPackage", "cache pkg=" + packageName
                    + ", version=" + versionCode
                    + ", fileUrl=" + fileUrl + ", originalUrl=" + fileOriginalUrl
                    + ", relativeUrl=" + fileRelativeUrl + ", source=" + source
                    + ", adId=" + adId);
            pkg.mInDatabase = true;

        } catch (Exception e) {
            pkg = null;
            e.printStackTrace();
        }

        return pkg;
    }

    /**
     * The result of delete is ignored, so a missing file is not an error.
     */
    private void deleteFile(String path) {
        File file = new File(path);
        file.delete();

    }

    private synchronized void deleteRecord(InstallationPackage downloadInfo) {
        final String where = "request_id=? and package_name=?";
        // Queues the row's delete through the handler, keyed by request id and package name.
        mDownloadDao.startDelete(downloadInfo.getRequestId(), downloadInfo,
                Uri.parse("content://com.zte.quickgame/download"), where,
                new String[]{String.valueOf(downloadInfo.getRequestId()),
                        downloadInfo.getPackageName()});
        getRecordManager().removeIfNotLauncher();
    }

    /**
     * Deletes the row at once on the calling thread through the content resolver, unlike
     * deleteRecord. insertInstallPackage runs it before a new insert.
     */
    private void deleteDownloadHistory() {
        AppLogger.infoFormatted("InstallationPackage", "delete download history " + getPackageName());
        String where = "request_id=? and package_name=?";
        AppContext.getContext().getContentResolver().delete(Uri.parse("content://com.zte.quickgame/download"),
                where, new String[]{String.valueOf(getRequestId()), getPackageName()});
    }

    private DownloadManager.DownloadTask getFileController() {
        AppLogger.infoFormatted("InstallationPackage",
                "mPackageName:%s,ensureController:url"
                        + " is mFileUrl", mPackageName);
        return getControllerForUrl(mFileUrl);
    }

    /**
     * Uses the full-apk address when no file URL is known. With neither, the address is fetched
     * from the server; otherwise the package goes straight to insertion.
     */
    private void ensureUrlStart2() {
        logStatus("ensureUrlStart()");
        if (isUrlEmpty(mFileUrl)) {
            mFileUrl = mFileOriginalUrl;
        }
        if (isUrlEmpty(mFileUrl)) {
            getDownloadUrl2();
        } else {
            insertInstallPackage(this);
        }
    }

    /**
     * Gets the icon before the row is inserted. With no image URL, the row is saved without one.
     * Otherwise it checks the memory cache, then decodes the disk-cache file, and only then asks
     * the loader, whose listener saves the row.
     */
    private void loadAppIcon(final String url) {
        AppLogger.infoFormatted("InstallationPackage", "loadAppIcon for - " + getAppName()
                + ", tid - " + Process.myTid()
                + ", url - " + url);
        if (TextUtils.isEmpty(mImgUrl)) {
            saveRecordAndStart(null);
            return;
        }
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    NeoImageLoader neoImageLoader = NeoImageLoader.getInstance();
                    MemoryCache memoryCache = neoImageLoader
                            .getCacheStats();
                    if (memoryCache != null) {
                        bitmap = memoryCache.get(url);
                    }
                    AppLogger.infoFormatted("InstallationPackage", "memory cache bitmap - " + bitmap);
                    // A recycled cached bitmap cannot be compressed, so it counts as missing.
                    if (bitmap == null || bitmap.isRecycled()) {
                        NeoImageLoader.getInstance();
                        DiskCache diskCache = NeoImageLoader.getDiskCache();
                        if (diskCache != null) {
                            File imageFile = diskCache.get(url);
                            AppLogger.infoFormatted("InstallationPackage",
                                    "disk cache image file - " + imageFile);
                            if (imageFile != null && imageFile.exists()) {
                                AppLogger.debugFormatted("InstallationPackage", "find cache bmp - "
                                        + imageFile.getAbsolutePath()
                                        + ", for - " + url);
                                bitmap = BitmapFactoryInstrumentation.decodeFile(imageFile.getAbsolutePath());
                            }
                        }
                    }
                    // Saving happens on this background thread; the start itself is posted to the
                    // main thread.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        saveIcon(bitmap);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Not cached anywhere: load it through the image loader.
                if (bitmap == null) {
                    // The listener's URL and the load are set under this package's lock, so a
                    // retry reloads the address given here.
                    synchronized (InstallationPackage.this) {
                        mIconLoadingUrl.set(url);
                        mImageLoadListener.setUrl(url);
                        // Loads at 128dp square, cropped, without a view.
                        int size = AppContext.getAppResources()
                                .getDimensionPixelSize(R.dimen.ns_128_dp);
                        NonViewAware nonImageAware = new NonViewAware(
                                new ImageSize(size, size), ViewScaleType.CROP);
                        AppLogger.infoFormatted("InstallationPackage", "create temp nonImageAware["
                                + nonImageAware.getId() + "], size - " + size
                                + ", name - " + getAppName()
                                + ", begin - " + System.currentTimeMillis() % 20000);
                        NeoImageLoader.getInstance().loadImageWithDisplay(url,
                                nonImageAware, null, mImageLoadListener);
                    }
                }
            }
        }).start();
    }

    /**
     * Prepares and inserts the row. Without launcher support, a stale finished row for an
     * uninstalled app is deleted first so the insert starts clean. Then the shortcut is added, the
     * retry count reset and the file path fixed before the icon load, whose callback inserts the
     * row and starts the task.
     */
    private void insertInstallPackage(final InstallationPackage downloadInfo) {
        AppLogger.debugFormatted("InstallationPackage",
                "insertInstallPackage, before insert app to db, icon need update");
        if (!LauncherExtendSupport.isLauncherSupported()
                && shouldDeleteRecord()) {
            deleteDownloadHistory();
        }
        getRecordManager().addShortcut(null);
        getRecordManager().updateStatusIfNeeded();

        mIconRetryCount = 0;
        updateFilePath();
        loadAppIcon(downloadInfo.getImgUrl());
    }

    public String getAppName() {
        return mAppName;
    }

    /**
     * Lets apps watching the download provider see the new state through the query of
     * buildNotifyUri; DownloadNotifier calls it.
     */
    public void notifyExternalChangeToObserver() {
        Uri externalUri = buildNotifyUri();
        AppLogger.debugFormatted("InstallationPackage",
                "notifyChangeToExternalObserver - " + externalUri);
        if (externalUri != null) {
            AppContext.getContext().getContentResolver()
                    .notifyChange(externalUri, null);
        }
    }

    /**
     * Entry point for a download. Unless the app needs an update or is illegal, a package that is
     * installing, or finished and actually installed, is not restarted. Then it picks the first
     * step still missing: app info, a download URL, the update's URL, or straight to insertion.
     */
    public void start2() {
        logStatus("start");

        // For a needed update or an illegal app, the installed-state check is skipped.
        if (getAppStatus() == InstallStatus.STATUS_NEED_UPDATE
                || getAppStatus() == InstallStatus.STATUS_ILLEGAL_APPLICATION) {

        } else {
            if (mStatus == DownloadStatus.STATUS_IN_INSTALLTION
                    || (mStatus == DownloadStatus.STATUS_INSTALL_FINISH
                    && AppUtils.isPackageInstalled(AppContext.getContext(), mPackageName))) {
                AppLogger.infoFormatted("InstallationPackage",
                        "start which download finish, do not start " + mStatus.toString());
                return;
            }
        }
        // Set directly, so no listener hears WAITING; the next told state is CONNECT or one of the
        // task's own codes.
        mStatus = DownloadStatus.STATUS_WAITING;
        if (mAppId == 0 && isUrlEmpty(mFileUrl)) {
            // We haven't got the app info, need to request first.
            updateAppInfo2();
        } else {
            // isNeedGetDownloadUrl may first turn a patch for an app that is not installed back
            // into a whole package and reset it, which clears mFileUrl.
            if (isNeedGetDownloadUrl()) {
                getDownloadUrl2();
            } else if (isUrlEmpty(mFileUrl)) {
                updateFileUrl();
            } else {
                insertInstallPackage(this);
            }
        }
    }


    /**
     * Starts or resumes the task, then reports. A first start, a redownload, or an appointment
     * start with no bytes counts as a new download and clears both flags; anything else is a
     * continuation. The update flag is recomputed from the install status only for a new download.
     */
    private void startController2() {
        logStatus("startController()");
        // The path must be set before the task is looked up, since it is part of the task's key.
        updateFilePath();
        getFileController().resumeDownload();
        AppLogger.infoFormatted("InstallationPackage",
                "mPackageName:%s,startController report mId = "
                        + "%s and  mHasDownloaded = %s and mStartInAppoint = %s", mPackageName,
                mRecordId, mHasDownloaded, mStartInAppoint);

        AppLogger.debugFormatted("InstallationPackage",
                "mPackageName:" + mPackageName
                        + ",startController, current size:"
                        + getCurrentSize() + ", source:" + getSource());
        if (mRecordId == -1 || mHasDownloaded
                || (mStartInAppoint && getCurrentSize() == 0L)) {
            mUpdateFlag = getAppStatus() == InstallStatus.STATUS_NEED_UPDATE ? 0 : 1;
            DownloadReporter.reportDownloadAction(mExtra, mAppId, mUpdateFlag);
            DataAccessManager.logDownloadAction(getDownloadProperty(), mUpdateFlag,
                    mSource);
            AdManagerProxy.onCommonAdDownloadStart(mSource, mAdId, mPackageName,
                    getDownloadProperty(), mUpdateFlag);
            mHasDownloaded = false;
            mStartInAppoint = false;
        } else {
            DownloadReporter.reportDownloadContinue(mAppId, mUpdateFlag);
            DataAccessManager.reportDownloadContinue(getDownloadProperty(), mUpdateFlag, true);
        }
        // The click report goes out on every start, new or resumed.
        TencentAppReporter.reportClick(mPackageName, 900, getExternal());
    }

    public InstallStatus getAppStatus() {
        if (mAppStatus == null) {
            mAppStatus = resolveAppStatus();
        }
        return mAppStatus;
    }

    /**
     * With both a path and a URL, the task exists and is paused. Otherwise the package is still
     * asking the server, so the tagged requests are dropped and mCancelled blocks their results.
     * The new status is saved and told: PAUSE when paused for an update or by a fragment, else
     * APPOINT.
     */
    public void pause(boolean forUpdate, boolean forFragment) {
        if (!TextUtils.isEmpty(mFilePath) && !TextUtils.isEmpty(mFileUrl)) {
            getFileController().pauseDownload();
        } else {
            mCancelled = true;
            VolleyApi.getInstance().getRequestQueue().cancelAll(toString());
        }
        DownloadStatus status = DownloadStatus.STATUS_APPOINT;
        if (forUpdate || forFragment) {
            status = DownloadStatus.STATUS_PAUSE;
        }
        setStatusNotified(status);
        DownloadReporter.reportDownloadPause(mAppId, mUpdateFlag);
        DataAccessManager.reportDownloadPause(getDownloadProperty(), mUpdateFlag, forUpdate);
    }

    /**
     * Queues the package without starting it. The status is told but not saved, and a row is
     * inserted if none exists. saveRecordAndStart then sees STATUS_APPOINT and leaves the task
     * alone.
     */
    public void startAppoint() {
        AppLogger.debugFormatted("InstallationPackage", "startAppoint - " + getPackageName());
        applyStatus(DownloadStatus.STATUS_APPOINT, false);
        if (!mInDatabase) {
            insertInstallPackage(this);
        }
    }

    public int getPkgFlag() {
        return mPkgFlag;
    }

    public long getCurrentSize() {
        return mCurrentSize;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    /**
     * The status is told but not saved before the cancel. getFileController creates a task first
     * if none exists.
     */
    public void discard() {
        applyStatus(DownloadStatus.STATUS_DISCARD, false);
        getFileController().cancelDownload();
    }

    /**
     * Falls back to the extra data when no property was given.
     */
    public String getDownloadProperty() {
        if (TextUtils.isEmpty(mDownloadProperty)) {
            return mExtra;
        }
        return mDownloadProperty;
    }

    void removeListener(TaskListener notifier) {
        synchronized (mListeners) {
            if (mListeners != null) {
                mListeners.remove(notifier);
            }
        }
    }


    public int getUpdateFlag() {
        return mUpdateFlag;
    }

    /**
     * Merges server version data into this package. When needsReset says the download starts over,
     * the patch size, md5, extra, source, ad id and external come from the bean. Otherwise the
     * totals and attribution of a download in progress are kept. The total size is filled from the
     * file size only while it is still 0.
     */
    void updateInstallPackageInfo2(VersionBean bean) {
        logStatus("updateInstallPackageInfo(VersionBean)");
        mIsInstallable = bean.isInstallable();
        setCheckSum(bean.getCheckSum());
        long totalSize = bean.getFileSize();
        if (needsReset()) {
            // Patch size goes in first, so a bean with patch size 0 falls through to
            // initTotalSize: patch 0 and file 50,000,000 give 50,000,000.
            mTotalSize = bean.getPatchSize();
            updateMd5(bean.getMd5());
        }
        initTotalSize(totalSize);
        setSignature(bean.getSignature());
        setFileOriginalUrl(bean.getFileUrl());
        setFileRelativeUrl(bean.getFileRelativeUrl());

        // A changed ad id also refreshes the attribution, but only when both ids are non-null.
        if (needsReset() ||
                (bean.getAdId() != null && mAdId != null && !TextUtils.equals(bean.getAdId(),
                        mAdId))) {
            setExtra(bean.getExtra());
            setSource(bean.getSource());
            mAdId = bean.getAdId();
            // The external record is replaced only when the bean flags one.
            if (bean.getExternalFlag() != 0) {
                setExternal(bean.getExternal());
            }
        }
        // The server file URL is applied only when the source is not the default "nubia" and the
        // version has one: an update read back from its updatesofts row has none, and the URL
        // updateFileUrl took from that row stays.
        if (!TextUtils.equals(bean.getSource(), "nubia") && !isUrlEmpty(bean.getFileUrl())) {
            setFileUrl(bean.getFileUrl());
        }
        setAppName(bean.getAppName());
        // A bean without image info leaves the icon URL as it was.
        try {
            setImgUrl(bean.getImageInfo().getUrl());
        } catch (Exception e) {
        }
        if (bean.getExpansion() != null) {
            setExpansionInfo(String.valueOf(bean.getExpansion().getCode()));
        }
        // 0 means no check code, so the old one stays.
        if (bean.getCheckCodeValue() != 0) {
            setCheckCode(bean.getCheckCodeValue());
        }
        setPkgFlag(bean.getPkgFlag());

        if (bean.getActivity() != null) {
            mActivityInfo.putInt("Id", bean.getActivity().getId());
            mActivityInfo.putString("WebUrl", bean.getActivity().getWebUrl());
            mActivityInfo.putInt("Type", bean.getActivity().getStyleType());
            mActivityInfo.putInt("Status", bean.getActivity().getStatus());
            mActivityInfo.putInt("IsNeedReport",
                    bean.getActivity().isNeedReport());
        }

        setNaturalAdFlag(bean.getNaturalAdFlag());
        setDownloadProperty(bean.getDownloadProperty());
    }

    public String getExternal() {
        return mExternal;
    }

    public String getExpansionInfo() {
        return mExpansionInfo;
    }

    public void setAdId(String adId) {
        mAdId = adId;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setAppId(int appId) {
        mAppId = appId;
    }

    /**
     * Recomputes and caches the install state from package name, version, check code, signature
     * and pkg flag. Call it after any of those change.
     */
    public InstallStatus resolveAppStatus() {
        return mAppStatus = AppUtils.getInstallStatus(mPackageName,
                mVersionCode, mCheckCode, mSignature, mPkgFlag);
    }

    public String getMd5() {
        return mMd5;
    }

    public void setAppName(String name) {
        // Empty names are ignored, so a sparse bean keeps the known name.
        if (!TextUtils.isEmpty(name)) {
            mAppName = name;
        }
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(mPackageName) && !TextUtils.isEmpty(mAppName);
    }

    public String getFileOriginalUrl() {
        return mFileOriginalUrl;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        mAutoUpdate = autoUpdate;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public void setPkgFlag(int flag) {
        mPkgFlag = flag;
    }

    public String getFileUrl() {
        return mFileUrl;
    }

    public void setCurrentSize(long size) {
        mCurrentSize = size;
    }

    public long getTotalFullSize() {
        return mTotalFullSize;
    }

    public void setUpdateTime(long time) {
        mUpdateTime = time;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setPendingInstall(boolean pending) {
        mPendingInstall = pending;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setDownloadError(boolean error) {
        mDownloadError = error;
    }

    public void setDownloadProperty(String downloadProperty) {
        mDownloadProperty = downloadProperty;
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    public void setUpdateFlag(int updateFlag) {
        mUpdateFlag = updateFlag;
    }

    public String getRefer() {
        return mRefer;
    }

    public void setExternal(String external) {
        mExternal = external;
    }

    /**
     * Request id, or the app id when none was set: id 0 with app id 12 gives 12. Rows are written
     * and matched with this value.
     */
    public int getRequestId() {
        int requestId = mRequestId;
        return requestId == 0 ? mAppId : requestId;
    }

    public void setExpansionInfo(String info) {
        mExpansionInfo = info;
    }

    /**
     * softId from the extra JSON. Returns -1 when extra is empty, is not JSON, or has no softId,
     * since getInt throws in that case.
     */
    public int getSoftId() {
        String extra = getExtra();
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject json = new JSONObject(extra);
                return json.getInt("softId");
            } catch (JSONException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    public void setExtra(String extra) {
        mExtra = extra;
    }

    /**
     * An empty source reads as "nubia", the default that keeps the source out of file names.
     */
    public String getSource() {
        if (TextUtils.isEmpty(mSource)) {
            return "nubia";
        }
        return mSource;
    }

    public void updateMd5(String md5) {
        if (!TextUtils.isEmpty(md5)) {
            mMd5 = md5;
        }
    }

    public long getSpeed() {
        return mSpeed;
    }

    public void setMd5(String md5) {
        mMd5 = md5;
    }

    public DownloadStatus getStatus() {
        return mStatus;
    }

    public void setFileOriginalUrl(String fileOriginalUrl) {
        // Empty values are ignored, so an existing fallback address survives a sparse bean.
        if (!TextUtils.isEmpty(fileOriginalUrl)) {
            this.mFileOriginalUrl = fileOriginalUrl;
        }
    }

    public String getCheckSum() {
        return mCheckSum;
    }

    public void setFileRelativeUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            mFileRelativeUrl = url;
        }
    }

    public PatchType getPackageType() {
        return mPackageType;
    }

    /**
     * Only fills an unknown size; a known total is kept.
     */
    public void initTotalSize(long totalSize) {
        if (mTotalSize == 0) {
            mTotalSize = totalSize;
        }
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    void setTotalSize(long totalSize) {
        mTotalSize = totalSize;
    }

    /**
     * Returns to a fresh idle state but keeps the original and relative URLs, the path, the
     * package type and identity, so the next start can find an address.
     */
    public void reset() {
        mRecordId = -1;
        mProgressValue = 0;
        mCurrentSize = 0;
        mAutoUpdate = false;
        mStatus = DownloadStatus.STATUS_IDL;
        mFileUrl = "";
        mPendingInstall = false;
    }

    public void setFileUrl(String fileUrl) {
        mFileUrl = fileUrl;
    }

    void addListener(TaskListener listener) {
        synchronized (mListeners) {
            if (mListeners != null) {
                mListeners.add(listener);
            }
        }
    }

    void setHasDownloaded(boolean hasDownloaded) {
        mHasDownloaded = hasDownloaded;
    }

    /**
     * Example: com.example.app version 42 with the default source gives
     * <dir>/com.example.app_42.apk, and with source store gives
     * <dir>/com.example.app_42_store.apk. Copies from different sources stay apart.
     */
    public String getApkPath() {
        ensureSaveDir();
        if (TextUtils.equals(getSource(), "nubia")) {
            return mSaveDir + "/" + mPackageName + "_" + mVersionCode + ".apk";
        } else {
            return mSaveDir + "/" + mPackageName + "_" + mVersionCode + "_" + getSource() +
                    ".apk";
        }
    }

    public void setImgUrl(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            mImgUrl = imgUrl;
        }
    }


    /**
     * Full row for the download table. Its columns match fromCursor, so add any new field to both.
     * update_time is the current time as text, flags are 1 or 0, and request_id goes through
     * getRequestId.
     */
    public ContentValues buildContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("app_id", mAppId);
        contentValues.put("app_name", mAppName);
        contentValues.put("version_code", mVersionCode);
        contentValues.put("version_name", mVersionName);
        contentValues.put("package_name", mPackageName);
        contentValues.put("MD5", mMd5);

        contentValues.put("check_sum", mCheckSum);
        contentValues.put("package_type",
                mPackageType.name());
        contentValues.put("download_url", mFileUrl);
        contentValues.put("progress", mProgressValue);
        contentValues.put("file_path", mFilePath);
        contentValues.put("extra", mExtra);
        contentValues.put("img_url", mImgUrl);
        contentValues.put("status", mStatus.name());
        contentValues.put("total_size", mTotalSize);
        contentValues.put("current_size", mCurrentSize);
        contentValues.put("update_time", String.valueOf(System
                .currentTimeMillis()));
        contentValues.put("signature", mSignature);
        contentValues.put("source", getSource());
        contentValues.put("file_origin_url", mFileOriginalUrl);
        contentValues.put("file_relative_url", mFileRelativeUrl);
        if (mNeedAddInfo) {
            contentValues.put("need_add_info", 1);
        } else {
            contentValues.put("need_add_info", 0);
        }
        if (mAutoUpdate) {
            contentValues.put("is_auto_update", 1);
        } else {
            contentValues.put("is_auto_update", 0);
        }

        if (mMustUninstall) {
            contentValues.put("is_must_uninstall", 1);
        } else {
            contentValues.put("is_must_uninstall", 0);
        }

        contentValues.put("is_update", mUpdateFlag);
        contentValues.put("external", getExternal());
        contentValues.put("expansion_info", mExpansionInfo);
        contentValues.put("total_full_size", mTotalFullSize);

        contentValues.put("refer", mRefer);
        contentValues.put("request_id", getRequestId());
        contentValues.put("adId", mAdId);

        contentValues.put("activity_id", mActivityInfo.getInt("Id"));
        contentValues.put("activity_web_url", mActivityInfo.getString("WebUrl"));
        contentValues.put("activity_style_type", mActivityInfo.getInt("Type"));
        contentValues.put("activity_status", mActivityInfo.getInt("Status"));
        contentValues.put("activity_need_report", mActivityInfo.getInt("IsNeedReport"));
        contentValues.put("natural_ad_flag", mNaturalAdFlag);
        contentValues.put("download_property", getDownloadProperty());
        return contentValues;
    }

    public int getProgress() {
        return mProgressValue;
    }

    /**
     * Does not start a transfer. It posts a notification of the current state to the main thread,
     * forced when asked, and skips the download notification for auto updates.
     */
    public void startDownload(boolean force) {
        boolean isAutoUpdate = isAutoUpdate();
        notifyDownloadState(force, true, isAutoUpdate);
    }



    public void setRecordId(long recordId) {
        mRecordId = recordId;
    }

    /**
     * The columns updateRecordProgress writes on each progress callback.
     */
    public ContentValues buildProgressValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("progress", mProgressValue);
        contentValues.put("current_size", mCurrentSize);
        contentValues.put("total_size", mTotalSize);
        contentValues.put("package_name", mPackageName);
        contentValues.put("request_id", getRequestId());
        contentValues.put("status", mStatus.name());
        return contentValues;
    }

    public void notifyDownloadState(boolean forceNotify, boolean async,
                                    boolean autoUpdate) {
        getNotifier().onStateChanged(forceNotify, async, autoUpdate);
    }

    public void setMustUninstall(boolean mustUninstall) {
        mMustUninstall = mustUninstall;
    }

    /**
     * Counts queued and paused downloads too, and an idle one that already has bytes.
     */
    public boolean isDownloading() {
        return mStatus == DownloadStatus.STATUS_WAITING
                || mStatus == DownloadStatus.STATUS_CONNECT
                || mStatus == DownloadStatus.STATUS_DOWNLOADING
                || mStatus == DownloadStatus.STATUS_APPOINT
                || mStatus == DownloadStatus.STATUS_PAUSE
                || (mStatus == DownloadStatus.STATUS_IDL && mCurrentSize > 0);
    }

    public void setNaturalAdFlag(int naturalAdFlag) {
        mNaturalAdFlag = naturalAdFlag;
    }

    public boolean isInstallable() {
        return mIsInstallable;
    }

    public void setNeedAddInfo(boolean needAddInfo) {
        mNeedAddInfo = needAddInfo;
    }

    public String getPatchPath() {
        ensureSaveDir();
        if (TextUtils.equals(getSource(), "nubia")) {
            return mSaveDir + "/" + mPackageName + "_" + mVersionCode + ".patch";
        } else {
            return mSaveDir + "/" + mPackageName + "_" + mVersionCode + "_" + getSource() +
                    ".patch";
        }
    }

    public boolean isAutoUpdate() {
        return mAutoUpdate;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void updateFilePath() {
        ensureSaveDir();
        // Whole packages write to the .apk path and patches to the .patch path, so call this after
        // any change of package type.
        mFilePath = mPackageType == PatchType.WHOLE_PACKAGE ? getApkPath() : getPatchPath();
    }

    /**
     * Pkg flag 1 or 2 marks a failed package as retryable.
     */
    public boolean isErrorRetryable() {
        return mPkgFlag == 1
                || mPkgFlag == 2;
    }

    public void setProgress(int progressValue) {
        mProgressValue = progressValue;
    }

    /**
     * Deletes both the apk and the patch, each with its .tmp file, unless the package is
     * installing or discarded and a full clean was not asked for.
     */
    public void cleanupFiles(boolean fully) {
        if (fully || (mStatus != DownloadStatus.STATUS_IN_INSTALLTION &&
                mStatus != DownloadStatus.STATUS_DISCARD)) {
            deleteApkFiles();
            deletePatchFiles();
        }
    }

    public boolean isPendingInstall() {
        return mPendingInstall;
    }

    public void setRefer(String refer) {
        mRefer = refer;
    }

    /**
     * Stops everything for this package. Order matters: the cancel report checks isDownloading
     * before reset returns the status to idle, and the files and row are removed while the path
     * and ids are still set.
     */
    public void cancel() {
        mCancelled = true;
        // No URL yet means only server requests are pending. Otherwise an existing task is
        // cancelled, but none is created.
        if (isUrlEmpty(mFileUrl)) {
            VolleyApi.getInstance().getRequestQueue().cancelAll(toString());
        } else if (!TextUtils.isEmpty(mFilePath)) {
            DownloadManager.DownloadTask controller = ApiClient.getInstance().getDownloadManager()
                    .findTask(mFilePath, mFileUrl);
            if (controller != null) {
                controller.cancelDownload();
            }
        }
        cleanupFiles(false);
        deleteRecord(this);
        if (isDownloading()) {
            DownloadReporter.reportDownloadCancel(mAppId, mUpdateFlag);
        }
        reset();
    }

    public boolean isDownloadError() {
        return mDownloadError;
    }

    public void setRequestId(int id) {
        mRequestId = id;
    }

    /**
     * Also removes the .tmp file beside the apk.
     */
    public void deleteApkFiles() {
        String path = getApkPath();
        deleteFile(path);
        deleteFile(path + ".tmp");
    }

    public boolean isInstalled() {
        return mStatus == DownloadStatus.STATUS_SUCCESS
                || mStatus == DownloadStatus.STATUS_IN_INSTALLTION
                || mStatus == DownloadStatus.STATUS_INSTALL_FINISH;
    }

    public void setSignature(String signature) {
        if (!TextUtils.isEmpty(signature)) {
            mSignature = signature;
        }
    }

    public boolean isActive() {
        return mStatus == DownloadStatus.STATUS_WAITING ||
                mStatus == DownloadStatus.STATUS_CONNECT ||
                mStatus == DownloadStatus.STATUS_DOWNLOADING;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public boolean isRunning() {
        return mStatus == DownloadStatus.STATUS_WAITING
                || mStatus == DownloadStatus.STATUS_CONNECT
                || mStatus == DownloadStatus.STATUS_DOWNLOADING
                || mStatus == DownloadStatus.STATUS_APPOINT;
    }

    public void setStartInAppoint(boolean startInAppoint) {
        mStartInAppoint = startInAppoint;
    }

    public void deletePatchFiles() {
        String path = getPatchPath();
        deleteFile(path);
        deleteFile(path + ".tmp");
    }

    /**
     * Either file counts, complete or not.
     */
    public boolean hasLocalFile() {
        File apkFile = new File(getApkPath());
        File patchFile = new File(getPatchPath());
        return apkFile.exists() || patchFile.exists();
    }



    /**
     * Changes the status without telling listeners or saving; the pending-install rule of
     * applyStatus still applies.
     */
    public void setStatus(DownloadStatus status) {
        mStatus = status;
        if (!isRunning()) {
            setPendingInstall(false);
        }
    }



    /**
     * The literal text "null" counts as empty too.
     */
    boolean isUrlEmpty(String url) {
        return TextUtils.isEmpty(url) || "null".equals(url);
    }

    void setStatusNotified(DownloadStatus status) {
        applyStatus(status, true);
    }

    public boolean isStoppable() {
        return mStatus == DownloadStatus.STATUS_WAITING ||
                mStatus == DownloadStatus.STATUS_CONNECT ||
                mStatus == DownloadStatus.STATUS_DOWNLOADING ||
                mStatus == DownloadStatus.STATUS_PAUSE ||
                mStatus == DownloadStatus.STATUS_IN_INSTALLTION ||
                mStatus == DownloadStatus.STATUS_APPOINT;
    }

    /**
     * Tells a status change: listeners hear it under the set's lock, subscribers get this package
     * on "download_state_changed", and with persist the full row is saved. It runs on the caller's
     * thread.
     */
    void applyStatus(DownloadStatus status, boolean persist) {
        mStatus = status;
        if (!isRunning()) {
            setPendingInstall(false);
        }
        synchronized (mListeners) {
            for (TaskListener listener : mListeners) {
                listener.onStatusChange(status);
            }
        }

        EventBus.getDefault().post(this, "download_state_changed");

        if (persist) {
            updateDownloadRecord(this);
        }
    }

    /**
     * Finds the task for the current path and this URL, or creates one that reports to
     * mDownloadListener. Either way, the task gets the current total size and is throttled for
     * auto updates.
     */
    DownloadManager.DownloadTask getControllerForUrl(String url) {
        AppLogger.infoFormatted("InstallationPackage", "mPackageName:%s,ensureController:url is %s",
                mPackageName, url);

        DownloadManager.DownloadTask controller = ApiClient.getInstance().getDownloadManager()
                .findTask(mFilePath, url);
        if (controller == null) {
            controller = ApiClient.getInstance().getDownloadManager()
                    .createTask(mFilePath, url, mTotalSize, mDownloadListener);
        }
        controller.setFileSize(mTotalSize);
        controller.setThrottled(isAutoUpdate());

        return controller;
    }

    /**
     * True when a download must start over: discarded, idle with no bytes, or finished with
     * neither file left.
     */
    public boolean needsReset() {
        return mStatus == DownloadStatus.STATUS_DISCARD
                || (mStatus == DownloadStatus.STATUS_IDL && mCurrentSize == 0L)
                || (mStatus == DownloadStatus.STATUS_SUCCESS && !hasLocalFile());
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    /**
     * One notifier per package, so its memory of the last state told lasts across calls.
     */
    DownloadNotifier getNotifier() {
        if (mNotifier == null) {
            mNotifier = new DownloadNotifier(this);
        }
        return mNotifier;
    }

    public boolean isForceUninstall() {
        return mMustUninstall || (getAppStatus() == InstallStatus.STATUS_ILLEGAL_APPLICATION);
    }

    public void setCheckSum(String checkSum) {
        mCheckSum = checkSum;
    }

    LauncherShortcutManager getRecordManager() {
        if (mRecordManager == null) {
            mRecordManager = new LauncherShortcutManager(this);
        }
        return mRecordManager;
    }


    /**
     * Has a side effect: a patch for an app that is not installed is dropped, its files deleted,
     * and the package made whole and reset, which clears mFileUrl. Returns true only when
     * mNeedAddInfo is set and no URL is known.
     */
    public boolean isNeedGetDownloadUrl() {
        if (getAppStatus() == InstallStatus.STATUS_NO_INSTALLED
                && mPackageType == PatchType.BSDIFF_PACKAGE) {
            cleanupFiles(false);
            mPackageType = PatchType.WHOLE_PACKAGE;
            reset();
        }
        boolean isNeedGetDownloadUrl = mNeedAddInfo && isUrlEmpty(mFileUrl);
        AppLogger.infoFormatted("InstallationPackage", "isNeedGetDownloadUrl is:%s",
                isNeedGetDownloadUrl);
        return isNeedGetDownloadUrl;
    }

    public void setCheckCode(int checkCode) {
        mCheckCode = checkCode;
    }


    public boolean isInstalling() {
        return mStatus == DownloadStatus.STATUS_WAITING ||
                mStatus == DownloadStatus.STATUS_CONNECT ||
                mStatus == DownloadStatus.STATUS_DOWNLOADING ||
                mStatus == DownloadStatus.STATUS_IN_INSTALLTION;
    }

    public void setPackageType(PatchType patchType) {
        mPackageType = patchType;
    }

    public Bundle getActivityInfo() {
        return mActivityInfo;
    }

    public void setVersionCode(int version) {
        mVersionCode = version;
    }

    public int getAppId() {
        return mAppId;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    public DownloadStatus getDownloadStatus() {
        return mStatus;
    }

    public long getDownloadedSize() {
        return mCurrentSize;
    }

    public String getVersionName() {
        return mVersionName;
    }

    /** The id of the version item this package downloads. */
    public int getVersionId() {
        return mAppId;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getIconUrl() {
        return mImgUrl;
    }

    public void setIconUrl(String iconUrl) {
        setImgUrl(iconUrl);
    }

    public long getFileSize() {
        return mTotalSize;
    }

    public void setFileSize(long fileSize) {
        setTotalSize(fileSize);
    }

    /** The full apk's address, used when a patch cannot be applied. */
    public void setApkUrl(String apkUrl) {
        if (!TextUtils.isEmpty(apkUrl)) {
            mFileOriginalUrl = apkUrl;
        }
    }

    /** The lucky-draw id reported when the download completes. */
    public String getLuckId() {
        return mExpansionInfo;
    }

    public void setLuckId(String luckId) {
        mExpansionInfo = luckId;
    }

    public String getReportInfo() {
        return getExternal();
    }

    /** An installed version that does not match is replaced: uninstalled first. */
    public void setReplace(boolean replace) {
        setMustUninstall(replace);
    }

    /** The package's bitness from its extra JSON ("biteType": 1 or 2 for 64-bit); 0 when absent. */
    public int getBitType() {
        if (!TextUtils.isEmpty(mExtra)) {
            try {
                return new JSONObject(mExtra).optInt("biteType", 0);
            } catch (JSONException e) {
                return 0;
            }
        }
        return 0;
    }

    public InstallStatus getInstallStatus() {
        return getAppStatus();
    }

    public InstallStatus queryInstallStatus() {
        return getAppStatus();
    }

    public void refreshInstallStatus() {
        resolveAppStatus();
    }

    public void setDirect(boolean direct) {
        mDirect = direct;
    }

    /** Only a download the user started runs off Wi-Fi. */
    public boolean isWifiOnly() {
        return !mDirect;
    }

    /** Queued and held back until the device is on Wi-Fi. */
    public boolean isWaitingForWifi() {
        return isWifiOnly() && mStatus == DownloadStatus.STATUS_APPOINT;
    }

    public boolean isInstallAfterDownloaded() {
        return mPendingInstall;
    }

    public boolean isPaused() {
        return mStatus == DownloadStatus.STATUS_PAUSE;
    }

    /** Stopped by a failure or a lost network, with bytes already received. */
    public boolean isInterrupted() {
        return mStatus == DownloadStatus.STATUS_APPOINT && (mDownloadError || mCurrentSize > 0);
    }

    public boolean isDownloaded() {
        return mStatus == DownloadStatus.STATUS_SUCCESS || mStatus == DownloadStatus.STATUS_INSTALL_FINISH;
    }

    /** A finished package downloads anew on its next start. */
    public void setRedownload(boolean redownload) {
        // On true the status becomes idle with no progress, and the flag makes startController2
        // report a new download.
        setHasDownloaded(redownload);
        if (redownload) {
            mStatus = DownloadStatus.STATUS_IDL;
            mProgressValue = 0;
            mCurrentSize = 0;
        }
    }

    /** Continues a paused or waiting download; notify saves and announces the new state. */
    public void resume(boolean notify, boolean start) {
        // WAITING is told in any case and saved only with notify. start2 may still refuse an
        // installing or installed package.
        applyStatus(DownloadStatus.STATUS_WAITING, notify);
        if (start) {
            start2();
        }
    }

    public void setCallback(TaskListener listener) {
        addListener(listener);
    }

    public void setListener(TaskListener listener) {
        addListener(listener);
    }

    /** A package whose installed version must be replaced can be updated once its apk is whole. */
    public boolean canUpdate() {
        return isApkComplete();
    }

    public boolean isApkExists() {
        return new File(getApkPath()).exists();
    }

    /** The whole apk is on the device with the size the server gave for it. */
    public boolean isApkComplete() {
        File apk = new File(getApkPath());
        // A missing or empty file is never complete.
        if (!apk.exists() || apk.length() == 0) {
            return false;
        }
        // A patch is checked against the full apk size, so a full size of 50,000,000 needs a
        // 50,000,000-byte apk. An unknown size (0) accepts any non-empty file.
        long expected = mPackageType == PatchType.WHOLE_PACKAGE ? mTotalSize : mTotalFullSize;
        return expected <= 0 || apk.length() == expected;
    }

    /** The button acts unless the package is being installed. */
    public boolean isClickable() {
        return mStatus != DownloadStatus.STATUS_IN_INSTALLTION;
    }

    /** An installed version can be upgraded when its signature matches this package's. */
    public boolean isUpgradeCompatible() {
        // With no known signature or no installed app there is nothing to compare, so that counts
        // as compatible.
        if (TextUtils.isEmpty(mSignature) || !AppUtils.isPackageInstalled(AppContext.getContext(), mPackageName)) {
            return true;
        }
        return VersionUtil.matchSignature(mSignature, mPackageName);
    }

    public boolean isCompatible() {
        return isUpgradeCompatible();
    }

    /** The version runs on this device's Android version. */
    public boolean isVersionCompatible() {
        return mIsInstallable;
    }

    /** The installed app's launcher activity, or null. */
    public String getLaunchActivity() {
        Intent launch = AppContext.getContext().getPackageManager().getLaunchIntentForPackage(mPackageName);
        // Null when the app has no launch intent or its intent names no component.
        return launch != null && launch.getComponent() != null ? launch.getComponent().getClassName() : null;
    }

    /**
     * Installs the downloaded apk: silently where the device allows it, else through the system
     * installer. A failed silent install leaves the package downloaded and shows a notification
     * to install it by hand.
     */
    public void install(boolean notify) {
        // Without the apk file nothing happens and the status stays as it was. Otherwise the
        // status becomes installing, saved only with notify, and InstallUtil reports the outcome
        // through the listener below.
        final String path = getApkPath();
        if (!new File(path).exists()) {
            AppLogger.errorFormatted("InstallationPackage", "install, no apk at " + path);
            return;
        }
        applyStatus(DownloadStatus.STATUS_IN_INSTALLTION, notify);
        InstallUtil.installApk(path, AppContext.getContext().getPackageName(), new InstallUtil.InstallListener() {
            @Override
            public void onStart() {
                AppLogger.infoFormatted("InstallationPackage", "install start " + mPackageName);
            }

            @Override
            public void onInstallResult(InstallResult result) {
                // Success refreshes the cached install state before INSTALL_FINISH is told, so
                // listeners read the installed state.
                if (result == InstallResult.INSTALL_SUCCESS) {
                    // the setting "Delete package after install"
                    if (InstanceProvider.getInstance().isChecked()) {
                        deleteApkFiles();
                    }
                    resolveAppStatus();
                    setStatusNotified(DownloadStatus.STATUS_INSTALL_FINISH);
                } else {
                    // Failure returns the package to downloaded and saves that state, leaving the
                    // apk for the notification to install.
                    setStatusNotified(DownloadStatus.STATUS_SUCCESS);
                    InstallNotificationManager.getInstance().showNotification(mAppName, path);
                }
            }

            @Override
            public void onInstallFallback() {
                InstallUtil.install(path);
            }
        }, isForceUninstall());
    }

    /**
     * One listener per package. loadAppIcon calls setUrl before each loader call, so the retries
     * below reload the same address.
     */
    private class ImageLoadListener implements ImageLoadingListener {

        private String url = null;

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            AppLogger.debugFormatted("InstallationPackage",
                    "image load start - " + imageUri);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failureReason) {
            AppLogger.infoFormatted("InstallationPackage", " icon onLoadingFailed"
                            + ", type - " + failureReason.getType()
                            + ", cause - " + failureReason.getCause()
                            + ", retry - " + mIconRetryCount
                            + ", app - " + getAppName() + System.currentTimeMillis() % 20000
            );
            mIconLoadingUrl.remove();
            // Five retries at most: the sixth failure saves the row without an icon, and the
            // download still starts.
            if (mIconRetryCount < MAX_ICON_RETRY_COUNT) {
                mIconRetryCount++;
                loadAppIcon(url);
            } else {
                saveRecordAndStart(null);
            }
        }

        @Override
        public synchronized void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {

            AppLogger.infoFormatted("InstallationPackage", "icon onLoadingComplete:"
                    + mAppName
                    + ", end - " + System.currentTimeMillis() % 20000);
            mIconLoadingUrl.remove();
            // Only a live bitmap is encoded; saveIcon then inserts the row and starts the task.
            if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
                try {
                    saveIcon(loadedBitmap);
                } catch (Exception e) {
                    AppLogger.debugFormatted("InstallationPackage",
                            e.getLocalizedMessage());
                }
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            AppLogger.infoFormatted("InstallationPackage", " icon onLoadingCancelled"
                    + ", app - " + getAppName()
                    + ", end - " + System.currentTimeMillis() % 20000);
            // A cancelled load is retried like a failed one and shares the same count.
            if (mIconRetryCount < MAX_ICON_RETRY_COUNT) {
                mIconRetryCount++;
                loadAppIcon(url);
            } else {
                saveRecordAndStart(null);
            }
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }

}

/*
 * Holds the downloads of advertised apps in memory, keyed by url, and runs each one on
 * ExecutorHub's serial pool. addTask or enqueueDownload stores a task and calls beginDownload,
 * which marks it downloading and submits one run of download. pauseDownload and cancelDownload
 * only flag the url, and the read loop checks that flag between buffers. The three collections are
 * guarded by the instance's monitor, while callbacks and file work run outside it. A finished file
 * goes to the system installer through a FileProvider, and onAppInstalled moves matching tasks to
 * the installed state.
 */
package app.download2;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ad.request.AdData;
import app.device.Logger;
import app.download2.callback.AppTaskCallback;
import task.AppTask;
import task.ExecutorHub;
import tracking.TrackManager;

/**
 * Downloads the apps that ads advertise (AppTask, keyed by url) into the app's cache directory,
 * one at a time, installs and opens them. Task states: 0 waiting, 1 downloading, 3 paused,
 * 4 failed, 5 downloaded, 6 installed.
 */
public class DownloadManager {

    public static final int STATE_WAITING = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_DOWNLOADED = 5;
    public static final int STATE_INSTALLED = 6;

    /**
     * The single instance, created on the first getInstance call under the class lock.
     */
    private static DownloadManager instance;

    /**
     * The ad whose download waits for the user's confirmation (DownloadDialogActivity).
     */
    public AdData currentAd;

    /**
     * Holds the application context. It is null when the first getInstance call had no context,
     * until a later call fills it in.
     */
    private Context context;
    /**
     * Tasks in insertion order. Once a url is stored, addTask ignores later tasks with the same
     * url.
     */
    private final Map<String, AppTask> tasks = new LinkedHashMap<>();
    /**
     * Urls whose running download must stop at the next buffer. beginDownload clears an entry;
     * pauseDownload and cancelDownload add one.
     */
    private final Set<String> stopped = new HashSet<>();
    /**
     * Urls that have a run submitted but not yet started, so repeated beginDownload calls submit
     * only one run. download removes the url as it begins.
     */
    private final Set<String> queued = new HashSet<>();

    private DownloadManager(Context context) {
        this.context = context;
    }

    public static synchronized DownloadManager getInstance(WeakReference<Context> contextRef) {
        Context context = contextRef != null ? contextRef.get() : null;
        // The application context is preferred over the one given, so the singleton does not keep
        // an activity alive. A null or cleared reference leaves it null.
        Context app = context != null && context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null) {
            instance = new DownloadManager(app);
        } else if (instance.context == null && app != null) {
            instance.context = app;
        }
        return instance;
    }

    public synchronized AppTask findItemByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return tasks.get(url);
    }

    /**
     * Adds the task and starts it.
     */
    public void enqueueDownload(AppTask task) {
        addTask(task);
    }

    public void addTask(AppTask task) {
        if (task == null || TextUtils.isEmpty(task.getUrl())) {
            return;
        }
        synchronized (this) {
            // For a duplicate url the stored task is kept and onPrepared is skipped. Either way
            // the stored task, not the argument, is started below.
            if (!tasks.containsKey(task.getUrl())) {
                task.setState(STATE_WAITING);
                tasks.put(task.getUrl(), task);
                AppTaskCallback callback = task.getCallback();
                if (callback != null) {
                    callback.onPrepared(task);
                }
            }
        }
        // This runs outside the lock, and beginDownload takes the lock again. If a concurrent
        // cancel has removed the url, get gives null and beginDownload returns.
        beginDownload(tasks.get(task.getUrl()));
    }

    /**
     * Starts or resumes the download; a downloaded task is not downloaded again.
     */
    public void beginDownload(final AppTask task) {
        if (task == null) {
            return;
        }
        synchronized (this) {
            int state = task.getState();
            // Waiting, paused and failed tasks (states 0, 3 and 4) start; tasks that are running,
            // downloaded or installed are left as they are.
            if (state == STATE_DOWNLOADING || state == STATE_DOWNLOADED || state == STATE_INSTALLED) {
                return;
            }
            // Clearing the stop flag lets a restarted download get past the check in the read
            // loop.
            stopped.remove(task.getUrl());
            task.setState(STATE_DOWNLOADING);
            // If a run for this url is already queued, that run will do the download, so no second
            // one is submitted.
            if (!queued.add(task.getUrl())) {
                return;
            }
        }
        ExecutorHub.getSerialPool().execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
    }

    public void pauseDownload(AppTask task) {
        if (task == null) {
            return;
        }
        synchronized (this) {
            stopped.add(task.getUrl());
            // Only a waiting or downloading task becomes paused. A failed or finished task keeps
            // its state, though its url is still flagged.
            if (task.getState() == STATE_DOWNLOADING || task.getState() == STATE_WAITING) {
                task.setState(STATE_PAUSED);
            }
        }
    }

    public void cancelDownload(AppTask task) {
        if (task == null) {
            return;
        }
        synchronized (this) {
            stopped.add(task.getUrl());
            // Once removed from the map, the task is no longer seen by resumePendingDownloads or
            // onAppInstalled. The partial file is deleted after the lock is released.
            tasks.remove(task.getUrl());
        }
        apkFile(task).delete();
        AppTaskCallback callback = task.getCallback();
        if (callback != null) {
            callback.onCancelled(task);
        }
    }

    /**
     * Resumes paused and failed downloads, e.g. when the network comes back.
     */
    public void resumePendingDownloads(boolean networkChanged) {
        // The candidates are collected under the lock and started after it is released, because
        // beginDownload takes the lock itself.
        List<AppTask> pending = new ArrayList<>();
        synchronized (this) {
            for (AppTask task : tasks.values()) {
                if (task.getState() == STATE_PAUSED || task.getState() == STATE_FAILED) {
                    pending.add(task);
                }
            }
        }
        for (AppTask task : pending) {
            beginDownload(task);
        }
    }

    /**
     * Opens the system installer on the downloaded package.
     */
    public void installApp(AppTask task) {
        if (task == null || context == null) {
            return;
        }
        File file = apkFile(task);
        if (!file.exists()) {
            return;
        }
        try {
            // The authority is the package name plus ".fileProvider" and has to match a provider
            // declared in the manifest; otherwise getUriForFile throws, and the exception is
            // logged below.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is needed to start an activity from a non-activity context, and the read
            // grant lets the installer open the content uri.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error("installApp failed: " + e.getMessage());
        }
    }

    /**
     * Marks the tasks of the package installed and tells their callbacks.
     */
    public void onAppInstalled(String packageName) {
        List<AppTask> installed = new ArrayList<>();
        synchronized (this) {
            for (AppTask task : tasks.values()) {
                // Every task with a matching package is marked, so several ads for one package all
                // become installed. A null name matches the tasks that have no package.
                if (TextUtils.equals(packageName, task.getPackageName())) {
                    task.setState(STATE_INSTALLED);
                    installed.add(task);
                }
            }
        }
        for (AppTask task : installed) {
            AppTaskCallback callback = task.getCallback();
            if (callback != null) {
                callback.onInstalled(task);
            }
        }
    }

    /**
     * Sends the tracking urls of a list flattened as "[u1, u2]".
     */
    public void reportInstallTrackers(String urls, String source) {
        if (TextUtils.isEmpty(urls)) {
            return;
        }
        Set<String> set = new HashSet<>();
        // Brackets are removed, then items are split on commas and trimmed, e.g. "[a, b, a]" gives
        // the set {a, b}. Empty items and duplicates are dropped.
        for (String url : urls.replace("[", "").replace("]", "").split(",")) {
            if (!TextUtils.isEmpty(url.trim())) {
                set.add(url.trim());
            }
        }
        TrackManager.getInstance().reportTracks(set, source);
    }

    public boolean isAppInstalled(String packageName) {
        return getVersionCode(packageName) >= 0;
    }

    /**
     * The installed version code of the package, -1 when it is not installed.
     */
    public int getVersionCode(String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return -1;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * Starts the package's launcher activity and removes the download notification of the given
     * id (-1 for none).
     */
    public boolean launchApp(String packageName, int notificationId) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        // The notification is removed even when the app then turns out not to be launchable.
        if (notificationId != -1) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(notificationId);
            }
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private File apkFile(AppTask task) {
        File dir = new File(context.getCacheDir(), "ssp_apks");
        // The name is the hex of the url's String hash, e.g. a url whose hash is 255 becomes
        // ff.apk. The same url always maps to the same file, which is what lets a later run
        // resume.
        return new File(dir, Integer.toHexString(task.getUrl().hashCode()) + ".apk");
    }

    private boolean isStopped(AppTask task) {
        synchronized (this) {
            return stopped.contains(task.getUrl());
        }
    }

    /**
     * Downloads on the serial pool, resuming from the bytes already on disk.
     */
    private void download(AppTask task) {
        synchronized (this) {
            // The url leaves the queued set at the start of the run, so a later beginDownload can
            // submit a new run once this one is under way.
            queued.remove(task.getUrl());
        }
        AppTaskCallback callback = task.getCallback();
        File file = apkFile(task);
        file.getParentFile().mkdirs();
        // Bytes already in the file from an earlier run become the offset to resume from.
        long done = file.exists() ? file.length() : 0;
        HttpURLConnection conn = null;
        try {
            if (callback != null) {
                callback.onStarted(task);
                callback.onDownloadStart(task);
            }
            conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (done > 0) {
                // Asks the server for the rest of the file, e.g. 1048576 bytes on disk gives
                // "bytes=1048576-".
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            // A 416 reply with bytes on disk is taken to mean the file is complete: both sizes are
            // set to the file length, and the task finishes without reading a body.
            if (code == 416 && done > 0) {
                task.setTotalSize(done);
                task.setCurrentSize(done);
                task.setState(STATE_DOWNLOADED);
                if (callback != null) {
                    callback.onFinished(task);
                    callback.onDownloaded(task);
                }
                return;
            }
            // After the response code is read, getURL gives the address reached after any
            // redirects, and callbacks are told when it differs from the task's url.
            String resolved = conn.getURL().toString();
            if (!resolved.equals(task.getUrl()) && callback != null) {
                callback.onUrlResolved(resolved);
            }
            // Only a 206 reply appends. Any other answer restarts from zero, and the file is
            // overwritten.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            // getContentLength is the size of the body still to come, or -1 when unknown. For
            // example, 1000 bytes on disk and a 206 with 4000 gives 5000. With an unknown length
            // and nothing on disk, total is -1 and progress stays at 0%.
            long total = done + conn.getContentLength();
            task.setTotalSize(total);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buf = new byte[8192];
                int n;
                int lastPercent = -1;
                while ((n = in.read(buf)) != -1) {
                    // A pause or cancel is seen here, between buffers. Returning keeps the partial
                    // file for a later Range request and sends no finished or failed callback,
                    // while the finally blocks still close the streams and disconnect.
                    if (isStopped(task)) {
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    task.setCurrentSize(done);
                    // Progress is reported only when the whole percent changes, e.g. 2500 of 5000
                    // bytes reports 50% once, however many buffers that takes.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent && callback != null) {
                        lastPercent = percent;
                        callback.onProgress(percent + "%");
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            task.setState(STATE_DOWNLOADED);
            if (callback != null) {
                callback.onFinished(task);
                callback.onDownloaded(task);
            }
        } catch (Exception e) {
            // Any exception from the connection, the stream or the file marks the task failed with
            // code -1, so resumePendingDownloads will pick it up again.
            task.setState(STATE_FAILED);
            Logger.error("download failed: " + e.getMessage());
            if (callback != null) {
                callback.onFailed(task, -1, e.getMessage());
                callback.onDownloadError(task, -1, e.getMessage());
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

/*
 * Keeps an in-memory registry of installation packages read from the download content provider and
 * feeds them to DownloadService through a pending queue. Packages are matched by a key of version
 * code, package name and source. packageCache holds every record seen in the provider,
 * keyedPackages and packageList hold the packages being managed, and pendingList holds those
 * waiting for the service. The singleton's constructor loads the provider rows first; callers then
 * enqueue, pause, resume or remove packages, and the enqueue paths may send the start action to
 * DownloadService. queryAndPostDownloads reads the provider again and posts grouped lists on
 * EventBus for the download pages.
 */
package cn.dradaria.lorlavio.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.DownloadItemData;
import cn.dradaria.lorlavio.service.DownloadService;
import cn.dradaria.lorlavio.utils.NetworkType2;

import com.zte.quickgame.R;

import app.config2.TaskListener;
import task.BackgroundTask;
import app.util2.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.simple.eventbus.EventBus;

public class InstallationPackageManager {
    private static final String TAG = "InstallationPackageMgr";
    /**
     * Assigned in getInstance before the constructor runs, because the constructor's
     * loadFromDatabase queries through it.
     */
    private static ContentResolver contentResolver;
    private static InstallationPackageManager instance = null;

    /**
     * Managed packages in the order they were added. CopyOnWriteArrayList lets the has* scans
     * iterate while other threads add or remove entries.
     */
    private CopyOnWriteArrayList<InstallationPackage> packageList = new CopyOnWriteArrayList<>();
    /**
     * Packages waiting for DownloadService to pick them up; pause and removeFromLists take entries
     * out, while a paused package stays in packageList.
     */
    private CopyOnWriteArrayList<InstallationPackage> pendingList = new CopyOnWriteArrayList<>();
    /**
     * Every package read from the provider or passed to addToCache, keyed by buildKey; addToCache
     * keeps the first object for a key, replaceInCache overwrites it.
     */
    private HashMap<String, InstallationPackage> packageCache = new HashMap<>();
    /**
     * Makes startPendingDownloads act only on its first call for this instance.
     */
    private boolean started;

    /**
     * Mirrors packageList by key so membership checks need no list scan; addToPackageList,
     * addDownloading, loadFromDatabase and removeFromLists keep the two in step.
     */
    private LinkedHashMap<String, InstallationPackage> keyedPackages = new LinkedHashMap<>();
    private InstallationPackage currentPackage;

    /**
     * A new instance always has an empty cache, so construction always loads the provider rows.
     */
    private InstallationPackageManager() {
        if (packageCache.isEmpty()) {
            loadFromDatabase();
        }
    }

    private void startDownloadService() {
        DownloadService.sendAction(AppContext.getInstance(), "action_start_package");
    }

    /**
     * Matches by key, not by object, so two objects with the same version code, package name and
     * source count as the same package.
     */
    private boolean containsPackage(HashMap<String, InstallationPackage> map, InstallationPackage pkg) {
        return map.containsKey(buildKey(pkg.getVersionCode(), pkg.getPackageName(), pkg.getSource()));
    }


    /**
     * Runs under the class lock, so only one instance is built and the resolver is set before the
     * constructor needs it.
     */
    public static InstallationPackageManager getInstance() {
        synchronized(InstallationPackageManager.class) {
            if (instance == null) {
                contentResolver = AppContext.getInstance().getContentResolver();
                instance = new InstallationPackageManager();
            }
            return instance;
        }
    }

    /**
     * Example: (12, "a.b", "x") gives "12:a.b:x", while (12, "a.b", null) and (12, "a.b",
     * "ad_source") give one shared key, since TextUtils.isEmpty treats null as empty.
     */
    private String buildKey(int versionCode, String packageName, String source) {
        // 广告来源的包与 nubia 来源的包使用同一个键
        // (an empty source, as a version bean without one, is nubia too: InstallationPackage.getSource)
        if (TextUtils.isEmpty(source) || TextUtils.equals(source, "ad_source")) {
            source = "nubia";
        }
        return versionCode + ":" + packageName + ":" + source;
    }

    /**
     * Logs every package's status up to the first downloading one, then returns true.
     */
    public boolean hasDownloadingTask() {
        for (InstallationPackage info : getPackageList()) {
            DownloadStatus status = info.getStatus();
            AppLogger.infoFormatted("WidgetService", info.getAppName() + " isHasADownloadingTask status " + status);
            if (info.isDownloading()) {
                return true;
            }
        }
        return false;
    }

    /**
     * With installAfterDownloaded false any appointed package counts; with true only an appointed
     * package flagged to install after download does.
     */
    public boolean hasAppointTask(boolean installAfterDownloaded) {
        for (InstallationPackage info : getPackageList()) {
            if (info.getStatus() == DownloadStatus.STATUS_APPOINT) {
                if (!installAfterDownloaded || info.isInstallAfterDownloaded()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasPendingPackages() {
        List<InstallationPackage> list = getPendingList();
        return !list.isEmpty();
    }

    /**
     * Paused and interrupted packages both count as resumable.
     */
    public boolean hasResumablePackage() {
        for (InstallationPackage info : getPackageList()) {
            if (info.isPaused() || info.isInterrupted()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPausedOrAppointed() {
        for (InstallationPackage info : getPackageList()) {
            if (info.getStatus() == DownloadStatus.STATUS_PAUSE ||
                    info.getStatus() == DownloadStatus.STATUS_APPOINT) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPausedPackage() {
        for (InstallationPackage info : getPackageList()) {
            if (info.isPaused()) {
                return true;
            }
        }
        return false;
    }

    /**
     * On Android 8.0 (API 26) and later a package pending install also counts; on older versions
     * only active packages do.
     */
    public boolean hasInstallablePackage() {
        for (InstallationPackage info : getPackageList()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && info.isPendingInstall()) {
                return true;
            }
            if (info.isActive()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasActivePackage() {
        for (InstallationPackage info : getPackageList()) {
            if (info.isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null list is ignored and only paused entries are resumed; unlike resumePackage, these are
     * not re-added to packageList.
     */
    public void resumePausedPackages(List<InstallationPackage> pausedList) {
        if (pausedList != null) {
            for (InstallationPackage model : pausedList) {
                if (model.isPaused()) {
                    model.resume(true, true);
                }
            }
        }
    }

    /**
     * Re-adding moves the package to the end of packageList and drops it from pendingList; the
     * direct flag is cleared before resuming.
     */
    public void resumePackage(InstallationPackage model) {
        if (model == null) {
            return;
        }
        addToPackageList(model);
        model.setDirect(false);
        model.resume(true, true);
    }

    public void queryDownloads() {
        queryAndPostDownloads(false);
    }

    /**
     * Builds two lists in two provider passes: packages still in progress, then finished ones.
     * Rows are mapped onto cached objects where possible so listeners see the same instances the
     * queue uses.
     */
    public void queryAndPostDownloads(boolean showFinished) {
        InstallationPackage downloadInfo;
        List<InstallationPackage> onDownloadList = new ArrayList<>();
        List<InstallationPackage> onDownloadedList = new ArrayList<>();

        // First pass covers rows whose status is not STATUS_SUCCESS, newest _id first.
        Cursor cursor = contentResolver.query(Uri.parse("content://com.zte.quickgame/download"),
                null, "status !=?", new String[]{DownloadStatus.STATUS_SUCCESS.name()}, "_id DESC");
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    downloadInfo = InstallationPackage.fromCursor(cursor);
                    if (downloadInfo == null) {
                        continue;
                    }
                    AppLogger.debugFormatted("queryDownloading appName = %s appStatus = %s",
                            downloadInfo.getAppName(), downloadInfo.getStatus());
                    InstallationPackage ongoing = findPackage(downloadInfo.getVersionCode(),
                            downloadInfo.getPackageName(),
                            downloadInfo.getSource());
                    // A downloading row with no cached object becomes the cached object and is
                    // queued without starting the service.
                    if (ongoing == null && downloadInfo.isDownloading()) {
                        addToCache(downloadInfo);
                        enqueue(downloadInfo, false);
                        if (!onDownloadList.contains(downloadInfo)) {
                            onDownloadList.add(downloadInfo);
                        }
                        continue;
                    }

                    // Rows with no cached object that are not downloading are skipped, as are
                    // objects already listed.
                    if (ongoing == null || onDownloadList.contains(ongoing)) {
                        continue;
                    }

                    // A package being installed stays out of the in-progress list.
                    if (ongoing.getStatus() == DownloadStatus.STATUS_IN_INSTALLTION) {
                        continue;
                    }

                    // A cached object that is idle in memory but downloading in the row takes the
                    // row's status and progress. The total is copied only when both sizes are
                    // positive: current 0 and total 500 sets current to 0 and keeps the old total.
                    if (!ongoing.isDownloading()) {
                        if (downloadInfo.isDownloading()) {
                            ongoing.setStatus(downloadInfo.getStatus());

                            long total = downloadInfo.getTotalSize();
                            long current = downloadInfo.getCurrentSize();
                            if (current > 0 && total > 0) {
                                ongoing.setTotalSize(total);
                            }

                            ongoing.setCurrentSize(current);
                        } else {
                            continue;
                        }
                    }

                    // An object already downloading in memory is listed as it stands, whatever the
                    // row says.
                    onDownloadList.add(ongoing);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppLogger.errorFormatted(TAG,
                    "query downloading db with insert time meet exception:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Second pass covers all rows, most recently updated first, to collect finished downloads.
        Cursor cursor1 = contentResolver.query(Uri.parse("content://com.zte.quickgame/download"),
                null, null, null, "update_time DESC");
        try {
            if (cursor1 != null && cursor1.moveToFirst()) {
                InstallationPackage model;
                do {
                    model = InstallationPackage.fromCursor(cursor1);
                    if (model != null) {
                        AppLogger.debugFormatted(
                                "queryDownloading success appName = %s appStatus = %s",
                                model.getAppName(), model.getStatus());
                        InstallationPackage m = findPackage(model.getVersionCode(),
                                model.getPackageName(),
                                model.getSource());
                        // An unknown row is cached as is; for a known one only the update time is
                        // copied and the cached object is used from here on.
                        if (m == null) {
                            addToCache(model);
                        } else {
                            m.setUpdateTime(model.getUpdateTime());
                            model = m;
                        }
                        AppLogger.debugFormatted(
                                "queryDownloading success memory appName = %s appStatus = %s",
                                model.getAppName(), model.getStatus());
                        // A package counts as finished when it is downloaded and either its file
                        // still exists or its install status is not "not installed".
                        if (!onDownloadedList.contains(model)) {
                            model.refreshInstallStatus();
                            File file = new File(model.getFilePath());
                            if (model.isDownloaded() && (file.exists()
                                    || model.getInstallStatus() != InstallStatus.STATUS_NO_INSTALLED)) {
                                onDownloadedList.add(model);
                            }
                        }
                    }
                } while (cursor1.moveToNext());
            }
        } catch (Exception e) {
            AppLogger.errorFormatted(TAG,
                    "query downloading db with finish time meet exception:" + e.getMessage());
        } finally {
            if (cursor1 != null) {
                cursor1.close();
            }
        }


        // Builds one flat list with section titles; statusMap maps each title to the index of its
        // first item. Example: 3 in progress and 2 finished with showFinished gives the
        // in-progress title at 0 and the finished title at 3, five items of type 0,0,0,1,1, with
        // counts 3 and 2.
        ArrayList<DownloadItemData> data = new ArrayList<>();
        HashMap<String, Integer> statusMap = new HashMap<>();
        int count = onDownloadList.size();
        if (count > 0) {
            String downloadingTitle = AppContext.getAppResources().getString(R.string.going_on_1);
            statusMap.put(downloadingTitle, 0);
            DownloadItemData item;

            for (int i = 0; i < count; i++) {
                item = new DownloadItemData();
                item.setDownloadInfo(onDownloadList.get(i));
                item.setTitle(downloadingTitle);
                item.setCount(count);
                item.setType(0);
                data.add(item);
            }
        }

        count = onDownloadedList.size();
        // The finished section is added only when showFinished is set, yet onDownloadedList is
        // posted in every case.
        if (showFinished && (count > 0)) {
            String downloadedTitle = AppContext.getAppResources().getString(R.string.has_finished_1);
            statusMap.put(downloadedTitle, data.size());
            DownloadItemData item;
            for (int i = 0; i < count; i++) {
                item = new DownloadItemData();
                item.setDownloadInfo(onDownloadedList.get(i));
                item.setTitle(downloadedTitle);
                item.setCount(count);
                item.setType(1);
                data.add(item);
            }
        }

        DownloadData downloadData = new DownloadData(data, statusMap);
        downloadData.setShowFinished(showFinished);
        // Subscribers tell the three posts apart by tag: the sectioned data, the in-progress list
        // and the finished list.
        EventBus.getDefault().post(downloadData, "getDownloadData");
        EventBus.getDefault().post(onDownloadList, "getDownloadingData");
        EventBus.getDefault().post(onDownloadedList, "getDownloadedData");
    }

    /**
     * Looks first in the managed list, then in the provider for a row whose app_id or request_id
     * equals the id, and finally swaps that row for the cached object with the same key.
     */
    public InstallationPackage getPackageById(long requestId) {
        InstallationPackageManager manager = InstallationPackageManager.getInstance();
        InstallationPackage model = manager.findByIdOrRequestId(requestId);
        if (model != null) {
            return model;
        }

        // Returns at once when the cache already holds entries, so the provider query below does
        // the lookup.
        loadFromDatabase();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(Uri.parse("content://com.zte.quickgame/download"), null,
                    "app_id =? OR request_id =?", new String[]{String.valueOf(requestId),
                            String.valueOf(requestId)}, null);
            // Only the first matching row is used.
            if (cursor != null && cursor.moveToFirst()) {
                model = InstallationPackage.fromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (model == null) {
            return null;
        }

        // Prefers the cached instance so callers share its state and listeners with the queue.
        InstallationPackage found = findPackage(model.getVersionCode(), model.getPackageName(), model.getSource());
        if (found != null) {
            return found;
        }
        return model;
    }

    public void setPackageCallback(InstallationPackage model, TaskListener callback) {
        if (model == null) {
            return;
        }
        model.setCallback(callback);
    }

    /**
     * 把下载包以队列形式入列， 启动DownloadService，依次下载队列里的包
     * @param model 下载包
     */

    public void enqueuePackage(InstallationPackage model) {
        enqueueAndStart(model);
    }

    /** Queues the package and starts the download service. */
    public void addToPending(InstallationPackage model) {
        enqueueAndStart(model);
    }

    /** Queues the package; a paused one, which enqueue leaves out, resumes as the user's resume does. */
    public void addToPendingList(InstallationPackage model, boolean startService) {
        if (model != null && model.isPaused()) {
            resumePackage(model);
            return;
        }
        enqueue(model, startService);
    }

    public void startDownload(InstallationPackage model) {
        startPackage(model);
    }

    /** The user starts a download that waits for Wi-Fi: it runs now, on any network. */
    public void startAppointment(InstallationPackage model) {
        // enqueue clears the direct flag, so setDirect(true) has to follow it.
        if (model == null) {
            return;
        }
        enqueue(model, false);
        model.setDirect(true);
        startDownloadService();
    }

    public void startUpdate(InstallationPackage model) {
        startOrEnqueue(model);
    }

    /** Drops the package: its download stops and its files and record go. */
    public void cancelUpdate(InstallationPackage model) {
        removePackage(model);
    }

    public void install(InstallationPackage model) {
        startOrEnqueue(model);
    }

    /** The user pauses the download; it leaves the queue. */
    public void pause(InstallationPackage model) {
        // Removal from the queue comes first so the service does not take the package up again; it
        // stays in packageList.
        if (model == null) {
            return;
        }
        pendingList.remove(model);
        model.pause(false, true);
    }

    public void pausePackage(InstallationPackage model) {
        pause(model);
    }

    /**
     * Only running packages are paused; a null list is ignored.
     */
    public void pauseAll(List<InstallationPackage> packages) {
        if (packages != null) {
            for (InstallationPackage model : packages) {
                if (model.isRunning()) {
                    pause(model);
                }
            }
        }
    }

    public void resume(InstallationPackage model) {
        resumePackage(model);
    }

    public void continueAll(List<InstallationPackage> packages) {
        resumePausedPackages(packages);
    }

    /** Posts the download lists again for the pages that show them. */
    public void refresh() {
        queryDownloads();
    }

    public void addListener(InstallationPackage model, TaskListener listener) {
        if (model != null) {
            model.addListener(listener);
        }
    }

    public void removeListener(InstallationPackage model, TaskListener listener) {
        if (model != null) {
            model.removeListener(listener);
        }
    }

    public void setCurrentPackage(InstallationPackage model) {
        currentPackage = model;
    }

    /**
     * Later calls do nothing even when new packages are pending.
     */
    public void startPendingDownloads() {
        if (!started) {
            started = true;
            if (hasPendingPackages()) {
                startDownloadService();
            }
        }
    }

    public void setPackageListener(InstallationPackage model, TaskListener listener) {
        if (model == null) {
            return;
        }
        model.setListener(listener);
    }

    /**
     * Keeps the first object stored for a key; a later object with the same key is ignored.
     */
    public void addToCache(InstallationPackage model) {
        if (model == null) {
            return;
        }
        if (!containsPackage(packageCache, model)) {
            packageCache.put(buildKey(model.getVersionCode(), model.getPackageName(), model.getSource()), model);
        }
    }

    /**
     * Unlike addToCache, the new object replaces any stored under the same key.
     */
    void replaceInCache(InstallationPackage model) {
        if (model == null) {
            return;
        }
        removeFromMap(packageCache, model);
        packageCache.put(buildKey(model.getVersionCode(), model.getPackageName(), model.getSource()), model);
    }

    /**
     * 把下载包加入下载队列，queue
     * @param model 下载包
     */
    public void enqueueAndStart(InstallationPackage model) {
        enqueue(model, true);
    }

    /**
     * A null package is ignored. Every other package joins packageList with the direct flag
     * cleared, but a paused one stops there and stays out of pendingList. A package already
     * downloaded is marked for redownload before it joins the queue.
     */
    public void enqueue(InstallationPackage model, boolean startService) {
        if (model == null) {
            return;
        }
        addToPackageList(model);
        model.setDirect(false);
        if (model.isPaused()) {
            return;
        }
        if (model.isDownloaded()) {
            model.setRedownload(true);
        }
        pendingList.add(model);

        if (startService) {
            startDownloadService();
        }
    }

    /**
     * Removes then re-adds, which moves the package to the end of packageList and also drops it
     * from pendingList. Synchronized on the manager, as removeFromLists and loadFromDatabase are.
     */
    synchronized void addToPackageList(InstallationPackage model) {
        if (model == null) {
            return;
        }

        removeFromLists(model);
        keyedPackages.put(buildKey(model.getVersionCode(), model.getPackageName(), model.getSource()), model);
        packageList.add(model);
    }

    /**
     * 加入下载队列并马上启动下载服务
     * @param model 下载包
     */
    public void startPackage(InstallationPackage model) {
        // Same steps as enqueueAndStart: queue without starting, then send the start action.
        enqueue(model, false);
        DownloadService.sendAction(AppContext.getInstance(), "action_start_package");
    }

    /**
     * 把下载包直接加入下载队列并启动下载服务
     */
    public void addDownloading(InstallationPackage model) {
        // Paused packages, packages being installed and illegal applications are ignored. A
        // successful download with a complete APK is installed instead of queued. Otherwise the
        // package is added to the lists only when its key is absent, so an existing entry keeps
        // its position, and it is then queued and the service started.
        if (model == null) {
            return;
        }
        if (model.isPaused() || model.getStatus() == DownloadStatus.STATUS_IN_INSTALLTION
                || model.getInstallStatus() == InstallStatus.STATUS_ILLEGAL_APPLICATION) {
            return;
        }
        model.setDirect(true);

        if (model.getStatus() == DownloadStatus.STATUS_SUCCESS && model.isApkComplete()) {
            model.install(true);
            return;
        }

        synchronized (this) {
            if (!containsPackage(keyedPackages, model)) {
                keyedPackages.put(buildKey(model.getVersionCode(), model.getPackageName(), model.getSource()), model);
                packageList.add(model);
            }
        }

        pendingList.add(model);
        startDownloadService();
    }

    /**
     * Each addDownloading call may start the service itself; the start action is sent once more at
     * the end.
     */
    public void addAllDownloading(List<AppVersionModel> list) {
        if (list.isEmpty()) {
            return;
        }

        for (AppVersionModel model : list) {
            addDownloading(model.getDownloadInfo());
        }

        startDownloadService();
    }

    /**
     * Only Wi-Fi-only packages that are paused are resumed, with false as the first argument,
     * unlike resumePausedPackages.
     */
    public void resumeWifiPackages() {
        List<InstallationPackage> packages = getPackageList();
        if (packages != null) {
            for (InstallationPackage model : packages) {
                if (model.isWifiOnly()) {
                    if (!model.isPaused()) {
                        continue;
                    }
                    model.resume(false, true);
                }

            }
        }
    }

    /**
     * 恢复队列中非安装中状态的包
     * @param packages 需要恢复的队列
     */
    public void restorePackages(List<AppVersionModel> packages) {
        // Packages being installed are skipped, complete successful downloads are installed, and
        // the rest are queued; the service is started once at the end, even for a null list.
        if (packages != null) {
            AppVersionModel item;
            for (int i = 0, count = packages.size(); i < count; i++) {
                item = packages.get(i);
                InstallationPackage pkg = item.getDownloadInfo();
                if (pkg.getStatus() == DownloadStatus.STATUS_IN_INSTALLTION) {
                    continue;
                }
                if (pkg.getStatus() == DownloadStatus.STATUS_SUCCESS && pkg.isApkComplete()) {
                    pkg.install(true);
                } else {
                    enqueue(pkg, false);
                }
            }
        }
        startDownloadService();
    }

    /**
     * The copy lets the caller change its list while the background task removes and cancels each
     * package.
     */
    public void removeAllAsync(final List<InstallationPackage> list) {
        final List<InstallationPackage> copy = new ArrayList<>();
        copy.addAll(list);
        BackgroundTask task = new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                for (InstallationPackage model : copy) {
                    removeFromLists(model);
                    model.cancel();
                }
                copy.clear();
            }
        });
        task.start();
    }

    /**
     * Walks the list from last to first and enqueues each package without starting the service,
     * then sends the start action once, also for a null list.
     */
    public void removeAll(List<InstallationPackage> list) {
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                enqueue(list.get(i), false);
            }
        }
        startDownloadService();
    }

    /**
     * List removal comes first so the queue no longer holds the package when it is cancelled.
     */
    public void removePackage(InstallationPackage model) {
        removeFromLists(model);
        if (model != null) {
            model.cancel();
        }
    }

    /**
     * Acts only when the key is present; the two list removals then drop entries equal to this
     * object.
     */
    public synchronized void removeFromLists(InstallationPackage pkg) {
        if (pkg == null) {
            return;
        }
        if (keyedPackages.containsKey(buildKey(pkg.getVersionCode(), pkg.getPackageName(), pkg.getSource()))) {
            keyedPackages.remove(buildKey(pkg.getVersionCode(), pkg.getPackageName(), pkg.getSource()));
            packageList.remove(pkg);
            pendingList.remove(pkg);
        }
    }

    /**
     * Removes the entry whose key matches the package's key, whichever object is stored there.
     */
    public void removeFromMap(Map<String, InstallationPackage> map, InstallationPackage pkg) {
        if (pkg == null) {
            return;
        }
        if (map.containsKey(buildKey(pkg.getVersionCode(), pkg.getPackageName(), pkg.getSource()))) {
            map.remove(buildKey(pkg.getVersionCode(), pkg.getPackageName(), pkg.getSource()));
        }
    }

    /**
     * Looks only in packageCache, which also holds packages that are not in packageList.
     */
    public InstallationPackage findPackage(int versionCode, String appId, String source) {
        return packageCache.get(buildKey(versionCode, appId, source));
    }

    /**
     * Returns the first managed package whose app id or request id equals the id, or null.
     */
    public InstallationPackage findByIdOrRequestId(long id) {
        for (InstallationPackage pkg : getPackageList()) {
            if (pkg.getAppId() == id || pkg.getRequestId() == id) {
                return pkg;
            }
        }
        return null;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<InstallationPackage> getPendingList() {
        return pendingList;
    }

    public List<InstallationPackage> getPackageList() {
        return packageList;
    }

    /**
     * With no statuses a copy of every managed package is returned; otherwise a package is
     * included when its status matches any of the given ones.
     */
    public List<InstallationPackage> getPackagesByStatus(DownloadStatus... status) {
        List<InstallationPackage> packages = new ArrayList<>();
        if (status == null || status.length == 0) {
            packages.addAll(getPackageList());
            return packages;
        }

        for (InstallationPackage pkg : getPackageList()) {
            for (DownloadStatus s : status) {
                if (pkg.getStatus() == s) {
                    packages.add(pkg);
                    break;
                }
            }
        }
        return packages;
    }

    public InstallationPackage getCurrentPackage() {
        return currentPackage;
    }

    /**
     * Returns at once when the cache already holds entries, so provider rows are read only while
     * it is empty. Each row is cached, added to the managed lists unless a managed package already
     * answers to its app id, and its status is then adjusted for the current network.
     */
    public synchronized void loadFromDatabase() {
        AppLogger.infoFormatted(TAG, "init installation package manager");
        if (packageCache.size() > 0) {
            return;
        }
        Cursor cursor = contentResolver.query(Uri.parse("content://com.zte.quickgame/download"),
                null, null, null, null);
        try {
            if ((cursor != null) && cursor.moveToFirst()) {
                InstallationPackage info = null;
                do {
                    info = InstallationPackage.fromCursor(cursor);
                    if (info == null) {
                        continue;
                    }
                    AppLogger.debugFormatted(TAG,
                            "init app %s status is %s ", info.getAppName(), info.getStatus());
                    long total = info.getTotalSize();
                    long current = info.getCurrentSize();
                    // When a downloading row has the same key as a cached object that is idle, the
                    // row's status and progress are copied onto that object.
                    if (info.isDownloading() && current > 0 && total > 0) {
                        InstallationPackage m = findPackage(info.getVersionCode(),
                                info.getPackageName(),
                                info.getSource());
                        if (m != null && !m.isDownloading()) {
                            m.setStatus(info.getStatus());
                            m.setTotalSize(total);
                            m.setCurrentSize(current);
                        }
                    }

                    addToCache(info);
                    // A managed package whose app id or request id equals this row's app id means
                    // the row is skipped after caching.
                    if (findByIdOrRequestId(info.getAppId()) != null) {
                        continue;
                    }

                    if (!containsPackage(keyedPackages, info)) {
                        keyedPackages.put(buildKey(info.getVersionCode(), info.getPackageName(), info.getSource()), info);
                        packageList.add(info);
                    }

                    // Wi-Fi-only packages that are paused get STATUS_PAUSE.
                    if (info.isWifiOnly() && info.isPaused()) {
                        info.setStatus(DownloadStatus.STATUS_PAUSE);
                    }

                    // On Wi-Fi a package waiting for Wi-Fi becomes appointed and is queued without
                    // starting the service; off Wi-Fi a paused package becomes appointed. The
                    // network type is read once for each test.
                    if (AppContext.getInstance().updateNetworkType() == NetworkType2.TYPE_WIFI &&
                            info.isWaitingForWifi()) {
                        info.setStatus(DownloadStatus.STATUS_APPOINT);
                        enqueue(info, false);
                    } else if (AppContext.getInstance().updateNetworkType() != NetworkType2.TYPE_WIFI
                            && info.isPaused()) {
                        info.setStatus(DownloadStatus.STATUS_APPOINT);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppLogger.errorFormatted(TAG,
                    "init installation package manager meet exception:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 包已完整时直接安装，否则加入下载队列
     * @param pkg 下载包
     */
    public void startOrEnqueue(InstallationPackage pkg) {
        if (pkg == null) {
            return;
        }
        // The direct flag is cleared before either branch, so both install and enqueue see it off.
        pkg.setDirect(false);

        if (pkg.isApkComplete()) {
            pkg.install(true);
        } else {
            enqueueAndStart(pkg);
        }
    }

    /**
     * Payload posted by queryAndPostDownloads: packages is the flat sectioned list, statusMap maps
     * each section title to its first index, and showFinished records whether the finished section
     * was included.
     */
    public class DownloadData {

        private ArrayList<DownloadItemData> packages;
        private HashMap<String, Integer> statusMap;
        public boolean showFinished = false;

        public DownloadData(ArrayList<DownloadItemData> packages,
                            HashMap<String, Integer> statusMap) {
            this.packages = packages;
            this.statusMap = statusMap;
        }


        public ArrayList<DownloadItemData> getPackages() {
            return packages;
        }

        public HashMap<String, Integer> getStatusMap() {
            return statusMap;
        }

        public void setShowFinished(boolean showFinished) {
            this.showFinished = showFinished;
        }
    }
}

/*
 * Runs unattended app updates in small batches, driven by EventBus messages. The constructor does
 * three things: it records battery level and charging state in AppContext, schedules
 * AutoUpdateJobService and captures the screen state. scheduleAutoUpdate and triggerManualUpdate
 * post on the check tag. The async check handler tests settings, screen, Wi-Fi and charging, loads
 * the update list, queues up to two downloads if storage allows, and then sets autoUpdating. After
 * that, each download state change either starts the next uninstalled, inactive entry or ends the
 * run, which clears autoUpdating and finishes the job. autoUpdating and screenOn are static and so
 * shared by every instance.
 */
package cn.dradaria.lorlavio.ui.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Environment;
import android.text.TextUtils;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.model.AppVersionModel;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.model.DownloadStatus;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.service.AutoUpdateJobService;
import cn.dradaria.lorlavio.utils.NetworkType2;

import app.config2.InstanceProvider;
import app.config2.UpdatePackageManager;

import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.DevicesUtil;
import app.util2.NetworkUtil;


import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 自动更新过程
 *
 */
public abstract class AutoUpdatePresenter extends BasePresenter2 {

    private final static String TAG = "AutoUpdatePresenter";

    /**
     * Bytes in one MB (1024 * 1024), used only to print sizes in MB in the storage log.
     */
    private static final long MB = 1048576L;

    /**
     * Free space kept back beyond the download size: 200 * MB = 209715200 bytes.
     */
    private static final long RESERVE_SIZE = 209715200L;

    /**
     * Subclasses start the download of one entry here; handleAutoUpdate calls it only after adding
     * that entry to InstallationPackageManager.
     */
    protected abstract void startUpdateTask(AppVersionModel appVersion);

    /**
     * Filled by loadUpdateList on each check that passes isAutoUpdateAllowed, and read by the
     * download and pause handlers, so it stays null until such a check has run.
     */
    private List<AppVersionModel> updateList;

    /**
     * 正在自动更新
     */
    private static boolean autoUpdating;

    /**
     * 亮屏状态
     */
    private static boolean screenOn;

    public AutoUpdatePresenter() {
        // 初始化电池
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver with the battery-changed filter returns the last sticky battery intent
        // without registering anything, so these values are a one-off snapshot.
        Intent batteryStatus = AppContext.getInstance().registerReceiver(null, ifilter);
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Percentage of charger
        int realPower = level * 100 / scale;
        // Stores the percentage through setReserved; for example level 45 and scale 50 give 45 *
        // 100 / 50 = 90.
        AppContext.getInstance().setReserved(realPower);
        AppLogger.debugFormatted(TAG, "status : = %d battery = %d ", status, realPower);

        // Only ever sets charging to true; a discharging status leaves whatever AppContext already
        // holds.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
            AppContext.getInstance().setCharging(true);
        }
        AutoUpdateJobService.schedule(AppContext.getInstance());
        // Seeds the shared screen flag; setScreenOn keeps it current afterwards.
        screenOn = DevicesUtil.isScreenOn();
    }

    /**
     * 清除标记
     */
    private void finishAutoUpdate() {
        AppLogger.infoFormatted(TAG, "autoUpdateEnd");
        // Clearing the flag lets triggerManualUpdate post again and stops pauseAutoUpdate from
        // posting; finishJob then ends the scheduled job run.
        autoUpdating = false;
        AutoUpdateJobService.finishJob();
    }

    public static void scheduleAutoUpdate() {
        // The job source skips the idle-time check in doAutoUpdateSoft, which applies only to the
        // manual source.
        EventBus.getDefault().post("auto_update_job_scheduler", "check_auto_update_softs");
    }

    public static void triggerManualUpdate() {
        // A manual trigger is dropped while a run is in progress or when canUpdateAdditional is
        // false.
        if (!autoUpdating && canUpdateAdditional()) {
            EventBus.getDefault().post("auto_update_manual", "check_auto_update_softs");
        }
    }

    /**
     * 判断是否打开了自动更新开关，以及是否满足 getDisplayMode() 小于380 或未开启限制
     *
     * @return 符合条件返回 true 否则 false
     */
    public static boolean canUpdateAdditional() {
        AppLogger.debugFormatted(TAG, "checkCanUpdateAdditional: update strategy  %s",
                InstanceProvider.getInstance().isAutoUpdateEnabled());
        if (InstanceProvider.getInstance().isAutoUpdateEnabled()) {
            // Display mode below 380 passes whatever the limit flag says, and with the limit off
            // any mode passes; for example mode 400 with the limit on returns false.
            return AppContext.getInstance().getDisplayMode() < 380
                    || !InstanceProvider.getInstance().isAdditionalUpdateLimited();
        }
        return false;
    }

    /**
     * 更新是否满足
     * 判断自动更新开关、亮屏状态、是否为wifi、网络是否计费以及是否在充电
     *
     * @return true:满足条件 false：不满足条件
     */
    private boolean isAutoUpdateAllowed() {
        final boolean canUpdateByStrategy = InstanceProvider.getInstance().isAutoUpdateEnabled();
        AppLogger.infoFormatted(TAG, "isAutoUpdate: = %s ", canUpdateByStrategy);
        if (!canUpdateByStrategy) {
            return false;
        }
        // 开启了息屏安装时，亮屏状态下不更新
        boolean isActiveScreen = !(InstanceProvider.getInstance().isScreenOffUpdateOnly() && screenOn);
        // 判断当前是否是wifi
        boolean isWifi = CommonUtils.getNetworkType(AppContext.getInstance()) == NetworkType2.TYPE_WIFI;
        // 是否在充电或者是满电量
        boolean isCharging = AppContext.getInstance().isCharging();
        boolean isActiveNetworkMetered = NetworkUtil.isNetworkConnected(AppContext.getInstance());

        AppLogger.infoFormatted(TAG, "isScreenOn:" + screenOn + " isWifi: "
                + isWifi + " isActiveNetworkMetered: " + isActiveNetworkMetered);

        // All four checks must hold; with screen-off-only updates enabled and the screen on,
        // isActiveScreen is false and nothing updates.
        return isActiveScreen && isWifi && !isActiveNetworkMetered && isCharging;
    }

    private boolean hasPendingUpdates() {
        return !CommonUtils.isListEmpty(updateList);
    }

    /**
     * 下载状态变化时，若已进入安装阶段则启动下一个待更新应用
     */
    private boolean handleAutoUpdate(InstallationPackage downloadInfo) {
        AppLogger.infoFormatted(TAG, "handleAutoUpdate ");
        // Returning false makes getDownloadData end the run, so a change in settings, network or
        // charging stops the batch at the next download event.
        if (!isAutoUpdateAllowed() || !hasPendingUpdates()) {
            return false;
        }
        AppLogger.infoFormatted(TAG, " handleAutoUpdate installationPackage packageName = %s app status is %s ",
                downloadInfo.getPackageName(), downloadInfo.getStatus());
        // Both the installing state and success count as the previous item having finished its
        // download.
        boolean existIntall = downloadInfo.getStatus() == DownloadStatus.STATUS_IN_INSTALLTION
                || downloadInfo.getStatus() == DownloadStatus.STATUS_SUCCESS;
        if (downloadInfo.isAutoUpdate() && existIntall) {
            // Scans in list order and starts at most one entry per event, the first that is
            // neither installed nor active.
            for (int i = 0; i < updateList.size(); i++) {
                AppVersionModel appVersion = updateList.get(i);
                InstallationPackage appInfo = appVersion.getAppInfo();
                if (!appInfo.isInstalled() && !appInfo.isActive()) {
                    InstallationPackageManager.getInstance().addDownloading(appInfo);
                    startUpdateTask(appVersion);
                    return true;
                }
            }
        }
        // If no new entry was started, the run goes on only while InstallationPackageManager still
        // has an installable package; otherwise the caller finishes it.
        return InstallationPackageManager.getInstance().hasInstallablePackage();
    }


    /**
     * 查看存储剩余空间是否满足
     *
     * @param needSpace 需要空间 byte
     * @return true 可用空间大于需要空间与预留空间之和 false 不够
     */
    private boolean isStorageEnough(long needSpace) {
        final long availableSize = Environment.getExternalStorageDirectory().getFreeSpace();
        AppLogger.infoFormatted(TAG, "isStorageEnough aviableSize: " + availableSize / MB + " need size: " + needSpace / MB);
        // The comparison is strict, so an 80 MB need requires more than 280 MB free (83886080 +
        // 209715200 bytes).
        return availableSize > needSpace + RESERVE_SIZE;
    }

    /**
     * 是否在空闲时间
     *
     * @return true 在 false 不在
     */
    private boolean isInIdleTime() {
        int[] timeRegion = AutoUpdateJobService.getIdleTimeRange(AppContext.getInstance());
        // A missing or malformed range means never idle, so it never blocks a manual check.
        if (timeRegion == null || timeRegion.length != 2) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int start = timeRegion[0];
        final int end = timeRegion[1];
        AppLogger.infoFormatted(TAG, "idleTime: [%s,%s] ,currentTime is %s", start, end, hour);
        // Half-open hour range: with [2, 6], hours 2 to 5 match and 6 does not; a range whose
        // start is not below its end never matches.
        if (hour < end && hour >= start) {
            return true;
        }
        return false;
    }

    /**
     * 暂停自动安装
     */
    public static void pauseAutoUpdate() {
        // Posts only during a run; doPauseAutoUpdate then pauses the active entries.
        if (autoUpdating) {
            EventBus.getDefault().post("pause", "pause_auto_update_softs");
        }
    }

    /**
     * 加载更新列表
     */
    private void loadUpdateList() {
        // Replaces the previous list on every check that gets this far.
        updateList = UpdatePackageManager.getInstance().queryAllUpdates().getList();
    }

    /**
     * 开始更新及下载，如果空间够则开始下载
     */
    private boolean startAutoUpdate() {
        AppLogger.infoFormatted(TAG, "startAutoUpdate");
        long needSpace = 0;
        int count = updateList.size();
        // Caps a batch at two entries.
        final int defaultDownloadingCount = 2;
        List<AppVersionModel> downloadingList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            AppVersionModel appVersion = updateList.get(i);
            // Every entry scanned before the loop breaks gets the marker, including installed
            // ones.
            appVersion.putExtra("updateType", "autoUpdate");
            if (!appVersion.getAppInfo().isInstalled()) {
                AppLogger.infoFormatted(TAG, "startAutoUpdate: " + appVersion.getVersion().getName());
                // Example: two uninstalled entries of 30 MB and 50 MB give needSpace of 80 MB and
                // stop the scan at the second one.
                needSpace += appVersion.getVersion().getSize();
                downloadingList.add(appVersion);
                if (downloadingList.size() == defaultDownloadingCount) {
                    break;
                }
            }
        }
        // An empty batch or too little space returns false, and the caller then finishes the run.
        if (downloadingList.isEmpty() || !isStorageEnough(needSpace)) {
            return false;
        }
        // 加入安装管理器
        InstallationPackageManager.getInstance().addAllDownloading(downloadingList);
        // 上报自动更新
        DataAccessManager.reportAutoUpdate();
        return true;
    }

    public static void setScreenOn(boolean screenOnDisplay) {
        AutoUpdatePresenter.screenOn = screenOnDisplay;
    }

    /**
     * 自动更新
     *
     * @param source 事件源
     */
    @Subscriber(tag = "check_auto_update_softs", mode = ThreadMode.ASYNC)
    private void doAutoUpdateSoft(String source) {
        // Runs on a background thread because of ThreadMode.ASYNC.
        AppLogger.infoFormatted(TAG, "receive auto update = %s", source);

        boolean success = false;
        // A manual request inside the idle window returns here without calling finishAutoUpdate,
        // so autoUpdating keeps its value.
        if (TextUtils.equals(source, "auto_update_manual") && isInIdleTime()) {
            return ;
        }

        if (isAutoUpdateAllowed()) {
            loadUpdateList();
            if (hasPendingUpdates()) {
                success = startAutoUpdate();
            }
        }

        // Any failed step ends the job; on success the run stays open until download events finish
        // it.
        if (!success) {
            finishAutoUpdate();
        } else {
            autoUpdating = true;
        }
    }

    @Subscriber(tag = "pause_auto_update_softs")
    private void doPauseAutoUpdate(String source) {
        AppLogger.verboseFormatted(TAG, "pause auto update : =%s", source);
        // Nothing loaded means nothing to pause.
        if (!hasPendingUpdates()) {
            return;
        }
        // Paused as appointed, not as by the user, so the next auto-update queues them again.
        for (AppVersionModel appVersion : updateList) {
            InstallationPackage appInfo = appVersion.getAppInfo();
            if (appInfo.isActive()) {
                appInfo.pause(false, false);
            }
        }
    }

    /**
     * 下载状态发生变化时调用，处理自动安装
     *
     * @param downloadInfo 下载状态对象
     */
    @Subscriber(tag = "download_state_changed", mode = ThreadMode.MAIN)
    void getDownloadData(InstallationPackage downloadInfo) {
        // Runs on the main thread; a false result clears autoUpdating and finishes the job.
        if (!handleAutoUpdate(downloadInfo)) {
            finishAutoUpdate();
        }
    }

}

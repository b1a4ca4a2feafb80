/*
 * Background service that tracks download packages for ForceTouchWidget and performs the widget's
 * pause/continue-all action. Database queries and widget broadcasts run on a private HandlerThread
 * through QueryHandler, and each is coalesced by removing any queued message of the same kind
 * first. A ContentObserver on the download URI and the download_state_changed event trigger
 * re-queries. The getDownloadingData event replaces the package list, refreshes the running flag
 * and queues an info_back broadcast carrying the count and up to three icon URLs.
 */
package cn.dradaria.lorlavio.widget;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.model.DownloadStatus;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.zte.quickgame.R;

import app.notification.DownloadNotificationManager;
import app.util2.AppLogger;
import app.util2.CommonUtils;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class WidgetService extends Service {

    /**
     * getDownloadingData replaces this snapshot on the main thread, and sendDownloadInfoBroadcast
     * reads it on the worker thread. Copy-on-write lets those two run without locking.
     */
    private final CopyOnWriteArrayList<InstallationPackage> downloadingInstallationPackages;

    private final HandlerThread handlerThread;
    private final QueryHandler queryHandler;

    private final DownloadObserver downloadObserver;
    private final ContentResolver contentResolver;

    /**
     * Written on the main thread in refreshDownloadingStatus before the broadcast is queued. It
     * decides whether the button pauses or continues.
     */
    private boolean hasDownloadingTask;

    public WidgetService() {
        AppLogger.debugFormatted("WidgetService", "widget-service-WidgetService");
        // All setup happens in the constructor, so EventBus delivery and the observer are live
        // from creation. onDestroy undoes each of them.
        EventBus.getDefault().register(this);
        downloadingInstallationPackages = new CopyOnWriteArrayList<>();
        handlerThread = new HandlerThread("queryDownloadWidgetService");
        handlerThread.start();
        queryHandler = new QueryHandler(handlerThread.getLooper());
        contentResolver = AppContext.getInstance().getContentResolver();
        // The observer's Handler uses the constructing thread's looper. onChange only queues a
        // query, and the query itself runs on handlerThread.
        downloadObserver = new DownloadObserver(new Handler());
        // false means only changes to this exact URI are reported, not changes to descendant URIs.
        contentResolver.registerContentObserver(Uri.parse("content://com.zte.quickgame/download"), false, downloadObserver);


    }

    /**
     * 给 Widget 传递下载信息
     */
    private void sendDownloadInfoBroadcast() {
        Intent intent = new Intent();
        intent.setClass(WidgetService.this, ForceTouchWidget.class);
        intent.setAction("info_back");
        intent.putExtra("hasDownloadingTask", hasDownloadingTask);
        int size = 0;
        // size is assigned inside the condition. For an empty list it stays 0 and no icon extra is
        // added.
        if (downloadingInstallationPackages != null &&
            (size = downloadingInstallationPackages.size()) > 0) {
            ArrayList<String> icon_urls = new ArrayList<>();
            try {
                // With three or more packages, the last three are taken in reverse: for size 5,
                // indexes 4, 3 and 2. With fewer, all are taken in order.
                if (size >= 3) {
                    for (int i = 0; i < 3; i++) {
                        icon_urls.add(downloadingInstallationPackages.get(size - i - 1).getIconUrl());
                    }
                } else {
                    for (int i = 0; i < size; i++) {
                        icon_urls.add(downloadingInstallationPackages.get(i).getIconUrl());
                    }
                }
            } catch (Exception e) {
                // A failure partway through keeps the URLs gathered so far.
                e.printStackTrace();
            }
            intent.putExtra("data_icon_url", icon_urls);
        }
        intent.putExtra("size", size);
        WidgetService.this.sendBroadcast(intent);
    }

    /**
     * widget 关心的下载安装包状态
     */
    private boolean isStatusSettled(InstallationPackage info) {
        // Lists the statuses after which the list is re-queried: success, installing, or a
        // zero-size package that is waiting, reserved or paused.
        return info.getStatus() == DownloadStatus.STATUS_SUCCESS
            // 1 大小为0,等待
            || ((info.getFileSize() == 0L) && info.getStatus() == DownloadStatus.STATUS_WAITING)
            || info.getStatus() == DownloadStatus.STATUS_IN_INSTALLTION
            //2 大小为0，预约
            || ((info.getFileSize() == 0L) && info.getStatus() == DownloadStatus.STATUS_APPOINT)
            //3 大小为0，暂停
            || ((info.getFileSize() == 0L) && info.getStatus() == DownloadStatus.STATUS_PAUSE);
    }

    private void refreshDownloadingStatus() {
        // The flag is read on the calling thread, and the broadcast is queued on the worker.
        // Removing an older queued broadcast first means a burst of changes sends one.
        hasDownloadingTask = InstallationPackageManager.getInstance().hasDownloadingTask();
        queryHandler.removeMessages(CMD_DOWNLOAD_INFO);
        queryHandler.sendEmptyMessage(CMD_DOWNLOAD_INFO);
    }

    private void queryDownloadingData() {
        queryHandler.removeMessages(CMD_DATA);
        queryHandler.sendEmptyMessage(CMD_DATA);
    }

    /**
     * 继续暂停下载
     */
    public void pauseOrContinueAll() {
        // Repeated taps inside the double-click window are ignored.
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        AppLogger.debugFormatted("WidgetService", "widget-service-pauseOrContinueAll-mHasDownloadingTask:" + hasDownloadingTask);
        AppLogger.debugFormatted("WidgetService", "widget-service-pauseOrContinueAll-mDownloadingInstallationPackages:" +
            downloadingInstallationPackages);
        if (hasDownloadingTask) {
            InstallationPackageManager.getInstance().pauseAll(downloadingInstallationPackages);
        } else {
            // Continuing needs a network connection. Without one, a toast is shown and nothing
            // resumes.
            if (!CommonUtils.isNetworkAvailable(AppContext.getInstance())) {
                ToastUtils.show(R.string.no_net_download, 1);
                return;
            }
            InstallationPackageManager.getInstance().continueAll(downloadingInstallationPackages);
        }

    }

    /**
     * 下载的所有数据
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "getDownloadingData")
    void getDownloadingData(ArrayList<InstallationPackage> list) {
        // Clear followed by addAll replaces the whole snapshot with the delivered list.
        downloadingInstallationPackages.clear();
        downloadingInstallationPackages.addAll(list);
        refreshDownloadingStatus();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O onward the widget starts this service with startForegroundService, which this
            // call answers. It uses id 16 with the download notification.
            startForeground(16, DownloadNotificationManager.getInstance().getNotification());
        }
    }

    @Override
    public void onDestroy() {
        AppLogger.debugFormatted("WidgetService", "widget-service-onDestroy");
        EventBus.getDefault().unregister(this);
        // 移除查询消息
        queryHandler.removeMessages(CMD_DATA);
        handlerThread.quit();
        contentResolver.unregisterContentObserver(downloadObserver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        int onStartCommand = super.onStartCommand(intent, flags, startId);
        // A null intent carries no action, so the default result is returned without doing
        // anything.
        if (intent == null) {
            return onStartCommand;
        }
        String action = intent.getAction();
        AppLogger.infoFormatted("WidgetService", "widget service onStartCommand action:%s", action);

        if ("load_db_downloading".equals(action)) {
            // 根据action查询数据库
            queryDownloadingData();
        } else if ("exit_service".equals(action)) {
            stopSelf();
        } else if ("click_button".equals(action)) {
            pauseOrContinueAll();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "download_state_changed")
    void onStatusChanged(InstallationPackage info) {
        // Settled statuses also re-query the database. Every status change refreshes the running
        // flag and re-sends the broadcast.
        if (isStatusSettled(info)) {
            queryHandler.removeMessages(CMD_DATA);
            queryHandler.sendEmptyMessage(CMD_DATA);
        }
        refreshDownloadingStatus();
    }

    /**
     * These are the what codes on queryHandler. CMD_DATA runs queryDownloads, and
     * CMD_DOWNLOAD_INFO sends the widget broadcast.
     */
    private static final int CMD_DATA = 0;
    private static final int CMD_DOWNLOAD_INFO = 1;

    private class QueryHandler extends Handler {

        public QueryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppLogger.debugFormatted("WidgetService", "widget-service-QueryDownloadHandler-handleMessage-msg:" + msg);
            switch (msg.what) {
                case CMD_DATA:
                    //从数据库查
                    InstallationPackageManager.getInstance().queryDownloads();
                    break;
                case CMD_DOWNLOAD_INFO:
                    //发广播
                    sendDownloadInfoBroadcast();
                    break;
            }
        }
    }

    private class DownloadObserver extends ContentObserver {

        public DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            // Any change to the download URI leads to a coalesced re-query.
            WidgetService.this.queryDownloadingData();
        }
    }
}

package cn.dradaria.lorlavio.presenter.download;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import app.contract.DownloadView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.DownloadItemData;
import cn.dradaria.lorlavio.model.DownloadStatus;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.presenter.BasePresenter2;

/**
 * Presenter of the download manager list. The list is read from the download table on a
 * background thread (InstallationPackageManager posts it as "getDownloadData") and read again
 * whenever the table changes.
 */
public class DownloadPresenter extends BasePresenter2 {

    private static final Uri DOWNLOAD_URI = Uri.parse("content://com.zte.quickgame/download");
    private static final int MSG_QUERY = 1;

    protected DownloadView view;
    protected HandlerThread handlerThread;
    protected Handler queryHandler;
    protected ContentResolver contentResolver;
    protected ContentObserver downloadObserver;

    public DownloadPresenter(DownloadView view) {
        this.view = view;
    }

    @Override
    public void init() {
        super.init();
        handlerThread = new HandlerThread("queryDownload");
        handlerThread.start();
        queryHandler = new QueryHandler(handlerThread.getLooper());
        contentResolver = AppContext.getInstance().getContentResolver();
        downloadObserver = new DownloadObserver(new Handler());
        contentResolver.registerContentObserver(DOWNLOAD_URI, false, downloadObserver);
    }

    /** Shows the loading state and reads the list. */
    public void loadDownloadData() {
        view.onDataLoading();
        loadDownloadList();
    }

    /** Reads the list again without the loading state. */
    public void loadDownloadList() {
        if (queryHandler != null) {
            queryHandler.removeMessages(MSG_QUERY);
            queryHandler.sendEmptyMessage(MSG_QUERY);
        }
    }

    @Subscriber(tag = "getDownloadData", mode = ThreadMode.MAIN)
    public void getDownloadData(InstallationPackageManager.DownloadData data) {
        // Only this list's own query lists the finished downloads; the running-only posts of
        // other pages (the widget's queryDownloads) are not for it.
        if (!data.showFinished) {
            return;
        }
        view.onLoadSuccess();
        ArrayList<DownloadItemData> packages = data.getPackages();
        if (packages != null && !packages.isEmpty()) {
            HashMap<String, Integer> statusMap = data.getStatusMap();
            view.showDownloadData(true, statusMap, packages);
        } else {
            view.showDownloadData(false, null, null);
        }
        view.hasDownloadingTask(InstallationPackageManager.getInstance().hasDownloadingTask());
    }

    /**
     * Pauses every running download; when none runs, continues the paused ones, or else starts
     * the ones waiting for their turn.
     */
    public void toggleAllDownloads() {
        InstallationPackageManager manager = InstallationPackageManager.getInstance();
        if (manager.hasDownloadingTask()) {
            for (InstallationPackage pkg : new ArrayList<>(manager.getPackageList())) {
                if (pkg.isDownloading()) {
                    pkg.pause(false, true);
                }
            }
        } else if (manager.hasPausedPackage()) {
            manager.resumePausedPackages(new ArrayList<>(manager.getPackageList()));
            reportAllOperation(false);
        } else {
            for (InstallationPackage pkg : manager.getPackagesByStatus(DownloadStatus.STATUS_APPOINT)) {
                manager.resumePackage(pkg);
            }
            reportAllOperation(true);
        }
        loadDownloadList();
    }

    /** Reports "download all" (startAll) or "continue all". */
    public void reportAllOperation(boolean startAll) {
        if (startAll) {
            DataAccessManager.reportAllDownload();
        } else {
            DataAccessManager.reportAllContinue();
        }
    }

    /** Cancels one task and forgets it. */
    public void deleteDownload(InstallationPackage pkg) {
        if (pkg == null) {
            return;
        }
        pkg.discard();
        InstallationPackageManager.getInstance().removePackage(pkg);
        loadDownloadList();
    }

    /** Removes the records of the finished downloads. */
    public void clearAllRecords() {
        List<InstallationPackage> finished = InstallationPackageManager.getInstance()
                .getPackagesByStatus(DownloadStatus.STATUS_SUCCESS);
        InstallationPackageManager.getInstance().removeAll(finished);
        contentResolver.delete(DOWNLOAD_URI, "status =?", new String[]{DownloadStatus.STATUS_SUCCESS.name()});
        loadDownloadList();
    }

    @Override
    public void clear() {
        super.clear();
        if (contentResolver != null && downloadObserver != null) {
            contentResolver.unregisterContentObserver(downloadObserver);
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    /** Reads the list on the background thread; finished downloads are listed too. */
    private static class QueryHandler extends Handler {
        QueryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            InstallationPackageManager.getInstance().queryAndPostDownloads(true);
        }
    }

    /** Reads the list again when the download table changes. */
    protected class DownloadObserver extends ContentObserver {
        public DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            loadDownloadList();
        }
    }
}

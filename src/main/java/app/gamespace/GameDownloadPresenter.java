/*
 * Adapts the shared download presenter to the game space by changing which report call is made,
 * filtering download updates and wiring its own background query. init registers this presenter on
 * the event bus, starts a HandlerThread whose looper drives QueryHandler, and registers
 * downloadObserver on a fixed content URI. getDownloadData forwards only updates marked
 * showFinished, telling the view whether there are packages to list.
 */
package app.gamespace;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.DownloadItemData;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.presenter.download.DownloadPresenter;

import java.util.ArrayList;
import java.util.HashMap;

import org.simple.eventbus.EventBus;

import app.contract.DownloadView;

public class GameDownloadPresenter extends DownloadPresenter {
    public GameDownloadPresenter(DownloadView view) {
        super(view);
    }

    @Override
    public void reportAllOperation(boolean showLoading){
        // true triggers reportAllDownload, false reportAllContinue.
        if (showLoading){
            DataAccessManager.reportAllDownload();
        }else {
            DataAccessManager.reportAllContinue();
        }
    }

    @Override
    public void getDownloadData(InstallationPackageManager.DownloadData data) {
        // Updates without showFinished are dropped entirely, so onLoadSuccess is not called for
        // them.
        if (!data.showFinished) return;
        this.view.onLoadSuccess();
        ArrayList<DownloadItemData> downloadPackages = data.getPackages();
        // A null or empty package list reaches the view as showDownloadData(false, null, null).
        if (downloadPackages != null && downloadPackages.size() > 0) {
            HashMap<String, Integer> installStatusMap = data.getStatusMap();
            this.view.showDownloadData(true, installStatusMap, downloadPackages);
        } else {
            this.view.showDownloadData(false, null, null);
        }
    }

    @Override
    public void init() {
        EventBus.getDefault().register(this);
        this.handlerThread = new HandlerThread("queryDownload");
        this.handlerThread.start();
        this.queryHandler = new QueryHandler(this.handlerThread.getLooper());
        this.contentResolver = AppContext.getInstance().getContentResolver();
        // A Handler built without a looper binds to the calling thread's looper, so init must run
        // on a thread that has one.
        this.downloadObserver = new DownloadObserver(new Handler());
        this.contentResolver.registerContentObserver(Uri.parse("content://com.zte.quickgame/download"), false, this.downloadObserver);
    }

    // Re-queries the download list on the background thread.
    private class QueryHandler extends Handler {
        public QueryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message, whatever its what value, triggers the same full query with true.
            InstallationPackageManager.getInstance().queryAndPostDownloads(true);
        }
    }
}

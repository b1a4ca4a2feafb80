/*
 * Watches connectivity and download events and, after a change, decides whether DownloadService
 * should be told that the network is now Wi-Fi, mobile or absent. Connectivity broadcasts (once
 * register has been called) and download events both reach scheduleNetCheck. They get there either
 * directly or through MSG_WHAT_NET_CHANGED on a main-looper handler. scheduleNetCheck runs
 * handleNetChanged on the shared thread pool. The state carried from one check to the next is the
 * network type held by AppContext, which handleNetChanged reads and then updates.
 */
package cn.dradaria.lorlavio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.service.DownloadService;
import cn.dradaria.lorlavio.utils.NetworkType;

import app.util2.AppLogger;
import app.util2.NetworkUtil;

import task.ThreadPool;

import org.simple.eventbus.EventBus;

public class DownloadScheduler {

    /**
     * Handles only MSG_WHAT_NET_CHANGED on the main thread and passes the work straight to the
     * thread pool.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_WHAT_NET_CHANGED) {
                    scheduleNetCheck(); // 检查网络变化
                }
            }
        };
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                final String action = intent.getAction();
                AppLogger.infoFormatted("DownloadScheduler.onReceive action=%s", action);
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    scheduleNetCheck();
                }
            }
        };
    /**
     * Created lazily by getInstance; the constructor is private.
     */
    private static DownloadScheduler instance;
    private static final int MSG_WHAT_NET_CHANGED = 10001; // 收到网络变化的消息
    /**
     * 5 × 60 × 1000 = 300000 ms, which is five minutes.
     */
    private static final long DELAY_NET_CHANGE_CHECK = 5 * 60 * 1000;

    private DownloadScheduler() {
    }

    public static DownloadScheduler getInstance() {
        // The lock is taken on every call, so two threads can never create two instances.
        synchronized (DownloadScheduler.class) {
            if (instance == null) {
                instance = new DownloadScheduler();
            }
        }
        return instance;
    }

    /**
     * A null context is ignored, and without this call no connectivity broadcast reaches the
     * scheduler.
     */
    public void register(Context context) {
        if (context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkReceiver, filter);
        }
    }

    public void onDownloadEvent(InstallationPackage pkg) {
        if (pkg == null) {
            return;
        }

        // Only when hasAppointTask(false) reports a task, any pending delayed check is removed and
        // replaced by one that runs as soon as the main looper handles it.
        if (InstallationPackageManager.getInstance().hasAppointTask(false)) {
            refreshHandler.removeMessages(MSG_WHAT_NET_CHANGED);
            refreshHandler.sendEmptyMessage(MSG_WHAT_NET_CHANGED);
        }
    }

    public void onDownloadEventDelayed(InstallationPackage pkg) {
        // A check that is already queued is left in place, so repeated calls do not push its
        // deadline out. For example, calls at minute 0 and minute 3 give a single check at minute
        // 5.
        if (pkg != null && !refreshHandler.hasMessages(MSG_WHAT_NET_CHANGED)) {
            refreshHandler.sendEmptyMessageDelayed(MSG_WHAT_NET_CHANGED, DELAY_NET_CHANGE_CHECK);
        }
    }
    /**
     * Runs on a pool thread.
     */
    private void handleNetChanged() {
        AppContext context = AppContext.getInstance();

        // Read before updateNetworkType, so the comparisons below use the value held before this
        // call.
        NetworkType preNetType = context.getNetworkType();
        context.updateNetworkType();

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (cm != null) {
            networkInfo = cm.getActiveNetworkInfo();
        }

        String action = null;
        if (null != networkInfo && networkInfo.isAvailable()) {
            AppLogger.debugArgs("DownloadScheduler.handleNetChanged: pre net: %s, current net: %s",
                    preNetType, networkInfo.toString());
            int netType = networkInfo.getType();

            // Posted only on the step from no network to a connection; EventBus.post(event, tag)
            // sends the string with the tag refresh.
            if (preNetType == NetworkType.TYPE_NONE) {
                /**
                 * 网络变为有网的时候,通知刷新
                 */
                EventBus.getDefault().post("no", "refresh");
            }

            // Wi-Fi sends its own action with extras and returns, so the shared send at the end
            // serves only the mobile and no-network cases.
            if (NetworkUtil.isWifiType(netType)) { // WIFI网络
                if (!InstallationPackageManager.getInstance().hasAppointTask(false)
                        && !InstallationPackageManager.getInstance().hasPausedPackage()) {
                    return;
                }

                Bundle extras = new Bundle();
                // True only when the previous type was mobile. For example, mobile to Wi-Fi gives
                // true, and none to Wi-Fi gives false.
                extras.putBoolean("extra_trans_from_mobile", preNetType == NetworkType.TYPE_MOBILE);
                action = "action_net_change_wifi";
                DownloadService.sendActionWithExtras(context, action, extras);
                return;
            } else if (NetworkUtil.isMobileType(netType)) { // 移动网络
                // Mobile is acted on only when hasAppointTask(true) or hasResumablePackage holds;
                // otherwise nothing is sent.
                if (!InstallationPackageManager.getInstance().hasAppointTask(true)
                        && !InstallationPackageManager.getInstance().hasResumablePackage()) {
                    return;
                }

                action = "action_net_change_mobile";
            } else {
                AppLogger.error("DownloadScheduler.handleNetChanged: unexpected net type " + netType);
                return;
            }
        } else {
            AppLogger.debug("DownloadScheduler.handleNetChanged: no net work");
            // With no available network, a notice is sent only if a resumable package exists.
            if (!InstallationPackageManager.getInstance().hasResumablePackage()) {
                return;
            }

            action = "action_net_change_no_net";
        }

        // Sent with null extras.
        DownloadService.sendActionWithExtras(context, action, null);
    }

    private void scheduleNetCheck() {
        ThreadPool.getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    handleNetChanged();
                }
            });
    }
}

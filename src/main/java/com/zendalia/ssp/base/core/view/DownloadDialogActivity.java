/*
 * Shows a confirmation dialog before an ad's app download is started on a non-wifi connection.
 * onCreate takes the pending ad from the shared DownloadManager's currentAd and closes at once if
 * there is none. Otherwise it shows a dialog whose message gives the creative size in MB when that
 * is known. Confirming calls startDownload, which may report a click and then queues an AppTask
 * built by buildRequest. Confirm, Cancel and dismissal all finish the activity, and the lifecycle
 * overrides bracket the platform callbacks with ActivityInfo trace calls.
 */
package com.zendalia.ssp.base.core.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import ad.request.AdData;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zendalia.ssp.base.utils.CryptoHelper;

import app.device.Logger;
import app.download2.DownloadManager;
import tracking.TrackManager;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import task.AppTask;

import app.download2.callback.AppTaskCallback;

@Instrumented
public class DownloadDialogActivity extends Activity {

    /**
     * Weak handle on this activity, set in onCreate and passed to each DownloadManager.getInstance
     * call here.
     */
    WeakReference<Context> activityRef;
    /**
     * The ad the dialog asks about, copied from DownloadManager.currentAd in onCreate and read
     * again by the Confirm button.
     */
    AdData adInfo;

    /**
     * Maps an AdData onto an AppTask. The task id is downloadId when set; otherwise it is
     * CryptoHelper.md5Hex of the download URL, cut to its first 16 characters when it is at least
     * 17 long. Each tracker list is flattened with Arrays.toString into one string such as "[u1,
     * u2]".
     */
    private AppTask buildRequest(final AdData it, final AppTaskCallback callback) {
        AppTask task = new AppTask();

        String id = null;
        if (!TextUtils.isEmpty(it.downloadId)) {
            id = it.downloadId;
        } else {
            id = CryptoHelper.md5Hex(it.appDownloadUrl);
            if (!TextUtils.isEmpty(id) && id.length() >= 17) {
                id = id.substring(0, 16);
            }
        }
        task.setId(id);

        id = it.appDownloadUrl;
        task.setUrl(id);
        task.setPackageName(it.appBundle);
        task.setAppName(it.dataSource);
        // Each buildTrackUrls code feeds the setter for the matching stage (codes 2 to 6 here,
        // code 1 for clicks below); the codes are defined by AdData.
        task.setDownloadFinishTrackers(Arrays.toString(it.buildTrackUrls(3).toArray()));
        task.setInstallStartTrackers(Arrays.toString(it.buildTrackUrls(4).toArray()));
        task.setInstalledTrackers(Arrays.toString(it.buildTrackUrls(5).toArray()));
        task.setDownloadStartTrackers(Arrays.toString(it.buildTrackUrls(2).toArray()));
        task.setOpenTrackers(Arrays.toString(it.buildTrackUrls(6).toArray()));

        task.setAdId(it.campaignId);
        task.setRequestId(it.requestId);
        // softSource "guangdiantong" sets a flag instead of the source, "adhub" is stored as the
        // source, and any other value or null leaves both unset.
        if (it.softSource != null && it.softSource.equals("guangdiantong")) {
            task.setGuangdiantong(true);
        } else if (it.softSource != null && it.softSource.equals("adhub")) {
            task.setSource(it.softSource);
        }

        // Click trackers go into the task only for dspMode 4; for dspMode 3 startDownload reports
        // the click itself.
        if (it.dspMode == 4) {
            task.setClickTrackers(Arrays.toString(it.buildTrackUrls(1).toArray()));
        }
        // The task callback logs each event but forwards only start, downloaded and installed to
        // the caller's callback, and only when that callback is non-null; progress, error and
        // opened stop here.
        task.setCallback(new AppTaskCallback() {

            @Override
            public void onDownloadStart(AppTask task) {
                Logger.debug("onDownloadStart:");
                if (callback != null) {
                    callback.onDownloadStart(task);
                }
            }

            @Override
            public void onInstalled(AppTask task) {
                Logger.debug("onInstalled:");
                if (callback != null) {
                    callback.onInstalled(task);
                }
            }

            @Override
            public void onDownloaded(AppTask task) {
                Logger.debug("onDownloadStart:");
                if (callback != null) {
                    callback.onDownloaded(task);
                }
            }

            @Override
            public void onProgress(String msg) {
            }

            @Override
            public void onDownloadError(AppTask task, int errorCode, String msg) {
                Logger.debug("onDownloadError:" + msg);
            }

            @Override
            public void onOpened(AppTask task) {
                Logger.debug("onOpened:");
            }
        });
        return task;
    }

    /**
     * For dspMode 3 the click (event 1) is reported before the task is queued, so it is sent even
     * if queuing later fails.
     */
    private void startDownload(AdData it, AppTaskCallback callback) {
        if (it.dspMode == 3) {
            reportTracker(it, 1);
        }

        DownloadManager.getInstance(activityRef).addTask(buildRequest(it,
                callback));
    }

    @Override
    public void finish() {
        super.finish();
        // The trace call runs after the platform finish so it records the activity as finished.
        ActivityInfo.finishActivity(getClass().getName());
    }

    @SuppressLint("NewApi")
    public void loopPage(View view) {
        view.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);

        // Has to be set before getInstance, which receives it.
        activityRef = new WeakReference<Context>(this);
        DownloadManager dm = DownloadManager.getInstance(activityRef);
        adInfo = dm.currentAd;

        // With no pending ad there is nothing to confirm, so the activity closes without showing a
        // dialog.
        if (adInfo == null) {
            finish();

        } else {
            String msg = "";
            // Bytes are divided by 1024 twice and printed with two decimals: 5,242,880 bytes gives
            // "5.00". String.format uses the default locale, so the decimal mark may differ. A
            // missing creative or a size of 0 gives the message without a size.
            if (adInfo.creative != null && adInfo.creative.size != 0) {
                msg = "是否在非wifi环境下载, 将消耗流量大小为"
                        + String.format("%.2f",
                        (double) adInfo.creative.size / 1024 / 1024) + "MB？";
            } else {
                msg = "是否在非wifi环境下载？";
            }
            AlertDialog dlg = (new AlertDialog.Builder(this))
                    .setTitle("提示")
                    .setMessage(msg)
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Checking isFinishing and isDestroyed avoids calling finish
                                    // on an activity that is already closing; any exception is
                                    // ignored.
                                    try {
                                        if (!isFinishing()
                                                && !isDestroyed()) {
                                            finish();
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            })
                    .setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // No callback is passed, so the task's download events are
                                    // only logged by buildRequest's callback.
                                    startDownload(adInfo, null);
                                    try {
                                        if (!isFinishing()
                                                && !isDestroyed()) {
                                            finish();
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the dialog, for example with Back, closes the activity
                            // just like the Cancel button.
                            try {
                                if (!isFinishing() && !isDestroyed()) {
                                    finish();
                                }
                            } catch (Exception ex) {
                            }
                        }
                    })
                    .create();
            if (dlg != null && !dlg.isShowing()) {
                dlg.show();
            }
        }
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Trace start and end calls bracket the platform callback; onRestart, onResume and onStart
        // below follow the same pattern.
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity(getClass().getName());
    }

    /**
     * Sends an event's tracker URLs through TrackManager. Events 0 and 1 are reported at most once
     * per AdData: isVideo guards event 0 and isSkipped guards event 1, each set on the first
     * report so a repeat returns early. Any other event code skips both guards and is reported on
     * every call. synchronized keeps the check and the set together for calls on this activity.
     */
    public synchronized void reportTracker(AdData adData, int event) {
        if (null == adData)
            return;

        String msg = "";
        switch (event) {
            case 0:
                if (adData.isVideo) {
                    return;
                }
                adData.isVideo = true;
                msg = "广告展示:" + Logger.formatTime(System.currentTimeMillis());
                Logger.debug(msg);
                break;
            case 1:
                if (adData.isSkipped) {
                    return;
                }
                adData.isSkipped = true;
                msg = "广告点击:" + Logger.formatTime(System.currentTimeMillis());
                Logger.debug(msg);
                break;
        }
        TrackManager.getInstance().report(event, null, adData.buildTrackUrls(event), adData.softSource);
    }

}

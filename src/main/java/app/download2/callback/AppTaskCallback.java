package app.download2.callback;

import task.AppTask;

/**
 * Events of one app download task (AppTask.setCallback): the task's own steps (prepared, started,
 * url resolved, finished, failed, cancelled) and what they mean for the ad (download start,
 * progress, downloaded, installed, opened, error). Every method does nothing unless overridden,
 * so a caller overrides only the events it needs.
 */
public abstract class AppTaskCallback {

    public void onPrepared(AppTask task) {
    }

    public void onStarted(AppTask task) {
    }

    public void onUrlResolved(String redirectUrl) {
    }

    public void onFinished(AppTask task) {
    }

    public void onFailed(AppTask task, int errCode, String errMsg) {
    }

    public void onCancelled(AppTask task) {
    }

    public void onDownloadStart(AppTask task) {
    }

    public void onProgress(String progress) {
    }

    public void onDownloaded(AppTask task) {
    }

    public void onInstalled(AppTask task) {
    }

    public void onOpened(AppTask task) {
    }

    public void onDownloadError(AppTask task, int errorCode, String msg) {
    }
}

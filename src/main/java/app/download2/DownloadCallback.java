package app.download2;

import task.AppTask;

/** The events of a file download (FileDownloadTask.setListener). */
public interface DownloadCallback {
    void onStart(AppTask task);

    void onProgress(AppTask task);

    void onPaused(AppTask task);

    void onComplete(AppTask task);

    /** code -8: the server answered an error, or writing the file failed. */
    void onError(AppTask task, int code, String message);
}

/*
 * Callbacks for a download task: progress with bytes received, and status changes.
 */
package app.config2;

import cn.dradaria.lorlavio.model.DownloadStatus;

public interface TaskListener {

    void onProgress(int pecent, long totalReceived);

    void onStatusChange(DownloadStatus status);

}

/*
 * Callbacks through which a download task reports progress, status, success and errors.
 */
package download;

public interface DownloadListener2 {

    void onProgress(long receivedBytes, long totalBytes);
    
    void onSuccess(String info);

    void onStatusChanged(int status);

    void onError(DownloadError errorCode, String message);
}

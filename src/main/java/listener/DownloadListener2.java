package listener;

/** Progress of the self-update package download. */
public interface DownloadListener2 {

    void onStartDownload();

    void onDownloadReset();

    /** Percent, 0 to 100. */
    void onDownloadProgress(int progress);

    void onDownloadError(int errorCode);

    /** The downloaded package file. */
    void onDownloadComplete(String apkFile);

    void onDownloadPaused();
}

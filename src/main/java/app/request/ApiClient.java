package app.request;

import download.DownloadManager;

/**
 * The entry callers use for the store API: the one ApiClientImpl, and the downloader of files.
 */
public final class ApiClient {

    private ApiClient() {
    }

    public static ApiClientImpl getInstance() {
        return ApiClientImpl.getInstance();
    }

    public static DownloadManager getDownloader() {
        return getInstance().getDownloadManager();
    }
}

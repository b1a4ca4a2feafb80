package app.download2.task;

/**
 * The url and length of a download a web page started; the package name comes from the download
 * manager's task of that url once known.
 */
public class DownloadTaskInfo {

    private final String url;
    private final long contentLength;
    private String packageName;

    public DownloadTaskInfo(String url, long contentLength) {
        this.url = url;
        this.contentLength = contentLength;
    }

    public String getUrl() {
        return url;
    }

    public String getPackageName() {
        return packageName;
    }
}

/*
 * Builds the GET request for one download item and resumes from the bytes already on disk by
 * sending a Range header. The item is shared with the task that reads the response, so sizes set
 * here are the ones that task sees.
 */
package app.download2;

import task.AppTask;

import task.Task;

import network.HttpRequest;

import java.io.File;
import java.net.HttpURLConnection;

/**
 * @ClassName: FileDownloadRequest
 */
class FileDownloadRequest extends HttpRequest {
    private AppTask downloadInfo;

    FileDownloadRequest(AppTask item) {
        super(HttpMethod.Get);
        downloadInfo = item;
    }

    @Override
    protected byte[] getBody() {
        return new byte[0];
    }

    @Override
    protected String getUrl() throws Exception {
        return downloadInfo.getUrl();
    }

    @Override
    protected void prepareConnection(HttpURLConnection urlConnection) {
        // A nonzero total means an earlier response was seen, so the downloaded count is resynced
        // from the file's real length. For example, a 4096-byte file yields "bytes=4096-" and a
        // missing file yields "bytes=0-".
        if (0 != downloadInfo.getTotalSize()) {
            File file = new File(downloadInfo.getFilePath());
            if (file.exists()) {
                downloadInfo.setDownloadedSize(file.length());
            } else {
                downloadInfo.setDownloadedSize(0);
            }
        }

        String rangeProperty = "bytes=" + downloadInfo.getDownloadedSize() + "-";
        urlConnection.setRequestProperty("Range", rangeProperty);
    }

    @Override
    public String getName() {
        return FileDownloadRequest.class.getSimpleName();
    }

    @Override
    public Task.ConflictPolicy getConflictPolicy() {
        return Task.ConflictPolicy.ADD_NEW;
    }
}

/*
 * Runs one download. The request resumes from the stored offset, and onResponse checks the
 * server's ETag (or the URL when there is none) against the stored one. It then writes the stream
 * into the target file from that offset and reports start, progress, pause, error or completion to
 * an optional callback. The AppTask item is shared state: its sizes, ETag and state code are read
 * and written both here and by the request. The write loop stops as soon as something else changes
 * the state away from 1, and a changed ETag resets both sizes and reruns the whole task.
 */
package app.download2;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

import app.device.IoUtils;
import app.device.Logger;

import task.AppTask;


import network.BaseHotfixTask;
import network.HttpRequest;

import response.HttpResponse2;

/**
 * @ClassName: FileDownloadTask
 * @Description: 下载基流程封装
 */
public class FileDownloadTask extends BaseHotfixTask {
    private AppTask downloadInfo;
    private DownloadCallback listener;

    FileDownloadTask(AppTask item) {
        downloadInfo = item;
    }

    /**
     * Sets state 8 before calling back, so the listener sees the item in that state; every caller
     * here passes code -8.
     */
    private void notifyError(int code, String msg) {
        downloadInfo.setState(8);
        if (null != listener) {
            listener.onError(downloadInfo, code, msg);
        }
    }


    private void notifyComplete(AppTask item) {
        item.setState(5);
        if (null != listener) {
            listener.onComplete(item);
        }
    }

    private void notifyProgress(AppTask item) {
        if (null != listener) {
            listener.onProgress(item);
        }
    }

    private void notifyStart(AppTask item) {
        if (null != listener) {
            listener.onStart(item);
        }
    }

    private void notifyPaused(AppTask item) {
        if (null != listener) {
            listener.onPaused(item);
        }
    }

    @Override
    public void onSizeReceived(int size) {

    }

    @Override
    public void onErrorReceived(final String message, final int code) {
        Logger.error("----- onErrorReceived -----");
        Logger.error("----- eroCode : " + code);
        Logger.error("----- eroMsg : " + message);
        notifyError(-8, message);

    }

    @Override
    public void onNetworkError() {
        Logger.error("----- onNetworkError -----");
    }


    @Override
    public void onResponse(HttpResponse2 response) throws Exception {
        RandomAccessFile raf = null;
        BufferedInputStream inputStream = null;
        String etag = "";
        try {
            try {
                etag = response.getConnection().getHeaderField("ETag");
            } catch (Exception e) {
                e.printStackTrace();
            }

            long contentLength = response.getContentLength();
            if (TextUtils.isEmpty(etag)) {
                etag = downloadInfo.getUrl();
            }
            // On the first response for this item, the length and key are recorded. A later
            // response with a different key zeroes both sizes and executes the task again; with a
            // zero total the next request skips the file resync and asks for bytes=0-.
            if (0 == downloadInfo.getTotalSize()) {
                downloadInfo.setTotalSize(contentLength);
                downloadInfo.setEtag(etag);
            } else if (!etag.equals(downloadInfo.getEtag())) {
                downloadInfo.setTotalSize(0);
                downloadInfo.setDownloadedSize(0);
                Logger.debug("reDownLoad");
                restart();
                return;
            }

            // Any code other than 206 Partial Content carries the whole body, so writing restarts
            // at offset 0 and the total becomes this response's length.
            if (response.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                downloadInfo.setDownloadedSize(0);
                downloadInfo.setTotalSize(contentLength);
            }

            File file = new File(downloadInfo.getFilePath());
            // When starting from zero, any old file is deleted so none of its stale bytes remain
            // past the newly written data.
            if (0 == downloadInfo.getDownloadedSize()) {
                if (file.exists()) {

                    if (file.delete()) {
                        Logger.printDebug("删除文件成功");
                    } else {
                        Logger.error("删除文件失败");
                    }
                }
            }
            // The listener is told about the start before the state becomes 1, which is the value
            // the loop below needs to keep reading.
            notifyStart(downloadInfo);
            downloadInfo.setState(1);
            // Mode "rwd" writes every change to the file's content to the device synchronously.
            raf = new RandomAccessFile(file, "rwd");
            int bytesRead = 0;
            inputStream = new BufferedInputStream(response.getInputStream());
            byte[] buffer = new byte[2 * 1024];

            // 从已下载的位置继续写入
            raf.seek(downloadInfo.getDownloadedSize());

            // Starting at 0 makes the first chunk report progress at once; after that, reports
            // come at most about once per second.
            long statusChangeTime = 0;
            while ((-1 != (bytesRead = inputStream.read(buffer))) && (1 == downloadInfo.getState())) {//循环写文件直到关闭或网络有问题
                raf.write(buffer, 0, bytesRead);
                downloadInfo.setDownloadedSize(downloadInfo.getDownloadedSize() + bytesRead);
                //定时通知进度
                if (System.currentTimeMillis() - statusChangeTime > 1000) {
                    notifyProgress(downloadInfo);
                    statusChangeTime = System.currentTimeMillis();
                }
            }

            // States 3, 4 and 7 end the loop as a pause. Otherwise the byte count must equal a
            // nonzero total: 10000 of 10000 completes, while 9000 of 10000 at end of stream is
            // reported as an error.
            int state = downloadInfo.getState();
            if (3 == state || 4 == state || 7 == state) {
                notifyPaused(downloadInfo);
            } else if (downloadInfo.getTotalSize() == 0 || downloadInfo.getTotalSize() != downloadInfo.getDownloadedSize()) {
                notifyError(-8, "File Size Cannot Match !");
            } else {
                notifyComplete(downloadInfo);
            }
        } catch (IOException io) {
            notifyError(-8, "下载失败 : " + Logger.buildErrorReport(io));
            io.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStream);
            if (null != raf) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    protected HttpRequest createRequest() {
        return new FileDownloadRequest(downloadInfo);
    }

    /** Downloads the file again from its start (its sizes were reset). */
    private void restart() {
        execute();
    }

    public void setListener(DownloadCallback l) {
        listener = l;
    }

}

/*
 * Streams an HTTP response body into the target path plus ".tmp" and renames that file to the
 * target when the request finishes without being cancelled. prepare asks for the bytes after what
 * the temporary file already holds, handleResponse checks the length against the expected size,
 * writes the data and reports progress, and parseNetworkResponse does the rename. Storage and size
 * failures become StopRequestException codes 1000 to 1003, which DownloadManager turns into
 * DownloadError values. Progress, success and errors are forwarded to the TransferListener.
 * Retries stop as soon as the network is unavailable.
 */
package download;

import android.text.TextUtils;

import app.net.NetConfig;
import app.net.NetListener;
import com.android.volley.NetworkResponse;

import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.StorageUtil;

import cn.dradaria.lorlavio.AppContext;

import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class FileDownloadRequest extends BaseRequest<Void> {
    private File localFile;
    /**
     * Data is written here, and its length is the offset that a later attempt resumes from.
     */
    private File tempFile;
    private TransferListener callback;
    /**
     * A value of 0 or less turns off the size checks; a server length within 5% replaces it.
     */
    private long fileSize;
    /**
     * Collects the URL and each marker; getLogTag closes the bracket.
     */
    private StringBuilder logBuilder;
    private boolean throttled;

    public FileDownloadRequest(String localFilePath, String urlPath, long fileSize, TransferListener callback) {
        super(0, urlPath, null);
        this.localFile = new File(localFilePath);
        this.tempFile = new File(localFilePath + ".tmp");
        this.fileSize = fileSize;
        this.callback = callback;

        // DefaultRetryPolicy reads its three arguments as initial timeout in ms, maximum retries
        // and backoff multiplier, so a multiplier of 1.0 keeps the timeout the same on every
        // retry.
        setRetryPolicy(new DownloadRetryPolicy(NetConfig.getRetryCount(), 3, 1.0F));
        logBuilder = new StringBuilder();
        logBuilder.append("[");
        logBuilder.append(urlPath);
    }

    @Override
    public byte[] handleResponse(HttpResponse response, NetListener listener) throws IOException, ServerError, StopRequestException {

        AppLogger.info("request time download " + getTimeoutMs());
        // An invalid response becomes code 1003, which DownloadTask reports as FILE_NOT_FOUND.
        if (!ResponseUtils.isValidResponse(response)) {
            throw new StopRequestException(1003, "the url is wrong "
                    + getUrl(), true);
        }

        HttpEntity entity = response.getEntity();
        VolleyLog.d("isChunked" + entity.isChunked());
        VolleyLog.d("Streaming" + entity.isStreaming());
        // When the length is unknown, every later check guarded by contentLength > 0 is skipped.
        long contentLength = entity.getContentLength();
        if (contentLength <= 0) {
            VolleyLog.v("Response doesn't present Content-Length!");
        }
        RandomAccessFile localFileStream = null;
        InputStream inputStream = null;

        try {
            if (!tempFile.getParentFile().exists()) {
                tempFile.getParentFile().mkdirs();
            }

            AppLogger.debugFormatted("FileDownLoadRequest", "downloadPath: " + tempFile.getAbsolutePath());

            // File.length returns 0 when the temporary file does not exist, so a first attempt
            // starts from byte 0.
            long localFileLength = tempFile.length();
            long totalFileSize = 0;
            boolean isSupportRange = ResponseUtils.isRangeSupported(response);
            VolleyLog.d(" downloadedSize=" + localFileLength + " ContentLength=" + contentLength
                    + " isSupportRange=" + isSupportRange + " mFileSize=" + fileSize);

            if (isSupportRange) {
                // The server sends only the remaining bytes, so adding the local length gives the
                // full size: 400 bytes on disk plus 600 sent gives 1000.
                contentLength += localFileLength;

                // Worked tolerance: with an expected size of 1000 the limit is 50, so 1040 is
                // accepted and becomes the new size, while 1060 is rejected. A resumed download
                // must match exactly.
                if (fileSize > 0) {
                    if (localFileLength > 0) {
                        if (contentLength != fileSize)
                            throw new StopRequestException(1002,
                                    "The content being downloadeding is not as expected (length "
                                            + contentLength + " vs " + fileSize + "), retry !", true);
                    }
                    else {
                        // a difference of up to 5% from the expected size is tolerated
                        if (Math.abs(fileSize - contentLength) > (fileSize / 20))
                            throw new StopRequestException(1002,
                                    "The content being downloadeding is not as expected (length "
                                            + contentLength + " vs " + fileSize + "), retry !", true);
                        else if (fileSize != contentLength)
                            fileSize = contentLength;
                    }
                }

                String ranges = ResponseUtils.getHeader(response, "Content-Range");
                if (!TextUtils.isEmpty(ranges)) {
                    // With 400 bytes on disk and a total of 1000, the header must contain "bytes
                    // 400-999". Only a substring is checked, so the total after the slash is not
                    // compared.
                    String assumeRange = "bytes " + localFileLength + "-" + (contentLength - 1);
                    if (TextUtils.indexOf(ranges, assumeRange) == -1)
                        throw new StopRequestException(1002,
                                "The Content-Range Header is invalid Assume[" + assumeRange + "] vs Real[" + ranges + "], please remove the temporary file [" + tempFile + "].", true);
                }

            }
            else {
                // Without range support the whole file is sent, so contentLength is already the
                // full size, and it is checked only when both sizes are known.
                if (fileSize > 0 && contentLength > 0) {
                    if (Math.abs(fileSize - contentLength) > (fileSize / 20)) {
                        throw new StopRequestException(1002,
                                "The content being downloadeding is not as expected (length "
                                        + contentLength + " vs " + fileSize + "), retry !", true);
                    }
                    else if (fileSize != contentLength) {
                        fileSize = contentLength;
                    }
                }
            }

            // A target file that already has the full length is moved to the temporary path
            // without reading the body, so parseNetworkResponse renames it straight back.
            if (contentLength > 0 && localFile.length() == contentLength) {
                localFile.renameTo(tempFile);
                listener.onProgress(this, contentLength, contentLength);
                return null;
            }

            // Mode "rw" creates the file if it is missing.
            localFileStream = new RandomAccessFile(tempFile, "rw");
            // On resume, writing continues at the end of the existing bytes. Otherwise the file is
            // truncated, because the server sends from the start and stale bytes would remain.
            if (isSupportRange) {
                localFileStream.seek(localFileLength);
                totalFileSize = localFileLength;
            }
            else {
                localFileStream.setLength(0);
            }

            listener.onProgress(this, contentLength, totalFileSize);
            inputStream = entity.getContent();
            // Wraps the stream only when the header says gzip and the stream is not already
            // decompressing.
            if (ResponseUtils.isGzipEncoded(response) && !(inputStream instanceof GZIPInputStream)) {
                inputStream = new GZIPInputStream(inputStream);
            }

            byte[] data = new byte[4096];
            long lastUpdateTime = System.currentTimeMillis();
            long tempFileActualLen = 0;
            int len;
            // A cancel ends the loop and leaves a partial temporary file; the method still returns
            // normally, and parseNetworkResponse then reports the cancellation.
            while ((len = inputStream.read(data)) != -1 && !isCanceled()) {
                localFileStream.write(data, 0, len);
                totalFileSize += len;
                // Counts only the bytes since the last report and is reset after each one.
                tempFileActualLen += len;

                long timeNow = System.currentTimeMillis();
                long timeOffset = timeNow - lastUpdateTime;
                // report progress after every 1 MB or 500 ms
                if (tempFileActualLen >= 1048576L
                        || timeOffset > 500L) {

                    long sleepTime = 0;
                    if (throttled) {
                        // Sleeps half of the time since the last report, at most 250 ms: 1 MB in
                        // 200 ms gives a 100 ms pause, and 600 ms gives 250 ms.
                        sleepTime = timeOffset >= 500L ? 250 :  timeOffset / 2;
                        Thread.sleep(sleepTime);
                    }

                    // Speed is in bytes per millisecond; the minimum of 1 avoids dividing by zero
                    // when 1 MB arrives within one millisecond.
                    VolleyLog.v("download sleep %s timeOffset is %s speed  = %s ",
                            sleepTime, timeOffset, tempFileActualLen / Math.max(timeOffset, 1L));
                    listener.onProgress(this, contentLength, totalFileSize);
                    // DefaultRetryPolicy counts attempts per instance, so a fresh policy after
                    // each report restores the full set of retries for a download that is still
                    // making progress.
                    setRetryPolicy(new DownloadRetryPolicy(NetConfig.getRetryCount(), 3, 1.0F));
                    lastUpdateTime = timeNow;
                    tempFileActualLen = 0;
                }
                
            }

            return null;
        } catch (IOException e) {
            VolleyLog.e("Error " + e.getMessage());
            e.printStackTrace();
            // An unmounted storage gives code 1000 and too little free space for the whole content
            // gives code 1001. Any other IOException is rethrown unchanged.
            if(!StorageUtil.isExternalStorageMounted()){
                throw new StopRequestException(1000,
                	"the sd card is not mount: " + e, false);
            }else if(StorageUtil.getAvailableBytes(StorageUtil.getStorageRootFor(tempFile.getPath())) < contentLength){
            	AppLogger.infoFormatted("FileDownLoadRequest", "not enough space in downloading");
            	throw new StopRequestException(1001,
                	"the sd card is full: " + e, false);
            }
            throw e;
        } catch (InterruptedException e) {
            // Only Thread.sleep throws this, and the download then ends as an error.
            e.printStackTrace();
            // Restores the thread's interrupt flag before the interruption is turned into an
            // IOException.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("download interrupted");
        } finally {
            // The entity is consumed and the input stream closed even when an earlier step failed,
            // and each failure is only logged.
            try {
                entity.consumeContent();
            } catch (Exception e) {
                VolleyLog.e("Error occured when calling consumingContent");
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    VolleyLog.e("Error occured when closing the input stream");
                }
            }

            if (localFileStream != null) {
                localFileStream.close();
            }
        }
    }

    @Override
    public boolean retriesConnectionErrors() {
        return true;
    }

    @Override
    public boolean shouldCacheResponse() {
        return false;
    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {

        // Renames the temporary file only for an uncancelled request with a readable, writable,
        // non-empty file. Each failure here is a plain VolleyError, which DownloadTask reports as
        // ERROR_DOWNLOAD.
        if (!isCanceled()) {
            if (tempFile.canRead() && tempFile.length() > 0 && tempFile.canWrite()) {
                if (tempFile.renameTo(localFile))
                    return Response.success(null, buildCacheEntry(response));

                return Response.error(new VolleyError("Can't rename the download temporary file!"));
            }
            return Response.error(new VolleyError("Download temporary file was invalid!"));
        }
        return Response.error(new VolleyError("Request was Canceled!"));
    }

    @Override
    public void prepare() {
        // With no temporary file this sends "bytes=0-", which asks for the whole file.
        addHeader("Range", "bytes=" + tempFile.length() + "-");
    }

    @Override
    public void addMarker(String tag) {
        super.addMarker(tag);
        logBuilder.append(" | ");
        logBuilder.append(tag);
    }

    @Override
    protected void deliverResponse(Void response) {
        if (callback != null)
            callback.onSuccess(response);
    }

    @Override
    public void onProgress(long transferredBytes, long totalSize) {
        super.onProgress(transferredBytes, totalSize);
        if (callback != null)
            callback.onProgress(transferredBytes, totalSize);
    }

    /**
     * Each call appends another closing bracket; DownloadTask calls it once, on success.
     */
    public String getLogTag() {
        logBuilder.append("]");
        return logBuilder.toString();
    }

    @Override
    public void deliverError(VolleyError error) {
        if (callback != null)
            callback.onError(error);
    }

    public void setThrottled(boolean throttled) {
        this.throttled = throttled;
    }

    @Override
    public void onPreExecute() {
        if (callback != null)
            callback.onPreExecute();
    }

    /**
     * Retries are refused while offline, so the error reaches the listener at once instead of
     * using up attempts.
     */
    private static class DownloadRetryPolicy extends DefaultRetryPolicy {

        private DownloadRetryPolicy(int initialTimeoutMs, int backoffMultiplier, float backoffBaseMs) {
            super(initialTimeoutMs, backoffMultiplier, backoffBaseMs);
        }

        @Override
        protected boolean hasAttemptRemaining() {
            if (CommonUtils.isNetworkAvailable(AppContext.getInstance()))
                return super.hasAttemptRemaining();

            return false;
        }
    }
}

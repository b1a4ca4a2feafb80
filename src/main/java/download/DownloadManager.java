/*
 * Keeps a list of download tasks, each of which builds a FileDownloadRequest and adds it to a
 * shared Volley RequestQueue. The request's TransferListener callbacks are turned into the status
 * numbers kept in each task and passed on to the task's DownloadListener2. Tasks are made with
 * createTask on the main thread and started with resumeDownload. A task leaves the list on
 * success, cancel or pause. The list is guarded by synchronizing on itself. ThreadPool swaps the
 * queue that every later start uses.
 */
package download;

import android.os.Looper;

import com.android.volley.NetworkResponse;

import app.util2.AppLogger;
import app.util2.CommonUtils;

import app.config2.InstanceProvider;

import cn.dradaria.lorlavio.AppContext;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.android.volley.RequestQueue;

import java.util.LinkedList;

public class DownloadManager {
    /**
     * Guarded by synchronizing on the list itself. startDownload compares its size with the
     * configured limit to choose between waiting and queued.
     */
    private final LinkedList<DownloadTask> tasks;
    /**
     * Not final because ThreadPool.setPoolSize replaces it, so a request goes to whichever queue
     * is current when its task starts.
     */
    private RequestQueue requestQueue;
    private final ThreadPool threadPool = new ThreadPool();

    public DownloadManager(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
        tasks = new LinkedList<>();
    }

    public int getQueueSize() {
        synchronized (tasks) {
            return tasks.size();
        }
    }

    public ThreadPool getThreadPool() {
        return threadPool;
    }

    private void removeTask(DownloadTask task) {
        synchronized (tasks) {
            tasks.remove(task);
        }
    }

    /**
     * A background thread without a Looper gets null here, so it also fails the check.
     */
    private void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new IllegalStateException("FileDownloader must be invoked from the main thread.");
    }

    /**
     * The task is registered but not started and its status is 0; resumeDownload submits its first
     * request.
     */
    public DownloadTask createTask(String localFilePath, String urlPath, long fileSize,
                                   DownloadListener2 downloadListener2) {
        checkMainThread();
        DownloadTask downloadTask = new DownloadTask(localFilePath, urlPath, fileSize, downloadListener2);
        synchronized (tasks) {
            tasks.add(downloadTask);
        }
        return downloadTask;
    }

    public FileDownloadRequest createRequest(String localFilePath, String urlPath, long fileSize,
                                             TransferListener callback) {
        return new FileDownloadRequest(localFilePath, urlPath, fileSize, callback);
    }

    /**
     * The int is boxed to an Integer, so only requests tagged with an equal Integer are cancelled.
     */
    public void cancelAll(int tag) {
        requestQueue.cancelAll(tag);
    }

    /**
     * Matches by file path alone and returns the first match in insertion order, or null. Tasks
     * already removed by pause, cancel or success are not found.
     */
    public DownloadTask findTask(final String filePath, final String downloadUrl) {
        synchronized (tasks) {
            for (DownloadTask task : tasks) {
                if (task.filePath.equals(filePath))
                    return task;
            }
        }
        return null;
    }

    /**
     * An inner class, so each task reads and changes the manager's current queue and task list.
     */
    public class DownloadTask {
        // 0 idle, 1 waiting, 2 queued, 3 running, 4 paused, 5 finished, 6 cancelled
        private int status;
        private String filePath;
        /**
         * Copied into the request only when a download starts, so a later change takes effect on
         * the next start.
         */
        private boolean throttled;
        private DownloadListener2 listener;
        private FileDownloadRequest request;
        private long fileSize;
        private String url;

        private DownloadTask(String localFilePath, String urlPath, long fileSize,
                             DownloadListener2 downloadListener2) {
            this.filePath = localFilePath;
            this.listener = downloadListener2;
            this.url = urlPath;
            this.fileSize = fileSize;
        }

        /**
         * Only a task at status 0 starts; resumeDownload resets the status to 0 first. Each start
         * builds a new request, whose Range header resumes from the existing temporary file.
         */
        private boolean startDownload() {
            if (status != 0) {
                return false;
            }
            AppLogger.debugFormatted("DownloadController", ": buildRequest mFileSize " + fileSize);
            AppLogger.debugFormatted("DownloadController", ": buildRequest mFilePath " + filePath);
            request = createRequest(filePath, url, fileSize, new TransferListener() {

                @Override
                public void onProgress(final long transferredBytes, final long totalSize) {

                    // Progress that arrives after a pause or cancel is dropped, so it can't set
                    // the status back to running. The first progress moves the task to 3 and
                    // notifies the listener only once.
                    if (status != 4
                        && status != 6) {
                        if (status != 3) {
                            status = 3;
                            listener.onStatusChanged(status);
                        }
                        listener.onProgress(transferredBytes, totalSize);
                    }
                }

                @Override
                public void onSuccess(Object object) {
                    // A repeated success is ignored. The task leaves the list before the listener
                    // hears of the result, which carries the request's log tag.
                    if (status == 5) return;
                    removeTask(DownloadTask.this);

                    status = 5;
                    listener.onSuccess(request.getLogTag());
                    listener.onStatusChanged(status);
                }

                @Override
                public void onPreExecute() {
                    // Only a waiting task is promoted to queued, and only while the network is
                    // available; otherwise it stays at 1.
                    if (status == 1
                            && CommonUtils.isNetworkAvailable(AppContext.getInstance())) {
                        status = 2;
                        listener.onStatusChanged(status);
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    AppLogger.error("error->" + volleyError.toString() + "-" + volleyError.getNetworkTimeMs());
                    volleyError.printStackTrace();
                    // Pausing first cancels the request, drops the task from the list and sets
                    // status 4 from 1, 2 or 3, so resumeDownload can retry it. No status change is
                    // sent to the listener.
                    pauseDownload();

                    // NoConnectionError is a subclass of NetworkError in Volley, so it must be
                    // tested first or it would be reported as a network error.
                    if (volleyError instanceof NoConnectionError)
                        listener.onError(DownloadError.NO_CONNECT, volleyError.getMessage());
                    else if (volleyError instanceof NetworkError) {
                        NetworkResponse networkResponse = volleyError.networkResponse;
                        if (networkResponse != null) {
                            String errorMessage = "Network error: " + volleyError.getMessage() + ", statusCode: " + networkResponse.statusCode;
                            AppLogger.error(errorMessage);
                            // For example, 404 gives FILE_NOT_FOUND, 416 gives FILE_RANGE_WRONG,
                            // any 2xx code gives ERROR_WHEN_DOWNLOADING and 503 gives NET_ERROR.
                            if (networkResponse.statusCode == 404)
                                listener.onError(DownloadError.FILE_NOT_FOUND, errorMessage);
                            else if (networkResponse.statusCode == 416)
                                listener.onError(DownloadError.FILE_RANGE_WRONG, errorMessage);
                            else if (networkResponse.statusCode >= 200 && networkResponse.statusCode <= 299) {
                                AppLogger.info("download net ->"+ CommonUtils.isNetworkAvailable(AppContext.getInstance()));
                                listener.onError(DownloadError.ERROR_WHEN_DOWNLOADING, errorMessage);
                            }
                            else {
                                listener.onError(DownloadError.NET_ERROR, errorMessage);
                            }
                        } else {
                            listener.onError(DownloadError.NET_ERROR, volleyError.getMessage());
                        }
                    } else {
                        // Any other StopRequestException code, and any other error type, falls
                        // through to ERROR_DOWNLOAD.
                        if (volleyError instanceof StopRequestException) {
                            StopRequestException stopError = ((StopRequestException) volleyError);
                            // The codes 1000 to 1003 are the ones thrown by FileDownloadRequest.handleResponse:
                            // storage not mounted, not enough space, size or range mismatch,
                            // invalid response.
                            if (stopError.getErrorCode() == 1000) {
                                listener.onError(DownloadError.NO_SD_CARD, stopError.getMessage());
                            } else if (stopError.getErrorCode() == 1001) {
                                listener.onError(DownloadError.SD_CARD_FULL, stopError.getMessage());
                            } else if(stopError.getErrorCode() == 1002) {
                                listener.onError(DownloadError.FILE_RANGE_WRONG, stopError.getMessage());
                            } else if(stopError.getErrorCode() == 1003){
                                listener.onError(DownloadError.FILE_NOT_FOUND, stopError.getMessage());
                            } else {
                                listener.onError(DownloadError.ERROR_DOWNLOAD, volleyError.getMessage());
                            }
                        } else {
                            listener.onError(DownloadError.ERROR_DOWNLOAD, volleyError.getMessage());
                        }
                    }
                }
            });

            // The list size includes this task while it is still registered. With a limit of 3, a
            // fourth registered task starts as waiting (1) instead of queued (2).
            if (tasks.size() > InstanceProvider.getInstance().getTimeout()) {
                status = 1;
            } else {
                status = 2;
            }

            // Set before the request enters the queue, so handleResponse sees the value from its
            // first read.
            request.setThrottled(throttled);
            listener.onStatusChanged(status);
            requestQueue.add(request);
            return true;
        }

        /**
         * The task is removed from the list even when the call then returns false for a finished
         * or cancelled task. Without a request the call returns true but leaves the status
         * unchanged.
         */
        public boolean cancelDownload() {
            removeTask(this);
            if (status == 6)
                return false;

            if (status == 5)
                return false;

            if (request != null) {
                request.cancel();
                status = 6;
            }
            return true;
        }

        /**
         * The request is cancelled and the task removed in every case. The status becomes 4 and
         * true is returned only from waiting, queued or running; from 0, 4, 5 or 6 the call
         * returns false.
         */
        public boolean pauseDownload() {
            removeTask(this);
            if (request != null)
                request.cancel();


            if ((status == 3)
                    || (status == 2)
                    || (status == 1)) {
                status = 4;
                return true;
            }
            return false;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public void setThrottled(boolean throttled) {
            this.throttled = throttled;
        }

        /**
         * Refuses while waiting, queued or running. From any other status, including finished or
         * cancelled, it resets to 0 and starts a fresh request.
         */
        public boolean resumeDownload() {
            if ((status == 3)
                    || (status == 2)
                    || (status == 1))
                return false;

            status = 0;
            return startDownload();
        }

    }

    /**
     * The threads that run the downloads. The queue is built with the configured download thread
     * number; a new size moves the downloads to a new queue of that size and stops the old one, so
     * running downloads are paused before and resumed after.
     */
    public class ThreadPool {
        /**
         * The same configured value serves as the waiting threshold in startDownload.
         */
        private int poolSize = InstanceProvider.getInstance().getTimeout();

        public int getPoolSize() {
            return poolSize;
        }

        public void setPoolSize(int size) {
            // A non-positive size or the current size leaves the queue untouched.
            if (size <= 0 || size == poolSize) {
                return;
            }
            // The new queue is assigned before the old one is stopped, so tasks started from here
            // on use the new queue.
            RequestQueue old = requestQueue;
            requestQueue = VolleyFactory.createQueue(AppContext.getInstance(), 0, 0, size);
            poolSize = size;
            old.stop();
        }
    }
}

package network;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import response.HttpResponse2;
import task.Task;
import task.TaskDispatcher;

/**
 * Runs one HttpRequest off the main thread and reports back. The callbacks are hooks with empty
 * bodies, each under the names the modules use: status (onStatusChanged, onStateChanged,
 * onProgress, onSizeReceived: the content length once the answer arrives), error (onError,
 * onErrorReceived, onFailure: message and HTTP code), onNetworkError when no answer came, and the
 * answer itself for a status below 400 (onDataReceived, onResponse).
 */
public abstract class BaseHotfixTask implements Task {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private TaskDispatcher dispatcher;

    protected abstract HttpRequest createRequest();

    /**
     * Called on the worker thread before the request is built.
     */
    public void prepare() {
    }

    /**
     * Runs on the dispatcher when one is set (one task of this class queued at a time), else on a
     * shared pool.
     */
    public void execute() {
        if (dispatcher != null) {
            dispatcher.addTask(this);
        } else {
            EXECUTOR.execute(this);
        }
    }

    public void setTaskDispatcher(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public String getName() {
        return getClass().getName();
    }

    @Override
    public ConflictPolicy getConflictPolicy() {
        return ConflictPolicy.REPLACE_OLD;
    }

    @Override
    public void run() {
        prepare();
        HttpRequest request = createRequest();
        if (request == null) {
            return;
        }
        // the request sends itself (a request of several urls once per url) through send
        request.task = this;
        request.run();
    }

    /**
     * Sends the request once and hands its answer to the callbacks.
     */
    void send(HttpRequest request) {
        HttpResponse2 response = null;
        int code;
        try {
            HttpURLConnection connection = request.openConnection(request.getUrl());
            response = new HttpResponse2(connection);
            code = connection.getResponseCode();
        } catch (Exception e) {
            if (response != null) {
                response.close();
            }
            onNetworkError();
            return;
        }
        int size = (int) response.getContentLength();
        onStatusChanged(size);
        onStateChanged(size);
        onProgress(size);
        onSizeReceived(size);
        try {
            if (code >= HttpURLConnection.HTTP_BAD_REQUEST || code < 0) {
                String message = "http error " + code;
                onError(message, code);
                onErrorReceived(message, code);
                onFailure(message, code);
                return;
            }
            onDataReceived(response);
            onResponse(response);
        } catch (Exception e) {
            String message = String.valueOf(e.getMessage());
            onError(message, code);
            onErrorReceived(message, code);
            onFailure(message, code);
        } finally {
            response.close();
        }
    }

    public void onStatusChanged(int status) {
    }

    public void onStateChanged(int state) {
    }

    public void onProgress(int progress) {
    }

    public void onSizeReceived(int size) {
    }

    public void onError(String message, int code) {
    }

    public void onErrorReceived(String message, int code) {
    }

    public void onFailure(String message, int code) {
    }

    public void onNetworkError() {
    }

    public void onCancel() {
    }

    public void onDataReceived(HttpResponse2 response) throws Exception {
    }

    public void onResponse(HttpResponse2 response) throws Exception {
    }
}

/*
 * Runnable base for remote requests: setRequest must be called before run, which passes the stored
 * request to the subclass's process; the listener comes from the constructor.
 */
package app.ipc;

import app.callback.ProgressListener;
import remote.RemoteRequest;

/**
 * 请求线程基类
 */
public abstract class RequestTask implements Runnable {
    protected ProgressListener listener;

    public RequestTask(ProgressListener listener) {
        this.listener = listener;
    }

    protected abstract void process(RemoteRequest request);

    private RemoteRequest request;

    public void setRequest(RemoteRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        process(request);
    }
}

package app.util2;

import org.simple.eventbus.EventBus;

import java.net.HttpURLConnection;
import java.net.URL;

import app.config3.UrlConfig;
import app.device.Logger;
import cn.dradaria.lorlavio.utils.AppException;
import task.ThreadPool;

/**
 * Asks the store server for its clock and posts the answer on the EventBus under the caller's
 * tag: the server time in milliseconds (Long) on success, an AppException on failure. The time is
 * the server's Date header, so any answer of the API host carries it.
 */
public class EventPoster {

    private static final String TAG = "EventPoster";
    private static final int TIMEOUT_MS = 10000;

    /** Requests the network time; the result arrives on the tag. */
    public void post(final String tag) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    long serverTime = fetchServerTime();
                    if (serverTime > 0) {
                        result = Long.valueOf(serverTime);
                    } else {
                        result = AppException.withDescription("server sent no date");
                    }
                } catch (Exception e) {
                    Logger.warn(TAG, "net time request failed: %s", e);
                    result = AppException.fromException(e);
                }
                EventBus.getDefault().post(result, tag);
            }
        });
    }

    public void postEvent(String tag) {
        post(tag);
    }

    public void request(String tag) {
        post(tag);
    }

    private long fetchServerTime() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(UrlConfig.getApiHost()).openConnection();
        try {
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.connect();
            connection.getResponseCode();
            return connection.getDate();
        } finally {
            connection.disconnect();
        }
    }
}

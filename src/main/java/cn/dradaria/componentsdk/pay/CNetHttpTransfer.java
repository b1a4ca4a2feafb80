package cn.dradaria.componentsdk.pay;

import android.content.Context;
import android.os.Message;

import cn.dradaria.componentsdk.constant.ErrorCode;
import cn.dradaria.componentsdk.until.PayLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The pay component's HTTP transport: posts a request body on a worker thread, stores the answer
 * in the caller's {@link BufferData} and reports to its {@link MessageHandler}, in this order: the
 * connection (0 built, 1 failed, and nothing more then), the HTTP status (a status below 200 or
 * of 400 and above ends the request there), an error while reading (NETWORK_FAIL), or the completion.
 * A cancelled request reports nothing more.
 */
public final class CNetHttpTransfer {
    private static final String TAG = "CNetHttpTransfer";
    private static final CNetHttpTransfer INSTANCE = new CNetHttpTransfer();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, Future<?>> running = new ConcurrentHashMap<>();
    /** The ids of requests not finished or cancelled; only they report events. */
    private final Set<Integer> live = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());

    private CNetHttpTransfer() {
    }

    public static CNetHttpTransfer getInstance() {
        return INSTANCE;
    }

    /**
     * @param headers extra request headers, may be null
     * @return the request id the handler's events carry
     */
    public int netPostGetData(final String url, final byte[] data, final BufferData out,
                              final Map<String, String> headers, final MessageHandler handler,
                              Context context) {
        final int id = nextId.getAndIncrement();
        live.add(id);
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                post(id, url, data, out, headers, handler);
                live.remove(id);
                running.remove(id);
            }
        });
        if (live.contains(id)) {
            running.put(id, future);
        }
        return id;
    }

    /** Stops the request; its handler gets no further event of it. */
    public void netCancelTransfer(int requestId, MessageHandler handler) {
        live.remove(requestId);
        Future<?> future = running.remove(requestId);
        if (future != null) {
            future.cancel(true);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void post(int id, String url, byte[] data, BufferData out, Map<String, String> headers,
                      MessageHandler handler) {
        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(Constant.sConnectTimeout);
            conn.setReadTimeout(Constant.sReadTimeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            conn.connect();
        } catch (IOException e) {
            PayLog.e(TAG, "connect failed: " + e);
            send(id, handler, MessageHandler.MSG_CONNECT, 1, e);
            return;
        }
        send(id, handler, MessageHandler.MSG_CONNECT, 0, null);
        try {
            if (data != null) {
                OutputStream os = conn.getOutputStream();
                os.write(data);
                os.close();
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] body = in == null ? new byte[0] : readAll(in);
            if (out != null) {
                out.setByteBuffer(body);
            }
            send(id, handler, MessageHandler.MSG_HTTP_STATUS, status, null);
            if (status < 200 || status >= 400) {
                return;
            }
            send(id, handler, MessageHandler.MSG_COMPLETE, ErrorCode.SUCCESS, null);
        } catch (IOException e) {
            PayLog.e(TAG, "request failed: " + e);
            send(id, handler, MessageHandler.MSG_ERROR, ErrorCode.NETWORK_FAIL, e);
        } finally {
            conn.disconnect();
        }
    }

    private void send(int id, MessageHandler handler, int what, int arg, Object obj) {
        if (handler == null || Thread.currentThread().isInterrupted() || !live.contains(id)) {
            return;
        }
        handler.sendMessage(Message.obtain(handler, what, id, arg, obj));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } finally {
            in.close();
        }
    }
}

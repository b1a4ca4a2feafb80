/*
 * Builds request queues whose network uses HttpURLConnection and whose delivery runs on the main
 * looper. createQueue passes one Delivery both to the network, which reports start and progress
 * through it as a NetListener, and to the RequestQueue, which uses it for results and errors.
 * UrlConnectionNetwork runs each attempt in a loop. It lets a BaseRequest prepare its body, opens
 * the connection, wraps the stream in an Apache HttpResponse and hands it to the request to read.
 * The status code then decides whether it returns, throws, or retries under the request's retry
 * policy.
 */
package download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.net.NetListener;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.ClientError;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * Builds the app's request queues on the served Volley: a disk cache under the app's cache
 * directory, a network on HttpURLConnection that lets a BaseRequest read the response itself
 * (downloads stream to a file), and a delivery that also carries progress and start events to the
 * main thread.
 */
public class VolleyFactory {
    private static final int DEFAULT_THREADS = 4;
    private static final int DEFAULT_CACHE_BYTES = 5 * 1024 * 1024;

    public static RequestQueue createDefaultQueue(Context context) {
        // With a cache size of 0, createQueue uses DEFAULT_CACHE_BYTES, which is 5 MiB.
        return createQueue(context, DEFAULT_THREADS, 0, 0);
    }

    /**
     * threadPoolSize threads serve the queue; when it is 0, maxParallel is used, and 4 when both
     * are 0. cacheSizeMb 0 keeps the default cache size.
     */
    public static RequestQueue createQueue(Context context, int threadPoolSize, int cacheSizeMb, int maxParallel) {
        // For example, threadPoolSize 0 and maxParallel 2 give 2 threads; threadPoolSize 3 gives 3
        // threads whatever maxParallel is.
        int threads = threadPoolSize > 0 ? threadPoolSize : (maxParallel > 0 ? maxParallel : DEFAULT_THREADS);
        // For example, cacheSizeMb 10 gives 10 * 1024 * 1024 = 10485760 bytes.
        int cacheBytes = cacheSizeMb > 0 ? cacheSizeMb * 1024 * 1024 : DEFAULT_CACHE_BYTES;
        File cacheDir = new File(context.getCacheDir(), "volley");
        Cache cache = new DiskBasedCache(cacheDir, cacheBytes);
        // The network and the queue share this Delivery, so progress, start events and results are
        // all posted through one main-thread Handler.
        Delivery delivery = new Delivery(new Handler(Looper.getMainLooper()));
        RequestQueue queue = new RequestQueue(cache, new UrlConnectionNetwork(delivery), threads, delivery);
        // start() launches the cache and network dispatcher threads; a queue that is never started
        // holds its requests and never runs them.
        queue.start();
        return queue;
    }

    /**
     * The queue's delivery; start and progress events go to the request on the main thread.
     */
    static class Delivery extends ExecutorDelivery implements NetListener {
        /**
         * The same Handler is given to ExecutorDelivery, so start and progress events join results
         * on one main-thread message queue in the order they are posted.
         */
        private final Handler handler;

        Delivery(Handler handler) {
            super(handler);
            this.handler = handler;
        }

        @Override
        public void onStart(final Request<?> request) {
            // Requests that are not BaseRequest have no onPreExecute, so their start is not
            // reported.
            if (request instanceof BaseRequest) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseRequest<?>) request).onPreExecute();
                    }
                });
            }
        }

        @Override
        public void onResponse(Request<?> request, Response<?> response) {
            // NetListener result calls go to ExecutorDelivery, which posts them to the main thread
            // just like the queue's own deliveries.
            postResponse(request, response);
        }

        @Override
        public void onError(Request<?> request, VolleyError error) {
            postError(request, error);
        }

        @Override
        public void onProgress(final Request<?> request, final long transferred, final long total) {
            // The cancel check runs when the progress is reported, on the reporting thread, so a
            // request that is already canceled gets no further progress events.
            if (request instanceof BaseRequest && !request.isCanceled()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseRequest<?>) request).onProgress(transferred, total);
                    }
                });
            }
        }

        @Override
        public void onResponseWithCallback(Request<?> request, Response<?> response, Runnable deliveryRunnable) {
            // ExecutorDelivery runs the given runnable after the response has been delivered.
            postResponse(request, response, deliveryRunnable);
        }
    }

    /**
     * Performs a request over HttpURLConnection. Timeouts and lost connections are retried as the
     * request's retry policy allows.
     */
    static class UrlConnectionNetwork implements Network {
        /**
         * This is the factory's Delivery. It is told once per request that the request started,
         * and it is passed to BaseRequest.handleResponse so the request can report through it.
         */
        private final NetListener listener;

        UrlConnectionNetwork(NetListener listener) {
            this.listener = listener;
        }

        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            // Taken once before the loop, so the reported network time covers every retried
            // attempt.
            long start = SystemClock.elapsedRealtime();
            // Called before the first attempt only, not again on retries.
            listener.onStart(request);
            while (true) {
                HttpURLConnection connection = null;
                try {
                    // prepare() runs before open(), so the getBody() and getBodyContentType()
                    // calls in open() see the body it builds.
                    if (request instanceof BaseRequest) {
                        ((BaseRequest<?>) request).prepare();
                    }
                    connection = open(request);
                    int code = connection.getResponseCode();
                    // -1 means no valid status line. Throwing IOException sends this case to the
                    // connection-error handling below.
                    if (code == -1) {
                        throw new IOException("Could not retrieve response code from HttpUrlConnection.");
                    }
                    Map<String, String> headers = readHeaders(connection);
                    Cache.Entry entry = request.getCacheEntry();
                    // A 304 with a cached entry returns the cached bytes marked as not modified. A
                    // 304 without a cached entry falls through and ends as a ServerError.
                    if (code == HttpURLConnection.HTTP_NOT_MODIFIED && entry != null) {
                        return new NetworkResponse(code, entry.data, true,
                                SystemClock.elapsedRealtime() - start, entry.allResponseHeaders);
                    }
                    // For codes from 400 up the error stream is read; it can be null, so an empty
                    // stream is used in its place below.
                    InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    BasicHttpResponse httpResponse = new BasicHttpResponse(
                            new BasicStatusLine(HttpVersion.HTTP_1_1, code, connection.getResponseMessage()));
                    BasicHttpEntity entity = new BasicHttpEntity();
                    entity.setContent(in != null ? in : new java.io.ByteArrayInputStream(new byte[0]));
                    // getContentLengthLong gives -1 when the length is unknown, as with chunked
                    // responses.
                    entity.setContentLength(connection.getContentLengthLong());
                    entity.setChunked("chunked".equalsIgnoreCase(connection.getHeaderField("Transfer-Encoding")));
                    entity.setContentEncoding(connection.getContentEncoding());
                    entity.setContentType(connection.getContentType());
                    httpResponse.setEntity(entity);
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        httpResponse.addHeader(header.getKey(), header.getValue());
                    }
                    byte[] data;
                    // A BaseRequest reads the stream itself, for example writing a download to a
                    // file and reporting progress through listener; other requests are read fully
                    // into memory.
                    if (request instanceof BaseRequest) {
                        data = ((BaseRequest<?>) request).handleResponse(httpResponse, listener);
                    } else {
                        data = BaseRequest.readAll(httpResponse);
                    }
                    // A null result becomes an empty array, so NetworkResponse always carries
                    // data.
                    if (data == null) {
                        data = new byte[0];
                    }
                    NetworkResponse response = new NetworkResponse(code, data, false,
                            SystemClock.elapsedRealtime() - start, toHeaderList(headers));
                    // Only 2xx is returned. 4xx throws ClientError, and every other code,
                    // including 1xx, 3xx and 5xx, throws ServerError. Both are VolleyErrors rather
                    // than IOExceptions, so they leave the loop without a retry.
                    if (code >= 200 && code < 300) {
                        return response;
                    }
                    if (code >= 400 && code < 500) {
                        throw new ClientError(response);
                    }
                    throw new ServerError(response);
                } catch (SocketTimeoutException e) {
                    request.getRetryPolicy().retry(new TimeoutError());
                } catch (IOException e) {
                    // A connection error ends the request at once unless it is a BaseRequest that
                    // opts in through retriesConnectionErrors().
                    if (!(request instanceof BaseRequest) || !((BaseRequest<?>) request).retriesConnectionErrors()) {
                        throw new NoConnectionError(e);
                    }
                    request.getRetryPolicy().retry(new NoConnectionError(e));
                } catch (AuthFailureError e) {
                    throw e;
                } finally {
                    // This runs after every attempt, including the successful return, so the
                    // response stream must be fully read before performRequest returns.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }

        private static HttpURLConnection open(Request<?> request) throws IOException, AuthFailureError {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            // One timeout value limits both the connect and each read.
            int timeout = request.getTimeoutMs();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            // The platform HTTP cache is off; caching goes through the queue's DiskBasedCache and
            // the If-None-Match header below.
            connection.setUseCaches(false);
            connection.setDoInput(true);
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            Cache.Entry entry = request.getCacheEntry();
            if (entry != null && entry.etag != null) {
                // This lets the server answer 304, which performRequest turns into the cached
                // entry.
                connection.setRequestProperty("If-None-Match", entry.etag);
            }
            // The body is fetched for every method. GET and DEPRECATED_GET_OR_POST switch to POST
            // when there is a body, while DELETE and HEAD return without sending one.
            byte[] body = request.getBody();
            switch (request.getMethod()) {
                case Request.Method.GET:
                case Request.Method.DEPRECATED_GET_OR_POST:
                    if (body == null) {
                        connection.setRequestMethod("GET");
                        return connection;
                    }
                    connection.setRequestMethod("POST");
                    break;
                case Request.Method.DELETE:
                    connection.setRequestMethod("DELETE");
                    return connection;
                case Request.Method.PUT:
                    connection.setRequestMethod("PUT");
                    break;
                case Request.Method.HEAD:
                    connection.setRequestMethod("HEAD");
                    return connection;
                // POST and any method code not listed here are sent as POST with their body.
                default:
                    connection.setRequestMethod("POST");
                    break;
            }
            if (body != null) {
                connection.setDoOutput(true);
                // Set after the request headers, so it replaces any Content-Type they carried. For
                // UrlQueryRequest this is the multipart type with its boundary.
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            return connection;
        }

        private static Map<String, String> readHeaders(HttpURLConnection connection) {
            // Case-insensitive keys keep one entry per header name, however the server spells its
            // case.
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection stores the status line under a null key, which is skipped;
                // only the first value of each header is kept.
                if (header.getKey() != null && header.getValue() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            return headers;
        }

        private static List<com.android.volley.Header> toHeaderList(Map<String, String> headers) {
            // NetworkResponse takes Volley Header objects; this list holds one header per name
            // from readHeaders.
            List<com.android.volley.Header> list = new java.util.ArrayList<>();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                list.add(new com.android.volley.Header(header.getKey(), header.getValue()));
            }
            return list;
        }
    }
}

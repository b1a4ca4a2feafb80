package download;

import app.net.NetListener;
import app.request.VolleyApi;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * The members the app's requests use on top of the served Volley Request: priority, cache policy
 * and cache time, extra headers, form params as objects, and the streaming hooks that
 * VolleyFactory's network calls (prepare, handleResponse, progress, pre-execute).
 */
public abstract class BaseRequest<T> extends Request<T> {

    /**
     * HTTP never uses the cache; CACHE answers from the cache while an entry is fresh; CACHE_HTTP
     * and HTTP_CACHE keep cached copies and refresh them from the network.
     */
    public enum CachePolicy {
        HTTP, CACHE, CACHE_HTTP, HTTP_CACHE
    }

    private Priority priority = Priority.NORMAL;
    private CachePolicy cachePolicy = CachePolicy.HTTP;
    private long cacheTimeMs;
    private final Map<String, String> headers = new HashMap<>();

    public BaseRequest(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        setShouldCache(false);
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    public void setCachePolicy(CachePolicy cachePolicy) {
        this.cachePolicy = cachePolicy;
        setShouldCache(cachePolicy != CachePolicy.HTTP);
    }

    /**
     * How long a cached answer stays fresh; zero or less keeps the server's cache headers.
     */
    public void setCacheTime(long cacheTimeMs) {
        this.cacheTimeMs = cacheTimeMs;
    }

    public void setHeaders(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    /**
     * The form fields of the request; values are written with String.valueOf, lists repeat their
     * key.
     */
    protected Map<String, Object> getFormParams() throws AuthFailureError {
        return null;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        Map<String, Object> params = getFormParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        try {
            return VolleyApi.buildQueryString(params, getParamsEncoding()).getBytes(getParamsEncoding());
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), e);
        }
    }

    /**
     * POSTs to one URL differ by their fields, so the body is part of the cache key.
     */
    @Override
    public String getCacheKey() {
        String key = super.getCacheKey();
        try {
            byte[] body = getBody();
            if (getMethod() != Method.GET && body != null) {
                key = key + "#" + new String(body, getParamsEncoding());
            }
        } catch (AuthFailureError | UnsupportedEncodingException e) {
            // keep the plain key
        }
        return key;
    }

    /**
     * Cache entry for a response: the server's headers, with the set cache time when there is one.
     */
    protected Cache.Entry buildCacheEntry(NetworkResponse response) {
        if (!shouldCacheResponse()) {
            return null;
        }
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        if (entry != null && cacheTimeMs > 0 && cachePolicy != CachePolicy.HTTP) {
            long now = System.currentTimeMillis();
            entry.softTtl = now + cacheTimeMs;
            entry.ttl = entry.softTtl;
        }
        return entry;
    }

    /**
     * Whether a response may be written to the cache; false under the HTTP policy.
     */
    public boolean shouldCacheResponse() {
        return cachePolicy != CachePolicy.HTTP;
    }

    /**
     * Whether the network retries a lost connection (as the retry policy allows) instead of
     * failing at once.
     */
    public boolean retriesConnectionErrors() {
        return false;
    }

    /**
     * Called by the network before the connection is opened.
     */
    public void prepare() throws IOException, AuthFailureError {
    }

    /**
     * Reads the body of a response. Download requests override this to stream to a file.
     */
    public byte[] handleResponse(HttpResponse response, NetListener listener) throws IOException, VolleyError {
        return readAll(response);
    }

    static byte[] readAll(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            return new byte[0];
        }
        InputStream in = entity.getContent();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Delivered on the main thread while a body is read.
     */
    public void onProgress(long transferredBytes, long totalSize) {
    }

    /**
     * Delivered on the main thread when a network thread takes the request.
     */
    public void onPreExecute() {
    }
}

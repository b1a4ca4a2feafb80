/*
 * Holds one HTTP result in final fields: status code, body bytes, headers and a not-modified flag.
 */
package app.net;

import java.util.Map;

/**
 * 网络响应封装：承载状态码、响应体、头信息与缓存标记。
 */
public class NetResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final boolean notModified;

    public NetResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified, long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
    }

    /**
     * Shortcut for a plain successful response: status 200, notModified false and a network time
     * of 0.
     */
    public NetResponse(byte[] data, Map<String, String> headers) {
        this(200, data, headers, false, 0L);
    }
}

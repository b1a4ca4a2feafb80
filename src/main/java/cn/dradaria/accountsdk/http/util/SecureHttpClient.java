/*
 * Builds and posts account form requests over HttpURLConnection. The instance methods may first
 * pass the fields through secure(), which adds the client id and a sign. All of them then go
 * through the static send, which ConfigManager also calls directly. send builds the url, encodes
 * the body as a form or as multipart, checks the status and reads the whole answer into memory.
 * Each connection is opened and disconnected within one call.
 */
package cn.dradaria.accountsdk.http.util;

import app.config3.UrlConfig;
import app.util2.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Posts account requests to <host>/account<path>. request, requestString, requestBytes and upload
 * add the client id and a sign (md5 of the sorted fields salted with the app secret); requestSigned
 * sends fields the caller has signed already. An HTTP error status throws SecureClientException.
 */
public class SecureHttpClient {
    /**
     * Separates the parts of a multipart body; the Content-Type header names this same constant,
     * so the two always match.
     */
    private static final String BOUNDARY = "----AccountFormBoundary1bD7cQ3x";
    private final HttpRequestorParams params;
    private final String clientId;
    private final String appSecret;

    public SecureHttpClient(HttpRequestorParams params, String clientId, String appSecret, String appId) {
        // A null params falls back to the 15 s connect and read timeouts of HttpRequestorParams.
        this.params = params == null ? new HttpRequestorParams() : params;
        // appId stands in for the client id when none is given.
        this.clientId = clientId != null ? clientId : appId;
        this.appSecret = appSecret;
    }

    public String request(String path, Map<String, Object> fields) throws IOException, SecureClientException {
        // The answer is decoded as UTF-8.
        return new String(send(path, secure(fields), null, params), "UTF-8");
    }

    public String requestString(String path, Map<String, Object> fields, Map<String, String> headers)
            throws IOException, SecureClientException {
        return request(path, fields);
    }

    public byte[] requestBytes(String path, Map<String, Object> fields, Map<String, String> headers)
            throws IOException, SecureClientException {
        // Same signed request as request, but the raw body is returned undecoded, for answers such
        // as an image.
        return send(path, secure(fields), null, params);
    }

    public String requestSigned(String path, Map<String, Object> fields, Map<String, String> headers, Object tag)
            throws IOException, SecureClientException {
        // Sent as given: no client_id or sign is added.
        return new String(send(path, fields, null, params), "UTF-8");
    }

    public String upload(String path, Map<String, Object> fields, Map<String, File> files, Map<String, String> headers)
            throws IOException, SecureClientException {
        // Only the text fields enter the sign; the files are added later as multipart parts.
        return new String(send(path, secure(fields), files, params), "UTF-8");
    }

    /**
     * Copies into a TreeMap, so the caller's map is left unchanged and the keys come out sorted.
     * Example: fields {b=2, a=1} with client id c become a, b, client_id, and the sign is taken
     * over those three. sign then sorts last, so the sent order is a, b, client_id, sign.
     */
    private Map<String, Object> secure(Map<String, Object> fields) {
        Map<String, Object> all = new TreeMap<>();
        if (fields != null) {
            all.putAll(fields);
        }
        // A client_id the caller already put in the fields wins over the stored one.
        if (clientId != null && !all.containsKey("client_id")) {
            all.put("client_id", clientId);
        }
        // The sign is computed before it is put, so it never covers itself; a null secret is
        // passed as an empty string.
        all.put("sign", CommonUtils.md5WithSalt(CommonUtils.mapToSortedQueryString(all),
                appSecret == null ? "" : appSecret));
        return all;
    }

    /**
     * Posts the fields (multipart when there are files) and returns the body.
     */
    static byte[] send(String path, Map<String, Object> fields, Map<String, File> files,
                       HttpRequestorParams params) throws IOException, SecureClientException {
        // ConfigManager's post and upload also come through here.
        return send("POST", path, fields, files, params);
    }

    static byte[] send(String method, String path, Map<String, Object> fields, Map<String, File> files,
                       HttpRequestorParams params) throws IOException, SecureClientException {
        // The query is built for every method: for GET it is the url suffix, otherwise the form
        // body.
        String query = encode(fields);
        String url = UrlConfig.getApiHost() + "/account" + path;
        // An empty query adds no '?'.
        if ("GET".equals(method) && query.length() > 0) {
            url = url + "?" + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(params.connectTimeoutMs);
            connection.setReadTimeout(params.readTimeoutMs);
            connection.setRequestMethod(method);
            if (!"GET".equals(method)) {
                connection.setDoOutput(true);
                byte[] body;
                // An empty files map counts as no files and sends a plain form.
                if (files != null && !files.isEmpty()) {
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    body = multipart(fields, files);
                } else {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    body = query.getBytes("UTF-8");
                }
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            // Statuses from 400 up throw SecureClientException without reading the body.
            if (code >= 400) {
                throw new SecureClientException("account server answered " + code + " for " + path);
            }
            return read(connection.getInputStream());
        } finally {
            // Runs on success and on every throw, so no connection is left open.
            connection.disconnect();
        }
    }

    /**
     * Form-encodes each key and value as UTF-8 in map order. A null value becomes the text null,
     * and a null or empty map gives an empty string.
     */
    private static String encode(Map<String, Object> fields) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (fields != null) {
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * Each text field goes into its own part as written, not URL-encoded. Each file is then read
     * fully into memory as an octet-stream part. A closing boundary with two trailing dashes ends
     * the body.
     */
    private static byte[] multipart(Map<String, Object> fields, Map<String, File> files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (fields != null) {
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
            }
        }
        for (Map.Entry<String, File> entry : files.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + entry.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(entry.getValue());
            try {
                out.write(read(in));
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    /**
     * Reads to the end of the stream in 4 KB chunks and returns everything as one array.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}

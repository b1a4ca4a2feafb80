package response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The answer on an open connection: status, length, the body as a stream or as text.
 */
public class HttpResponse2 {
    private final HttpURLConnection connection;

    public HttpResponse2(HttpURLConnection connection) {
        this.connection = connection;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    public int getResponseCode() {
        try {
            return connection.getResponseCode();
        } catch (IOException e) {
            return -1;
        }
    }

    public int getStatusCode() {
        return getResponseCode();
    }

    public long getContentLength() {
        return connection.getContentLengthLong();
    }

    /**
     * The body stream; for an error status the error body, or null when there is none.
     */
    public InputStream getInputStream() {
        try {
            return getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The whole body as UTF-8 text, or null when it can't be read.
     */
    public String getBody() {
        InputStream in = getInputStream();
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // already read
            }
        }
    }

    public void close() {
        connection.disconnect();
    }
}

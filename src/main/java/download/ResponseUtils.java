package download;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Reads status and headers of a download response.
 */
public class ResponseUtils {

    /**
     * A 2xx status with a body to read.
     */
    public static boolean isValidResponse(HttpResponse response) {
        if (response == null || response.getStatusLine() == null || response.getEntity() == null) {
            return false;
        }
        int code = response.getStatusLine().getStatusCode();
        return code >= 200 && code < 300;
    }

    /**
     * True when the server answered a range: status 206, or a bytes Content-Range.
     */
    public static boolean isRangeSupported(HttpResponse response) {
        if (response.getStatusLine() != null && response.getStatusLine().getStatusCode() == 206) {
            return true;
        }
        String range = getHeader(response, "Content-Range");
        return range != null && range.startsWith("bytes");
    }

    public static String getHeader(HttpResponse response, String name) {
        Header header = response.getFirstHeader(name);
        return header == null ? null : header.getValue();
    }

    public static boolean isGzipEncoded(HttpResponse response) {
        String encoding = getHeader(response, "Content-Encoding");
        return encoding != null && encoding.toLowerCase().contains("gzip");
    }
}

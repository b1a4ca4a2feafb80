package cn.dradaria.accountsdk.http.util;

import java.io.File;
import java.util.Map;

/**
 * Sends the oauth2 and user calls of the account server (<host>/account<path>) as they are, with
 * no sign added.
 */
public class ConfigManager {
    private final HttpRequestorParams params = new HttpRequestorParams();

    public Result get(String path, Map<String, Object> fields) throws Exception {
        return new Result(SecureHttpClient.send("GET", path, fields, null, params));
    }

    public Result post(String path, Map<String, Object> fields) throws Exception {
        return new Result(SecureHttpClient.send(path, fields, null, params));
    }

    public Result upload(String path, Map<String, Object> fields, Map<String, File> files, Map<String, String> headers)
            throws Exception {
        return new Result(SecureHttpClient.send(path, fields, files, params));
    }

    /**
     * The body of an answer.
     */
    public static class Result {
        private final byte[] body;

        Result(byte[] body) {
            this.body = body;
        }

        public String getBody() throws Exception {
            return new String(body, "UTF-8");
        }
    }
}

/*
 * Sends a form post, or a multipart body when extra params are set. The network layer calls
 * prepare() before it opens each attempt, so the body is rebuilt on every retry. While
 * multipartBody is set, getBody and getBodyContentType return the multipart bytes and their type;
 * while it is null they fall back to the parent's form encoding.
 */
package download;

import app.parser.BaseParser;
import app.request.RequestParams;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * A form request whose extra params name local files (for example Avatar or File). prepare()
 * builds a multipart body: the form fields as text parts and each extra param as a file part. With
 * no extra params it stays a plain form post.
 */
public class UrlQueryRequest extends FormPostRequest {
    /**
     * The same value goes into the Content-Type header and into every part delimiter, so the two
     * always agree.
     */
    private static final String BOUNDARY = "----StoreFormBoundary7MA4YWxkTrZu0gW";
    private RequestParams extraParams;
    /**
     * Null until prepare() builds a body; prepare() also resets it when the extra params are
     * empty, so a reused request goes back to a form post.
     */
    private byte[] multipartBody;

    public UrlQueryRequest(int method, String url, Response.Listener<BaseParser> listener,
                           Response.ErrorListener errorListener, BaseParser parser) {
        super(method, url, listener, errorListener, parser);
    }

    public void setExtraParams(RequestParams extraParams) {
        this.extraParams = extraParams;
    }

    @Override
    public void prepare() throws IOException, AuthFailureError {
        if (extraParams == null || extraParams.isEmpty()) {
            multipartBody = null;
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Map<String, Object> fields = getFormParams();
        if (fields != null) {
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                write(out, "--" + BOUNDARY + "\r\n");
                write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                write(out, String.valueOf(entry.getValue()) + "\r\n");
            }
        }
        // If no value is an existing file, the body still holds the text parts and the closing
        // delimiter, so the request stays multipart.
        for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
            // RequestParams always carries NeoType; only values naming a file become file parts.
            File file = new File(String.valueOf(entry.getValue()));
            if (!file.isFile()) {
                continue;
            }
            write(out, "--" + BOUNDARY + "\r\n");
            write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                    + file.getName() + "\"\r\n");
            write(out, "Content-Type: application/octet-stream\r\n\r\n");
            // The whole file is copied into memory. The stream is closed in finally, and a read
            // failure reaches performRequest's IOException handling.
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            write(out, "\r\n");
        }
        // The two trailing dashes mark the end of the multipart body.
        write(out, "--" + BOUNDARY + "--\r\n");
        multipartBody = out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        // Every header line and text value is encoded as UTF-8.
        out.write(text.getBytes("UTF-8"));
    }

    @Override
    public String getBodyContentType() {
        if (multipartBody != null) {
            return "multipart/form-data; boundary=" + BOUNDARY;
        }
        return super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (multipartBody != null) {
            return multipartBody;
        }
        return super.getBody();
    }
}

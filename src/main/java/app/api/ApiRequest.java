package app.api;

import app.parser.BaseParser;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import download.FormPostRequest;

import java.io.UnsupportedEncodingException;

/**
 * A store request whose body is a ready string (the JSON that EventParams builds) instead of form
 * fields; the answer goes through the parser like every store request.
 */
public class ApiRequest extends FormPostRequest {
    private final String body;

    public ApiRequest(String url, String body, Response.ErrorListener errorListener,
                      Response.Listener<BaseParser> listener, BaseParser parser) {
        super(Method.POST, url, listener, errorListener, parser);
        this.body = body;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (body == null) {
            return null;
        }
        try {
            return body.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            return body.getBytes();
        }
    }
}

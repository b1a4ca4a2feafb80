/*
 * A Volley request that decodes the response body as text, parses it into a JSONObject and hands
 * the result to an optional listener. Headers passed to the constructor are applied only when
 * there are any.
 */
package app.tracking;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import download.BaseRequest;

import com.android.volley.ParseError;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportJsonRequest extends BaseRequest<JSONObject> {

    private final Response.Listener<JSONObject> listener;

    /**
     * Creates a new request with the given method.
     *
     */
    public ReportJsonRequest(int method, String url, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener, Map<String, String> headers) {
        super(method, url, errorListener);
        // A null or empty map leaves BaseRequest's headers as they are.
        if (headers != null && !headers.isEmpty()) {
            setHeaders(headers);
        }
        this.listener = listener;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset is taken from the response headers, with utf-8 as the fallback. Decoding
            // errors and JSON errors both become a ParseError, which goes to the error listener
            // instead of deliverResponse.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // With a null listener, parsed responses are dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}

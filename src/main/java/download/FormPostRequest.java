package download;

import app.parser.BaseParser;

import cn.dradaria.lorlavio.utils.AppException;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A store API request: the form fields from getFormParams are posted, the body is handed to the
 * parser, and the parser itself is delivered. A parser error (such as a StateCode other than 1)
 * reaches the error listener as a VolleyError whose cause is the AppException.
 */
public class FormPostRequest extends BaseRequest<BaseParser> {
    private final Response.Listener<BaseParser> listener;
    private final BaseParser parser;

    public FormPostRequest(int method, String url, Response.Listener<BaseParser> listener,
                           Response.ErrorListener errorListener, BaseParser parser) {
        super(method, url, errorListener);
        this.listener = listener;
        this.parser = parser;
    }

    public FormPostRequest(int method, String url, Response.Listener<BaseParser> listener,
                           Response.ErrorListener errorListener, BaseParser parser,
                           Map<String, String> headers) {
        this(method, url, listener, errorListener, parser);
        setHeaders(headers);
    }

    @Override
    protected Response<BaseParser> parseNetworkResponse(NetworkResponse response) {
        try {
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // Without a parser the body is not read and null is delivered.
            if (parser == null) {
                return Response.success(null, buildCacheEntry(response));
            }
            parser.parse(body);
            return Response.success(parser, buildCacheEntry(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (AppException e) {
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(BaseParser response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}

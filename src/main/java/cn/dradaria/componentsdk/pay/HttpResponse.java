package cn.dradaria.componentsdk.pay;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** A pay back end answer: the body (UTF-8 JSON). */
public class HttpResponse {
    private final byte[] body;

    public HttpResponse(byte[] body) {
        this.body = body;
    }

    /** The body as text, "" when there is none. */
    public String getBodyString() {
        return body == null ? "" : new String(body, StandardCharsets.UTF_8);
    }

    /** The body as a JSON object, or null when it is not one. */
    public JSONObject getResponseJSONObject() {
        String text = getBodyString().trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}

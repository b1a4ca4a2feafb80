package cn.dradaria.componentsdk.pay;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** A pay back end answer: the HTTP status and the body (UTF-8 JSON). */
public class HttpResponse {
    private final int status;
    private final byte[] body;

    public HttpResponse(int status, byte[] body) {
        this.status = status;
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getBody() {
        return body;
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

/*
 * Builds the UTF-8 JSON body of one pay back end request. The constructor fixes the protocol
 * values, and each call to getHttpRequestData writes them into a fresh object, followed by the
 * caller's parameters.
 */
package cn.dradaria.componentsdk.pay;

import android.content.Context;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The body of a pay back end request: a JSON object with the protocol fields (version, act,
 * encrypt_type, session_id, app_version) and the request's parameters.
 */
public class HttpRequest {
    private final byte encryptType;
    private final short act;
    private final Context context;
    private final String sessionId;

    public HttpRequest(byte encryptType, short act, Context context, String sessionId) {
        this.encryptType = encryptType;
        this.act = act;
        this.context = context;
        this.sessionId = sessionId;
    }

    public byte[] getHttpRequestData(Map<String, String> params) {
        JSONObject json = new JSONObject();
        try {
            json.put("version", Constant.VERSION);
            json.put("act", act);
            json.put("encrypt_type", encryptType);
            json.put("session_id", sessionId == null ? "" : sessionId);
            json.put("app_version", CommonUtils.getAppVersion(context));
            // Parameters are put after the protocol fields, so a parameter with the same key
            // replaces that field. A null key is skipped and a null value is sent as an empty
            // string.
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getKey() != null) {
                        json.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
                    }
                }
            }
        } catch (Exception e) {
            // A failed put is only printed, and the fields put before it are still returned.
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}

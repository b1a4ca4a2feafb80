package cn.dradaria.accountsdk.http.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An account server answer: a JSON object whose "error_code" is 0 on success; the other keys are
 * read with get. A body that is no JSON object reads as error code -1.
 */
public class CommonResponse {
    protected JSONObject json = new JSONObject();
    protected int errorCode = -1;

    public static CommonResponse parse(String body) {
        CommonResponse response = new CommonResponse();
        response.read(body);
        return response;
    }

    protected void read(String body) {
        if (body == null) {
            return;
        }
        try {
            json = new JSONObject(body);
            errorCode = json.optInt("error_code", -1);
        } catch (JSONException e) {
            errorCode = -1;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The value under key, or null when absent.
     */
    public Object get(String key) {
        return json.opt(key);
    }
}

/*
 * Turns a JSON response string into parser state through one fixed sequence. parse reads StateCode
 * and StateMsg and throws AppException unless the code is 1. It then records Total, calls
 * parseHeader with the whole object, and passes Data to parseObject or parseArray depending on
 * whether it is an object or an array. Subclasses build their result in those hooks and expose it
 * through getItems, which is only meaningful after parse has returned.
 */
package app.parser;

import cn.dradaria.lorlavio.utils.AppException;

import app.util2.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser {
    public static final String TAG = "n";
    protected String message;
    /**
     * -1 means no Total was seen; it is also the fallback optInt uses when Total is present but
     * not numeric.
     */
    protected int total = -1;
    protected int code = -1;

    public int getCode() {
        return code;
    }

    public BaseParser parse(String jsonStr) throws AppException {
        try {
            JSONObject json = new JSONObject(jsonStr);
            code = json.optInt("StateCode");
            if (json.has("StateMsg")) {
                message = json.getString("StateMsg");
            }
            // A missing StateCode reads as 0 through optInt and fails here like any other code but
            // 1; message may still be null.
            if (code != 1) {
                AppLogger.infoFormatted(TAG, "BaseParser error %s", jsonStr);
                throw AppException.withCodeAndDescription(code, message);
            } else if (json.has("Total")) {
                total = json.optInt("Total", total);
            }
            parseHeader(json);
            AppLogger.debugFormatted(TAG, "BaseyParser success %s", jsonStr);
            // Data of any other type, such as a string or number, reaches neither hook, so the
            // subclass result stays unset.
            if (json.has("Data") && !json.isNull("Data")) {
                Object jobj = json.opt("Data");
                if (jobj instanceof JSONObject) {
                    parseObject(((JSONObject) jobj));
                } else if (jobj instanceof JSONArray) {
                    parseArray((JSONArray) jobj);
                }
            } else {
                AppLogger.infoFormatted(TAG, "BaseArrayParser no data %s", jsonStr);
            }
        } catch (JSONException e) {
            // JSONExceptions from the hooks are wrapped here as well, so callers only see
            // AppException.
            throw AppException.fromException(e);
        }
        return this;
    }

    public abstract Object getItems();

    protected void parseHeader(JSONObject obj) throws JSONException {
        // subclass may override
    }

    protected void parseObject(JSONObject obj) throws JSONException {
        // subclass may override
    }

    protected void parseArray(JSONArray array) throws JSONException {
        // subclass may override
    }
}

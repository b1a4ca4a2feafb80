package event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON body of an event request: the device's vaid plus the fields put on it.
 */
public class EventParams {
    private final JSONObject json = new JSONObject();

    public EventParams(String vaid) {
        put("vaid", vaid);
    }

    public EventParams put(String key, String value) {
        try {
            json.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            // a null key is never passed
        }
        return this;
    }

    public String build() {
        return json.toString();
    }
}

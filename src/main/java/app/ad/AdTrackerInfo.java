/*
 * Holds an ad's tracker strings and request URL and turns them into a single JSON object string,
 * using short JSON keys that differ from the field names.
 */
package app.ad;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class AdTrackerInfo {

    public int trackerType = 2;

    public String requestUrl = "";
    public String activateTrackers = "";
    public String clickTrackers = "";
    public String downloadTrackers = "";
    public String exposureTrackers = "";
    public String impressionTrackers = "";
    public String installTrackers = "";

    /**
     * Builds a new JSONObject on each call. Every field defaults to an empty string, so an
     * untouched instance still yields all seven keys with empty values.
     */
    public String toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("actvTrackers", activateTrackers);
            jsonObject.put("clkTrackers", clickTrackers);
            jsonObject.put("dwnlTrackers", downloadTrackers);
            jsonObject.put("exposureTrackers", exposureTrackers);
            jsonObject.put("impTrackers", impressionTrackers);
            jsonObject.put("intlTrackers", installTrackers);
            jsonObject.put("request", requestUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Serialization goes through the monitoring SDK's wrapper rather than calling
        // jsonObject.toString() directly.
        return JSONObjectInstrumentation.toString(jsonObject);
    }
}

/*
 * Parses a report reply as JSON and returns true only when its integer code is 0. Null or empty
 * input, malformed JSON, or a missing code or message field returns false after logging.
 */
package upgrade;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.device.Logger;

public class ReportResponseParser {
    public static boolean parseReportResult(String response) {
        if (response == null || TextUtils.isEmpty(response)) {
            Logger.e("ReportResponse", "Json Null or Empty!!!");
            return false;
        }
        try {
            JSONObject json = new JSONObject(response);
            int code = json.getInt("code");
            Logger.i("ReportResponse", "response message:" + json.getString("message"));
            return code == 0;
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e("ReportResponse", "ParseJson Error!!!");
            return false;
        }
    }
}

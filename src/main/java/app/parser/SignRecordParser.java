/*
 * Reads the comma-separated SignDays string from a response object into an array of day strings.
 */
package app.parser;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.AppLogger;

public class SignRecordParser extends BaseParser {
	private String[] signDays;

	@Override
	public Object getItems() {
		AppLogger.debugFormatted(TAG, "SignRecordParser getResult infoList: " + signDays);
		return signDays;
	}

	@Override
	protected void parseObject(JSONObject json) throws JSONException {
		AppLogger.debugFormatted(TAG, "SignRecordParser parseData json: " + json);
		try {
			if (json.has("SignDays")) {
				String signRecords = json.getString("SignDays");
				// Spaces are removed before splitting, so "1, 2,3" becomes ["1", "2", "3"]. A
				// missing key leaves the previous array, or null, in place.
				signRecords = signRecords.replace(" ", "");
				signDays = signRecords.split(",");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

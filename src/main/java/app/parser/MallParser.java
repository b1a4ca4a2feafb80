/*
 * Reads the optional "MallUrl" string and returns it from getItems; a missing key or a null object
 * leaves the URL unchanged.
 */
package app.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class MallParser extends BaseParser {

	private String mallUrl;

	@Override
	public Object getItems() {
		return mallUrl;
	}

	@Override
	protected void parseObject(JSONObject dataObj) throws JSONException {
		try {
			if (dataObj != null) {
				if (dataObj.has("MallUrl")) {
					mallUrl = dataObj.getString("MallUrl");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

/*
 * Keeps the parsed top-level JSON object as it is and returns it from getItems.
 */
package app.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class RawJsonParser extends BaseParser {
	JSONObject raw;

	@Override
	public Object getItems() {
		return raw;
	}

	@Override
	protected void parseObject(JSONObject jsonObject) throws JSONException {
		raw = jsonObject;
	}
}

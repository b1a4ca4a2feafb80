/*
 * Accepts any response object and reports success. getItems returns Boolean true in every case.
 */
package app.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessParser extends BaseParser {

	@Override
	public Object getItems() {
		return true;
	}

	@Override
	protected void parseObject(JSONObject json) throws JSONException {

	}
}

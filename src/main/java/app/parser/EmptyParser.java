/*
 * Handles responses whose body is ignored: parseObject does nothing and getItems always returns
 * null.
 */
package app.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class EmptyParser extends BaseParser {
	@Override
	public Object getItems() {
		return null;
	}

	@Override
	protected void parseObject(JSONObject dataObj) throws JSONException {

	}

}

/*
 * Stores the IntHolder that ApiParser.parseFeedback derives from a response object. A null object
 * leaves it null.
 */
package app.parser;

import org.json.JSONException;
import org.json.JSONObject;

import app.config2.IntHolder;

public class AppInfoParser extends BaseParser {
	private IntHolder appInfo;

	@Override
	public Object getItems() {
		return appInfo;
	}

	@Override
	protected void parseObject(JSONObject json) throws JSONException {
		if (json != null) {
			appInfo = ApiParser.parseFeedback(json);
		}
	}
}

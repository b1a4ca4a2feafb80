/*
 * Converts the response object into a Counters value through ResponseMapper.parseResultMessage;
 * getItems returns it, or null while nothing has been parsed.
 */
package app.parser;

import parser.ResponseMapper;

import app.config2.Counters;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class ItemParser2 extends BaseParser {
	private Counters detail;

	@Override
	public Object getItems() {
		return detail;
	}

	@Override
	protected void parseObject(JSONObject dataObj) throws JSONException {
		if (dataObj == null) {
			return;
		}
		detail = ResponseMapper.parseResultMessage(dataObj);
	}

}

/*
 * Maps the response object to a SearchPage via ResponseMapper.parseAppDetail and returns it from
 * getItems.
 */
package app.parser;

import parser.ResponseMapper;

import app.config2.SearchPage;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleItemParser extends BaseParser {

	private SearchPage item = null;

	@Override
	public Object getItems() {
		return item;
	}

	@Override
	protected void parseObject(JSONObject dataObj) throws JSONException {
		// Unlike the sibling parsers there is no null check here, so a null object is passed
		// straight to the mapper.
		item = ResponseMapper.parseAppDetail(dataObj);
	}

}

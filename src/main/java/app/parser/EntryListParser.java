/*
 * Builds a list of SearchKeyword models, one per array element in order, with
 * ApiParser.parseAppScore; the header object is ignored.
 */
package app.parser;

import app.config2.SearchKeyword;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntryListParser extends ListParser {
	private ArrayList<SearchKeyword> entries;

	@Override
	protected void parseObject(JSONObject headerObj) throws JSONException {

	}

	@Override
	protected void parseArray(JSONArray jsonArray) throws JSONException {
		// A null array leaves entries null, so getItems returns null rather than an empty list.
		if (jsonArray != null) {
			entries = new ArrayList<SearchKeyword>();
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject itemObject = jsonArray.optJSONObject(i);
				SearchKeyword model = ApiParser.parseAppScore(itemObject);
				entries.add(model);
			}
		}
	}

	@Override
	public Object getItems() {
		return entries;
	}

}

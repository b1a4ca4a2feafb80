/*
 * Turns the array into a list of SearchApp models with ApiParser.parseSearchHint, one per element
 * in order; the header object is ignored.
 */
package app.parser;

import app.config2.SearchApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordListParser extends ListParser {
	private ArrayList<SearchApp> records;

	@Override
	protected void parseObject(JSONObject headerObj) throws JSONException {

	}

	@Override
	protected void parseArray(JSONArray jsonArray) throws JSONException {
		// A null array leaves records null, so getItems returns null instead of an empty list.
		if (jsonArray != null) {
			records = new ArrayList<SearchApp>();
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject itemObject = jsonArray.optJSONObject(i);
				SearchApp model = ApiParser.parseSearchHint(itemObject);
				records.add(model);
			}
		}
	}

	@Override
	public Object getItems() {
		return records;
	}

}

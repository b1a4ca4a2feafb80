/*
 * Parses a JSON array of gifts into a paged list carrying the inherited total count.
 */
package app.parser;

import cn.dradaria.lorlavio.model.GiftModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.config2.PagedList;

public class ThemeListParser extends ListParser {
	private PagedList<GiftModel> themeResult;

	@Override
	public Object getItems() {
		return themeResult;
	}

	@Override
	protected void parseArray(JSONArray json) throws JSONException {
		// Reset on every parse. A null array leaves an empty list whose items and total are not
		// set.
		themeResult = new PagedList<GiftModel>();
		if (json != null) {
			List<GiftModel> list = new ArrayList<GiftModel>();
			for (int index = 0; index < json.length(); index++) {
				// Each index is parsed, with no null filtering.
				list.add(ApiParser.parseGift(json.optJSONObject(index)));
			}
			themeResult.setTotalCount(total);
			themeResult.setItems(list);
		}
	}

}

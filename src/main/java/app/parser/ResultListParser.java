/*
 * Builds a PagedList of AppInfo items, each parsed with ApiParser.parsePayCoupon, and takes the
 * total count from the inherited total field.
 */
package app.parser;

import app.config2.AppInfo;
import app.config2.PagedList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ResultListParser extends ListParser {
	private PagedList<AppInfo> pagedList;

	public ResultListParser() {
	}

	@Override
	protected void parseArray(JSONArray jsonArray) throws JSONException {
		// The PagedList is created even for a null array, so getItems then returns a page on which
		// neither setter has been called.
		pagedList = new PagedList<AppInfo>();
		if (jsonArray != null) {
			List<AppInfo> resultList = new ArrayList<AppInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				AppInfo appInfo = ApiParser.parsePayCoupon(jsonArray.optJSONObject(i));
				resultList.add(appInfo);
			}
			pagedList.setTotalCount(total);
			pagedList.setItems(resultList);
		}
	}

	@Override
	public Object getItems() {
		return pagedList;
	}

}

/*
 * Builds a paged list of app items from a JSON array, using the result and total fields inherited
 * from ListParser.
 */
package app.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config2.PagedList;
import app.config2.AppItem;

public class AppListParser extends ListParser<PagedList<AppItem>> {
	@Override
	protected void parseArray(JSONArray jsonResult) throws JSONException {
		if(jsonResult != null){
			result = new PagedList<AppItem>();
			List<AppItem> list = new ArrayList<AppItem>();
			
			int length = jsonResult.length();
			for(int i=0; i < length; i++){
				// optJSONObject gives null for non-object entries, and items for which parseRpk
				// returns null are left out.
				JSONObject object = jsonResult.optJSONObject(i);
				AppItem aItem = ApiParser.parseRpk(object);
				if(aItem != null){
					list.add(aItem);
				}
			}

			result.setItems(list);
			// The count comes from the inherited total field, not from the size of this list.
			result.setTotalCount(total);
		}
	}

	@Override
	public PagedList<AppItem> getItems() {
		return (PagedList<AppItem>) result;
	}

}

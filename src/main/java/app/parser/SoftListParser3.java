/*
 * Parses an array of titled groups into a PagedList with ApiParser.parseCategoryDetail. Groups
 * without items are dropped, and each kept group's item list is trimmed. The header goes to
 * ApiParser.parseAdResponse, and the inherited total becomes the page's total count.
 */
package app.parser;

import app.config2.PagedList;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.TitledListModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftListParser3 extends ListParser<PagedList<TitledListModel>> {

	private String tag;

	@Override
	protected void parseArray(JSONArray jsonArray) throws JSONException {

		List<TitledListModel> models =new ArrayList<>();

		if (jsonArray != null) {
			// result is replaced only when the array is non-null.
			result = new PagedList<TitledListModel>();
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject itemObject = jsonArray.optJSONObject(i);
				TitledListModel model = ApiParser.parseCategoryDetail(itemObject, tag);
				if (model.hasItems()) {
					limitItems(model);
					models.add(model);
				}
			}
			result.setTotalCount(total);
			result.setItems(models);
		}
	}
	private void limitItems(TitledListModel model) {
		List<CollectApp> items = model.getItems3();
		int n = items.size();
		// Lists of 4 or 5 items are cut to 3 and lists longer than 6 are cut to 6; lists of 3 or
		// fewer, or exactly 6, are kept, so 8 items become 6.
		if (n > 3 && n < 6) {
			model.setItems3(items.subList(0, 3));
		} else if (n > 6) {
			model.setItems3(items.subList(0, 6));
		}
	}
	@Override
	public PagedList<TitledListModel> getItems() {
		return (PagedList<TitledListModel>) result;
	}

	@Override
	protected void parseHeader(JSONObject headerObj) throws JSONException {
		ApiParser.parseAdResponse(headerObj);
	}

}

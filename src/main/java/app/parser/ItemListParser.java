package app.parser;

import app.config2.CategoryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps each parsed category in a CategoryModel.
 */
public class ItemListParser extends ListParser {

	private List<CategoryModel> categories;

	public ItemListParser() {
	}

	@Override
	protected void parseArray(JSONArray jsonArray) throws JSONException {
		// categories stays null when the array is null, so getItems returns null, not an empty list.
		if (jsonArray != null) {
			categories = new ArrayList<CategoryModel>();
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject itemObject = jsonArray.optJSONObject(i);
				CategoryModel model = new CategoryModel(ApiParser.parseCategory(itemObject));
				categories.add(model);
			}
		}
	}

	@Override
	public Object getItems() {
		return categories;
	}

}

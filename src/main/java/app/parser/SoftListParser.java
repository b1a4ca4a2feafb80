/*
 * Builds a paged list of soft-apply models from either a bare JSON array or an object holding a
 * SoftVOList array. The object form also passes itself to ApiParser.parseAdResponse.
 */
package app.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config2.PagedList;
import cn.dradaria.lorlavio.model.ModelItem;

public class SoftListParser extends BaseParser {
	private PagedList<ModelItem> softList;

	@Override
	public Object getItems() {
		return softList;
	}

	@Override
	protected void parseArray(JSONArray json) throws JSONException {
		// A new empty list is created before any check, so null or empty input still gives a
		// non-null list with no items set.
		softList = new PagedList<ModelItem>();
		if (json != null) {
			if (json.length() > 0) {
				List<ModelItem> list = new ArrayList<ModelItem>();
				for (int index = 0; index < json.length(); index++)
					list.add(ApiParser.parseSoftApply(json.optJSONObject(index)));
				softList.setItems(list);
			}
		}
	}

	@Override
	protected void parseObject(JSONObject json) throws JSONException {
		softList = new PagedList<ModelItem>();
		if (json != null) {
			JSONArray softs = json.optJSONArray("SoftVOList");
			if (softs != null) {
				List<ModelItem> list = new ArrayList<ModelItem>();
				for (int index = 0; index < softs.length(); index++)
					list.add(ApiParser.parseSoftApply(softs.optJSONObject(index)));
				softList.setItems(list);
			}
			// Runs whether or not SoftVOList was present.
			ApiParser.parseAdResponse(json);
		}
	}
}

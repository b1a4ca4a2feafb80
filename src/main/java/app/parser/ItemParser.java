/*
 * Keeps the gift model that ApiParser.parseGift builds from a response object, or null when the
 * object was null.
 */
package app.parser;

import cn.dradaria.lorlavio.model.GiftModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemParser extends BaseParser {
	private GiftModel item;

	@Override
	public Object getItems() {
		return item;
	}

	@Override
	protected void parseObject(JSONObject json) throws JSONException {
		if (json != null) {
			item = ApiParser.parseGift(json);
		}
	}
}

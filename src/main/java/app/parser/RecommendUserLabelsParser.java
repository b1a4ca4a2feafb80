/*
 * Collects tag names from the optional soft and game arrays into a map keyed "soft" and "game",
 * which getItems returns. Each list keeps the array's order, and an element without TagName adds
 * an empty string.
 */
package app.parser;

import android.util.ArrayMap;

import app.util2.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendUserLabelsParser extends BaseParser {
	private Map<String, List<String>> labelsByType = new ArrayMap<>();

	public RecommendUserLabelsParser() {
		super();
	}

	@Override
	public Object getItems() {
		return labelsByType;
	}

	@Override
	protected void parseObject(JSONObject jsonObject) throws JSONException {
		AppLogger.debugFormatted("rowan", "RecommendUserLabelsParser.parseData():" + jsonObject);
		try {
			JSONArray softTags = jsonObject.optJSONArray("soft");
			JSONArray gameTags = jsonObject.optJSONArray("game");

			if (softTags != null) {
				int size = softTags.length();
				List<String> list = new ArrayList<>();
				for (int i = 0; i < size; i++) {
					// A non-object element makes getJSONObject throw. The catch below only logs
					// it, so parsing ends without an error and the map keeps only the keys put
					// before the failure.
					JSONObject tag = softTags.getJSONObject(i);
					String name = tag.optString("TagName");
					list.add(name);
				}
				// 放在里面，若softTags==null,将不会有该键
				labelsByType.put("soft", list);
			}

			if (gameTags != null) {
				int size = gameTags.length();
				List<String> list = new ArrayList<>();
				for (int i = 0; i < size; i++) {
					JSONObject tag = gameTags.getJSONObject(i);
					String name = tag.optString("TagName");
					list.add(name);
				}
				// 放在里面，若gameTags==null,将不会有该键
				labelsByType.put("game", list);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}
}

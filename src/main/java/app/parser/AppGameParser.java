/*
 * Turns a response object holding optional "App" and "Game" arrays into one HotWordManager.
 * parseObject builds a fresh manager on each call and fills its top-word and game-word lists
 * through the shared parseItems helper, and getItems hands that manager back.
 */
package app.parser;

import app.config2.HotWord;
import app.config2.HotWordManager;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppGameParser extends BaseParser {
	private HotWordManager appGameResult;

	/**
	 * Maps each array element to a HotWord, using -1 for missing ids and "" for missing text; a
	 * non-object element makes getJSONObject throw, which ends the whole parse.
	 */
	private List<HotWord> parseItems(JSONArray array) throws JSONException {
		List<HotWord> list = new LinkedList<>();
		int len = array.length();
		for (int i = 0; i < len; i++) {
			JSONObject item = array.getJSONObject(i);
			int softId = item.optInt("SoftId", -1);
			int softItemId = item.optInt("SoftItemId", -1);
			String content = item.optString("Keyword", "");
			String packageName = item.optString("PackageName", "");
			int developerId = item.optInt("DeveloperId", -1);
			// Only the exact value 1 counts as highlighted, so 0, 2 or a missing key all give
			// false.
			boolean isHighLight = (item.optInt("IsHighLight", 0) == 1);
			HotWord appWord = new HotWord(softId, softItemId, content, isHighLight, packageName, developerId);
			list.add(appWord);
		}
		return list;
	}

	@Override
	public Object getItems() {
		return appGameResult;
	}

	@Override
	protected void parseObject(JSONObject dataObj) throws JSONException {
		if (dataObj == null) {
			return;
		}
		// A null input has already returned above and keeps any earlier manager; a missing array
		// below simply leaves that list unset.
		appGameResult = new HotWordManager();
		JSONArray appObj = dataObj.optJSONArray("App");
		if (appObj != null) {
			appGameResult.setTopWords(parseItems(appObj));
		}

		JSONArray gameObj = dataObj.optJSONArray("Game");
		if (gameObj != null) {
			appGameResult.setGameWords(parseItems(gameObj));
		}
	}
}

/*
 * Groups recommended apps by program title. Each softList entry's data array becomes a list of
 * CollectApp models tagged with their parent type and program name. When prioritize is set,
 * installed packages are moved to the end, and the list is then cut to showCount. parseObject
 * fills the map that getItems returns, and any failure is rethrown as a JSONException.
 */
package app.parser;

import app.util2.AppLogger;
import cn.dradaria.lorlavio.model.CollectApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendUserAppsParser extends BaseParser {
	/**
	 * A repeated title replaces the list stored for the earlier entry.
	 */
	private Map<String, List<CollectApp>> appsByTitle = new HashMap<String, List<CollectApp>>();
	private boolean prioritize;

	// prioritize控制已安装的应用是否置后
	public RecommendUserAppsParser(boolean prioritize) {
		super();
		this.prioritize = prioritize;
	}

	@Override
	public Object getItems() {
		return appsByTitle;
	}

	@Override
	protected void parseObject(JSONObject jsonObject) throws JSONException {
		AppLogger.debugFormatted("rowan", "RecommendUserAppsParser.parseData():" + jsonObject);
		try {
			int showCount = jsonObject.optInt("showCount");// 控制显示的最多个数
			JSONArray array = jsonObject.optJSONArray("softList");

			if (array != null) {
				int size = array.length();
				for (int i = 0; i < size; i++) {
					List<CollectApp> list = new ArrayList<CollectApp>();
					List<CollectApp> installedList = new ArrayList<CollectApp>();
					JSONObject program = array.getJSONObject(i);
					String title = program.optString("title");
					// A missing data array makes getJSONArray throw, which ends the whole parse
					// through the catch below.
					JSONArray data = program.getJSONArray("data");
					if (data != null) {
						int length = data.length();
						for (int j = 0; j < length; j++) {
							JSONObject object = data.optJSONObject(j);
							CollectApp model = ApiParser.parseSoftInfo(object, "");
							model.putExtra("appParentType", "UserRecommend");
							model.putExtra("programName", title);
							model.prepare();

							if (prioritize && model.isPackageInstalled()) {// 已安装的置后
								installedList.add(model);
							} else {
								list.add(model);
							}
						}

						// 已安装的置后
						list.addAll(installedList);
						
						int subItemCount=list.size();
						// A missing showCount reads as 0 and gives an empty list; showCount 4 with
						// 6 apps keeps the first 4. The stored value is a subList of list.
						appsByTitle.put(title, list.subList(0, Math.min(showCount, subItemCount)));
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

			// Any error, runtime ones included, becomes a JSONException carrying only the message;
			// titles already put into the map stay there.
			throw new JSONException(e.getMessage());
		}
	}
}

/*
 * Extends search-list parsing for one keyword. After the base class builds the list, each app is
 * tagged with the keyword and refreshed, and the ids of apps with rank info are stored in
 * RankDataHolder under that keyword. The header also saves the search version and caches a
 * sensitive-word string per keyword.
 */
package app.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config2.PagedList;
import app.util2.AppLogger;
import app.util2.PreferenceUtils;
import app.util2.RankDataHolder;
import app.util2.StringMapCache;
import cn.dradaria.lorlavio.model.CollectApp;

public class SearchParser extends SearchAppListParser {
	private String searchKeyword;

	/**
	 * The keyword is stored only here. The base class is built by its no-argument constructor, so
	 * parseSoftInfo receives a null keyword.
	 */
	public SearchParser(String keyword) {
		this.searchKeyword = keyword;
	}

	@Override
	protected void parseArray(JSONArray jsonResult) throws JSONException {
		super.parseArray(jsonResult);
		
		List<Integer> list = new ArrayList<Integer>();
		if (this.result != null) {
			List<CollectApp> appList = ((PagedList<CollectApp>) result)
					.getItems();
			if (appList != null) {
				for (CollectApp app : appList) {
					if (app != null) {
						app.putExtra("keyword", searchKeyword);
						app.refresh();
					}

					if (app != null && app.getAppInfo().getRankInfo() != null) {
						AppLogger.debugFormatted("rpatel", "%s:%s",searchKeyword,app.getAppInfo().getSearchTrace());
						list.add(app.getAppInfo().getAppId());
					}
				}
				// Runs even when no app had rank info, which stores an empty id list for the
				// keyword.
				RankDataHolder.setData(searchKeyword, list);

			}
		}
	}

	@Override
	protected void parseHeader(JSONObject json) throws JSONException {
		// Base header handling runs first, then the search-specific fields.
		super.parseHeader(json);
		if (json.has("SearchVersion")) {
			PreferenceUtils.saveSearchVersion(json.getString("SearchVersion"));
		}
		if (json.has("SensitiveWord")) {
			StringMapCache.put(searchKeyword, json.getString("SensitiveWord"));
		}
	}

}

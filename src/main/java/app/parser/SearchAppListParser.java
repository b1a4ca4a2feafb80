/*
 * Parses search results into a paged list of apps. It can optionally split off installed apps and
 * merge them back in groups through CommonUtils.fillList. Header objects are handed to
 * ApiParser.parseAdResponse.
 */
package app.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config2.PagedList;
import app.util2.CommonUtils;
import cn.dradaria.lorlavio.model.CollectApp;

public class SearchAppListParser extends
		ListParser<PagedList<CollectApp>> {
	/**
	 * When true, apps that report isPackageInstalled are moved out of the main list.
	 */
	private boolean filterEnabled = false;
	/**
	 * Passed to fillList. At 1 or less the merge is skipped, so with filtering on, installed apps
	 * are left out of the result.
	 */
	private int groupSize = 1;
	/**
	 * Given to parseSoftInfo for every entry. It is null unless the keyword constructor was used.
	 */
	private String keyword;

	public SearchAppListParser() {

	}

	public SearchAppListParser(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Leaves groupSize at 1, so filtering here drops installed apps instead of merging them.
	 */
	public SearchAppListParser(boolean filterEnabled) {
		this.filterEnabled = filterEnabled;
	}

	public SearchAppListParser(boolean filterEnabled, int groupSize) {
		this.filterEnabled = filterEnabled;
		this.groupSize = groupSize;
	}

	@Override
	protected void parseArray(JSONArray jsonResult) throws JSONException {
		if (jsonResult != null) {
			result = new PagedList<CollectApp>();

			List<CollectApp> list = new ArrayList<CollectApp>();
			List<CollectApp> installedApps = new ArrayList<CollectApp>();
			int length = jsonResult.length();
			for (int i = 0; i < length; i++) {
				JSONObject object = jsonResult.optJSONObject(i);
				CollectApp aItem = ApiParser.parseSoftInfo((object), keyword);
				if (filterEnabled && aItem.isPackageInstalled()) {
					installedApps.add(aItem); // 已安装
				} else {
					list.add(aItem);
				}
			}

			this.result.setTotalCount(total);
			if (filterEnabled && groupSize > 1) {
				// The returned list, built from the non-installed apps, the installed apps and the
				// group size, replaces the working list.
				list = CommonUtils.fillList(list, installedApps, groupSize);
			}
			result.setItems(list);
			// As the other list parsers: the page is also the list's current items.
			result.setCurrentItems(list);
		}
	}

    @Override
    protected void parseHeader(JSONObject json) throws JSONException {
        ApiParser.parseAdResponse(json);
    }

	@Override
	public PagedList<CollectApp> getItems() {
		return (PagedList<CollectApp>) result;
	}

}

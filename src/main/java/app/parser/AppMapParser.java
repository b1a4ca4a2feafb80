/*
 * Reads the apps listed under each comma-separated section key given to the constructor, then
 * merges the sections into one PagedList by taking the i-th app of every section in turn.
 * parseHeader runs the base header handling and then passes the header to the ad-response mapper.
 */
package app.parser;

import parser.ResponseMapper;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;

import app.config2.PagedList;
import app.util2.AppLogger;
import cn.dradaria.lorlavio.model.CollectApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按专题分区解析应用列表，多个分区时按位置交错合并
 */
@Instrumented
public class AppMapParser extends BaseParser {
	private PagedList<CollectApp> results;
	private String channel;
	private boolean filterHidden = false;
	private String topicSections;

	public AppMapParser(String topicSections) {
		this.topicSections = topicSections;
	}

	@Override
	public Object getItems() {
		return results;
	}

	@Override
	protected void parseObject(JSONObject dataObj) throws JSONException {
		if (dataObj == null) {
			return;
		}
		AppLogger.debugFormatted("AppMapParser", "app map json: %s", JSONObjectInstrumentation.toString(dataObj));
		results = new PagedList<>();
		// Keys are used exactly as split, so spaces around commas are not trimmed, and a key with
		// no array in the response is skipped.
		String[] sectionArr = topicSections.split(",");
		List<List<CollectApp>> sections = new ArrayList<>();
		// maxLen holds the longest section's size and bounds the merge loop below.
		int maxLen = 0;
		for (String s : sectionArr) {
			AppLogger.debugFormatted("AppMapParser", "topicSection: %s", s);
			JSONArray appList = dataObj.optJSONArray(s);
			if (appList != null) {
				List<CollectApp> list = new ArrayList<>();
				for (int j = 0, len = appList.length(); j < len; j++) {
					CollectApp model = ResponseMapper.parseSoftInfo(appList.optJSONObject(j), channel);
					AppLogger.debugFormatted("AppMapParser", "app name: %s", model.getAppInfo().getName());
					// While filterHidden is false every app is kept; when true, apps whose package
					// is installed are dropped.
					if (!filterHidden || !model.isPackageInstalled()) {
						list.add(model);
					}
				}
				if (list.size() > maxLen) {
					maxLen = list.size();
				}
				sections.add(list);
			}
		}

		List<CollectApp> apps = new ArrayList<>();
		// Round-robin merge, with exhausted sections skipped: sections [a1, a2, a3] and [b1] give
		// a1, b1, a2, a3.
		if (sections.size() > 1) {
			for (int i = 0; i < maxLen; i++) {
				for (int k = 0; k < sections.size(); k++) {
					if (sections.get(k).size() > i) {
						apps.add(sections.get(k).get(i));
					}
				}
			}
		} else if (sections.size() == 1) {
			apps.addAll(sections.get(0));
		}
		AppLogger.debugFormatted("AppMapParser", "app number: %d", apps.size());
		// The total is the merged count, not a value from the server.
		results.setTotalCount(apps.size());
		results.setItems(apps);
	}

	@Override
	protected void parseHeader(JSONObject object) throws JSONException {
		super.parseHeader(object);
		ResponseMapper.parseAdResponse(object);
	}
}

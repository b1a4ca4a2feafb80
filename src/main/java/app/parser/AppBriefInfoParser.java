/*
 * Turns a JSON array into a list of brief app-info beans using ApiParser.parseAppBrief, and skips
 * any entry for which that call returns null.
 */
package app.parser;

import cn.dradaria.lorlavio.data.AppBriefInfoBean;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.util2.AppLogger;

@Instrumented
public class AppBriefInfoParser extends BaseParser {
	private List<AppBriefInfoBean> briefInfos;

	@Override
	public Object getItems() {
		return briefInfos;
	}

	@Override
	protected void parseArray(JSONArray json) throws JSONException {
		AppLogger.debugFormatted(TAG, "AppBriefInfoParser parseData json: "
				+ json);
		if (json != null) {
			AppLogger.debugFormatted(TAG, "parseData json: " + JSONArrayInstrumentation.toString(json));
			// The list exists only after a non-null array has been parsed, so before that getItems
			// returns null. An empty array yields an empty list.
			briefInfos = new ArrayList<AppBriefInfoBean>();
			for (int index = 0; index < json.length(); index++) {
				// getJSONObject throws a JSONException for an element that is not an object, so
				// such an element aborts the whole parse.
				AppBriefInfoBean briefInfo = ApiParser.parseAppBrief(json
						.getJSONObject(index));
				if (briefInfo != null)
					briefInfos.add(briefInfo);
			}
		}
	}
}

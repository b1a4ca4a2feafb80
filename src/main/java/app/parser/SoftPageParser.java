/*
 * Fills the inherited typed result with a PagedList of apps parsed from the response array and the
 * base parser's total, and getItems returns it with its real type.
 */
package app.parser;

import parser.ResponseMapper;

import app.config2.PagedList;
import cn.dradaria.lorlavio.model.CollectApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class SoftPageParser extends ListParser<PagedList<CollectApp>> {

	@Override
	protected void parseArray(JSONArray dataArray) throws JSONException {
		// A null array keeps the previous result, which is null before the first parse.
		if (dataArray == null) {
			return;
		}

		result = new PagedList<CollectApp>();
		List<CollectApp> list = new ArrayList<>();
		for (int i = 0, len = dataArray.length(); i < len; i++) {
			list.add(ResponseMapper.parseSoft(dataArray.optJSONObject(i)));
		}
		result.setTotalCount(total);
		result.setItems(list);
	}

	/**
	 * The base header handling is not called here; only the ad-response mapping runs.
	 */
	@Override
	protected void parseHeader(JSONObject dataObj) throws JSONException {
		ResponseMapper.parseAdResponse(dataObj);
	}

	@Override
	public PagedList<CollectApp> getItems() {
		return result;
	}

}

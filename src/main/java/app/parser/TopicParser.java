/*
 * Combines a topic header and an array of apps into one TopicData. parseHeader creates the object
 * and fills in the topic and tag, then parseArray sets the app list.
 */
package app.parser;

import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.data.TopicData;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.LabelAppRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicParser extends BaseParser {
	private TopicData topicResult;

	@Override
	public Object getItems() {
		return topicResult;
	}

	@Override
	protected void parseArray(JSONArray json) throws JSONException {
		super.parseArray(json);
		List<CollectApp> list = new ArrayList<CollectApp>();
		// topicResult exists only after parseHeader, so the header must be parsed before this
		// runs. json must also be non-null, since its length is read directly.
		int length = json.length();
		for (int index = 0; index < length; index++) {
			JSONObject object = json.optJSONObject(index);
			CollectApp cApp = ApiParser.parseSoft(object);
			list.add(cApp);
		}
		topicResult.setApps(list);
	}

	@Override
	protected void parseHeader(JSONObject header) throws JSONException {
		super.parseHeader(header);
		// A new TopicData per header means each response starts from an empty result.
		topicResult = new TopicData();
		if (header.has("Topic")) {
			TopicBean topic = ApiParser.parseTopic(header.optJSONObject("Topic"));
			topicResult.setTopic(topic);
		}
		if (header.has("Tag")) {
			// Topic and Tag are each optional. A missing key leaves that part unset.
			LabelAppRequest tag = ApiParser.parseTag(header.optJSONObject("Tag"));
			topicResult.setTag(tag);
		}
	}
}

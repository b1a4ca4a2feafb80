/*
 * Maps the response object to a TopicBean with ResponseMapper.parseTopic and wraps it in a
 * TopicModel for getItems; null input returns early and keeps the previous model.
 */
package app.parser;

import parser.ResponseMapper;

import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.TopicModel;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicItemParser extends BaseParser {
	private TopicModel topicItem;

	@Override
	public Object getItems() {
		return topicItem;
	}

	@Override
	protected void parseObject(JSONObject dataObj) throws JSONException {
		if (dataObj == null) {
			return;
		}
		TopicBean topic = ResponseMapper.parseTopic(dataObj);
		topicItem = new TopicModel(topic);
	}

}

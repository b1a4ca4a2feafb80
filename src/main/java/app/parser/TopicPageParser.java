/*
 * Wraps each topic parsed from the response array in a TopicModel and collects them into a
 * PagedList whose count is the base parser's total.
 */
package app.parser;

import parser.ResponseMapper;

import app.config2.PagedList;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.TopicModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TopicPageParser extends ListParser {
	private PagedList<TopicModel> topicPages;

	@Override
	public Object getItems() {
		return topicPages;
	}

	@Override
	protected void parseArray(JSONArray dataArray) throws JSONException {
		if (dataArray != null) {
			topicPages = new PagedList<>();
			List<TopicModel> list = new ArrayList<>();
			for (int i = 0, len = dataArray.length(); i < len; i++) {
				TopicBean topic = ResponseMapper.parseTopic(dataArray.optJSONObject(i));
				// Null topics are skipped, so the list can be shorter than the array while the
				// count still comes from the base total: an array of 3 entries, one of which gives
				// null, yields 2 items.
				if (topic != null) {
					list.add(new TopicModel(topic));
				}
			}
			topicPages.setTotalCount(total);
			topicPages.setItems(list);
		}
	}

}

/*
 * Turns the response array into a PagedList of Comment objects, one ResponseMapper.parseComment
 * call per element.
 */
package app.parser;

import parser.ResponseMapper;

import app.config2.Comment;
import app.config2.PagedList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TopicListParser extends ListParser {
	protected PagedList<Comment> topics;

	@Override
	public Object getItems() {
		return topics;
	}

	@Override
	protected void parseArray(JSONArray dataArray) throws JSONException {

		if (dataArray != null) {

			topics = new PagedList<>();
			List<Comment> list = new ArrayList<>();
			for (int i = 0, len = dataArray.length(); i < len; i++) {
				list.add(ResponseMapper.parseComment(dataArray.optJSONObject(i)));
			}

			// The count is the size of this page's list, not a server total, and the same list
			// serves as both items and current items; a null array leaves topics unchanged.
			topics.setTotalCount(list.size());
			topics.setItems(list);
			topics.setCurrentItems(list);
		}
	}

}

/*
 * Turns the response's JSON object into one Comment with ApiParser.parseComment; getItems returns
 * it, or null before any parse.
 */
package app.parser;

import app.config2.Comment;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailParser2 extends BaseParser {

	private Comment detail;

	public DetailParser2() {
	}

	@Override
	protected void parseObject(JSONObject jsonObject) throws JSONException {
		detail = ApiParser.parseComment(jsonObject);
	}

	@Override
	public Object getItems() {
		return detail;
	}

}

/*
 * Maps the response object into an IdentityInfo using ResponseMapper.parseIdentity and returns it
 * from getItems; null input returns early and keeps the prior value.
 */
package app.parser;

import parser.ResponseMapper;

import app.config2.IdentityInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SoftInfoParser extends BaseParser {

	private IdentityInfo info;

	@Override
	public Object getItems() {
		return info;
	}

	@Override
	protected void parseObject(JSONObject dataObj) throws JSONException {
		if (dataObj == null) {
			return;
		}
		info = ResponseMapper.parseIdentity(dataObj);

	}
}

/*
 * Keeps the ad item that ApiParser.parseAppAd builds from a response object, and hands it out from
 * getItems.
 */
package app.parser;

import cn.dradaria.lorlavio.data.AppAdItem;

import org.json.JSONException;
import org.json.JSONObject;

public class AppAdParser extends BaseParser {
	private AppAdItem appAd;

	@Override
	public Object getItems() {
		return appAd;
	}

	@Override
	protected void parseObject(JSONObject json) throws JSONException {
		if (json != null) {
			appAd = ApiParser.parseAppAd(json);
		}
	}
}

/*
 * Holds the download URL object built by ApiParser.parseDownloadUrl. Unlike its siblings, it
 * passes the object on without a null check.
 */
package app.parser;

import cn.dradaria.lorlavio.data.DownloadUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadUrlParser extends BaseParser{
	private DownloadUrl downloadUrl = null;
	@Override
	public Object getItems() {
		return downloadUrl;
	}

	@Override
	protected void parseObject(JSONObject json) throws JSONException {
		downloadUrl = ApiParser.parseDownloadUrl(json);
	}
}

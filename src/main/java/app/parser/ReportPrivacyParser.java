/*
 * Replaces the base parse with a direct read of the response's code and optional message; getItems
 * returns the stored code.
 */
package app.parser;

import app.util2.AppLogger;
import cn.dradaria.lorlavio.utils.AppException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportPrivacyParser extends BaseParser
{

	@Override
	public BaseParser parse(String jsonData) throws AppException {
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			int resultCode = jsonObject.optInt("code");
			// A code of 0, or a missing code, is stored as 1; any other value is kept, so 5 stays
			// 5.
			code = resultCode == 0 ? 1 : resultCode;
			AppLogger.debugFormatted("ReportPrivacyParser", "parse mResultCode " + code );
			if (jsonObject.has("message")) {
				message = jsonObject.getString("message");
			}
		} catch (JSONException e) {
			throw AppException.fromException(e);
		}
		return this;
	}

	@Override
	public Object getItems() {
		return code;
	}
}

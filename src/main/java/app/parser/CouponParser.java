/*
 * Parses the whole raw response itself instead of using the base flow: a nonzero "code" becomes an
 * AppException carrying the response message, and a successful response yields its "data" field as
 * the string returned by getItems.
 */
package app.parser;

import cn.dradaria.lorlavio.utils.AppException;

import app.util2.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponParser extends BaseParser{

	private String data;
	@Override
	public Object getItems() {
		return data;
	}

	@Override
	public BaseParser parse(String rawData) throws AppException {
		AppLogger.debugFormatted("NiuCouponParser","BaseParser parse %s",rawData);
		try {
			JSONObject jsonObj = new JSONObject(rawData.toString());

			code = jsonObj.optInt("code");
			// message keeps its earlier value when the field is absent or null.
			if (jsonObj.has("message") && !jsonObj.isNull("message")) {
				message = jsonObj.optString("message");
			}

			if (code != 0) {
				AppLogger.infoFormatted("NiuCouponParser","BaseParser error %s",rawData);
				throw AppException.withCodeAndDescription(code, message);
			}

			if (jsonObj.has("data") && !jsonObj.isNull("data")) {
				Object obj = jsonObj.opt("data");
				// A data value that is not a string, such as an object, is ignored and leaves data
				// unchanged.
				if (obj instanceof String) {
					data = (String) obj;
				}
			}else{
				AppLogger.infoFormatted("NiuCouponParser","BaseArrayParser no data %s",rawData);
			}
		} catch (final JSONException e) {
			AppLogger.infoFormatted("NiuCouponParser", "parseError: " + e.toString());
			throw AppException.fromException(e);
		}

		return this;
	}
}

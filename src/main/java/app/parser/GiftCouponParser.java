/*
 * Wraps the coupon parsed from a response object in a clipboard holder that getItems returns.
 */
package app.parser;

import org.json.JSONException;
import org.json.JSONObject;

import app.config2.GiftCouponClipboard;

public class GiftCouponParser extends BaseParser {
	private GiftCouponClipboard giftCoupon;

	@Override
	public Object getItems() {
		return giftCoupon;
	}

	@Override
	protected void parseObject(JSONObject json) throws JSONException {
		// The holder is created before the null check, so a null object still yields an empty
		// holder rather than null.
		giftCoupon = new GiftCouponClipboard();
		if (json != null) {
			giftCoupon.setCoupon(ApiParser.parseGiftCoupon(json));
		}
	}
}

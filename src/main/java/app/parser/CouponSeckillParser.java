/*
 * Parses the response to a coupon flash-sale request into a SimpleModel. It uses the same
 * lower-case envelope as the coupon list, with 0 meaning success. When data is an object, its
 * ticket is stored as the model's description and its status as the title, both as strings; the
 * trailing comments identify these as the purchase id and the purchase status. Data that is an
 * array reaches only the base class's empty parseArray, leaving a blank model.
 */
package app.parser;

import cn.dradaria.lorlavio.utils.AppException;

import app.config2.SimpleModel;
import app.util2.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponSeckillParser extends BaseParser {

    /**
     * Replaced only when data is present, so after a response without data getItems returns the
     * previous model, or null.
     */
    private SimpleModel simpleModel;

    @Override
    public BaseParser parse(String jsonStr) throws AppException {
        AppLogger.debugFormatted("NiuCouponSeckillParser", "BaseParser parse %s", jsonStr);
        try {
            JSONObject json = new JSONObject(jsonStr.toString());
            code = json.optInt("code");
            if (json.has("message") && !json.isNull("message")) {
                message = json.optString("message");
            }
            // Any non-zero code throws with the message read above; total is never set by this
            // parser.
            if (code != 0) {
                AppLogger.infoFormatted("NiuCouponSeckillParser", "BaseParser error %s", jsonStr);
                throw  AppException.withCodeAndDescription(code, message);
            }
            if (json.has("data") && !json.isNull("data")) {
                simpleModel = new SimpleModel();
                Object jobj = json.opt("data");
                if (jobj instanceof JSONObject) {
                    parseObject(((JSONObject) jobj));
                } else if (jobj instanceof JSONArray) {
                    parseArray((JSONArray) jobj);
                }
            } else {
                AppLogger.infoFormatted("NiuCouponSeckillParser", "BaseArrayParser no data %s", jsonStr);
            }
        } catch (JSONException e) {
            AppLogger.infoFormatted("NiuCouponSeckillParser", "parseError: " + e.toString());
            throw AppException.fromException(e);
        }
        return this;
    }

    @Override
    protected void parseObject(JSONObject obj) throws JSONException {
        super.parseObject(obj);
        if (obj == null) {
            return;
        }
        // Runtime errors while filling the model are printed and swallowed, and parse still
        // returns normally.
        try {
            if (obj.has("ticket") && !obj.isNull("ticket")) {
                simpleModel.setDescription(obj.optString("ticket"));// 抢购id

            }
            if (obj.has("status") && !obj.isNull("status")) {
                simpleModel.setTitle(obj.optString("status"));//抢购状态

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getItems() {
        return simpleModel;
    }
}

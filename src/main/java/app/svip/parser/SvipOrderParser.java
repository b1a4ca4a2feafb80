/*
 * Parses a JSON order reply into PayParams through ApiParser.parseSvipOrder. parse stores code and
 * message and throws AppException when the code is nonzero. It converts "data" only when it is a
 * JSON object, and otherwise order keeps its previous value. getItems returns the order, and
 * getCode maps the server's success code 0 to 1.
 */
package app.svip.parser;

import cn.dradaria.lorlavio.utils.AppException;

import app.parser.ApiParser;
import app.parser.BaseParser;
import app.svip2.PayParams;
import app.util2.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class SvipOrderParser extends BaseParser {
    private PayParams order;

    @Override
    public Object getItems() {
        return order;
    }

    @Override
    public int getCode() {
        if (code == 0) {
            return 1;
        } else {
            return code;
        }
    }

    @Override
    public BaseParser parse(String data) throws AppException {
        AppLogger.debugFormatted("SvipOrderParser", "parse %s", data);
        try {
            JSONObject o = new JSONObject(data);
            // optInt returns 0 for a missing or non-numeric code, so such a reply passes the check
            // below.
            code = o.optInt("code");
            if (o.has("message") && !o.isNull("message")) {
                message = o.optString("message");
            }
            if (code != 0) {
                AppLogger.errorFormattedArgs("SvipOrderParser", "parse error %s", data);
                throw AppException.withCodeAndDescription(code, message);
            }
            if (o.has("data") && !o.isNull("data")) {
                Object dataObject = o.opt("data");
                if (dataObject instanceof JSONObject) {
                    JSONObject dataJsonObject = (JSONObject) dataObject;
                    // Replaces any order from an earlier parse on this instance.
                    order = ApiParser.parseSvipOrder( dataJsonObject);
                }
            } else {
                AppLogger.infoFormatted("SvipOrderParser", "parse no data %s", data);

            }
        } catch (JSONException e) {
            AppLogger.errorFormatted("SvipOrderParser", "parse exception: " + e.getMessage());
            // Any JSONException raised inside the try is rethrown as AppException, with the
            // message logged first.
            throw AppException.fromException(e);
        }
        return this;
    }
}

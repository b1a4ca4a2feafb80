/*
 * Parses a JSON reply holding a single SVIP card into an SvipCard through
 * ApiParser.parseSvipProduct. parse throws AppException for a nonzero code and converts "data"
 * directly, not through parseObject, and only when it is a JSON object. If data is an array or
 * missing, card stays as it was. getItems returns the card, and getCode reports success as 1.
 */
package app.svip.parser;

import cn.dradaria.lorlavio.utils.AppException;

import app.parser.ApiParser;
import app.parser.BaseParser;
import app.svip2.SvipCard;
import app.util2.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class SvipCardParser extends BaseParser {
    private SvipCard card;

    public SvipCardParser() {}

    @Override
    public Object getItems() {
        return card;
    }

    @Override
    public int getCode() {
        // The server's success code 0 is reported as 1, and other codes pass through.
        if (code == 0) {
            return 1;
        } else {
            return code;
        }
    }

    @Override
    public BaseParser parse(String data) throws AppException {
        AppLogger.debugFormatted("SvipCardParser", "parse %s", data);
        try {
            JSONObject o = new JSONObject(data);
            // A missing or non-numeric "code" reads as 0, meaning success.
            code = o.optInt("code");
            if (o.has("message") && !o.isNull("message")) {
                message = o.optString("message");
            }
            // 解析结果判断。
            if (code != 0) {
                //解析失败，判断失败的原因
                AppLogger.errorFormattedArgs("SvipCardParser", "parse error %s", data);
                throw AppException.withCodeAndDescription(code, message);
            }
            if (o.has("data") && !o.isNull("data")) {
                Object dataObject = o.opt("data");
                if (dataObject instanceof JSONObject) {
                    JSONObject dataJsonObject = (JSONObject) dataObject;
                    // The card from an earlier parse on this instance is replaced only when data
                    // is an object.
                    card = ApiParser.parseSvipProduct(dataJsonObject);
                }
            } else {
                AppLogger.infoFormatted("SvipCardParser", "parse no data %s", data);

            }
        } catch (JSONException e) {
            AppLogger.errorFormatted("SvipCardParser", "parse exception: " + e.getMessage());
            throw AppException.fromException(e);
        }

        return this;
    }
}

/*
 * Parses a JSON reply holding the user's SVIP status into an SvipStatus, which getItems returns
 * after parse. parse reads code and message and throws AppException for any nonzero code.
 * Object-valued "data" goes to parseObject, which delegates to ApiParser.parseSvipInfo. Array data
 * goes to BaseParser's parseArray, which this class doesn't override. getCode reports a successful
 * reply as 1 rather than 0.
 */
package app.svip.parser;

import cn.dradaria.lorlavio.utils.AppException;

import app.parser.ApiParser;
import app.parser.BaseParser;
import app.svip2.SvipStatus;
import app.util2.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowMySvipParser extends BaseParser {

    /**
     * Stays null when data is absent or an array, or when parseSvipInfo fails.
     */
    SvipStatus mySvipInfo;

    @Override
    public Object getItems() {
        return mySvipInfo;
    }

    @Override
    public int getCode() {
        AppLogger.infoFormatted("ShowMySvipParser", "ShowMySvipParser getResultCode" + code);
        // The server's success code 0 maps to 1; after a failed parse the server's nonzero code is
        // returned unchanged.
        if (code == 0) {
            return 1;
        } else {
            return code;
        }
    }

    @Override
    public BaseParser parse(String data) throws AppException {
        AppLogger.debugFormatted("ShowMySvipParser", "parse %s", data);
        try {
            JSONObject o = new JSONObject(data);
            // optInt yields 0 when "code" is missing or not numeric, so such a reply counts as
            // success.
            code = o.optInt("code");
            // An absent or null message keeps whatever message the field already held.
            if (o.has("message") && !o.isNull("message")) {
                message = o.optString("message");
            }
            // 解析结果判断。
            if (code != 0) {
                //解析失败，判断失败的原因
                AppLogger.errorFormattedArgs("ShowMySvipParser", "parse error %s", data);
                throw AppException.withCodeAndDescription(code, message);
            }
            if (o.has("data") && !o.isNull("data")) {
                Object dataObject = o.opt("data");
                if (dataObject instanceof JSONObject) {
                    JSONObject dataJsonObject = (JSONObject) dataObject;
                    parseObject(dataJsonObject);
                } else if (dataObject instanceof JSONArray) {
                    JSONArray dataJsonArray = (JSONArray) dataObject;
                    parseArray(dataJsonArray);
                }
            } else {
                AppLogger.infoFormatted("ShowMySvipParser", "parse no data %s", data);

            }
        } catch (JSONException e) {
            AppLogger.errorFormatted("ShowMySvipParser", "parse exception: " + e.getMessage());
            // Only JSON errors reach here; exceptions inside parseObject are caught there and
            // don't propagate.
            throw AppException.fromException(e);
        }
        return this;
    }

    @Override
    protected void parseObject(JSONObject data) throws JSONException {
        AppLogger.infoFormatted("ShowMySvipParser", "JSONObject" + data);
        if (data == null) {

            return;
        }
        try {
            mySvipInfo = ApiParser.parseSvipInfo(data);
            AppLogger.infoFormatted("ShowMySvipParser", "ShowMySvipParser showMySvipBean" + (mySvipInfo == null ? null : mySvipInfo.toString()));
        } catch (Exception e) {
            AppLogger.infoFormatted("ShowMySvipParser", "ShowMySvipParser error" + e.getMessage());
        }
    }
}

/*
 * Parses a JSON reply into a list of SvipCard items. parse checks code and message and throws
 * AppException on a nonzero code. It then accepts "data" either as an array of cards or as an
 * object whose "list" array holds them. Both forms end in parseArray, which converts each element
 * with ApiParser.parseSvipProduct. getItems returns the list, or null if no card array was
 * processed, and getCode reports success as 1.
 */
package app.svip.parser;

import cn.dradaria.lorlavio.utils.AppException;

import app.parser.ApiParser;
import app.parser.BaseParser;
import app.svip2.SvipCard;
import app.util2.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SvipCardListParser extends BaseParser {
    /**
     * Created lazily by parseArray and never cleared, so parsing again with the same instance
     * appends to the earlier cards.
     */
    private List<SvipCard> cards;

    public SvipCardListParser() {}

    @Override
    public Object getItems() {
        return cards;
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
        AppLogger.debugFormatted("SvipCardListParser", "parse %s", data);
        try {
            JSONObject o = new JSONObject(data);
            // optInt gives 0 for a missing or non-numeric code, which is treated as success.
            code = o.optInt("code");
            if (o.has("message") && !o.isNull("message")) {
                message = o.optString("message");
            }
            // 解析结果判断。
            if (code != 0) {
                //解析失败，判断失败的原因
                AppLogger.errorFormattedArgs("SvipCardListParser", "parse error %s", data);
                throw AppException.withCodeAndDescription(code, message);
            }
            if (o.has("data") && !o.isNull("data")) {
                Object dataObject = o.opt("data");
                if (dataObject instanceof JSONObject) {
                    JSONObject dataJsonObject = (JSONObject) dataObject;
                    parseObject(dataJsonObject);
                } else if (dataObject instanceof JSONArray) {
                    JSONArray dataJsonArray = (JSONArray) dataObject;
                    // A data value that is neither an object nor an array is ignored without a log
                    // line.
                    parseArray(dataJsonArray);
                }
            } else {
                AppLogger.infoFormatted("SvipCardListParser", "parse no data %s", data);

            }
        } catch (JSONException e) {
            AppLogger.errorFormatted("SvipCardListParser", "parse exception: " + e.getMessage());
            throw AppException.fromException(e);
        }

        return this;
    }

    @Override
    protected void parseArray(JSONArray jsonArray) throws JSONException {
        AppLogger.infoFormatted("SvipCardListParser", "parseData JSONArray" + jsonArray);
        if (jsonArray == null) {

            return;
        }

        if (cards == null) {
            cards = new ArrayList<>();
        }

        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            // optJSONObject returns null for elements that aren't objects. Those elements, and
            // cards that parseSvipProduct returns as null, are skipped, so the list can be shorter
            // than the array.
            JSONObject obj = jsonArray.optJSONObject(i);
            if (obj != null) {
                SvipCard productBean = ApiParser.parseSvipProduct(obj);
                if (productBean != null) {
                    cards.add(productBean);
                }
            }
        }
    }

    @Override
    protected void parseObject(JSONObject jsonObject) throws JSONException {
        AppLogger.infoFormatted("SvipCardListParser", "parseData JSONObject");
        if (jsonObject == null) {

            return;
        }

        try {
            if (jsonObject.has("list") && !jsonObject.isNull("list")) {
                // optJSONArray returns null when "list" isn't an array, and parseArray then
                // returns without creating the list.
                JSONArray arr = jsonObject.optJSONArray("list");
                parseArray(arr);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

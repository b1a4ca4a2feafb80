/*
 * Parses a JSON reply into a list of ShowGameGiftBean entries. parse checks code and message and
 * throws AppException on a nonzero code. It sends "data" to parseArray when it is an array, or to
 * parseObject, which forwards its "list" array to parseArray. Each array element that is a JSON
 * object is converted with ApiParser.parseShowGameGift and appended. getItems returns the list,
 * which starts empty rather than null, and getCode reports success as 1.
 */
package app.svip.parser;

import cn.dradaria.lorlavio.model.svip.ShowGameGiftBean;
import cn.dradaria.lorlavio.utils.AppException;

import app.parser.ApiParser;
import app.parser.BaseParser;
import app.util2.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SvipGiftListParser extends BaseParser {
    /**
     * Created at construction, so getItems returns an empty list when no gifts were parsed. It is
     * never cleared between parse calls, so reusing the parser appends.
     */
    private List<ShowGameGiftBean> giftList = new ArrayList<>();

    @Override
    protected void parseArray(JSONArray jsonArray) throws JSONException {
        AppLogger.infoFormatted(TAG, "parseData JSONArray");
        if (jsonArray == null) {

            return;
        }

        if (giftList == null) {
            giftList = new ArrayList<>();
        }

        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            // Elements that aren't JSON objects come back null and are skipped.
            JSONObject obj = jsonArray.optJSONObject(i);
            if (obj != null) {
                ShowGameGiftBean bean = ApiParser.parseShowGameGift(obj);
                // The result isn't checked, so whatever parseShowGameGift returns, including null,
                // is appended.
                giftList.add(bean);
            }
        }
    }

    @Override
    protected void parseObject(JSONObject jsonObject) throws JSONException {
        AppLogger.infoFormatted(TAG, "parseData JSONObject");
        if (jsonObject == null) {

            return;
        }

        try {
            if (jsonObject.has("list") && !jsonObject.isNull("list")) {
                // If "list" isn't an array, optJSONArray gives null, and parseArray returns
                // immediately.
                JSONArray arr = jsonObject.optJSONArray("list");
                parseArray(arr);
            }

        } catch (Exception e) {
            // Exceptions from gift conversion are printed and swallowed, keeping the entries added
            // so far.
            e.printStackTrace();
        }
    }

    @Override
    public Object getItems() {

        return giftList;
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
        AppLogger.debugFormatted(TAG, "parse %s", data);
        try {
            JSONObject o = new JSONObject(data);
            // A missing or non-numeric "code" reads as 0 and counts as success.
            code = o.optInt("code");
            if (o.has("message") && !o.isNull("message")) {
                message = o.optString("message");
            }
            if (code != 0) {
                //解析失败，判断失败的原因
                AppLogger.errorFormattedArgs(TAG, "parse error %s", data);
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
                // Missing data is logged at debug level and leaves the list unchanged.
                AppLogger.debugFormatted(TAG, "parse no data %s", data);

            }
        } catch (JSONException e) {
            AppLogger.errorFormatted(TAG, "parse exception: " + e.getMessage());
            throw AppException.fromException(e);
        }
        return this;
    }
}

package app.svip.parser;

import cn.dradaria.lorlavio.utils.AppException;

import app.parser.BaseParser;
import app.svip2.NonceInfo;
import app.util2.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a nonce response into a NonceInfo, which getItems returns.
 */
public class SvipNonceParser extends BaseParser {

    private NonceInfo nonceInfo;

    public SvipNonceParser() {}

    /**
     * Parse the response string and extract nonce information
     *
     * @param response the server response string
     * @return BaseParser the parser itself
     * @throws AppException if parsing fails
     */
    public BaseParser parse(String response) throws AppException {
        AppLogger.debugFormatted("NiuSvipNonceParser", "parse: " + response);

        try {
            // A null response throws NullPointerException, which is not wrapped in AppException.
            JSONObject baseObject = new JSONObject(response.toString());
            // A server code of 0 is stored as 1, anything else as 0
            code = baseObject.optInt("code") == 0 ? 1 : 0;

            if (baseObject.has("message")) {
                message = baseObject.getString("message");
            }

            // Because code was remapped just above, a failed response is thrown with code 0, not
            // the server's own code.
            if (code == 1) {
                // Parse data if available
                if (baseObject.has("data") && !baseObject.isNull("data")) {
                    Object dataObj = baseObject.opt("data");
                    // Data that is neither an object nor an array is ignored, and getItems stays
                    // null.
                    if (dataObj instanceof JSONObject) {
                        JSONObject dataJsonObject = (JSONObject) dataObj;
                        parseObject(dataJsonObject);
                    } else if (dataObj instanceof JSONArray) {
                        JSONArray dataJsonArray = (JSONArray) dataObj;
                        // nonceInfo is only filled from an object. Array data goes to the
                        // inherited parseArray instead.
                        parseArray(dataJsonArray);
                    }
                } else {
                    AppLogger.warnFormatted("NiuSvipNonceParser", "parse no data %s", response);
                }
            } else {
                AppLogger.warnFormatted("NiuSvipNonceParser", "parse error %s", response);
                throw AppException.withCodeAndDescription(code, message);
            }

            return this;
        } catch (JSONException e) {
            AppLogger.errorFormatted("NiuSvipNonceParser", "parseError: " + e.toString());
            throw AppException.fromException(e);
        }
    }

    /**
     * Parse nonce information from JSON object
     *
     * @param dataObject the JSON object containing nonce information
     * @throws JSONException if parsing fails
     */
    protected void parseObject(JSONObject dataObject) throws JSONException {
        super.parseObject(dataObject);
        // Null input returns before nonceInfo is replaced, so any earlier result remains.
        if (dataObject == null) {
            return;
        }

        // A new NonceInfo replaces the old one even when none of the fields are present. Absent or
        // null fields keep NonceInfo's defaults.
        nonceInfo = new NonceInfo();

        try {
            if (dataObject.has("xid") && !dataObject.isNull("xid")) {
                nonceInfo.setXid(dataObject.optString("xid"));
            }

            // Parse 'siv' field
            if (dataObject.has("siv") && !dataObject.isNull("siv")) {
                nonceInfo.setSiv(dataObject.optString("siv"));
            }

            // Parse 'k' field (secret)
            if (dataObject.has("k") && !dataObject.isNull("k")) {
                nonceInfo.setSecret(dataObject.optString("k"));
            }

            // Parse 'lt' field (lifetime)
            if (dataObject.has("lt") && !dataObject.isNull("lt")) {
                // optInt turns a non-numeric "lt" into 0.
                nonceInfo.setLifetime(dataObject.optInt("lt"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the parsed nonce information
     *
     * @return the nonce object
     */
    @Override
    public Object getItems() {
        return nonceInfo;
    }
}

/*
 * Converts a user-grade response into UserGradeInfo. parse repeats the base flow but requires a
 * lower-case code of 1000 and reads its payload from "data", while Total keeps its capitalised
 * key. message is never read from this response, so the AppException thrown for any other code
 * carries whatever message the instance already held, which is null on first use.
 */
package app.parser;

import parser.ResponseMapper;

import cn.dradaria.lorlavio.utils.AppException;

import app.config2.UserGradeInfo;
import app.util2.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户等级转换
 *
 */
public class StatusParser extends BaseParser {

    private UserGradeInfo status;

    @Override
    public Object getItems() {
        return status;
    }

    @Override
    public BaseParser parse(String jsonStr) throws AppException {
        try {
            JSONObject json = new JSONObject(jsonStr);
            code = json.optInt("code");
            if (code != 1000) {
                AppLogger.infoFormatted(TAG, "BaseParser error %s", jsonStr);
                throw AppException.withCodeAndDescription(code, message);
            } else if (json.has("Total")) {
                total = json.optInt("Total", total);
            }
            parseHeader(json);
            AppLogger.debugFormatted(TAG, "BaseyParser success %s", jsonStr);
            // The key passed here is the lower-case "data", matching the lower-case code field
            // above.
            if (json.has("Data".toLowerCase()) && !json.isNull("Data".toLowerCase())) {
                Object jobj = json.opt("Data".toLowerCase());
                if (jobj instanceof JSONObject) {
                    parseObject(((JSONObject) jobj));
                } else if (jobj instanceof JSONArray) {
                    parseArray((JSONArray) jobj);
                }
            } else {
                AppLogger.infoFormatted(TAG, "BaseArrayParser no data %s", jsonStr);
            }
        } catch (JSONException e) {
            throw AppException.fromException(e);
        }
        return this;
    }

    @Override
    protected void parseObject(JSONObject obj) throws JSONException {
        if (obj == null) {
            return;
        }
        // Only object data is mapped; array data goes to the base class's empty parseArray.
        status = ResponseMapper.parseUserGrade(obj);
    }
}

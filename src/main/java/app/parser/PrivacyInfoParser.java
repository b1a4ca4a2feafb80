/*
 * Parses a privacy-info response into a PrivacyBean. parse reads lower-case code, message and
 * data, and turns a server code of 0 into the base success value 1 while passing other codes
 * through unchanged, so the AppException carries the server's code. It keeps the base class's
 * parseHeader call and logging. parseObject builds the bean with
 * ResponseMapper.parseVersionUpdate, and a failure there becomes a JSONException that parse
 * reports as AppException.
 */
package app.parser;

import parser.ResponseMapper;

import cn.dradaria.lorlavio.utils.AppException;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;

import app.privacy.PrivacyBean;
import app.util2.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class PrivacyInfoParser extends BaseParser {

    private PrivacyBean privacyInfo;
    @Override
    public Object getItems() {
        return privacyInfo;
    }

    @Override
    public int getCode() {
        return super.getCode();
    }

    @Override
    public BaseParser parse(String jsonStr) throws AppException {
        try {
            JSONObject json = new JSONObject(jsonStr);
            int data = json.optInt("code");
            // For example, 0 becomes 1 and 2 stays 2; a server code of 1 also passes as success.
            if(data == 0){
                code =1;
            }else {
                code =data;
            }

            if (json.has("message")) {
                message = json.getString("message");
            }
            AppLogger.debugFormatted("PrivacyInfoParser","parse "+ "code"+code+"des"+message);
            if (code != 1) {
                AppLogger.infoFormatted("PrivacyInfoParser","parse error %s", jsonStr);
                throw AppException.withCodeAndDescription(code, message);
            }
            // Total is never read here, so total stays -1; parseHeader is the base class's empty
            // hook.
            parseHeader(json);
            AppLogger.debugFormatted("PrivacyInfoParser","parse success %s", jsonStr);
            if (json.has("data") && !json.isNull("data")) {
                Object jobj = json.opt("data");
                if (jobj instanceof JSONObject) {
                    parseObject(((JSONObject) jobj));
                } else if (jobj instanceof JSONArray) {
                    parseArray((JSONArray) jobj);
                }
            } else {
                AppLogger.infoFormatted("PrivacyInfoParser","parse no data %s", jsonStr);
            }
        } catch (JSONException e) {
            throw AppException.fromException(e);
        }
        return this;
    }

    @Override
    protected void parseObject(JSONObject obj) throws JSONException {
        try {
            AppLogger.debugFormatted("PrivacyInfoParser","parseData: " +(obj instanceof JSONObject ?JSONObjectInstrumentation.toString((JSONObject) obj):obj.toString()));
            privacyInfo = ResponseMapper.parseVersionUpdate(obj);
        } catch (Exception e) {
            e.printStackTrace();
            privacyInfo = null;
            throw new JSONException(String.valueOf(e));
        }
    }

}

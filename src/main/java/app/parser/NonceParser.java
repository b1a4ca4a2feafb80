/*
 * Parses a response that carries key material into a KeyToken. parse turns a server code of 0 into
 * the base success value 1 and every other code into 0, so the AppException thrown on failure
 * carries 0 rather than the server's own code. The xid, siv, k and lt fields of object data are
 * copied into the token, with lt read as an int lifetime.
 */
package app.parser;

import cn.dradaria.lorlavio.utils.AppException;

import app.config2.KeyToken;
import app.util2.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NonceParser extends BaseParser {
    /**
     * Set only when data is an object; otherwise getItems returns a previous token, or null.
     */
    private KeyToken nonce;
    @Override
    public Object getItems() {
        return nonce;
    }

    @Override
    public BaseParser parse(String jsonStr) throws AppException {
        AppLogger.debugFormatted("NiuNonceParser","NiuNonceParser: "+ jsonStr);
        try {
            JSONObject json = new JSONObject(jsonStr.toString());
            // For example, a server code of 0 becomes 1 and passes, while 401 becomes 0 and
            // throws; a missing code reads as 0 and also passes.
            int data = json.optInt("code");
            if(data == 0){
                code =1;
            }else {
                code =0;
            }
            if (json.has("message")) {
                message = json.getString("message");
            }
            if (code != 1) {
                AppLogger.infoFormatted("NiuNonceParser", "BaseParser error %s", jsonStr);
                throw  AppException.withCodeAndDescription(code, message);
            }
            if (json.has("data") && !json.isNull("data")) {
                Object jobj = json.opt("data");
                if (jobj instanceof JSONObject) {
                    parseObject(((JSONObject) jobj));
                } else if (jobj instanceof JSONArray) {
                    parseArray((JSONArray) jobj);
                }
            } else {
                AppLogger.infoFormatted("NiuNonceParser", "BaseArrayParser no data %s", jsonStr);
            }
        } catch (JSONException e) {
            AppLogger.infoFormatted("NiuNonceParser", "parseError: " + e.toString());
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
        // A fresh token on every call, so fields missing from this response stay at KeyToken's
        // defaults instead of keeping earlier values.
        nonce = new KeyToken();
        // Runtime errors while copying fields are printed and swallowed, leaving a partly filled
        // token.
        try {
            if (obj.has("xid") && !obj.isNull("xid")) {
                nonce.setXid(obj.optString("xid"));

            }
            if (obj.has("siv") && !obj.isNull("siv")) {
                nonce.setSiv(obj.optString("siv"));

            }
            if (obj.has("k") && !obj.isNull("k")) {
                nonce.setKey(obj.optString("k"));

            }
            if (obj.has("lt") && !obj.isNull("lt")) {
                nonce.setLifetime(obj.optInt("lt"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

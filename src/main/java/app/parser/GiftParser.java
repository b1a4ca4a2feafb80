/*
 * Maps the response object to a LoginInfo via ResponseMapper.parseUser and exposes it from
 * getItems; a null object keeps the previous value, which starts as null.
 */
package app.parser;

import parser.ResponseMapper;

import app.config2.LoginInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftParser extends BaseParser {

    private LoginInfo gift;

    @Override
    public Object getItems() {
        return gift;
    }

    @Override
    protected void parseObject(JSONObject dataObj) throws JSONException {
        if (dataObj != null) {
            gift = ResponseMapper.parseUser(dataObj);
        }
    }

}

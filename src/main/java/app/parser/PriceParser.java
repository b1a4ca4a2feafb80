/*
 * Maps the response object into a UserRank through ResponseMapper.parseUserRank and returns it
 * from getItems; a null object leaves the field untouched.
 */
package app.parser;

import parser.ResponseMapper;

import app.member.UserRank;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceParser extends BaseParser {
    private UserRank price;

    @Override
    public Object getItems() {
        return price;
    }

    @Override
    protected void parseObject(JSONObject dataObj) throws JSONException {
        if (dataObj != null) {
            price = ResponseMapper.parseUserRank(dataObj);
        }
    }

}
